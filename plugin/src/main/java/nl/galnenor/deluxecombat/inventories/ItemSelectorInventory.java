/*
 * Builds a 54-slot paged picker of item materials from a static list that initialLoad fills once,
 * so initialLoad must run before open shows anything. getTempList filters that list by selection
 * and search, matching against the XMaterial enum name. open lays out one page, marks selected
 * items with lore and glow, and lets SelectorInventoryUtils.placeMenuItems add the controls.
 * Selections and displayed names both use the plain enum name, such as DIAMOND_SWORD.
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

public class ItemSelectorInventory {

    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private static ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }

    private static SelectorInventoryUtils getSIU() {
        return getPlugin().getSelectorInventoryUtils();
    }

    /**
     * Shared by all calls to open and only filled while empty.
     */
    private static List<XMaterial> itemz = new ArrayList<>();

    public static void initialLoad(){
        if (itemz.isEmpty()) {

            // These names are compared against the Bukkit Material name from mat.get(), not the
            // XMaterial name.
            List<String> ignoreMaterials = new ArrayList<>();
            ignoreMaterials.add("PISTON_EXTENSION");
            ignoreMaterials.add("PISTON_MOVING_PIECE");
            ignoreMaterials.add("BURNING_FURNACE");
            ignoreMaterials.add("STRUCTURE_BLOCK");
            ignoreMaterials.add("STRUCTURE_VOID");
            ignoreMaterials.add("BARRIER");
            ignoreMaterials.add("WALL_SIGN");
            ignoreMaterials.add("SIGN_POST");
            ignoreMaterials.add("STANDING_BANNER");
            ignoreMaterials.add("WALL_BANNER");
            ignoreMaterials.add("DRAGON_EGG");

            for (XMaterial mat : XMaterial.VALUES) {
                Material material = mat.get();
                // Materials that have no Bukkit Material or that count as blocks are skipped, so
                // placeable block items do not appear.
                if (material != null && !material.isBlock() && !ignoreMaterials.contains(material.name())) {
                    // A material is listed only if parseItem can build an item from it.
                    if (mat.parseItem() != null) itemz.add(mat);
                }
            }
            // Added after the loop, without the block and ignore checks.
            itemz.add(XMaterial.PLAYER_HEAD);

        }
    }

    //=========================================================================

    private static List<XMaterial> getTempList(boolean selectedOnly, List<String> selectedList, String search){
        List<XMaterial> templist = new ArrayList<>();

        if(selectedOnly && selectedList != null){
            for (XMaterial mat : itemz){
                // selectedList is expected to hold XMaterial enum names.
                if(selectedList.contains(mat.name())){
                    boolean shouldinclude = true;
                    if(search != null && search.length() > 0)
                        if(!mat.name().contains(search.toUpperCase())) shouldinclude = false;
                    if(shouldinclude) templist.add(mat);
                }
            }
        }else{
            // Without selected-only mode, or with a null selectedList, only the search filter
            // applies.
            if(search != null && search.length() > 0){
                for (XMaterial mat : itemz){
                    if(mat.name().contains(search.toUpperCase())) templist.add(mat);
                }
            }else{
                templist.addAll(itemz);
            }
        }

        return templist;
    }


    //=========================================================================


    public static void open(Player p, int page, List<String> selectedList, String search, boolean selectedOnly) {
        List<XMaterial> templist = getTempList(selectedOnly, selectedList, search);
        Inventory inventory = Bukkit.createInventory(null, 54, MessageManager.colorize("&5Select an Item..."));
        for(int i = getSIU().getMaxItems()*page; i < getSIU().getMaxItems()*(page+1); i++) {
            if(i < templist.size()) {
                // Slot on this page. For example, with N per page, page 2 and i = 2N give slot 0.
                int subi = i-(getSIU().getMaxItems()*page);
                XMaterial mat = templist.get(i);

                // The raw enum name is shown with only a yellow color code in front.
                ItemStack temp = getIU().buildItem("&e"+mat.name(), mat, "&7Click, to select this item.");
                if(selectedList != null && selectedList.contains(mat.name())) {
                    getIU().setLores(temp, "=&aSelected \u2713");
                    getIU().addGlow(temp);
                }
                inventory.setItem(subi, temp);
            }else{
                // The barrier appears only when the filtered list is empty on page 0. Later empty
                // pages stay blank.
                if(i == 0){
                    inventory.setItem(22, getIU().buildItem("&c&oNo Items to show :(", XMaterial.BARRIER, null));
                    break;
                }
                break;
            }
        }
        // Receives the total filtered count rather than the count on this page.
        getSIU().placeMenuItems(inventory, page, templist.size(), search, selectedOnly);
        p.openInventory(inventory);
    }
    
}
