/*
 * Cancels an ArmorEquipEvent when PVP_DISABLE_ARMOR_CHANGE is on, the world is not disabled and
 * the player lacks the bypass permission. PVP_DISABLE_ARMOR_CHANGE_MODE narrows the rule: ONLY_PVP
 * limits it to tagged players and ONLY_NOPVP to untagged ones. Any other value applies it to
 * everyone.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.ArmorEquipEvent;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class AmorEquipListener implements Listener {


    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }



    @EventHandler
    public void onArmorChange(ArmorEquipEvent e) {
        Player p = e.getPlayer();

        final String worldname = p.getWorld().getName();

        // Armor removed by death or by breaking is never cancelled, whatever the settings say.
        if (e.getMethod().equals(ArmorEquipEvent.EquipMethod.DEATH) || e.getMethod().equals(ArmorEquipEvent.EquipMethod.BROKE))  {
            return;
        }

        if (!BooleanSetting.PVP_DISABLE_ARMOR_CHANGE.getValue()) {
            return;
        }

        if (ListSetting.DISABLED_WORLDS.getValue().contains(worldname)) return;


        PVPPlayer player = getSettings().getPlayer(p);

        // The mode is compared case-insensitively, and an unrecognised value skips both branches,
        // so the change is cancelled regardless of tag state.
        String action = StringSetting.PVP_DISABLE_ARMOR_CHANGE_MODE.getValue();
        if (action.equalsIgnoreCase("ONLY_PVP")) {
            if (!player.getTagger().isActive()) {
                return;
            }
        } else if (action.equalsIgnoreCase("ONLY_NOPVP")) {
            if (player.getTagger().isActive()) {
                return;
            }
        }

        if (p.hasPermission("deluxecombat.bypass.armor-change")) {
            return;
        }

        e.setCancelled(true);
    }

}
