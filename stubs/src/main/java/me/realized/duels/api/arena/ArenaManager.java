package me.realized.duels.api.arena;

import org.bukkit.entity.Player;

/** Stand-in for Duels' me.realized.duels.api.arena.ArenaManager: whether a player is fighting a match. */
public interface ArenaManager {
    boolean isInMatch(Player player);
}
