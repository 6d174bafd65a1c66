package org.bukkit.enchantments;

/** Stand-in for Bukkit's org.bukkit.enchantments.EnchantmentWrapper: only its type, which XEnchantment tests with instanceof. */
public abstract class EnchantmentWrapper extends Enchantment {
    protected EnchantmentWrapper(String name) {
        super(name, 1);
    }
}
