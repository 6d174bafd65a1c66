package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for Bukkit's org.bukkit.inventory.ItemFactory. */
public interface ItemFactory {
    ItemMeta getItemMeta(Material material);
}
