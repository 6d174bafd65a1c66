package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.Damageable: the members the plugin calls. */
public interface Damageable extends Entity {
    void damage(double amount);

    void damage(double amount, Entity source);

    double getHealth();

    void setHealth(double health);

    @Deprecated
    double getMaxHealth();
}
