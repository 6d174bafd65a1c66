/*
 * Backs an in-game recipe editor. An inventory whose title, with colours removed, starts with "DC
 * Recipe Editor: " is treated as editing the recipe named by the rest of the title. For admins,
 * clicks on slot 0 are cancelled. Closing the inventory copies its contents into the matching
 * DeluxeRecipe, reloads it and sends a confirmation, with restart notes for the apple recipes.
 * Other players and other inventories pass through both handlers unchanged.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.objects.DeluxeRecipe;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class RecipeListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }


    /**
     * Colour codes are removed so that a coloured title still matches the plain prefix.
     */
    private String getRawName(String invName) {
        return ChatColor.stripColor(invName);
    }

    @EventHandler
    public void onRecipeInvClick(InventoryClickEvent ev) {
        if (!(ev.getWhoClicked() instanceof Player)) return;
        if (ev.getClickedInventory() == null) return;
        InventoryView invView = ev.getView();
        if (invView == null) return;
        String invName = invView.getTitle();
        if (invName == null) return;
        String rawName = getRawName(invName);
        if (!rawName.startsWith("DC Recipe Editor: ")) return;
        Player player = ((Player) ev.getWhoClicked());
        if (!player.hasPermission("deluxecombat.admin")) return;
        // Only slot 0 is locked, counted within whichever inventory was clicked; every other slot
        // stays editable for the admin.
        if (ev.getSlot() != 0) return;
        ev.setCancelled(true);
    }

    @EventHandler
    public void onRecipeClose(InventoryCloseEvent ev) {
        if (!(ev.getPlayer() instanceof Player)) return;
        Inventory inv = ev.getInventory();
        if (inv == null) return;
        InventoryView invView = ev.getView();
        if (invView == null) return;
        String invName = invView.getTitle();
        if (invName == null) return;
        String rawName = getRawName(invName);
        if (!rawName.startsWith("DC Recipe Editor: ")) return;
        Player player = ((Player) ev.getPlayer());
        if (!player.hasPermission("deluxecombat.admin")) return;
        // Example: a title reading "DC Recipe Editor: gold_apple" yields the key gold_apple, which
        // must match a name in getRecipes exactly or the error message is sent.
        String recipeName = rawName.replaceAll("DC Recipe Editor: ", "");
        DeluxeRecipe dcr = getSettings().getRecipes().get(recipeName);
        if (dcr == null) {
            getPlugin().getMessageUtils().sendMSG(player, "&eSomething went &cwrong &ewhile saving the recipe for: &c" + recipeName);
            return;
        }
        // The closed inventory's contents are taken over first, and loadRecipe then runs on the
        // updated recipe.
        dcr.loadFromInventory(inv);
        dcr.loadRecipe();

        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
        getPlugin().getMessageUtils().sendBlankMSG(player, " &e&lRecipe has been saved");
        getPlugin().getMessageUtils().sendBlankMSG(player, " &fThe recipe &e" + recipeName + " &fhas been saved.");
        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
        getPlugin().getMessageUtils().sendBlankMSG(player, " &eNote:");

        // Matching uses contains, so any recipe name holding gold_apple gets this note. A restart
        // is always required, and when APPLE_RECIPE is off the custom recipe must also be enabled.
        if (recipeName.contains("gold_apple")) {
            if (BooleanSetting.APPLE_RECIPE.getValue()) {
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fIn order to use the changed recipe,");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fyou need to &crestart &fyour server!");
            } else {
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fIn order to use the changed recipe,");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fyou need to &cenable &fthe custom apple");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &frecipe and &crestart &fyour server.");
            }
        }

        // This is checked independently of the gold_apple check, so a name containing both texts
        // receives both notes.
        if (recipeName.contains("god_apple")) {
            if (BooleanSetting.GAPPLE_RECIPE.getValue()) {
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fIn order to use the changed recipe,");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fyou need to &crestart &fyour server!");
            } else {
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fIn order to use the changed recipe,");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &fyou need to &cenable &fthe custom gapple");
                getPlugin().getMessageUtils().sendBlankMSG(player, " &frecipe and &crestart &fyour server.");
            }
        }
        getPlugin().getMessageUtils().sendBlankMSG(player, " ");
    }

}
