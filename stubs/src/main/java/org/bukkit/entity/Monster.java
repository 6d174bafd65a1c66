package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.Monster: a hostile mob. */
public interface Monster extends LivingEntity {
}
