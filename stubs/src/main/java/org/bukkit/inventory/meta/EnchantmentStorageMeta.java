package org.bukkit.inventory.meta;

import java.util.Map;
import org.bukkit.enchantments.Enchantment;

/** Stand-in for Bukkit's org.bukkit.inventory.meta.EnchantmentStorageMeta: an enchanted book's stored enchantments. */
public interface EnchantmentStorageMeta extends ItemMeta {
    Map<Enchantment, Integer> getStoredEnchants();

    boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    @Override
    EnchantmentStorageMeta clone();
}
