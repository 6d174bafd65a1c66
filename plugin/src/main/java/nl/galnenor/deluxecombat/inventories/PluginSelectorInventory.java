/*
 * Builds a paged 54-slot chest menu listing this plugin's soft-dependency names so a player can
 * pick plugins. initialLoad must run first, because it fills the shared static name list that
 * every open call reads. open narrows the list through getTempList, cuts out one page, marks
 * already-selected names, and leaves the navigation items to SelectorInventoryUtils.
 */
package nl.galnenor.deluxecombat.inventories;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PluginSelectorInventory {

    private static DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }
    private static ItemUtils getIU() { return getPlugin().getItemUtils(); }
    private static SelectorInventoryUtils getSIU() { return getPlugin().getSelectorInventoryUtils(); }

    /**
     * Shared by all players and filled only by initialLoad, so it keeps its contents for as long
     * as the class is loaded.
     */
    private static List<String> plugs = new ArrayList<>();

    public static void initialLoad() {
        // The empty check stops repeated calls from adding each name again.
        if(plugs.isEmpty()) {
            for(String s : getPlugin().getDescription().getSoftDepend()) {
                plugs.add(s);
            }
        }
    }

    private static List<String> getTempList(boolean skip, List<String> selected, String search) {
        List<String> temp = new ArrayList<>();

        // Only the selected names are kept when skip is set, but skip with a null selection falls
        // through to the full list below.
        if(skip && selected != null) {
            for(String s : plugs) {
                if(selected.contains(s)) {
                    boolean isAllowed = true;
                    // A null or empty search matches everything. Otherwise the search is
                    // upper-cased and matched as a substring of the upper-cased stored name.
                    if(search != null && search.length() > 0) {
                        if(!s.toUpperCase().contains(search.toUpperCase())) {
                            isAllowed = false;
                        }
                    }
                    if(isAllowed) {
                        temp.add(s);
                    }
                }
            }
        }else{
            if(search != null && search.length() > 0) {
                for(String s : plugs) {
                    if(s.toUpperCase().contains(search.toUpperCase())) {
                        temp.add(s);
                    }
                }
            }else{
                temp.addAll(plugs);
            }
        }

        return temp;
    }

    public static void open(Player p, int page, List<String> selected, String search, boolean skip) {
        List<String> temp = getTempList(skip, selected, search);

        Inventory inv = Bukkit.createInventory(null, 54, MessageManager.colorize("&5Select a Plugin..."));

        // Pages are fixed windows of getMaxItems entries: with 45 per page, page 1 covers indexes
        // 45 to 89.
        for(int i = getSIU().getMaxItems() * page; i < getSIU().getMaxItems() * (page+1); i++) {
            if(i < temp.size()) {
                // Turns the list index into a slot counted from the top-left of this page, so
                // index 47 on page 1 goes to slot 2.
                int on = i - getSIU().getMaxItems() * page;
                String plugin = temp.get(i);
                ItemStack item = getIU().buildItem("&e" + plugin, XMaterial.COMMAND_BLOCK, "&7Click, to select this plugin.");
                if(selected != null && selected.contains(plugin)) {
                    getIU().setLores(item, "=&aSelected ✓");
                    getIU().addGlow(item);
                }
                inv.setItem(on, item);
            }else{
                // i is 0 only on page 0 when the filtered list is empty, so the barrier appears
                // only when nothing at all matches.
                if(i == 0) {
                    inv.setItem(22, getIU().buildItem("&c&oNo Plugins to show :(", XMaterial.BARRIER, null));
                }

                break;
            }
        }

        // Given the total count, search and skip so the page controls can reflect the same
        // filtered list.
        getSIU().placeMenuItems(inv, page, temp.size(), search, skip);

        p.openInventory(inv);
    }

}
