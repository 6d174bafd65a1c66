package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.LightningStrike. */
public interface LightningStrike extends Entity {
}
