package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.AbstractArrow. */
public interface AbstractArrow extends Projectile {
}
