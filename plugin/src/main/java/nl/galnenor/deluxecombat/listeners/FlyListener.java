/*
 * Refuses a tagged player's attempt to start flying, unless the setting is off, the world is
 * disabled or the player holds the bypass permission, and tells the player why.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;

/**
 * With DISABLE_FLY, tagged players cannot start flying again during the fight (prepareForCombat
 * takes flight away on the first hit).
 */
public class FlyListener implements Listener {

    /**
     * A toggle another plugin already cancelled is skipped, so no message is sent for it.
     */
    @EventHandler(ignoreCancelled = true)
    public void onToggleFlight(PlayerToggleFlightEvent e) {
        Player p = e.getPlayer();
        // Only the start of flight is checked; stopping flight always passes.
        if (!e.isFlying() || !BooleanSetting.DISABLE_FLY.getValue()) return;
        if (ListSetting.DISABLED_WORLDS.getValue().contains(p.getWorld().getName())) return;
        if (p.hasPermission("deluxecombat.bypass.fly")) return;
        PVPPlayer pvp = DeluxeCombat.getInstance().getSettings().getPlayer(p);
        // Players without a PVPPlayer record, or whose tagger is inactive, may fly.
        if (pvp == null || !pvp.getTagger().isActive()) return;
        e.setCancelled(true);
        p.setFlying(false);
        // Besides cancelling this toggle, flight permission is removed so the client stops
        // offering it.
        p.setAllowFlight(false);
        pvp.sendMSG(MessagesEnum.FLY_NOT_ALLOWED_IN_COMBAT, null);
    }
}
