package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.FishHook. */
public interface FishHook extends Projectile {
}
