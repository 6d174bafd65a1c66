package io.github.thebusybiscuit.slimefun4.utils;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

import standin.server.StandInItemMeta;

/**
 * Stand-in for Slimefun's io.github.thebusybiscuit.slimefun4.utils.SlimefunUtils: a stack is soulbound when its
 * "slimefun:soulbound" tag is set (Soulbound Rune) or its Slimefun item is a soulbound one.
 */
public final class SlimefunUtils {
    private SlimefunUtils() {
    }

    public static boolean isSoulbound(ItemStack item, World world) {
        if (item == null || !(item.getItemMeta() instanceof StandInItemMeta meta)) return false;
        if (Boolean.TRUE.equals(meta.nbt().get("slimefun:soulbound"))) return true;
        SlimefunItem sf = SlimefunItem.getByItem(item);
        return sf != null && sf.isSoulbound();
    }
}
