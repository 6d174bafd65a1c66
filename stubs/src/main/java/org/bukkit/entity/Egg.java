package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.Egg. */
public interface Egg extends Projectile {
}
