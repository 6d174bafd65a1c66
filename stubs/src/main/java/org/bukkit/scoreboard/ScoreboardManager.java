package org.bukkit.scoreboard;

/** Stand-in for Bukkit's org.bukkit.scoreboard.ScoreboardManager. */
public interface ScoreboardManager {
    Scoreboard getMainScoreboard();

}
