package com.griefdefender.api;

import org.bukkit.Location;

import com.griefdefender.api.claim.Claim;

/** Stand-in for GriefDefender's Core: the claim at a location (the wilderness claim outside every claim). */
public interface Core {
    Claim getClaimAt(Location location);
}
