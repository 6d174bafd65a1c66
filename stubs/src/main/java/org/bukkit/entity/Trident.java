package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.Trident. */
public interface Trident extends AbstractArrow {
}
