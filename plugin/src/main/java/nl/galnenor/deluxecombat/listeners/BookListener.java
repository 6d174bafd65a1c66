/*
 * Cancels book edits when the writable book material is in the disabled interaction items list,
 * either always or, with the combat-only setting on, only while the editor's combat tag is active.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEditBookEvent;

public class BookListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    @EventHandler
    public void onCloseBook(PlayerEditBookEvent e){
        PVPPlayer pvpPlayer = getSettings().getPlayer(e.getPlayer());

        if(!ListSetting.DISABLE_INTERACT_ITEMS.getValue().contains(XMaterial.WRITABLE_BOOK.get().name())) return;
        // With the combat-only setting off, every writable book edit is cancelled whatever the tag
        // state.
        if(BooleanSetting.DISABLE_INTERACT_ITEMS_ONLY_DURING_COMBAT.getValue() && !pvpPlayer.getTagger().isActive()) return;

        e.setCancelled(true);

    }

}
