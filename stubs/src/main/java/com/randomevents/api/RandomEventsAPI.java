package com.randomevents.api;

import org.bukkit.entity.Player;

/**
 * Stand-in for RandomEvents' API. No public API of RandomEvents is known; this type and its package are shaped from
 * what DeluxeCombat's RandomEventsHook needs (is a player taking part in an event), backed by
 * standin.plugins.RandomEvents.
 */
public final class RandomEventsAPI {
    private RandomEventsAPI() {
    }

    public static boolean isInEvent(Player player) {
        return standin.plugins.RandomEvents.inEvent(player);
    }
}
