package com.mcduels.api;

import org.bukkit.entity.Player;

/**
 * Stand-in for McDuels' API. No public API of McDuels is known; this type and its package are shaped from what
 * DeluxeCombat's McDuelsHook needs (is a player in a duel), backed by standin.plugins.McDuels.
 */
public final class McDuelsAPI {
    private McDuelsAPI() {
    }

    public static boolean isInDuel(Player player) {
        return standin.plugins.McDuels.inDuel(player);
    }
}
