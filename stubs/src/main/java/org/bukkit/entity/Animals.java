package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.Animals. */
public interface Animals extends LivingEntity {
}
