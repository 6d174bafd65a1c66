package org.bukkit.inventory;

/** Stand-in for Bukkit's org.bukkit.inventory.CraftingInventory: result slot, matrix and the matched recipe. */
public interface CraftingInventory extends Inventory {
    ItemStack getResult();

    void setResult(ItemStack item);

    Recipe getRecipe();
}
