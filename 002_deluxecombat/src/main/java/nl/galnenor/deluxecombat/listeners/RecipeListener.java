/*
 * Protects and saves the recipe editor, recognised by a colour-stripped inventory title starting
 * with "DC Recipe Editor: ". For admins, clicks on slot 0 are cancelled. On close, the recipe name
 * is taken from the title, and the matching DeluxeRecipe is loaded from the inventory and then
 * re-registered through loadRecipe. Apple recipes add a note that a restart, and possibly enabling
 * the custom recipe setting, is needed.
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

public class RecipeListener implements Listener {

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}
	
	private Settings getSettings() {
		return getPlugin().getSettings();
	}
	
	private String getRawName(String title) {
		// Titles are compared without colour codes, so a coloured title still matches the prefix.
		return ChatColor.stripColor(title);
	}

	@EventHandler
	public void onRecipeInvClick(InventoryClickEvent e) {
		if (!(e.getWhoClicked() instanceof Player)) {
			return;
		}
		
		if (e.getClickedInventory() == null) {
			return;
		}
		
		if (e.getView() == null) {
			return;
		}
		
		if (e.getView().getTitle() == null) {
			return;
		}
		
		if (!getRawName(e.getView().getTitle()).startsWith("DC Recipe Editor: ")) {
			return;
		}
		
		if (!((Player) e.getWhoClicked()).hasPermission("deluxecombat.admin")) {
			return;
		}
		
		// Slot 0 is the fixed slot, and every other slot stays editable. getSlot is relative to
		// the clicked inventory, so slot 0 of the player's own inventory is blocked too while the
		// editor is open.
		if (e.getSlot() != 0) {
			return;
		}
		
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onRecipeClose(InventoryCloseEvent e) {
		if (!(e.getPlayer() instanceof Player)) {
			return;
		}
		
		Inventory inv = e.getInventory();
		
		if (inv == null) {
			return;
		}
		
		if (e.getView() == null) {
			return;
		}
		
		if (e.getView().getTitle() == null) {
			return;
		}
		
		String title = getRawName(e.getView().getTitle());
		
		if (!title.startsWith("DC Recipe Editor: ")) {
			return;
		}
		
		Player p = (Player) e.getPlayer();
		
		// Non-admins closing the editor save nothing.
		if (!p.hasPermission("deluxecombat.admin")) {
			return;
		}
		
		// For example, "DC Recipe Editor: gold_apple" gives "gold_apple". The prefix contains no
		// regex metacharacters, so replaceAll removes it literally.
		String recipeName = title.replaceAll("DC Recipe Editor: ", "");
		DeluxeRecipe rp = getSettings().getRecipes().get(recipeName);
		
		// The inventory contents are read into the recipe before loadRecipe uses them. An unknown
		// name stops with an error message, so nothing is registered.
		if (rp != null) {
			rp.loadFromInventory(inv);
		}
		else {
			getPlugin().sendMSG(p, "&eSomething went &cwrong &ewhile saving the recipe for: &c" + recipeName);
			return;
		}
		
		rp.loadRecipe();
		
		getPlugin().sendBlankMSG(p, " ");
		getPlugin().sendBlankMSG(p, " &e&lRecipe has been saved");
		getPlugin().sendBlankMSG(p, " &fThe recipe &e" + recipeName + " &fhas been saved.");
		getPlugin().sendBlankMSG(p, " ");
		getPlugin().sendBlankMSG(p, " &eNote:");
		
		// The two name checks are independent, so a name containing both substrings prints both
		// notes.
		if (recipeName.contains("gold_apple")) {
			if (BooleanSetting.APPLE_RECIPE.getValue()) {
				getPlugin().sendBlankMSG(p, " &fIn order to use the changed recipe,");
				getPlugin().sendBlankMSG(p, " &fyou need to &crestart &fyour server!");
			}
			else {
				getPlugin().sendBlankMSG(p, " &fIn order to use the changed recipe,");
				getPlugin().sendBlankMSG(p, " &fyou need to &cenable &fthe custom apple");
				getPlugin().sendBlankMSG(p, " &frecipe and &crestart &fyour server.");
			}
		}
		
		if (recipeName.contains("god_apple")) {
			if (BooleanSetting.GAPPLE_RECIPE.getValue()) {
				getPlugin().sendBlankMSG(p, " &fIn order to use the changed recipe,");
				getPlugin().sendBlankMSG(p, " &fyou need to &crestart &fyour server!");
			}
			else {
				getPlugin().sendBlankMSG(p, " &fIn order to use the changed recipe,");
				getPlugin().sendBlankMSG(p, " &fyou need to &cenable &fthe custom gapple");
				getPlugin().sendBlankMSG(p, " &frecipe and &crestart &fyour server.");
			}
		}
		
		getPlugin().sendBlankMSG(p, " ");
	}
}
