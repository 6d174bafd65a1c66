package org.bukkit.inventory.meta;

/** Stand-in for Bukkit's org.bukkit.inventory.meta.Damageable. */
public interface Damageable extends ItemMeta {
    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);
}
