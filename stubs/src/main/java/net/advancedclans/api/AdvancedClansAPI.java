package net.advancedclans.api;

import java.util.UUID;

/**
 * Stand-in for AdvancedClans' API. No public API of AdvancedClans is known; this type and its package are shaped
 * from what DeluxeCombat's AdvancedClansHook needs (a player's clan), backed by standin.plugins.AdvancedClans.
 */
public final class AdvancedClansAPI {
    private AdvancedClansAPI() {
    }

    /** The player's clan, or null. */
    public static Clan getClan(UUID player) {
        return standin.plugins.AdvancedClans.clan(player);
    }
}
