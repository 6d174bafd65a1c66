package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;

/**
 * When OLD_BURN_DELAY is on, a player set on fire burns for OLD_BURN_DELAY_TICKS ticks. With
 * OLD_BURN_DELAY_ONLY_PVP this applies only while the player is tagged.
 */
public class OldBurnDelayListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return this.getPlugin().getSettings();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCombust(EntityCombustEvent event) {
        if (event.isCancelled()) {
            return;
        }
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        if (!BooleanSetting.OLD_BURN_DELAY.getValue()) {
            return;
        }
        Player player = (Player) event.getEntity();

        //check if world is disabled in our config
        String world = player.getWorld().getName();

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }
        if (BooleanSetting.OLD_BURN_DELAY_ONLY_PVP.getValue()) {
            PVPPlayer pvp = this.getSettings().getPlayer(player);
            if (pvp == null || !pvp.getTagger().isActive()) {
                return;
            }
        }
        int ticks = IntegerSetting.OLD_BURN_DELAY_TICKS.getValue();
        if (ticks <= 0) {
            event.setCancelled(true);
            return;
        }
        // The event counts in whole seconds. The exact ticks are set once the server has applied
        // it, unless the fire went out in the meantime.
        event.setDuration(Math.max(1, ticks / 20));
        Bukkit.getScheduler().runTaskLater(getPlugin(), () -> {
            if (player.isOnline() && !player.isDead() && player.getFireTicks() > 0) {
                player.setFireTicks(ticks);
            }
        }, 1L);
    }
}
