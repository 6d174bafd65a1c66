package me.RockinChaos.itemjoin.api;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

import standin.plugins.ItemJoin;

/** Stand-in for ItemJoin's me.RockinChaos.itemjoin.api.ItemJoinAPI: asks the stand-in plugin standin.plugins.ItemJoin. */
public class ItemJoinAPI {

    private static ItemJoin plugin() {
        return Bukkit.getPluginManager().getPlugin("ItemJoin") instanceof ItemJoin ij && ij.isEnabled() ? ij : null;
    }

    public boolean isCustom(ItemStack item) {
        return getNode(item) != null;
    }

    /** The items.yml node of the custom item the stack is, or null. */
    public String getNode(ItemStack item) {
        ItemJoin ij = plugin();
        return ij == null ? null : ij.getNode(item);
    }

    /** The itemflags configured for the node (empty for an unknown node). */
    public List<String> getItemflags(String itemNode) {
        ItemJoin ij = plugin();
        return ij == null ? List.of() : ij.getItemflags(itemNode);
    }
}
