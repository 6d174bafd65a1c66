package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.utils.AttackSpeedUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.PluginDisableEvent;

/**
 * Keeps the attack speed in step with the old-pvp settings where no other class does: on world
 * change and respawn it is adjusted again, and when this plugin is disabled it is reset for every
 * online player, so the changed base value does not stay in the player data.
 */
public class AttackSpeedBackendListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    /**
     * Entering or leaving a disabled world resets or applies the attack speed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        AttackSpeedUtils.adjustAttackSpeed(event.getPlayer());
    }

    /**
     * The respawned player is only in the respawn world one tick later, so the adjustment waits
     * for it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        Bukkit.getScheduler().runTaskLater(getPlugin(), () -> {
            if (player.isOnline()) {
                AttackSpeedUtils.adjustAttackSpeed(player);
            }
        }, 1L);
    }

    /**
     * Only the disabling of this plugin resets the attack speed.
     */
    @EventHandler
    public void onPluginDisable(PluginDisableEvent event) {
        if (event.getPlugin() != getPlugin()) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            AttackSpeedUtils.resetAttackSpeed(player);
        }
    }
}
