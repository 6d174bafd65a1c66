package me.ulrich.clans.api;

import java.util.UUID;

/**
 * Stand-in for UltimateClans' clan API. No public API of UltimateClans is known; shaped from what UClanHook needs:
 * the id of a player's clan and whether two clans are allied.
 */
public interface ClanAPIManager {
    /** The id of the player's clan, or null. */
    UUID getPlayerClanID(UUID player);

    boolean isAlly(UUID clan, UUID other);
}
