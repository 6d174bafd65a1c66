package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;

/**
 * Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.RegionQuery. A flag's value at a location is
 * taken from the regions there of the highest priority that set it (DENY wins over ALLOW); where none sets it, from
 * the world's __global__ region, else the flag's default.
 */
public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /** The regions (not __global__) holding the location, highest priority first. */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        List<ProtectedRegion> found = new ArrayList<>();
        if (location.getExtent() != null) {
            String world = location.getExtent().getName();
            int x = (int) Math.floor(location.getX()), y = (int) Math.floor(location.getY()), z = (int) Math.floor(location.getZ());
            for (ProtectedRegion r : container.getRegions())
                if (r.getWorldName().equals(world) && !ProtectedRegion.GLOBAL_REGION.equals(r.getId()) && r.contains(x, y, z)) found.add(r);
        }
        found.sort(Comparator.comparingInt(ProtectedRegion::getPriority).reversed());
        return new ApplicableRegionSet(new LinkedHashSet<>(found));
    }

    /** The combined state of the flags at the location (DENY if any is denied, ALLOW if any allowed), or null. */
    public StateFlag.State queryState(Location location, LocalPlayer subject, StateFlag... flags) {
        StateFlag.State result = null;
        for (StateFlag flag : flags) {
            StateFlag.State state = queryOne(location, flag);
            if (state == StateFlag.State.DENY) return state;
            if (state == StateFlag.State.ALLOW) result = state;
        }
        return result;
    }

    /** True only when the flags come out ALLOW. */
    public boolean testState(Location location, LocalPlayer subject, StateFlag... flags) {
        return queryState(location, subject, flags) == StateFlag.State.ALLOW;
    }

    private StateFlag.State queryOne(Location location, StateFlag flag) {
        Integer level = null;
        StateFlag.State state = null;
        for (ProtectedRegion r : getApplicableRegions(location)) {
            StateFlag.State value = r.getFlag(flag);
            if (value == null) continue;
            if (level != null && r.getPriority() < level) break;
            level = r.getPriority();
            if (state != StateFlag.State.DENY) state = value;
        }
        if (level != null) return state;
        if (location.getExtent() != null) {
            ProtectedRegion global = container.getRegion(location.getExtent().getName(), ProtectedRegion.GLOBAL_REGION);
            if (global != null && global.getFlag(flag) != null) return global.getFlag(flag);
        }
        return flag.getDefault();
    }
}
