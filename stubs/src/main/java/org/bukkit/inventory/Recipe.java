package org.bukkit.inventory;

/** Stand-in for Bukkit's org.bukkit.inventory.Recipe. */
public interface Recipe {
    ItemStack getResult();
}
