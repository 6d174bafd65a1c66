/*
 * Builds the addon-related chest menus: a hub with marketplace and installed-addon entries, lists
 * filled from the addon manager, a per-addon page and a per-addon settings page. Every method
 * builds a fresh 36-slot inventory, fills it and opens it for the player, with a Back sign at slot
 * 27. Items that must lead back to one addon or setting get the addon's internal name, and the
 * setting key where there is one, written into them through the addon settings handler. The
 * per-addon settings page places each setting at the slot its description declares.
 */
package nl.galnenor.deluxecombat.inventories;

import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.hooks.addonstore.AddonManager;
import nl.galnenor.deluxecombat.objects.addons.Addon;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.NBTUtils;
import nl.galnenor.deluxecombat.utils.SettingUtils;
import nl.galnenor.deluxecombat.utils.tuple.Pair;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AddonsInventory {

	private static DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	private static Settings getSettings() {
		return getPlugin().getSettings();
	}

	private static ItemUtils getIU() {
		return getPlugin().getItemUtils();
	}

	private static SettingUtils.AddonSettingHandler getASH() {
		return getPlugin().getSettingUtils().getAddonSettingsHandler();
	}

	private static AddonManager getManager() {
		return getPlugin().getAddonManager();
	}

	public static void openAddonsMenu(final Player player) {
		Inventory inv = Bukkit.createInventory(null, 36, "DeluxeCombat - Addons");

		// The Marketplace and Installed Addons entries sit at 11 and 15, two slots either side of
		// the centre slot 13 of the second row.
		inv.setItem(11, getIU().buildItem("&d&lMarketplace", XMaterial.EMERALD,
				"&7Click to browse the DeluxeCombat Addon store.==&7The addon store contains both offical=&7and third party addons which enhance=&7the DeluxeCombat plugin even further!"));
		inv.setItem(15, getIU().buildItem("&a&lInstalled Addons", XMaterial.CHEST_MINECART,
				"&7Click to see your installed addons.==&7You can also update / delete / adjust=&7them here."));

		inv.setItem(27, getIU().buildItem("&e&lBack", XMaterial.OAK_SIGN.get(), "&7Click to go back"));
		player.openInventory(inv);
	}

	public static void openAddonStore(final Player player) {
		Inventory inv = Bukkit.createInventory(null, 36, "DeluxeCombat - Addon Store");
		// addItem fills the first free slots from 0 upward, and the Back sign is set afterwards so
		// it always ends up at slot 27.
		getManager().getMarketplaceItems().forEach(inv::addItem);

		inv.setItem(27, getIU().buildItem("&e&lBack", XMaterial.OAK_SIGN.get(), "&7Click to go back"));
		player.openInventory(inv);
	}

	public static void openInstalledAddons(final Player player) {
		Inventory inv = Bukkit.createInventory(null, 36, "DeluxeCombat - Installed Addons");

		getManager().getInstalledAddonItems().forEach(inv::addItem);

		inv.setItem(27, getIU().buildItem("&e&lBack", XMaterial.OAK_SIGN.get(), "&7Click to go back"));
		player.openInventory(inv);
	}

	public static void openAddonMenu(final Player player, Addon addon) {
		Inventory inv = Bukkit.createInventory(null, 36, "DeluxeCombat - Addon Config");

		final boolean updateAvailable = getManager().isUpdateAvailable(addon);

		// With an update the three buttons are spread over 11, 13 and 15; without one, config and
		// delete move inward to 12 and 14 and slot 13 stays empty.
		int updateIndex = 13;
		int configIndex = updateAvailable ? 11 : 12;
		int removeIndex = updateAvailable ? 15 : 14;

		// Every '=' in the split description gets '&7' appended, so text after each '=' starts
		// gray again instead of losing its colour.
		inv.setItem(0, getIU().buildItem("&fAddon: &e" + addon.getName(), XMaterial.PAPER,
				"=&a&l» &r&fAuthor: &e" + addon.getAuthor() + "=&a&l» &r&fVersion: &ev." + addon.getVersion() + "==&f- Description:=&6&l» &r&7" + getIU().intelligentLineSplitter(addon.getDescription()).replaceAll("=", "=&7")));
		inv.setItem(27, getIU().buildItem("&e&lBack", XMaterial.OAK_SIGN.get(), "&7Click to go back"));

		// These buttons carry the addon's internal name with an empty setting key, since they act
		// on the addon as a whole.
		inv.setItem(configIndex, getASH().injectNBT(getIU().buildItem("&dAddon Settings", XMaterial.COMMAND_BLOCK_MINECART, "&7Click to configure the settings=&7of this addon."), addon.getInternalName(), ""));
		inv.setItem(removeIndex, getASH().injectNBT(getIU().buildItem("&cDelete Addon", XMaterial.LAVA_BUCKET, "&7Click to delete the addon."), addon.getInternalName(), ""));
		if(updateAvailable)
			inv.setItem(updateIndex, getASH().injectNBT(getIU().buildItem("&eInstall Update", XMaterial.WATER_BUCKET, "&7Click to install the update for this addon! ==&eInstalled Version: &c" + addon.getVersion() + "=&eAvailable Version: &a" + getManager().getAvailableAddons().get(addon.getInternalName()).getVersion()), addon.getInternalName(), ""));

		player.openInventory(inv);
	}

	public static void openAddonSettingsMenu(final Player player, Addon addon) {
		Inventory inv = Bukkit.createInventory(null, 36, "DeluxeCombat - Addon Settings");
		ItemStack back = getIU().buildItem("&e&lBack", XMaterial.OAK_SIGN.get(), "&7Click to go back");
		// The Back item stores the addon's internal name so that going back from the settings page
		// can reopen this addon's page.
		NBTUtils.setString(back, "deluxecombat-addon-internalName", addon.getInternalName());
		inv.setItem(27, back);
		// Counts the settings across all five typed maps; it stays 0 only when every map is empty.
		int i = 0;
		for (String key : addon.getBooleanMap().keySet()) {
			setBooleanItem(inv, key, addon.getBooleanMap().get(key), addon.getInternalName());
			i++;
		}
		for (String key : addon.getListMap().keySet()) {
			setListItem(inv, key, addon.getListMap().get(key), addon.getInternalName());
			i++;
		}
		for (String key : addon.getIntegerMap().keySet()) {
			setIntItem(inv, key, addon.getIntegerMap().get(key), addon.getInternalName());
			i++;
		}
		for (String key : addon.getDoubleMap().keySet()) {
			setDoubleItem(inv, key, addon.getDoubleMap().get(key), addon.getInternalName());
			i++;
		}
		for (String key : addon.getStringMap().keySet()) {
			setStringItem(inv, key, addon.getStringMap().get(key), addon.getInternalName());
			i++;
		}

		// Slot 13 is only used for the notice when there are no settings to place.
		if (i == 0) {
			inv.setItem(13, getIU().buildItem("&cNo Settings!", XMaterial.BARRIER, "&7There are no settings to configure!"));
		}

		player.openInventory(inv);
	}

	/**
	 * Builds a boolean setting item from its description and current value, then injects the addon
	 * internal name and the setting key so a click can be traced to this setting. The setting's
	 * own slot is used, so a setting at slot 27 replaces the Back sign placed earlier, and of two
	 * settings sharing a slot the one placed later wins, in the order boolean, list, integer,
	 * double, string.
	 */
	private static void setBooleanItem(Inventory inv, String name, Pair<Addon.SettingDescription, Boolean> pair, String internalName) {
		ItemStack itemStack = getIU().buildSettingsItem(pair.getLeft().getName(), pair.getLeft().getDescription(), "", pair.getValue(), '6', "sample", SettingUtils.SettingType.BOOLEAN, name);

		itemStack = getASH().injectNBT(itemStack, internalName, name);
		inv.setItem(pair.getLeft().getSlot(), itemStack);
	}

	/**
	 * List settings use colour code 'e' and PURPLE; the other types differ only in these two
	 * values and the SettingType passed on.
	 */
	private static void setListItem(Inventory inv, String name, Pair<Addon.SettingDescription, List<String>> pair, String internalName) {
		ItemStack itemStack = getIU().buildSettingsItem(pair.getLeft().getName(), pair.getLeft().getDescription(), "", pair.getValue(), 'e', "PURPLE", SettingUtils.SettingType.LIST, name);

		itemStack = getASH().injectNBT(itemStack, internalName, name);
		inv.setItem(pair.getLeft().getSlot(), itemStack);
	}

	/**
	 * Integer and double settings share colour code 'b' and LIGHT_BLUE, told apart only by their
	 * SettingType.
	 */
	private static void setIntItem(Inventory inv, String name, Pair<Addon.SettingDescription, Integer> pair, String internalName) {
		ItemStack itemStack = getIU().buildSettingsItem(pair.getLeft().getName(), pair.getLeft().getDescription(), "", pair.getValue(), 'b', "LIGHT_BLUE", SettingUtils.SettingType.INTEGER, name);

		itemStack = getASH().injectNBT(itemStack, internalName, name);
		inv.setItem(pair.getLeft().getSlot(), itemStack);
	}

	private static void setDoubleItem(Inventory inv, String name, Pair<Addon.SettingDescription, Double> pair, String internalName) {
		ItemStack itemStack = getIU().buildSettingsItem(pair.getLeft().getName(), pair.getLeft().getDescription(), "", pair.getValue(), 'b', "LIGHT_BLUE", SettingUtils.SettingType.DOUBLE, name);

		itemStack = getASH().injectNBT(itemStack, internalName, name);
		inv.setItem(pair.getLeft().getSlot(), itemStack);
	}

	private static void setStringItem(Inventory inv, String name, Pair<Addon.SettingDescription, String> pair, String internalName) {
		ItemStack itemStack = getIU().buildSettingsItem(pair.getLeft().getName(), pair.getLeft().getDescription(), "", pair.getValue(), '6', "ORANGE", SettingUtils.SettingType.STRING, name);

		itemStack = getASH().injectNBT(itemStack, internalName, name);
		inv.setItem(pair.getLeft().getSlot(), itemStack);
	}

}
