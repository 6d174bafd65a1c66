package net.advancedclans.api;

/**
 * Stand-in for an AdvancedClans clan. No public API of AdvancedClans is known; shaped from what the hook needs:
 * the clan's name and whether another clan is allied.
 */
public interface Clan {
    String getName();

    boolean isAlly(Clan other);
}
