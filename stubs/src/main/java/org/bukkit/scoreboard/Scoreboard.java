package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

/** Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard: teams and objectives the plugin uses. */
public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria, String displayName);

    Objective getObjective(String name);

    Team registerNewTeam(String name);

    Team getTeam(String name);

    @Deprecated
    Team getPlayerTeam(OfflinePlayer player);
}
