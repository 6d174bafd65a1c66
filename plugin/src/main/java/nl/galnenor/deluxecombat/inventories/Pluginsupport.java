/*
 * Turns hook templates into pages of command-block items, with pages counted from 1. getPageItems
 * works out the page count, clamps the requested page to it, gathers the hooks for that page and
 * builds one item per hook; hasNextPage and hasPrevious give page-navigation checks.
 */
package nl.galnenor.deluxecombat.inventories;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.hooks.template.HookTemplate;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Pluginsupport {

    private static DeluxeCombat getPlugin() { return DeluxeCombat.getInstance(); }
    private static HookManager getHooks() { return getPlugin().getHookManager(); }
    private static ItemUtils getIU() { return getPlugin().getItemUtils(); }

    /**
     * Number of hooks shown per page.
     */
    private static int items_per_page = 8;

    public static void openSupportedPluginsMenu(Player p, int page) {}

    private static List<ItemStack> getPageItems(int page) {
        int count = 0;
        // Ceiling division gives the page count; with count 0 it is (0 + 8 - 1) / 8 = 0.
        int ready = (count + items_per_page - 1) / items_per_page;

        // A page past the last one is pulled back to the last page.
        if(page > ready) {
            page = ready;
        }

        List<HookTemplate> pl = new ArrayList<>();
        // For page 2 this runs i from 8 up to 16 inclusive, stopping earlier once i reaches count.
        for(int i = items_per_page * (page-1); i <= items_per_page * page && i < count; i++) {
        }

        List<ItemStack> items = new ArrayList<>();
        // Each hook becomes a command block named after its plugin name.
        for(HookTemplate hook : pl) {
            items.add(getIU().buildItem("&e" + hook.getPluginname(), XMaterial.COMMAND_BLOCK, null));
        }

        return items;
    }

    private static boolean hasNextPage(int page) {
        // Uses the same page-count formula as getPageItems, which here gives 0.
        return page < (0 + items_per_page - 1) / items_per_page;
    }
    /**
     * Pages here count from 1, so page 1 never has a previous page.
     */
    private static boolean hasPrevious(int page) {
        return page > 1;
    }

}
