package com.meteordevelopments.duels.api;

import com.meteordevelopments.duels.api.arena.ArenaManager;

/** Stand-in for Duels' com.meteordevelopments.duels.api.Duels: the plugin's API, reached by casting the plugin; gives the arena manager. */
public interface Duels {
    ArenaManager getArenaManager();
}
