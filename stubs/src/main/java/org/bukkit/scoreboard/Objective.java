package org.bukkit.scoreboard;

/** Stand-in for Bukkit's org.bukkit.scoreboard.Objective. */
public interface Objective {
    String getName();

    String getDisplayName();

    void setDisplayName(String displayName);

    void setDisplaySlot(DisplaySlot slot);

    void unregister();
}
