package org.bukkit;

/** Stand-in for Bukkit's org.bukkit.GameMode. */
public enum GameMode {
    CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR
}
