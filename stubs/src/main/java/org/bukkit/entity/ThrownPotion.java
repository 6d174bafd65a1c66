package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/** Stand-in for Bukkit's org.bukkit.entity.ThrownPotion: the members the plugin calls. */
public interface ThrownPotion extends Projectile {
    Collection<PotionEffect> getEffects();

    ItemStack getItem();

    void setItem(ItemStack item);
}
