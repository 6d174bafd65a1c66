/*
 * Opens the chest menus of the saved-drops editor: a fixed 54-slot main menu with an information
 * item and one button per kind of item check, and an input menu whose size depends on which kind
 * of check is being edited. Both build their items through ItemUtils, and neither records which
 * player has which menu open.
 */
package nl.galnenor.deluxecombat.inventories;

import net.md_5.bungee.api.ChatColor;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class SaveDropsMenu {

    private static DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }
    private static ItemUtils getIU() { return getPlugin().getItemUtils(); }



    /**
     * Each constant carries the slot count of its input menu, which openInputMenu hands to
     * createInventory, so every size is a whole number of 9-slot rows.
     */
    public enum SaveDropsEditorType {
        MATERIAL(27),
        CUSTOM_ITEM(27),
        ENCHANTMENT(36),
        LORES(45),
        DISPLAYNAME(27),
        NBTTAG(45);

        private int size;

        SaveDropsEditorType(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    public static void openMain(Player p) {
        Inventory inv = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', "&oSaved Drops Editor"));
        ItemStack misc = getIU().buildColorPane("&0/", null, "BLACK");
        ItemStack back = getIU().buildItem("&e&lBack", XMaterial.OAK_SIGN.get(), "&7Click to go back");

        // Fills the bottom row, slots 45 to 53, with black panes; when d reaches 49 it is bumped
        // to 50, so slot 49 stays free for the back sign placed right after.
        for(int d = 45; d <= 53; d++) {
            d = d==49 ? d+1 : d;
            inv.setItem(d, misc);
        }
        inv.setItem(49, back);
        inv.setItem(0, getIU().buildItem("&6&lInformation", XMaterial.PAPER, "&7You can save specific items on death=" +
                "&7with the saved drops editor. You can=" +
                "&7differentiate between==" +
                "&7- Materials=" +
                "&7- Custom Items=" +
                "&7- Displaynames=" +
                "&7- Enchantments=" +
                "&7- Lores=" +
                "&7- NBT Tags &e&o(+ Requires NBTAPI plugin)==" +
                "&7If the dropped item meets the requirements=" +
                "&7above, it will get saved, not dropped and added=" +
                "&7back to the the inventory of the player that died."));
        inv.setItem(11, getIU().buildItem("&aMaterials", XMaterial.STONE, "&7Items, that are made out of one of the=&7materials in this menu will get saved on=&7death."));
        inv.setItem(13, getIU().buildItem("&eCustom Items", XMaterial.DIAMOND_CHESTPLATE, "&7Items specified in this menu will=&7get saved on death."));
        inv.setItem(15, getIU().buildItem("&dEnchantments", XMaterial.ENCHANTED_BOOK, "&7Items, that have one of the enchantments=&7specified attached to them will get saved on=&7death."));
        inv.setItem(30, getIU().buildItem("&9Lores / Descriptions", XMaterial.PAPER, "&7Items, that have one of the lores specified=&7attached to them will get saved on death"));

        inv.setItem(32, getIU().buildItem("&6Displaynames", XMaterial.NAME_TAG, "&7Items, that have the a specific displayname=&7will get saved on death."));

        p.openInventory(inv);
    }

    public static void openInputMenu(Player p, SaveDropsEditorType type) {
        Inventory inv = Bukkit.createInventory(null, type.getSize(), ChatColor.translateAlternateColorCodes('&', "&oSaved Drops Editor - Input"));
        ItemStack misc = getIU().buildColorPane("&0/", null, "BLACK");

        // Every slot starts as a filler pane, and the three control slots are then overwritten, so
        // the order of these steps matters.
        for(int d = 0; d < type.getSize(); d++) {
            inv.setItem(d, misc);
        }

        // Slot 13 is cleared after the fill so it is left empty between Cancel and Accept.
        inv.setItem(13, null);
        inv.setItem(11, getIU().buildColor("&cCancel", null, "GRAY"));
        inv.setItem(15, getIU().buildColor("&aAccept", null, "LIME"));

        // Only the enchantment menu adds the ignore-level toggle at slot 22, which falls in its
        // third row of 36 slots.
        if(type.equals(SaveDropsEditorType.ENCHANTMENT)) {
            inv.setItem(22, getIU().buildColor("&eIgnore Level: &cno", "&7Should the enchantment=&7level be ignored?", "GRAY"));
        }

        p.openInventory(inv);
    }

}
