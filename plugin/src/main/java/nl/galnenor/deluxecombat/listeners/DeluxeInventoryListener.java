/*
 * Handles clicks in the plugin's chest menus: the admin config menu, the weapon damage editor, the
 * addon hub, addon lists, addon store and the kill recap browser. It also stores admin menu state
 * when that menu closes. Each click handler runs isValidInventory, compares the view title with
 * its own menu title, cancels the event, checks the clicked item with itemCheckValid and then
 * branches on the item's color-stripped display name. Every handler except the kill recap one
 * needs the deluxecombat.admin permission and closes the view without it. Admin menu navigation is
 * kept per player in the PVPPlayer's admin settings as a config section plus an optional
 * subsection; the player's admin inventory is passed the current shared menu inventory through
 * transferContents before the section changes, and the next one through updateContents after. Kill
 * recap paging is read from a static map keyed by player UUID.
 */
package nl.galnenor.deluxecombat.listeners;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.Languages;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.ToolDamage;
import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.addonstore.AddonManager;
import nl.galnenor.deluxecombat.inventories.AddonsInventory;
import nl.galnenor.deluxecombat.inventories.DeluxeInventory;
import nl.galnenor.deluxecombat.inventories.KillRecapInventory;
import nl.galnenor.deluxecombat.inventories.ToolDamageMainMenu;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.addons.Addon;
import nl.galnenor.deluxecombat.objects.addons.MarketPlaceItem;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.NBTUtils;
import nl.galnenor.deluxecombat.utils.SettingUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Each InventoryClickEvent reaches every handler below, and each returns at once unless the view
 * title equals the one menu title it serves.
 */
public class DeluxeInventoryListener implements Listener {

    /**
     * The accessors look up the plugin singleton on every call. The field initializers below use
     * them, so the plugin instance must already exist when this listener is constructed.
     */
    private DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings(){
        return getPlugin().getSettings();
    }

    private ItemUtils getIU(){
        return getPlugin().getItemUtils();
    }

    private SettingUtils getSU(){
        return getPlugin().getSettingUtils();
    }

    private AddonManager getAddonManager(){
        return getPlugin().getAddonManager();
    }

    /**
     * Warning item put briefly in place of a clicked section or subsection button when that menu
     * cannot be opened now; blockInteractionItem swaps it in and restores the original.
     */
    private ItemStack blockedItem = getIU().buildItem("&c&lXXX", Material.BARRIER, "&7You are already in this config mode!");
    /**
     * Warning item shown the same way in the addon store when the clicked addon is already
     * installed.
     */
    private ItemStack alreadyInstalled = getIU().buildItem("&c&lXXX", XMaterial.BARRIER, "&7This Addon is already installed!");

    /**
     * Title that identifies the admin menu in both onAdminInvClick and onClose. It includes the
     * version from the plugin description, so it must match exactly the title the admin inventory
     * is opened with.
     */
    private String admin_inv_name = "DeluxeCombat v." + getPlugin().getDescription().getVersion();
	/**
	 * Current kill recap list page per player UUID. In this listener a missing entry is treated as
	 * page 0, and the close button removes the player's entry.
	 */
	private static HashMap<UUID, Integer> kill_recap_pages = new HashMap<>();

	/**
	 * Returns the live map itself, so callers read and change the shared paging state directly.
	 */
	public static HashMap<UUID, Integer> getKillRecapPages() {
		return kill_recap_pages;
	}

	/**
	 * Checks run in a fixed order: fixed-title buttons, then the language section's slots, then
	 * subsection buttons, then section tab buttons, and last any setting item. Every branch that
	 * matches returns, so later checks never see a click an earlier one took.
	 */
	@EventHandler
    public void onAdminInvClick(InventoryClickEvent e) {
        if (!isValidInventory(e)) return;
        if (!e.getView().getTitle().equals(admin_inv_name)) return;
        // Cancelling before the item check means every click in this view is cancelled, even one
        // on an empty slot.
        e.setCancelled(true);
        ItemStack click = e.getCurrentItem();
        if (!itemCheckValid(click)) return;

        // A null PVPPlayer makes the handler stop; the click stays cancelled.
        PVPPlayer player = getSettings().getPlayer((Player) e.getWhoClicked());
        if (player == null) return;
        if (!player.getMCPlayer().hasPermission("deluxecombat.admin")){
            player.getMCPlayer().closeInventory();
            return;
        }

        // Display names are compared without color codes, so a button named with codes such as
        // &c&lBack still matches "Back".
        String title = getRawName(click.getItemMeta().getDisplayName());
        // getSlot is the index inside the clicked inventory. The language and subsection lookups
        // below map it to a choice.
        int slot = e.getSlot();

        // Settings jumps straight to GENERAL and loads that menu without first calling
        // transferContents for the section that was open.
        if (title.equals("Settings")) {
            player.getAdminSettings().setConfigSection(ConfigSections.GENERAL);
            player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
            return;
        }

        if (title.equals("Weapon Damage Editor")){
            // Whether XMaterial supports ELYTRA serves as the server version check. The elytra
            // item exists only from the version named in the message onward.
            if (!XMaterial.ELYTRA.isSupported()) {
                player.getMCPlayer().closeInventory();
                player.sendMSG("&eThe Weapon Damage Editor is only available for minecraft version &c1.9 &eor newer!");
                return;
            }
            ToolDamageMainMenu.open(player.getMCPlayer());
            return;
        }

        // Support closes the menu and prints a fixed block of help lines to the player's chat.
        if (title.equals("Support")){
            player.getMCPlayer().closeInventory();
            getPlugin().sendBlankMSG(player.getMCPlayer(), " ");
            getPlugin().sendBlankMSG(player.getMCPlayer(),  "           &c&lDeluxeCombat Support");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " ");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " &fYou are in need of support for this plugin?");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " &fThen please select one of the options below:");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " ");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " &f#1: &eWiki Page: &8&owiki.example/plugin-wiki/");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " &f#2: &eSpigot PM: &8&osupport.example/pm");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " &f#3: &eDiscord Support: &8&ochat.example/invite/support");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " ");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " &fNote: &eSupport only for verified buyers!");
            getPlugin().sendBlankMSG(player.getMCPlayer(), " ");
            return;
        }

        if (title.equals("Languages")) {
            player.getAdminSettings().setConfigSection(ConfigSections.LANGUAGE);
            player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
            return;
        }

        if (title.equals("Addon Store")) {
            AddonsInventory.openAddonsMenu(player.getMCPlayer());
            return;
        }

        // With a subsection open, Back transfers the subsection menu, returns to the subsection's
        // parent section and clears the subsection. Otherwise it transfers the current section
        // menu and sets the section to NONE. Either way the updateContents call below loads
        // getMenues for the resulting section, so NONE needs an entry in that map.
        if (title.equals("Back")){
            if (player.getAdminSettings().getSubConfigSection() != null) {
                player.getAdminInv().transferContents(getSettings().getSubMenues().get(player.getAdminSettings().getSubConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(player.getAdminSettings().getSubConfigSection().getSection());
                player.getAdminSettings().setSubConfigSection(null);
            } else{
                player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(ConfigSections.NONE);
            }
            player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
            return;
        }

        // Every click in the language section that reaches this point ends in this branch, so the
        // tab buttons and setting items below are never handled while LANGUAGE is open.
        if (player.getAdminSettings().getConfigSection() == ConfigSections.LANGUAGE){
            // Slot 0 reloads the language file instead of choosing a language.
            if (slot == 0){
                player.getMCPlayer().closeInventory();

                // The reload is refused while the language update setting is off. The message
                // tells the admin where to turn it on.
                if (!BooleanSetting.CHECK_FOR_NEW_LANG_CHANGES.getValue()){
                    player.sendMSG("&eYou have disabled the language updater. Please enable it first here: /dc menu, Settings, General: Check for lang.yml changes.");
                    return;
                }

                // Loads the language named by the "language" key of the data config and then runs
                // updateLanguage. Any exception from either call gives the error message and skips
                // the success message.
                try {
                    getPlugin().getFileManager().loadLanguage(getPlugin().getFileManager().getDataConfig().getString("language"));
                    getPlugin().getFileManager().updateLanguage();
                } catch (Exception exc){
                    player.sendMSG("&eAn error occured while trying to reload the language file.");
                    return;
                }
                player.sendMSG("&eThe language file has been updated / reloaded &asuccessfully&e.");
                return;
            }

            // Any other slot is mapped to a language. A slot with no language gives null and the
            // click is ignored.
            Languages lang = Languages.getLanguageBySlot(slot);
            if (lang == null) return;

            getPlugin().getFileManager().changeLanguage(player, lang);
            return;
        }

        // Subsection buttons are told apart by the text SUBCONFIG in their stripped name. Only one
        // subsection can be open at a time, so a second one shows blockedItem.
        if (isSubSectionItem(title)){
            if (player.getAdminSettings().getSubConfigSection() != null){
                blockInteractionItem(e, e.getCurrentItem(), blockedItem);
                return;
            }
            // The subsection comes from the pair of current section and clicked slot. A slot with
            // no mapping gives null and nothing changes.
            SubConfigSections subSection = SubConfigSections.getSubSectionFromSlotAndSection(player.getAdminSettings().getConfigSection(), slot);
            if (subSection == null) return;
            player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
            // While a subsection is open the section is NONE. Back and onClose use that pair of
            // values to tell that a subsection menu is showing.
            player.getAdminSettings().setConfigSection(ConfigSections.NONE);
            player.getAdminSettings().setSubConfigSection(subSection);
            player.getAdminInv().updateContents(getSettings().getSubMenues().get(player.getAdminSettings().getSubConfigSection()).getInv());
            return;
        }

        // Each tab button, from General through Old PvP, follows one pattern. It switches only
        // when its section is not already open and no subsection is open: it transfers the current
        // menu, sets the new section and loads its menu. In any other case the button flashes
        // blockedItem.
        if (title.equals("General")) {
            if (player.getAdminSettings().getConfigSection() != ConfigSections.GENERAL && player.getAdminSettings().getSubConfigSection() == null){
                player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(ConfigSections.GENERAL);
                player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                return;
            }
            blockInteractionItem(e, e.getCurrentItem(), blockedItem);
            return;
        }

        if (title.equals("Supported Plugins")) {
            if (player.getAdminSettings().getConfigSection() != ConfigSections.SUPPORT && player.getAdminSettings().getSubConfigSection() == null){
                player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(ConfigSections.SUPPORT);
                player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                return;
            }
            blockInteractionItem(e, e.getCurrentItem(), blockedItem);
            return;
        }

        if (title.equals("PvP")) {
            if (player.getAdminSettings().getConfigSection() != ConfigSections.PVP_SETTINGS && player.getAdminSettings().getSubConfigSection() == null){
                player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(ConfigSections.PVP_SETTINGS);
                player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                return;
            }
            blockInteractionItem(e, e.getCurrentItem(), blockedItem);
            return;
        }

        if (title.equals("Combat")) {
            if (player.getAdminSettings().getConfigSection() != ConfigSections.COMBAT && player.getAdminSettings().getSubConfigSection() == null){
                player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(ConfigSections.COMBAT);
                player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                return;
            }
            blockInteractionItem(e, e.getCurrentItem(), blockedItem);
            return;
        }

        if (title.equals("Stats System")) {
            if (player.getAdminSettings().getConfigSection() != ConfigSections.STATS_SYSTEM && player.getAdminSettings().getSubConfigSection() == null){
                player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(ConfigSections.STATS_SYSTEM);
                player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                return;
            }
            blockInteractionItem(e, e.getCurrentItem(), blockedItem);
            return;
        }

        if (title.equals("Death")) {
            if (player.getAdminSettings().getConfigSection() != ConfigSections.DEATH && player.getAdminSettings().getSubConfigSection() == null){
                player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(ConfigSections.DEATH);
                player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                return;
            }
            blockInteractionItem(e, e.getCurrentItem(), blockedItem);
            return;
        }

        if (title.equals("Old PvP")) {
            if (player.getAdminSettings().getConfigSection() != ConfigSections.OLD_PVP && player.getAdminSettings().getSubConfigSection() == null){
                player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                player.getAdminSettings().setConfigSection(ConfigSections.OLD_PVP);
                player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
                return;
            }
            blockInteractionItem(e, e.getCurrentItem(), blockedItem);
            return;
        }

        // Whatever SettingUtils recognizes as a setting item is passed to clickOnSettingItem. A
        // non-null result replaces the clicked slot in the view's top inventory; null leaves the
        // slot as it is.
        if (getSU().isSettingItem(click)){
            ItemStack item = getSU().clickOnSettingItem(click, player.getMCPlayer());
            if (item != null) e.getInventory().setItem(slot, item);
            return;
        }
    }

    /**
     * Weapon damage editor. Current Weapon does nothing, Back and Back- navigate, the reset and
     * adjuster buttons change ToolDamage entries, and any other named item is taken as a weapon
     * whose editor is opened.
     */
    @EventHandler
    public void onDamageEditorMenuClick(InventoryClickEvent e) {
        if (!isValidInventory(e)) return;
        if (!e.getView().getTitle().equals("DeluxeCombat - Damage Editor")) return;
        e.setCancelled(true);
        ItemStack click = e.getCurrentItem();
        Inventory inv = e.getInventory();
        if (!itemCheckValid(click)) return;

        PVPPlayer player = getSettings().getPlayer((Player) e.getWhoClicked());
        if (player == null) return;
        if (!player.getMCPlayer().hasPermission("deluxecombat.admin")){
            player.getMCPlayer().closeInventory();
            return;
        }

        // Navigation titles are compared ignoring case; the adjuster titles below must match
        // exactly.
        String title = ChatColor.stripColor(click.getItemMeta().getDisplayName());
        if (title.equalsIgnoreCase("Current Weapon")) return;

        if (title.equalsIgnoreCase("Back")) {
            // Back reopens the admin inventory and loads the menu for the section stored in the
            // player's admin settings, so the admin returns to the section they left.
            player.openAdminInv();
            player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
            return;
        }

        if (title.equalsIgnoreCase("Back-")){
            ToolDamageMainMenu.open(player.getMCPlayer());
            return;
        }

        // Sets every entry in ToolDamageMainMenu.getEntries to its 1.8 default damage, then
        // reopens the main menu so the shown values are redrawn.
        if (title.equalsIgnoreCase("Set All to 1.8 Default")){
            for (XMaterial m : ToolDamageMainMenu.getEntries().keySet()){
                ToolDamage td = ToolDamageMainMenu.getEntries().get(m);
                td.setDamage(td.getOneEightDamage());
            }
            ToolDamageMainMenu.open(player.getMCPlayer());
            return;
        }

        // The five per-weapon buttons all act on the weapon shown in the editor, found by the
        // material of the item in slot 16.
        if (title.equals("Set to 1.8 Default") ||
            title.equals("-1") ||
            title.equals("-0.1") ||
            title.equals("+0.1") ||
            title.equals("+1")){

            // the weapon being edited is shown in slot 16
            XMaterial mat = XMaterial.matchXMaterial(inv.getItem(16));

            // Restores only this weapon's 1.8 default and redraws the editor for the same
            // material.
            if (title.equals("Set to 1.8 Default")){
                ToolDamage td = ToolDamageMainMenu.getEntries().get(mat);
                td.setDamage(td.getOneEightDamage());
                ToolDamageMainMenu.updateContents(inv, mat);
                return;
            }

            // -1 never goes below zero: a damage of 3.0 becomes 2.0, while 0.5 becomes 0 instead
            // of -0.5.
            if (title.equals("-1")){
                ToolDamage td = ToolDamageMainMenu.getEntries().get(mat);
                if (td.getDamage() >= 1) {
                    td.setDamage(td.getDamage()-1);
                    ToolDamageMainMenu.updateContents(inv, mat);
                } else{
                    td.setDamage(0);
                    ToolDamageMainMenu.updateContents(inv, mat);
                }
                return;
            }

            // -0.1 subtracts only when the damage is at least 0.1. A damage of 0.05 stays
            // unchanged and the editor is not redrawn.
            if (title.equals("-0.1")){
                ToolDamage td = ToolDamageMainMenu.getEntries().get(mat);
                if (td.getDamage() >= 0.1) {
                    td.setDamage(td.getDamage()-0.1);
                    ToolDamageMainMenu.updateContents(inv, mat);
                }
                return;
            }

            // The increase buttons have no upper limit; each click adds its step and redraws.
            if (title.equals("+0.1")){
                ToolDamage td = ToolDamageMainMenu.getEntries().get(mat);
                td.setDamage(td.getDamage()+0.1);
                ToolDamageMainMenu.updateContents(inv, mat);
                return;
            }

            if (title.equals("+1")){
                ToolDamage td = ToolDamageMainMenu.getEntries().get(mat);
                td.setDamage(td.getDamage()+1);
                ToolDamageMainMenu.updateContents(inv, mat);
                return;
            }

            return;
        }

        // Any other item is taken as a weapon listed in the main menu, and its editor is opened
        // for the matched material.
        XMaterial mat = XMaterial.matchXMaterial(click);
        ToolDamageMainMenu.open(player.getMCPlayer(), mat);
    }

    /**
     * Addon hub menu with three buttons: Back to the admin menu, Marketplace and Installed Addons.
     * Other items are ignored.
     */
    @EventHandler
    public void onAddonMenuClick(InventoryClickEvent e) {
        if (!isValidInventory(e)) return;
        if (!e.getView().getTitle().equals("DeluxeCombat - Addons")) return;
        e.setCancelled(true);
        ItemStack click = e.getCurrentItem();
        if (!itemCheckValid(click)) return;
        String title = ChatColor.stripColor(click.getItemMeta().getDisplayName());

        PVPPlayer player = getSettings().getPlayer((Player) e.getWhoClicked());
        if (player == null) return;
        if (!player.getMCPlayer().hasPermission("deluxecombat.admin")){
            player.getMCPlayer().closeInventory();
            return;
        }

        if (title.equalsIgnoreCase("Back")) {
            // Same return path as in the damage editor: the admin inventory reopens at the section
            // stored for the player.
            player.openAdminInv();
            player.getAdminInv().updateContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
            return;
        }

        if (title.equalsIgnoreCase("Marketplace")) {
            AddonsInventory.openAddonStore(player.getMCPlayer());
            return;
        }

        if (title.equalsIgnoreCase("Installed Addons")){
            AddonsInventory.openInstalledAddons(player.getMCPlayer());
            return;
        }
    }

    /**
     * Installed addon list. Each addon item carries its internal name in the NBT key
     * deluxecombat-addon-internalName, and a click opens that addon's menu.
     */
    @EventHandler
    public void onAddonInstalledMenuClick(InventoryClickEvent e) {
        if (!isValidInventory(e)) return;
        if (!e.getView().getTitle().equals("DeluxeCombat - Installed Addons")) return;
        e.setCancelled(true);
        ItemStack click = e.getCurrentItem();
        if (!itemCheckValid(click)) return;
        String title = ChatColor.stripColor(click.getItemMeta().getDisplayName());

        PVPPlayer player = getSettings().getPlayer((Player) e.getWhoClicked());
        if (player == null) return;
        if (!player.getMCPlayer().hasPermission("deluxecombat.admin")){
            player.getMCPlayer().closeInventory();
            return;
        }

        if (title.equalsIgnoreCase("Back")) {
            AddonsInventory.openAddonsMenu(player.getMCPlayer());
            return;
        }

        // Items without the key are ignored. The key tells addon entries apart from other items.
        if (!NBTUtils.hasKey(click, "deluxecombat-addon-internalName")) return;

        Addon addonUpdate = getAddonManager().getAddonByInternalName(NBTUtils.getStringValue(click, "deluxecombat-addon-internalName"));
        // The addon may have been removed since the list opened. In that case the view closes and
        // the player is told.
        if (addonUpdate == null){
            player.getMCPlayer().closeInventory();
            player.sendMSG("&cThe addon is no longer available!");
            return;
        }

        AddonsInventory.openAddonMenu(player.getMCPlayer(), addonUpdate);
    }

    /**
     * Addon settings menu. Everything other than Back goes to clickOnSettingItem, and its returned
     * item is not put back into the slot here, unlike in the admin menu.
     */
    @EventHandler
    public void onAddonSettingsClick(InventoryClickEvent e) {
        if (!isValidInventory(e)) return;
        if (!e.getView().getTitle().equals("DeluxeCombat - Addon Settings")) return;
        e.setCancelled(true);
        ItemStack click = e.getCurrentItem();
        if (!itemCheckValid(click)) return;
        String title = ChatColor.stripColor(click.getItemMeta().getDisplayName());

        PVPPlayer player = getSettings().getPlayer((Player) e.getWhoClicked());
        if (player == null) return;
        if (!player.getMCPlayer().hasPermission("deluxecombat.admin")){
            player.getMCPlayer().closeInventory();
            return;
        }

        if (title.equalsIgnoreCase("Back")) {
            // The addon for Back is read from the NBT key on the Back item itself, so that button
            // has to carry the addon's internal name.
            AddonsInventory.openAddonMenu(player.getMCPlayer(), getAddonManager().getAddonByInternalName(NBTUtils.getStringValue(click, "deluxecombat-addon-internalName")));
            return;
        }

        getSU().clickOnSettingItem(click, player.getMCPlayer());
    }

    /**
     * Per-addon menu. Back returns to the installed list; any other item must carry the addon NBT
     * key and is resolved to an installed addon before the Delete, Install Update and Addon
     * Settings buttons are checked.
     */
    @EventHandler
    public void onAddonConfigClick(InventoryClickEvent e) {
        if (!isValidInventory(e)) return;
        if (!e.getView().getTitle().equals("DeluxeCombat - Addon Config")) return;
        e.setCancelled(true);
        ItemStack click = e.getCurrentItem();
        if (!itemCheckValid(click)) return;
        String title = ChatColor.stripColor(click.getItemMeta().getDisplayName());

        PVPPlayer player = getSettings().getPlayer((Player) e.getWhoClicked());
        if (player == null) return;
        if (!player.getMCPlayer().hasPermission("deluxecombat.admin")){
            player.getMCPlayer().closeInventory();
            return;
        }

        if (title.equalsIgnoreCase("Back")) {
           AddonsInventory.openInstalledAddons(player.getMCPlayer());
            return;
        }


        if (!NBTUtils.hasKey(click, "deluxecombat-addon-internalName")) return;

        Addon addon = getAddonManager().getAddonByInternalName(NBTUtils.getStringValue(click, "deluxecombat-addon-internalName"));
        if (addon == null){
            player.getMCPlayer().closeInventory();
            player.sendMSG("&cThe addon is no longer available!");
            return;
        }

        // Delete uninstalls the addon, passing true as the flag argument, and then closes the
        // view.
        if ( title.equalsIgnoreCase("Delete Addon")){
            getAddonManager().uninstallAddon(player.getMCPlayer(), true, addon);
            player.getMCPlayer().closeInventory();
            return;
        }

        // Install Update closes the view and uninstalls the addon now. The download of the
        // marketplace item with the same internal name, and its install, run later in a scheduled
        // task.
        if ( title.equalsIgnoreCase("Install Update")){
            player.getMCPlayer().closeInventory();
            getAddonManager().uninstallAddon(player.getMCPlayer(), true, addon);
            // The task runs on the server thread 60 ticks later, which is three seconds at the
            // normal 20 ticks per second.
            Bukkit.getScheduler().runTaskLater(getPlugin(), () -> {
                File file = getAddonManager().downloadAddonVisible(player.getMCPlayer(), getAddonManager().getMarketplaceItemByInternalName(addon.getInternalName()));
                getAddonManager().installAddon(player.getMCPlayer(), file);
            }, 60l);
            return;
        }

        if (title.equalsIgnoreCase("Addon Settings")) {
            AddonsInventory.openAddonSettingsMenu(player.getMCPlayer(), addon);
            return;
        }

        // Any other item in this menu reopens the same addon's menu.
        AddonsInventory.openAddonMenu(player.getMCPlayer(), addon);
    }

    /**
     * Addon store. Store items carry the internal name in the same NBT key, and clicking one that
     * is not installed downloads and installs it at once, within this event.
     */
    @EventHandler
    public void onAddonStoreClick(InventoryClickEvent e) {
        if (!isValidInventory(e)) return;
        if (!e.getView().getTitle().equals("DeluxeCombat - Addon Store")) return;
        e.setCancelled(true);
        ItemStack click = e.getCurrentItem();
        if (!itemCheckValid(click)) return;
        String title = ChatColor.stripColor(click.getItemMeta().getDisplayName());

        PVPPlayer player = getSettings().getPlayer((Player) e.getWhoClicked());
        if (player == null) return;
        if (!player.getMCPlayer().hasPermission("deluxecombat.admin")){
            player.getMCPlayer().closeInventory();
            return;
        }

        if (title.equalsIgnoreCase("Back")) {
            AddonsInventory.openAddonsMenu(player.getMCPlayer());
            return;
        }

        if (!NBTUtils.hasKey(click, "deluxecombat-addon-internalName")) return;

        MarketPlaceItem marketPlaceItem = getAddonManager().getMarketplaceItemByInternalName(NBTUtils.getStringValue(click, "deluxecombat-addon-internalName"));

        // An addon that is already installed flashes alreadyInstalled and nothing is downloaded.
        if (getAddonManager().isAddonInstalled(marketPlaceItem.getInternalName())){
            blockInteractionItem(e, click, alreadyInstalled);
            return;
        }

        // The view closes before the download so the player sees its visible progress.
        player.getMCPlayer().closeInventory();
        File file = getAddonManager().downloadAddonVisible(player.getMCPlayer(), marketPlaceItem);
        getAddonManager().installAddon(player.getMCPlayer(), file);
    }

	/**
	 * Kill recap browser. Its title comes from settings, and it needs no admin permission. Buttons
	 * are matched against the localized messages ignoring case, and recap entries by their
	 * configured item material.
	 */
	@EventHandler
	public void onKillRecapInvClick(InventoryClickEvent e) {
		if (!isValidInventory(e)) return;
		if (!e.getView().getTitle().equals(getSettings().getRacapInvName())) return;
		e.setCancelled(true);
		ItemStack click = e.getCurrentItem();
		if (!itemCheckValid(click)) return;

		Player player = (Player) e.getWhoClicked();

		// Close also drops the stored page, so the next read in this handler treats the player as
		// on page 0.
		if (getRawName(e.getCurrentItem().getItemMeta().getDisplayName()).equalsIgnoreCase(getRawMessageEnumMSG(MessagesEnum.KILL_RECAP_CLOSE))){
			getKillRecapPages().remove(player.getUniqueId());
			player.closeInventory();
			return;
		}

		if (getRawName(e.getCurrentItem().getItemMeta().getDisplayName()).equalsIgnoreCase(getRawMessageEnumMSG(MessagesEnum.KILL_RECAP_BACK))){
			// Back reopens the list at the stored page, or page 0 when none is stored.
			KillRecapInventory.openKillRecapList(player, getKillRecapPages().containsKey(player.getUniqueId()) ? getKillRecapPages().get(player.getUniqueId()) : 0);
			return;
		}

		if (getRawName(e.getCurrentItem().getItemMeta().getDisplayName()).equalsIgnoreCase(getRawMessageEnumMSG(MessagesEnum.KILL_RECAP_NEXT_PAGE))){
			// Next uses the stored page plus one: stored page 2 opens page 3. With no stored page
			// the value is 0 and the check below opens nothing.
			int page = getKillRecapPages().containsKey(player.getUniqueId()) ? getKillRecapPages().get(player.getUniqueId()) + 1 : 0;
			if (page != 0) {
				KillRecapInventory.openKillRecapList(player, page);
			}
			return;
		}

		if (getRawName(e.getCurrentItem().getItemMeta().getDisplayName()).equalsIgnoreCase(getRawMessageEnumMSG(MessagesEnum.KILL_RECAP_PREVIOUS_PAGE))){
			// Previous uses the stored page minus one: stored page 2 opens page 1, while stored
			// page 0 gives -1 and opens nothing. With no stored page the value is 0 and page 0
			// opens.
			int page = getKillRecapPages().containsKey(player.getUniqueId()) ? getKillRecapPages().get(player.getUniqueId()) - 1 : 0;
			if (page >= 0) {
				KillRecapInventory.openKillRecapList(player, page);
			}
			return;
		}

		// Recap entries are recognized by having the material set in KILL_RECAPS_MENU_ITEM_TYPE.
		// That value must name a known material, since get on an empty Optional throws
		// NoSuchElementException.
		if (XMaterial.matchXMaterial(click) == XMaterial.matchXMaterial(StringSetting.KILL_RECAPS_MENU_ITEM_TYPE.getValue()).get()){
			int page = getKillRecapPages().containsKey(player.getUniqueId()) ? getKillRecapPages().get(player.getUniqueId()) : 0;
			// The recap shown depends on both the clicked slot and the current page.
			KillRecapInventory.openKillRecap(player, KillRecapInventory.getKillRecapFromSlot(e.getSlot(), page));
			return;
		}
	}

    /**
     * Runs only for the admin menu. If a section is open, its menu is transferred and the data
     * file saved. If only a subsection is open, its menu is transferred without saving, and with
     * neither open nothing happens.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (!(e.getPlayer() instanceof Player)) return;
        if (e.getInventory() == null) return;
        if (e.getView() == null) return;
        if (e.getView().getTitle() == null) return;
        if (!e.getView().getTitle().equals(admin_inv_name)) return;

        PVPPlayer player = getSettings().getPlayer((Player) e.getPlayer());
        // Players without admin permission leave the shared menus unchanged when closing.
        if (!player.getMCPlayer().hasPermission("deluxecombat.admin")) return;

        if (player.getAdminSettings().getConfigSection() == ConfigSections.NONE){
            if (player.getAdminSettings().getSubConfigSection() != null) {
                player.getAdminInv().transferContents(getSettings().getSubMenues().get(player.getAdminSettings().getSubConfigSection()).getInv());
            }
            return;
        }

        player.getAdminInv().transferContents(getSettings().getMenues().get(player.getAdminSettings().getConfigSection()).getInv());
        getPlugin().getFileManager().saveDataFile();
    }

    /**
     * Removes color codes so names can be compared with plain button titles.
     */
    private String getRawName(String item){
        return ChatColor.stripColor(item);
    }

    private String getRawItemName(ItemStack item){
        return getRawName(item.getItemMeta().getDisplayName());
    }

    /**
     * Case-sensitive substring check: "Combat SUBCONFIG" matches, "subconfig" does not.
     */
    private boolean isSubSectionItem(String rawTitle){
        if (rawTitle.contains("SUBCONFIG")){
            return true;
        }
        return false;
    }

    /**
     * Handlers read getItemMeta().getDisplayName() right after this check, so it rejects null
     * items, air, items without meta and meta whose display name is null.
     */
    private boolean itemCheckValid(ItemStack item){
        if (item == null) return false;
        if (item.getType() == Material.AIR) return false;
        if (item.getItemMeta() == null) return false;
        if (item.getItemMeta().getDisplayName() == null) return false;
        return true;
    }

    /**
     * Swaps the clicked slot to the warning item and puts the original back 5 ticks later through
     * the same event. A second click within that time acts on the warning item, whose stripped
     * name matches no button.
     */
    private void blockInteractionItem(InventoryClickEvent e, ItemStack currentItem, ItemStack newItem){
        e.setCurrentItem(newItem);
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                e.setCurrentItem(currentItem);
            }
        }, 5l);
    }

	/**
	 * Formats the message with a null context, colorizes it and strips the colors, so it can be
	 * compared with stripped item names at the kill recap buttons.
	 */
	private String getRawMessageEnumMSG(MessagesEnum msg) {
    	return getRawName(MessageManager.colorize(MessageManager.formatMessage(msg, null)));
	}

	/**
	 * Every handler casts getWhoClicked to Player after this check. Clicks outside the window have
	 * no clicked inventory and return false, so handlers neither cancel nor handle them.
	 */
	private boolean isValidInventory(InventoryClickEvent e) {
		if (!(e.getWhoClicked() instanceof Player)) return false;
		if (e.getClickedInventory() == null) return false;
		if (e.getView() == null) return false;
		if (e.getView().getTitle() == null) return false;
		return true;
	}
}
