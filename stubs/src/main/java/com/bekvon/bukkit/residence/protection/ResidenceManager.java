package com.bekvon.bukkit.residence.protection;

import org.bukkit.Location;

/** Stand-in for Residence's ResidenceManager: the residence at a location. */
public interface ResidenceManager {
    /** The residence there, or null. */
    ClaimedResidence getByLoc(Location location);
}
