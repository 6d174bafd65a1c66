package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.Arrow. */
public interface Arrow extends AbstractArrow {
}
