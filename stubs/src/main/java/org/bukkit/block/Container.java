package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Stand-in for Bukkit's org.bukkit.block.Container: a block state holding an inventory. */
public interface Container extends BlockState, InventoryHolder {
    @Override
    Inventory getInventory();
}
