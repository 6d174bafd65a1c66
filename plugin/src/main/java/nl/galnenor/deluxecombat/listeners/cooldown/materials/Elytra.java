/*
 * Keeps players from flying with an elytra while the template's blocking rules apply to them. If a
 * player becomes tagged mid-flight, the glide is stopped, a message is sent and the elytra is
 * taken out of the chest slot. Starting to glide or equipping an elytra under the same conditions
 * is cancelled outright. removeElytra is shared by the tag and glide handlers; it either returns
 * the elytra to the inventory or drops it, unless ELYTRA_KEEP_EQUIPPED is set. No cooldown-mode
 * setting is passed to the template, since elytras carry no cooldown here.
 */
package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import java.util.HashMap;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.events.ArmorEquipEvent;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.TeleportListener;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.inventory.ItemStack;

public class Elytra extends CooldownTemplate {

    public Elytra() {
        super(XMaterial.ELYTRA,
                MessagesEnum.ITEM_ELYTRA, MessagesEnum.ITEM_ELYTRA_PLURAL,
                null, StringSetting.BLOCK_MODE_ELYTRA, BooleanSetting.ELYTRA_REGIONS_WHITELIST_MODE, ListSetting.ELYTRA_DISABLED_WORLDS, ListSetting.ELYTRA_REGION_BLACKLIST);
    }

    @EventHandler
    public void onTag(CombatStateChangeEvent event) {
        if (event.getPlayer() == null) return;
        Player p = event.getPlayer();
        // Only players who are already gliding when their combat state changes need to be
        // grounded.
        if (!p.isGliding()) return;

        if (!restrictionsEnabledAtLocation(p.getLocation())) return;

        if (p.hasPermission("deluxecombat.bypass.elytra")) return;

        // Other state changes are ignored; only the switch into TAGGED grounds the player.
        if (event.getState() != CombatStateChangeEvent.CombatState.TAGGED) return;
        if (!isBlockedGenerally(p, false)) return;

        // Gliding is turned off before the in-place teleport. The teleport is registered with
        // TeleportListener first, so that listener's own rules skip it.
        p.setGliding(false);
        TeleportListener.ignoreTeleport(p); //Ignore the next teleport
        p.teleport(p.getLocation());

        // The message template is filled with both the singular and plural item names, through
        // %item% and %item_plural%.
        HashMap<String, String> args = new HashMap<>();
        args.put("%item_plural%", MessageManager.formatMessage(MessagesEnum.ITEM_ELYTRA_PLURAL, null));
        args.put("%item%", MessageManager.formatMessage(MessagesEnum.ITEM_ELYTRA, null));
        getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.NO_COMBAT_ONLY_ITEM, args));
        removeElytra(p);
    }

    @EventHandler
    public void onElytraFly(EntityToggleGlideEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        Player p = (Player) event.getEntity();

        if (!restrictionsEnabledAtLocation(p.getLocation())) return;

        if (p.hasPermission("deluxecombat.bypass.elytra")) return;
        if (!isBlockedGenerally(p, true)) return;

        // Cancelling the toggle stops the glide from starting. The elytra is also removed, so the
        // player cannot simply try again.
        event.setCancelled(true);
        removeElytra(p);
        p.setGliding(false);
        TeleportListener.ignoreTeleport(p); //Ignore the next teleport
        p.teleport(p.getLocation());
    }

    @EventHandler
    public void onElytraEquip(ArmorEquipEvent event) {
        Player p = event.getPlayer();
        p.getWorld().getName();

        if (event.getNewArmorPiece() == null) return;
        if (event.getNewArmorPiece().getType() != XMaterial.ELYTRA.get()) return;
        // Elytras put on during death handling or item breakage are left alone; only other equip
        // methods can be cancelled.
        if (event.getMethod().equals(ArmorEquipEvent.EquipMethod.DEATH) || event.getMethod().equals(ArmorEquipEvent.EquipMethod.BROKE)) return;

        if (!restrictionsEnabledAtLocation(p.getLocation())) return;
        if (p.hasPermission("deluxecombat.bypass.elytra")) return;
        if (!isBlockedGenerally(p, true)) return;

        event.setCancelled(true);
    }

    /**
     * Moves an equipped elytra out of the chest slot. If the inventory has no empty slot
     * (firstEmpty returns -1), the elytra is dropped naturally at the player's location and a
     * notice is sent. If any slot is free, the elytra goes back into the inventory.
     */
    private void removeElytra(Player p) {
        if (BooleanSetting.ELYTRA_KEEP_EQUIPPED.getValue()) return;

        ItemStack it = p.getInventory().getChestplate();
        if (it == null) return;
        if (it.getType() != XMaterial.ELYTRA.get()) return;

        // The chest slot is cleared before the free space is checked, and updateInventory pushes
        // the change to the client in both branches.
        p.getInventory().setChestplate(null);
        if (p.getInventory().firstEmpty() == -1) {
            p.getWorld().dropItemNaturally(p.getLocation(), it);
            p.updateInventory();
            getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.ELYTRA_HAS_BEEN_DROPPED, null));
        } else {
            p.getInventory().addItem(it);
            p.updateInventory();
        }
    }
}
