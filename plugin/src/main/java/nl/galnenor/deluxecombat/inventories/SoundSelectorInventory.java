package nl.galnenor.deluxecombat.inventories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.shaded.xseries.XSound;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Paged 54-slot selector over the sound names the server supports, collected once by initialLoad.
 * The values are XSound names in constant form, which is what the sound settings are parsed with.
 */
public class SoundSelectorInventory {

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
	 * Static cache shared by every open menu. It is filled only by initialLoad.
	 */
	private static List<String> soundz = new ArrayList<>();

	public static void initialLoad(){
		// Runs only while the cache is empty, so repeated calls do not add duplicates.
		if(soundz.isEmpty()) {
			// XSound names are sound keys ("entity.player.levelup"). They are shown in the
			// constant form ENTITY_PLAYER_LEVELUP, which XSound parses back to the same sound.
			for (XSound sound : XSound.getValues()) {
				String name = sound.name().toUpperCase(Locale.ENGLISH).replace('.', '_');
				if (sound.isSupported() && !soundz.contains(name)) {
					soundz.add(name);
				}
			}
			Collections.sort(soundz);
		}
	}

	/**
	 * The search is an uppercased substring match on the sound name. The cache order is kept.
	 */
	private static List<String> getTempList(boolean selectedOnly, List<String> list, String search) {
		List<String> tempList = new ArrayList<>();
		for(String sound : soundz){
			if (selectedOnly && list != null && !list.contains(sound)) {
				continue;
			}
			if (search != null && search.length() > 0 && !sound.contains(search.toUpperCase())) {
				continue;
			}
			tempList.add(sound);
		}
		return tempList;
	}

	public static void open(Player player, int page, List<String> list, String search, boolean selectedOnly) {
		List<String> tempList = getTempList(selectedOnly, list, search);

		Inventory inv = Bukkit.createInventory(null, 54, MessageManager.colorize("&5Select a Sound..."));
		for (int i = getSIU().getMaxItems() * page; i < getSIU().getMaxItems() * (page + 1); i++) {
			if (i >= tempList.size()) {
				if (i == 0)
					inv.setItem(22, getIU().buildItem("&c&oNo Sounds to show :(", XMaterial.BARRIER, null));
				break;
			}
			final int newSlot = i - getSIU().getMaxItems() * page;
			String sound = tempList.get(i);
			ItemStack stack = getIU().buildItem("&e" + sound, XMaterial.NOTE_BLOCK, "&7Click, to select this sound.");
			if(list != null && list.contains(sound)){
				getIU().setLores(stack, "=&aSelected ✓");
				getIU().addGlow(stack);
			}
			inv.setItem(newSlot, stack);
		}

		getSIU().placeMenuItems(inv, page, tempList.size(),search,selectedOnly);
		player.openInventory(inv);
	}

}
