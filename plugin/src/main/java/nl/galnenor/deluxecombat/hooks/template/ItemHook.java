/*
 * Base for item-plugin hooks, where subclasses decide per item whether it may drop.
 */
package nl.galnenor.deluxecombat.hooks.template;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public abstract class ItemHook extends HookTemplate {

    public ItemHook(String pluginName, String version) {
        super(pluginName, version);
    }

    public abstract boolean canDrop(ItemStack item, OfflinePlayer player);

    /**
     * Returns the droppable items in input order, skipping nulls. When moveNonDroppable is set and
     * disabledItems is non-null, refused items are appended to disabledItems; otherwise they are
     * just left out. The input list is not changed.
     */
    public List<ItemStack> checkDrops(List<ItemStack> itemList, List<ItemStack> disabledItems, OfflinePlayer player, boolean moveNonDroppable) {
        List<ItemStack> temp = new ArrayList<>();
        for (ItemStack item : itemList) {
            if (item == null) continue;
            if (canDrop(item, player)) {
                temp.add(item);
            } else {
                if (moveNonDroppable && disabledItems != null) {
                    disabledItems.add(item);
                }
            }
        }
        return temp;
    }
}
