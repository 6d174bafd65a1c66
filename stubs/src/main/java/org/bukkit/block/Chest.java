package org.bukkit.block;

/** Stand-in for Bukkit's org.bukkit.block.Chest. */
public interface Chest extends Container {
}
