/*
 * Offers a paged, searchable chest menu of solid block materials that the player can pick from.
 * initialLoad fills a static cache once; open then filters that cache by search text and by an
 * optional list of selected names, lays out one page and adds the shared paging and menu items.
 * initialLoad must have run before open, or the menu shows no blocks.
 */
package nl.galnenor.deluxecombat.inventories;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BlockSelectorInventory {

	private static DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}


	private static ItemUtils getIU() {
		return getPlugin().getItemUtils();
	}

	private static SelectorInventoryUtils getSIU(){
		return getPlugin().getSelectorInventoryUtils();
	}

	/**
	 * Static cache shared by every open menu; it is only filled when empty, so later initialLoad
	 * calls do nothing.
	 */
	private static List<XMaterial> blockz = new ArrayList<>();

	public static void initialLoad(){
		if(blockz.isEmpty()) {
			List<String> blacklist = new ArrayList<>();
			blacklist.add("PISTON_EXTENSION");
			blacklist.add("PISTON_MOVING_PIECE");
			blacklist.add("BURNING_FURNACE");
			blacklist.add("STRUCTURE_BLOCK");
			blacklist.add("STRUCTURE_VOID");
			blacklist.add("BARRIER");
			blacklist.add("WALL_SIGN");
			blacklist.add("SIGN_POST");
			blacklist.add("STANDING_BANNER");
			blacklist.add("WALL_BANNER");
			blacklist.add("DRAGON_EGG");

			for (XMaterial material : XMaterial.VALUES) {
				// A material whose lookup or item parse throws IllegalArgumentException is skipped
				// instead of aborting the load.
				try {
					Material itemStack = material.get();
					if (itemStack != null && itemStack.isBlock() && itemStack.isSolid() && !blacklist.contains(itemStack.name()) && material.parseItem() != null) {
						blockz.add(material);
					}
				} catch (IllegalArgumentException ignored) {
				}
			}
		}
	}

	/**
	 * With selectedOnly and a list, keeps only cached blocks whose names are in the list;
	 * otherwise a non-empty search keeps names containing the upper-cased text, and with neither
	 * everything is kept. For example, search "oak" becomes "OAK" and matches OAK_PLANKS.
	 */
	private static List<XMaterial> getTempList(boolean selectedOnly, List<String> list, String search) {
		List<XMaterial> tempList = new ArrayList<>();
		if (selectedOnly && list != null) {
			for(XMaterial item : blockz){
				if(list.contains(item.name())) {
					boolean add = true;
					if(search != null && search.length() > 0) {
						add = item.name().contains(search.toUpperCase());
					}

					if(add) {
						tempList.add(item);
					}
				}
			}
		} else if (search != null && search.length() > 0) {
			for(XMaterial item : blockz){
				final boolean validFilter = item.name().contains(search.toUpperCase());
				if (validFilter) {
					tempList.add(item);
				}
			}

		} else {
			tempList.addAll(blockz);
		}
		return tempList;
	}

	public static void open(Player player, int page, List<String> list, String search, boolean selectedOnly) {
		List<XMaterial> tempList = getTempList(selectedOnly, list, search);

		Inventory inv = Bukkit.createInventory(null, 54, MessageManager.colorize("&5Select a Block..."));
		// Shows indexes getMaxItems()*page up to but not including getMaxItems()*(page+1); were
		// getMaxItems() 45, page 1 would show entries 45 to 89 in slots 0 to 44.
		for (int i = getSIU().getMaxItems() * page; i < getSIU().getMaxItems() * (page + 1); i++) {
			if (i >= tempList.size()) {
				// i is 0 here only on page 0 with an empty filtered list, so later empty pages
				// show no notice.
				if (i == 0)
					inv.setItem(22, getIU().buildItem("&c&oNo Blocks to show :(", XMaterial.BARRIER, null));
				break;
			}
			final int newSlot = i - getSIU().getMaxItems() * page;
			XMaterial item = tempList.get(i);
			ItemStack stack = getIU().buildItem("&e" + item.name(), item, "&7Click, to select this block.");
			if(list != null && list.contains(item.name())){
				getIU().setLores(stack, "=&aSelected ✓");
				getIU().addGlow(stack);
			}
			inv.setItem(newSlot, stack);
		}

		getSIU().placeMenuItems(inv, page, tempList.size(),search,selectedOnly);
		player.openInventory(inv);
	}

}
