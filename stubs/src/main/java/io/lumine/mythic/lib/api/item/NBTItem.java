package io.lumine.mythic.lib.api.item;

import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import standin.server.StandInItemMeta;

/**
 * Stand-in for MythicLib's io.lumine.mythic.lib.api.item.NBTItem: read access to an item's tags, where MMOItems keeps
 * MMOITEMS_ITEM_TYPE, MMOITEMS_ITEM_ID and MMOITEMS_SOULBOUND (written by the stand-in plugin standin.plugins.MMOItems).
 */
public class NBTItem {
    private final Map<String, Object> tags;

    private NBTItem(Map<String, Object> tags) {
        this.tags = tags;
    }

    public static NBTItem get(ItemStack item) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        return new NBTItem(meta instanceof StandInItemMeta m ? m.nbt() : Map.of());
    }

    public boolean hasTag(String path) {
        return tags.containsKey(path);
    }

    /** "" when the tag is absent, as MythicLib answers. */
    public String getString(String path) {
        Object value = tags.get(path);
        return value == null ? "" : value.toString();
    }

    public boolean hasType() {
        return hasTag("MMOITEMS_ITEM_TYPE");
    }

    public String getType() {
        return hasType() ? getString("MMOITEMS_ITEM_TYPE") : null;
    }
}
