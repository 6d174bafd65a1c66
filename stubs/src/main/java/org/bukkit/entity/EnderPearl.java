package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.EnderPearl. */
public interface EnderPearl extends Projectile {
}
