/*
 * Lets admins edit a setting's value through selector GUIs. openSelector reads the setting being
 * edited from the player's admin state: a string setting, a list setting, or an addon setting
 * encoded as "internalName!key!TYPE". It takes the selector type from the allowed-input text and
 * opens the matching inventory. Clicks in any window whose uncoloured title is one of six selector
 * titles are cancelled and handled here. Slots below 36 toggle list values or set the string
 * value, and higher slots hold the controls that placeMenuItems lays out. Closing a selector
 * clears the edited setting unless blockClosingFlush is raised. updateAndOpen writes the result
 * back into the settings menu and reopens it.
 */
package nl.galnenor.deluxecombat.inventories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.libraries.Titles;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.SettingsPlayer;
import nl.galnenor.deluxecombat.objects.addons.Addon;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.NBTUtils;
import nl.galnenor.deluxecombat.utils.SettingUtils;
import nl.galnenor.deluxecombat.utils.tuple.Pair;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Lists util functions to be used in the Configuration GUI
 *
 */
public class SelectorInventoryUtils implements Listener {

    /**
     * These accessors look up the plugin singleton on every call rather than caching it, so they
     * always reflect the current instance.
     */
    private DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }
    private Settings getSettings() { return getPlugin().getSettings(); }
    private ItemUtils getIU() { return getPlugin().getItemUtils(); }
    private SettingUtils getSU() { return getPlugin().getSettingUtils(); }

    /**
     * The first 36 slots (four rows) hold options. placeMenuItems fills slots 36 to 44 with black
     * panes and puts controls in the bottom row, so the selector inventories need at least 54
     * slots.
     */
    private final int max_items = 36;

    /** Do not change, Internal values **/
    public static final String FILTER_INDICATOR = "deluxecombat-filter";

    /**
     * Preloads four selector inventories and registers this object as a listener. Each instance
     * created registers again, so more than one instance would handle every click and close more
     * than once.
     */
    public SelectorInventoryUtils() {
        /** Initialise Inventories **/
        BlockSelectorInventory.initialLoad();
        SoundSelectorInventory.initialLoad();
        EntitySelectorInventory.initialLoad();
        ItemSelectorInventory.initialLoad();

        /** Register Listeners **/
        Bukkit.getPluginManager().registerEvents(this, getPlugin());
    }

    public int getMaxItems() {
        return max_items;
    }

    //internals
    @EventHandler
    public void onSelectorClose(InventoryCloseEvent e) {
        // Only players have admin settings, so close events from other human entities are ignored.
        if(!(e.getPlayer() instanceof Player)) return;
        Player p = (Player) e.getPlayer();
        if(e.getInventory() == null) return;
        if(e.getView() == null) return;
        if(e.getView().getTitle() == null) return;
        String n = getRawName(e.getView().getTitle());
        // Titles are compared after stripping colour codes, so formatting in the title does not
        // affect which windows count as selectors.
        if(!n.equals("Select a Block...") && !n.equals("Select an Entity Type...") && !n.equals("Select a Value...") && !n.equals("Select an Item...") && !n.equals("Select a Sound...") && !n.equals("Select a Plugin...")) return;

        PVPPlayer pl = getSettings().getPlayer(p);
        if(pl == null) return;

        if(!p.hasPermission("deluxecombat.admin")) return;
        // openSelector and the filter flow raise this flag around their own inventory swaps, so
        // the close fired by a swap does not wipe the setting being edited.
        if(pl.getAdminSettings().isBlockClosingFlush()) return;
        // If nothing is being edited there is nothing to clear.
        if(pl.getAdminSettings().getListSetting() == null && pl.getAdminSettings().getStringSetting() == null && pl.getAdminSettings().getAddonSetting() == null) return;
        pl.getAdminSettings().clearSettings();
    }

    @EventHandler
    public void onSelectorInventoryClick(InventoryClickEvent e) {
        if(!(e.getWhoClicked() instanceof Player)) return;
        if(e.getClickedInventory() == null) return;
        if(e.getView() == null) return;
        if(e.getView().getTitle() == null) return;
        String n = getRawName(e.getView().getTitle());
        if(!n.equals("Select a Block...") && !n.equals("Select an Entity Type...") && !n.equals("Select a Value...") && !n.equals("Select an Item...") && !n.equals("Select a Sound...") && !n.equals("Select a Plugin...")) return;

        // The click is cancelled before the item checks, so no selector item can be moved even
        // when the click is otherwise ignored.
        e.setCancelled(true);

        ItemStack cl = e.getCurrentItem(); //cl => Clicked
        // Empty slots, air and items without a display name fall out here, because the display
        // name is what identifies the clicked value.
        if(!itemCheckValid(cl)) return;

        //Get worker
        PVPPlayer pl = getSettings().getPlayer((Player) e.getWhoClicked());
        if(pl == null) { e.getWhoClicked().closeInventory(); return; }
        if(!pl.getMCPlayer().hasPermission("deluxecombat.admin")) { pl.getMCPlayer().closeInventory(); return; }
        SettingsPlayer sp = pl.getAdminSettings();
        // With no active setting a click has nothing to change, so the window is closed rather
        // than left open.
        if(sp.getStringSetting() == null && sp.getListSetting() == null && sp.getAddonSetting() == null) { pl.getMCPlayer().closeInventory(); return; }

        //Prefetch required info...
        String disp = getRawName(cl.getItemMeta().getDisplayName());
        int slot = e.getSlot();
        boolean isAddon = false;
        boolean isList = false;
        List ll = null;
        String setting = null;
        Addon addon = null;
        String addonValue = null;
        String addonSettingType = null;
        if(sp.getAddonSetting() != null) {
            isAddon = true;
            // An addon setting must split on "!" into at least three parts: internal name, map key
            // and SettingType name. Fewer parts throw when indexed.
            String[] orgStr = sp.getAddonSetting().split("!");
            addon = getPlugin().getAddonManager().getAddonByInternalName(orgStr[0]);
            addonValue = orgStr[1];
            addonSettingType = orgStr[2];
        }
        // A click is treated as a list edit for a list setting, or for an addon setting whose type
        // is LIST. Otherwise it is treated as a string edit.
        isList = sp.getListSetting() != null || (isAddon && addonSettingType.equals(SettingUtils.SettingType.LIST.name()));
        // ll is the list held by the setting or the addon's pair. It is changed in place below and
        // then written back explicitly.
        ll = sp.getListSetting() != null ? sp.getListSetting().getValue() : isAddon && addonSettingType.equals(SettingUtils.SettingType.LIST.name()) ? (List) ((Pair) addon.getListMap().get(addonValue)).getRight() : null;
        setting = sp.getStringSetting() != null ? sp.getStringSetting().getValue() : isAddon && addonSettingType.equals(SettingUtils.SettingType.STRING.name()) ? (String) ((Pair) addon.getStringMap().get(addonValue)).getRight() : null;

        // Slots below 36 are option items; every other slot is handled as a control.
        if(slot < getMaxItems()) {
            //check blocked
            if(disp.equalsIgnoreCase("Removed") || disp.equalsIgnoreCase("Added") || disp.equalsIgnoreCase("Already Set") || disp.contains("to show :(")) return;

            if(isList) {
                // Toggle example: with the list ["STONE"], clicking STONE removes it, removes the
                // glow and shows a red "Removed" pane for 20 ticks. Clicking DIRT instead adds it
                // and shows "Added".
                if(ll.contains(disp)) {
                    ll.remove(disp);
                    getIU().removeGlow(cl);
                    getIU().setLores(cl, "&7Click to select this value.");
                    blockInteractionItem(e, cl, getIU().buildColorPane("&c&lRemoved", "&7Value has been removed.", "RED"));
                } else {
                    //add to list
                    ll.add(disp);
                    getIU().addGlow(cl);
                    getIU().setLores(cl, "=&aSelected ✓");
                    blockInteractionItem(e, cl, getIU().buildColorPane("&a&lAdded", "&7Value has been added.", "GREEN"));
                }
                // For addons the pair is rebuilt with its original description and the edited
                // list. Core list settings take the list through setValue.
                if(isAddon) { Addon.SettingDescription left = (Addon.SettingDescription) ((Pair) addon.getListMap().get(addonValue)).getLeft(); addon.getListMap().put(addonValue, Pair.of(left, ll)); } else sp.getListSetting().setValue(ll);
            } else {
                //check if already set
                if(setting.equals(disp)) {
                    blockInteractionItem(e, cl, getIU().buildColorPane("&e&lAlready Set", "&7This value already has been set.", "RED"));
                    return;
                }
                //set setting
                String oldSetting = disp;
                if(isAddon) { Addon.SettingDescription left = (Addon.SettingDescription) ((Pair) addon.getStringMap().get(addonValue)).getLeft(); addon.getStringMap().put(addonValue, Pair.of(left, oldSetting)); } else sp.getStringSetting().setValue(oldSetting);
                // A string setting has one value, so after setting it the player returns straight
                // to the admin menu. List edits keep the selector open so several values can be
                // toggled.
                updateAndOpen(pl);
            }
        } else {
            //Prefetched controls
            //Set Filter
            if(getSU().isFilterItem(cl)) {
                // The next chat input is read as the filter value, so the inventory is closed to
                // let the player type it; like openSelector's swaps, that close keeps the setting.
                pl.getAdminSettings().setConfiguringFilter(true);
                // Raising the flag only around closeInventory keeps the close handler from
                // clearing the setting while the player types the filter.
                pl.getAdminSettings().setBlockClosingFlush(true);
                pl.getMCPlayer().closeInventory();
                pl.getAdminSettings().setBlockClosingFlush(false);
                Titles.sendFullTitle(pl.getMCPlayer(), 0, 180, 20, "&6&l» &r&fFilter", "&b&l»&r&f Enter a filter value");
                getSU().initiateConversation(pl, "&c!clear &eto clear the filter. ");
                return;
            }
            //page and view controls
            if(disp.equalsIgnoreCase("Next Page")) { pl.getAdminSettings().setPage(pl.getAdminSettings().getPage() + 1); openSelector(pl.getMCPlayer()); return; }
            if(disp.equalsIgnoreCase("Previous Page")) { pl.getAdminSettings().setPage(pl.getAdminSettings().getPage() - 1); openSelector(pl.getMCPlayer()); return; }
            if(disp.equalsIgnoreCase("Close")) { updateAndOpen(pl); return; }
            // Show Selected clears the selector options before turning on showSelected. Show All
            // only clears them, which turns that view off.
            if(disp.equalsIgnoreCase("Show Selected")) { pl.getAdminSettings().clearSelectorOptions(); pl.getAdminSettings().showSelected(); openSelector(pl.getMCPlayer()); return; }
            if(disp.equalsIgnoreCase("Show All")) { pl.getAdminSettings().clearSelectorOptions(); openSelector(pl.getMCPlayer()); return; }
        }
    }

    /** End Internals **/

    /**
     * Sets the controls as page 1/2/etc
     * @param i
     * @param page
     * @param optionsSize
     * @param filter
     * @param selectedOnly
     */
    public void placeMenuItems(Inventory i, int page, int optionsSize, String filter, boolean selectedOnly) {
        //Close item
        setCloseItem(i, 49);

        //Forwards item if applicable
        setNextPageItem(i, 50, page, optionsSize);

        //Backwards item
        setPreviousPageItem(i, 48, page);

        //Filter item
        setFilterItem(i, 46, filter, optionsSize);

        //Show all/selected item
        setShowAllOrSelectedItem(i, 52, selectedOnly);

        //Set black
        setBlackItems(i, getMaxItems(), 44);
    }

    /**
     * The Close control sits at slot 49, the middle of the bottom row, and leads to updateAndOpen.
     */
    private void setCloseItem(Inventory i, int slot) {
        getIU().setHeadDBItem(i, slot, "&c&lClose", "&7Click to exit.", ItemUtils.HeadDatabase.X);
    }

    /**
     * The next-page arrow is placed only when hasNextPage allows it, so the slot stays empty on
     * the last page.
     */
    private void setNextPageItem(Inventory i, int slot, int page, int optionsSize) {
        //Forwards item if applicable
        if(hasNextPage(page, optionsSize)) {
            getIU().setHeadDBItem(i, slot, "&aNext Page", "&7Go to the next page.", ItemUtils.HeadDatabase.FORWARDS);
        }
    }

    /**
     * The previous-page arrow is placed only from page 1 onward, so page 0 shows none.
     */
    private void setPreviousPageItem(Inventory i, int slot, int page) {
        //Backwards item
        if(hasPrevious(page)) {
            getIU().setHeadDBItem(i, slot, "&aPrevious Page", "&7Go back to the previous page.", ItemUtils.HeadDatabase.BACKWARDS);
        }
    }

    private void setFilterItem(Inventory i, int slot, String filter, int optionsSize) {
        //Filter item
        filter = filter == null || filter.isEmpty() ? "&oNone" : filter;
        // The lore shows the current filter, or an italic None when it is null or empty, together
        // with the number of results passed in as optionsSize.
        String lore = String.format("=&7- Current: &b%s=&7- Results: &b%s==&7Press &cQ &7to clear.=&7Click to &cset a filter.", filter, optionsSize);
        ItemStack i1 = getIU().buildItem("&bFilter", XMaterial.COMPASS, lore);
        // This tag is what isFilterItem checks, so the control is still found if its display name
        // changes.
        NBTUtils.setString(i1, FILTER_INDICATOR, "this-is-a-filter");
        i.setItem(slot, i1);
    }

    private void setShowAllOrSelectedItem(Inventory i, int slot, boolean selectedOnly) {
        String name = selectedOnly ? "&dShow All" : "&dShow Selected";
        String lore = selectedOnly ? "&7Click to show all values." : "&7Click to show selected values.";
        // A lime item means the selected-only view is active and clicking shows all values. A gray
        // item means the full list is shown.
        String color = selectedOnly ? "LIME" : "GRAY";
        i.setItem(slot, getIU().buildColor(name, lore, color));
    }

    private void setBlackItems(Inventory i, int from, int to) {
        //Set black
        ItemStack pane = getIU().buildColorPane("&0", null, "BLACK");
        // The bounds are inclusive, so the call from placeMenuItems colours 36 through 44: nine
        // panes, one full separator row.
        for(int index = from; index <= to; index++) i.setItem(index, pane);
    }

    private boolean hasNextPage(int page, int optionsSize) {
        // (optionsSize - 1) / 36 is the index of the last page. With 36 options that is 0, so page
        // 0 has no next page. With 37 options it is 1. With 0 options, -1 / 36 truncates to 0, so
        // no next page is shown.
        return page < (optionsSize - 1) / getMaxItems();
    }
    private boolean hasPrevious(int page) {
        // Pages are numbered from 0, so a back control exists from page 1 onward.
        return page >= 1;
    }

    /**
     * Colour codes are removed so titles and display names can be compared with plain text.
     */
    private String getRawName(String name) {
        return ChatColor.stripColor(name);
    }

    /** Main Methods **/

    public void openSelector(Player p) {

        //Get worker
        PVPPlayer pl = getSettings().getPlayer(p);
        if(pl == null) return;
        // Players without the admin permission get their inventory closed and cannot open a
        // selector.
        if(!pl.getMCPlayer().hasPermission("deluxecombat.admin")) { pl.getMCPlayer().closeInventory(); return; }

        //Get correct settings
        String allowed = "";
        String type = "DEFAULT";
        SettingsPlayer sp = pl.getAdminSettings();
        // ll collects the currently selected values into a new list. A string setting contributes
        // its single value, and a list setting contributes all of its entries.
        List ll = new ArrayList();
        List customPrimer = new ArrayList();
        // The flag stays raised while the old inventory closes and the selector opens, so the
        // close handler does not clear the setting during the swap.
        sp.setBlockClosingFlush(true);
        if(sp.getStringSetting() != null) {
            ll.add(sp.getStringSetting().getValue());
            allowed = sp.getStringSetting().getAllowedInput();
            String[] orgAllowed = allowed.split("&");
            type = orgAllowed[0];
        } else if(sp.getListSetting() != null) {
            ll.addAll(sp.getListSetting().getValue());
            allowed = sp.getListSetting().getAllowedInput();
            String[] orgAllowed = allowed.split("&");
            type = orgAllowed[0];
        } else if(sp.getAddonSetting() != null) {
            String[] orgStr = sp.getAddonSetting().split("!");
            String addonStr = orgStr[0];
            String name = orgStr[1];
            // Any type name other than LIST is read from the addon's string map.
            boolean isList = orgStr[2].equals(SettingUtils.SettingType.LIST.name());

            if(isList) {
                Pair pair = (Pair) getPlugin().getAddonManager().getAddonByInternalName(addonStr).getListMap().get(name);
                ll.addAll((Collection) pair.getRight());
                allowed = ((Addon.SettingDescription) pair.getLeft()).getAllowedValues();
                String[] orgAllowed = allowed.split("&");
                type = orgAllowed[0];
            } else {
                Pair pair = (Pair) getPlugin().getAddonManager().getAddonByInternalName(addonStr).getStringMap().get(name);
                ll.add((String) pair.getRight());
                allowed = ((Addon.SettingDescription) pair.getLeft()).getAllowedValues();
                String[] orgAllowed = allowed.split("&");
                type = orgAllowed[0];
            }
        } else {
            p.closeInventory();
            getPlugin().getMessageUtils().sendMSG(p,"&cAn error occured while trying to edit the selected option.");
            return;
        }

        // For example, "CUSTOM&a,b,c" gives the options [a, b, c]. A CUSTOM value without a second
        // part throws when it is indexed.
        if(type.equalsIgnoreCase("CUSTOM")) { Collections.addAll(customPrimer, allowed.split("&")[1].split(",")); }
        switch(type) {
            case "BLOCK_SELECTOR":
                BlockSelectorInventory.open(p, sp.getPage(), ll, sp.getFilter(), sp.getShowSelected());
                break;
            case "ITEM_SELECTOR":
                ItemSelectorInventory.open(p, sp.getPage(), ll, sp.getFilter(), sp.getShowSelected());
                break;
            case "SOUND_SELECTOR":
                SoundSelectorInventory.open(p, sp.getPage(), ll, sp.getFilter(), sp.getShowSelected());
                break;
            case "PLUGIN_SELECTOR":
                PluginSelectorInventory.open(p, sp.getPage(), ll, sp.getFilter(), sp.getShowSelected());
                break;
            case "ENTITY_SELECTOR":
                // Citizens entities are offered only when the setting's flag is TRUE and the
                // Citizens hook is active.
                boolean includeCitizens = allowed.split("&")[1].equalsIgnoreCase("TRUE") && getPlugin().getHookManager().getHookCitizen();
                EntitySelectorInventory.open(p, sp.getPage(), includeCitizens, ll, sp.getFilter(), sp.getShowSelected());
                break;
            case "CUSTOM":
                GeneralSelectorInventory.open(p, sp.getPage(), customPrimer,ll, sp.getFilter(), sp.getShowSelected());
                break;
            case "WORLD_SELECTOR":
                // The names of the loaded worlds become the option list, so the choices follow
                // whatever worlds are loaded when the selector opens.
                for(World w : Bukkit.getWorlds()) customPrimer.add(w.getName());
                GeneralSelectorInventory.open(p, sp.getPage(), customPrimer,ll, sp.getFilter(), sp.getShowSelected());
                break;
            // A type that matches no case closes the inventory and reports an error instead of
            // opening a selector.
            default:
                p.closeInventory();
                getPlugin().getMessageUtils().sendMSG(p,"&cAn error occured while trying to edit the selected option.");
                break;
        }

        // The flag is lowered once the selector is open, so a later close by the player clears the
        // setting again.
        sp.setBlockClosingFlush(false);
    }

    /**
     * A clicked item counts only if it is a non-air item whose meta has a display name, which the
     * click handler then reads.
     */
    private boolean itemCheckValid(ItemStack cl) {
        if(cl == null) return false;
        if(cl.getType() == Material.AIR) return false;
        if(cl.getItemMeta() == null) return false;
        if(cl.getItemMeta().getDisplayName() == null) return false;
        return true;
    }

    /**
     * Puts a status pane in the clicked slot and restores the original item 20 ticks later, about
     * one second at the normal tick rate. The task uses the event object after the handler has
     * returned.
     */
    private void blockInteractionItem(InventoryClickEvent e, ItemStack cl, ItemStack i) {
        e.setCurrentItem(i);
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                e.setCurrentItem(cl);
            }
        }, 20);
    }

    private void updateAndOpen(PVPPlayer pl) { //Updates inventory's item to reflect changes to allow for quicker access of inventory GUI.
        SettingsPlayer sp = pl.getAdminSettings();
        Object o = null;
        String path = null;
        String msg = null;
        String name = null;
        int slot = 0;
        String altMSGs = null;
        String start = null;
        int mat = 54;
        SettingUtils.SettingType settingType = null;
        // Core settings are rebuilt as a menu item with a colour that marks the kind: orange for
        // strings, purple for lists.
        if(sp.getStringSetting() != null) {
            StringSetting string = sp.getStringSetting();
            o = string.getValue();
            path = string.name();
            msg = string.getDescription();
            name = string.getName();
            slot = string.getPosition();
            altMSGs = string.getAdditionalInformation();
            start = "ORANGE";
            settingType = SettingUtils.SettingType.STRING;
        } else if(sp.getListSetting() != null) {
            ListSetting list = sp.getListSetting();
            o = list.getValue();
            path = list.name();
            msg = list.getDescription();
            name = list.getName();
            slot = list.getPosition();
            altMSGs = list.getAdditionalInformation();
            start = "PURPLE";
            settingType = SettingUtils.SettingType.LIST;
        } else if(sp.getAddonSetting() != null) {
            String ad = sp.getAddonSetting().split("!")[0];
            Addon addon = getPlugin().getAddonManager().getAddonByInternalName(ad);
            AddonsInventory.openAddonSettingsMenu(pl.getMCPlayer(), addon);
            return;
        } else {
            pl.getMCPlayer().closeInventory();
            pl.sendMSG("&cAn error occurred while editing an option. Please try it again!");
            return;
        }

        // The rebuilt item goes into the sub-menu when a sub-section is set, and otherwise into
        // the top-level section menu, at the setting's own position.
        if(sp.getSubConfigSection() == null) {
            getSettings().getMenues().get(sp.getConfigSection()).setItem(slot, getIU().buildSettingsItem(name, msg, altMSGs, o, (char) mat, start, settingType, path));
            // The item is placed before resetWorkings, from values copied into locals above. Only
            // then is the admin inventory opened and filled from the updated menu.
            pl.resetWorkings(true);
            pl.openAdminInv();
            pl.getAdminInv().updateContents(getSettings().getMenues().get(sp.getConfigSection()).getInv());
        } else {
            // This follows the same order as above, but uses the sub-menu map keyed by the
            // sub-section name.
            getSettings().getSubMenues().get(sp.getSubConfigSection()).setItem(slot, getIU().buildSettingsItem(name, msg, altMSGs, o, (char) mat, start, settingType, path));
            pl.resetWorkings(true);
            pl.openAdminInv();
            pl.getAdminInv().updateContents(getSettings().getSubMenues().get(sp.getSubConfigSection()).getInv());
        }
    }

}
