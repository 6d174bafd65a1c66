package org.bukkit.inventory;

/** Stand-in for Bukkit's org.bukkit.inventory.InventoryHolder. */
public interface InventoryHolder {
    Inventory getInventory();
}
