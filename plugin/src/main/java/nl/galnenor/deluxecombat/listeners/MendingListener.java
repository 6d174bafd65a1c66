package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemMendEvent;

/**
 * With COMBAT_DISABLE_REPAIRING, mending does not repair items of tagged players (1.13+).
 */
public class MendingListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onMend(PlayerItemMendEvent e) {
        if (!BooleanSetting.COMBAT_DISABLE_REPAIRING.getValue()) return;
        if (ListSetting.DISABLED_WORLDS.getValue().contains(e.getPlayer().getWorld().getName())) return;
        PVPPlayer pvp = DeluxeCombat.getInstance().getSettings().getPlayer(e.getPlayer());
        if (pvp != null && pvp.getTagger().isActive()) e.setCancelled(true);
    }
}
