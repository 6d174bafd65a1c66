package com.meteordevelopments.duels.api.arena;

import org.bukkit.entity.Player;

/** Stand-in for Duels' com.meteordevelopments.duels.api.arena.ArenaManager: whether a player is fighting a match. */
public interface ArenaManager {
    boolean isInMatch(Player player);
}
