/*
 * Shows caller-supplied strings as book icons in a 54-slot paged "Select a Value" menu.
 * getTempList narrows inputList by selection and a case-insensitive search. open lays out one page
 * and marks selected values with a lore line and glow. SelectorInventoryUtils.placeMenuItems then
 * adds the menu controls. No state is kept between calls.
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

public class GeneralSelectorInventory {

    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private static ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }

    private static SelectorInventoryUtils getSIU() {
        return getPlugin().getSelectorInventoryUtils();
    }

    //=========================================================================

    private static List<String> getTempList(boolean selectedOnly, List<String> inputList, List<String> selectedList, String search){
        List<String> templist = new ArrayList<>();

        // If selectedOnly is set but selectedList is null, the else branch runs and the selection
        // is ignored.
        if(selectedOnly && selectedList != null){
            for (String input : inputList){
                if(selectedList.contains(input)){
                    boolean shouldinclude = true;
                    if(search != null && search.length() > 0)
                        if(!input.toUpperCase().contains(search.toUpperCase())) shouldinclude = false;
                    if(shouldinclude) templist.add(input);
                }
            }
        }else{
            if(search != null && search.length() > 0){
                for (String input : inputList){
                    // Same case-insensitive substring test as above, without the selection filter.
                    if(input.toUpperCase().contains(search.toUpperCase())) templist.add(input);
                }
            }else{
                templist.addAll(inputList);
            }
        }

        return templist;
    }

    //=========================================================================

    public static void open(Player p, int page, List<String> inputList, List<String> selectedList, String search, boolean selectedOnly) {
        List<String> templist = getTempList(selectedOnly, inputList, selectedList, search);
        Inventory inventory = Bukkit.createInventory(null, 54, MessageManager.colorize("&5Select a Value..."));
        for(int i = getSIU().getMaxItems()*page; i < getSIU().getMaxItems()*(page+1); i++) {
            if(i < templist.size()) {
                // Converts the list index to a slot on this page. For example, with N per page,
                // page 1 and i = N+3 give slot 3.
                int subi = i-(getSIU().getMaxItems()*page);
                String input = templist.get(i);

                ItemStack temp = getIU().buildItem("&e"+input, XMaterial.BOOK, "&7Click, to select this value.");
                // Selection matches the exact string, so case matters here even though the search
                // ignores it.
                if(selectedList != null && selectedList.contains(input)) {
                    getIU().setLores(temp, "=&aSelected \u2713");
                    getIU().addGlow(temp);
                }
                inventory.setItem(subi, temp);
            }else{
                // Only an empty list on page 0 reaches i == 0, which is the only case that shows
                // the barrier.
                if(i == 0){
                    inventory.setItem(22, getIU().buildItem("&c&oNo Values to show :(", XMaterial.BARRIER, null));
                    break;
                }
                break;
            }
        }
        getSIU().placeMenuItems(inventory, page, templist.size(), search, selectedOnly);
        p.openInventory(inventory);
    }
    
}
