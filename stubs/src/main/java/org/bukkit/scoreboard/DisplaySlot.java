package org.bukkit.scoreboard;

/** Stand-in for Bukkit's org.bukkit.scoreboard.DisplaySlot. */
public enum DisplaySlot {
    BELOW_NAME, PLAYER_LIST, SIDEBAR
}
