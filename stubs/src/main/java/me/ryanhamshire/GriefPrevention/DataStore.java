package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;

/** Stand-in for GriefPrevention's DataStore: the claim at a location. */
public abstract class DataStore {
    /**
     * @param ignoreHeight true: a claim holds the whole column; @param cachedClaim a claim to try first, may be null
     * @return the claim there, or null
     */
    public abstract Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim);
}
