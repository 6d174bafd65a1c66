package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for Bukkit's org.bukkit.entity.Projectile: the members the plugin calls. */
public interface Projectile extends Entity {
    ProjectileSource getShooter();

    void setShooter(ProjectileSource source);
}
