package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.Snowball. */
public interface Snowball extends Projectile {
}
