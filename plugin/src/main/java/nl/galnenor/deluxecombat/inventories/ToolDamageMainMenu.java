package nl.galnenor.deluxecombat.inventories;

import java.util.LinkedHashMap;
import java.util.Map;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.enums.ToolDamage;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The Weapon Damage Editor: a list of the weapons (ToolDamage) and an editor for one of them.
 * Both views carry the title the DeluxeInventoryListener routes by, and every named item in them
 * is either a button the listener knows or a weapon, so nothing else gets a display name.
 */
public class ToolDamageMainMenu {

	private static DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	private static ItemUtils getIU() {
		return getPlugin().getItemUtils();
	}

	/**
	 * Must match DeluxeInventoryListener exactly, without colour codes.
	 */
	public static final String TITLE = "DeluxeCombat - Damage Editor";

	/**
	 * The slot of the weapon being edited; the listener reads it from there.
	 */
	private static final int WEAPON_SLOT = 16;

	private static Map<XMaterial, ToolDamage> entries = null;

	/**
	 * The weapons by material, only those the server has (Netherite from 1.16 on), in the
	 * ToolDamage order.
	 */
	public static Map<XMaterial, ToolDamage> getEntries() {
		if (entries == null) {
			Map<XMaterial, ToolDamage> map = new LinkedHashMap<>();
			for (ToolDamage td : ToolDamage.values()) {
				if (td.getMaterial().isSupported()) {
					map.put(td.getMaterial(), td);
				}
			}
			entries = map;
		}
		return entries;
	}

	/**
	 * The list of weapons. A click on one opens its editor.
	 */
	public static void open(Player player) {
		Inventory inv = Bukkit.createInventory(null, 54, TITLE);
		int slot = 0;
		for (XMaterial mat : getEntries().keySet()) {
			if (slot >= 45) {
				break;
			}
			ToolDamage td = getEntries().get(mat);
			inv.setItem(slot++, getIU().buildItem("&e" + mat.name(), mat,
					"&7Damage: &c" + td.getDamage() + "=&71.8 Default: &c" + td.getOneEightDamage() + "==&7Click, to edit the damage of this weapon."));
		}

		inv.setItem(45, getIU().buildItem("&e&lBack", XMaterial.OAK_SIGN, "&7Click to go back"));
		inv.setItem(49, getIU().buildItem("&c&lSet All to 1.8 Default", XMaterial.ANVIL, "&7Sets the damage of every weapon=&7back to its 1.8 value."));
		player.openInventory(inv);
	}

	/**
	 * The editor of one weapon. A material the editor does not know shows the list instead.
	 */
	public static void open(Player player, XMaterial mat) {
		if (mat == null || !getEntries().containsKey(mat)) {
			open(player);
			return;
		}
		Inventory inv = Bukkit.createInventory(null, 27, TITLE);

		inv.setItem(10, getIU().buildItem("&c-1", XMaterial.RED_WOOL, "&7Lowers the damage by 1."));
		inv.setItem(11, getIU().buildItem("&c-0.1", XMaterial.PINK_WOOL, "&7Lowers the damage by 0.1."));
		inv.setItem(12, getIU().buildItem("&a+0.1", XMaterial.LIME_WOOL, "&7Raises the damage by 0.1."));
		inv.setItem(13, getIU().buildItem("&a+1", XMaterial.GREEN_WOOL, "&7Raises the damage by 1."));
		inv.setItem(14, getIU().buildItem("&eSet to 1.8 Default", XMaterial.ANVIL, "&7Sets the damage back to=&7its 1.8 value."));
		inv.setItem(18, getIU().buildItem("&e&lBack-", XMaterial.OAK_SIGN, "&7Click to go back to the weapon list"));
		updateContents(inv, mat);

		player.openInventory(inv);
	}

	/**
	 * Shows the weapon with its current damage in the editor.
	 */
	public static void updateContents(Inventory inv, XMaterial mat) {
		ToolDamage td = getEntries().get(mat);
		inv.setItem(WEAPON_SLOT, getIU().buildItem("&eCurrent Weapon", mat,
				"&7Weapon: &e" + mat.name() + "=&7Damage: &c" + td.getDamage() + "=&71.8 Default: &c" + td.getOneEightDamage()));
	}
}
