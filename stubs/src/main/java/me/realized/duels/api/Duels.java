package me.realized.duels.api;

import me.realized.duels.api.arena.ArenaManager;

/** Stand-in for Duels' me.realized.duels.api.Duels: the plugin's API, reached by casting the plugin; gives the arena manager. */
public interface Duels {
    ArenaManager getArenaManager();
}
