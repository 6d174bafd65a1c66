package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.SpectralArrow. */
public interface SpectralArrow extends AbstractArrow {
}
