package org.bukkit.projectiles;

/** Stand-in for Bukkit's org.bukkit.projectiles.ProjectileSource: what a projectile's shooter is. */
public interface ProjectileSource {
}
