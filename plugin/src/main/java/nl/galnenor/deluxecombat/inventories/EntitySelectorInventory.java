/*
 * Builds a 54-slot paged menu of entity-type icons from a static list that initialLoad fills once.
 * If open runs before initialLoad, the list is empty and the menu shows only the "no entities"
 * barrier. open filters the list through getTempList by selection, search text and whether the
 * player head is allowed, then fills one page and marks selected entries with a lore line and
 * glow. SelectorInventoryUtils.placeMenuItems adds the menu controls. Entries are matched by a
 * derived name: the material name with "_SPAWN_EGG" removed, PLAYER_HEAD turned into PLAYER, and
 * OAK_BOAT into BOAT.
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

public class EntitySelectorInventory {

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
     * Shared by every call to open, so it is filled once per class load and never cleared here.
     */
    private static List<XMaterial> eggs = new ArrayList<>();

    public static void initialLoad(){
        // The emptiness guard stops repeated calls from appending duplicates.
        if (eggs.isEmpty()) {
            for (XMaterial mat : XMaterial.VALUES) {
                // Spawn eggs whose parseItem gives null are skipped, so only eggs that can be
                // built as items are listed.
                if (mat.name().endsWith("_SPAWN_EGG") && mat.parseItem() != null) {
                    eggs.add(mat);
                }
            }

            // These non-egg entries come after all eggs, so they fall on the last pages.
            eggs.add(XMaterial.PLAYER_HEAD);
            eggs.add(XMaterial.ITEM_FRAME);
            eggs.add(XMaterial.ARMOR_STAND);
            eggs.add(XMaterial.MINECART);
            eggs.add(XMaterial.OAK_BOAT);
        }
    }

    //=========================================================================

    private static List<XMaterial> getTempList(boolean selectedOnly, List<String> selectedList, String search, boolean playerHead){
        List<XMaterial> templist = new ArrayList<>();

        // If selectedOnly is set but selectedList is null, the else branch runs and everything
        // matching the search is listed.
        if(selectedOnly && selectedList != null){
            for (XMaterial mat : eggs){
                // For example, ZOMBIE_SPAWN_EGG becomes ZOMBIE, and the upper-cased search "zom"
                // matches it as a substring. selectedList is expected to hold names in this form.
                String matname = mat.name().replaceAll("_SPAWN_EGG", "").replaceAll("PLAYER_HEAD", "PLAYER").replaceAll("OAK_BOAT", "BOAT");
                if(selectedList.contains(matname)){
                    boolean shouldinclude = true;
                    if(search != null && search.length() > 0)
                        if(!matname.contains(search.toUpperCase())) shouldinclude = false;
                    if(shouldinclude) templist.add(mat);
                }
            }
        }else{
            if(search != null && search.length() > 0){
                for (XMaterial mat : eggs){
                    String matname = mat.name().replaceAll("_SPAWN_EGG", "").replaceAll("PLAYER_HEAD", "PLAYER").replaceAll("OAK_BOAT", "BOAT");
                    if(matname.contains(search.toUpperCase())) templist.add(mat);
                }
            }else{
                templist.addAll(eggs);
            }
        }

        // Applied after every branch, so PLAYER_HEAD is dropped from selected-only, searched and
        // full lists alike.
        if(!playerHead) templist.remove(XMaterial.PLAYER_HEAD);
        return templist;
    }

    //=========================================================================

    public static void open(Player p, int page, boolean playerHead, List<String> selectedList, String search, boolean selectedOnly) {
        List<XMaterial> templist = getTempList(selectedOnly, selectedList, search, playerHead);
        Inventory inventory = Bukkit.createInventory(null, 54, MessageManager.colorize("&5Select an Entity Type..."));

        // With N items per page, page 2 covers list indexes 2N to 3N-1 of the filtered list.
        for(int i = getSIU().getMaxItems()*page; i < getSIU().getMaxItems()*(page+1); i++) {
            if(i < templist.size()) {
                // This repeats the earlier removal, since PLAYER_HEAD is no longer in templist
                // when playerHead is false.
                if(!(templist.get(i).name().equalsIgnoreCase("PLAYER_HEAD") && !playerHead)) {

                    String name = "&e" + templist.get(i).name().replaceAll("_SPAWN_EGG", "").replaceAll("PLAYER_HEAD", "PLAYER").replaceAll("OAK_BOAT", "BOAT");
                    ItemStack temp = getIU().buildItem(name, templist.get(i), "&7Click, to select this entity type.");
                    if(selectedList != null && selectedList.contains(templist.get(i).name().replaceAll("_SPAWN_EGG", "").replaceAll("PLAYER_HEAD", "PLAYER").replaceAll("OAK_BOAT", "BOAT"))) {
                        getIU().setLores(temp, "=&aSelected \u2713");
                        getIU().addGlow(temp);
                    }
                    // addItem takes the first free slot of the fresh inventory, so the page's
                    // entries fill slots from 0 in list order.
                    inventory.addItem(temp);
                }
            }else{
                // i is 0 only on page 0 with an empty filtered list, so the barrier appears only
                // then. A page past the end just stops with no items.
                if(i == 0){
                    inventory.setItem(22, getIU().buildItem("&c&oNo Entities to show :(", XMaterial.BARRIER, null));
                    break;
                }
                break;
            }
        }
        // The full filtered count is passed, not the number shown on this page.
        getSIU().placeMenuItems(inventory, page, templist.size(), search, selectedOnly);
        p.openInventory(inventory);
    }
}
