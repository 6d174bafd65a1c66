package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.RegionContainer: the regions of all worlds (the
 * real one keeps them in a RegionManager per world; the stand-in WorldGuard plugin adds and removes them here).
 */
public class RegionContainer {
    private final List<ProtectedRegion> regions = new ArrayList<>();

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }

    public void addRegion(ProtectedRegion region) {
        removeRegion(region.getWorldName(), region.getId());
        regions.add(region);
    }

    public ProtectedRegion removeRegion(String world, String id) {
        ProtectedRegion region = getRegion(world, id);
        regions.remove(region);
        return region;
    }

    /** The region of that id in that world; with a null world, the first region of that id in any world. */
    public ProtectedRegion getRegion(String world, String id) {
        for (ProtectedRegion r : regions)
            if (r.getId().equalsIgnoreCase(id) && (world == null || r.getWorldName().equals(world))) return r;
        return null;
    }

    public List<ProtectedRegion> getRegions() {
        return regions;
    }
}
