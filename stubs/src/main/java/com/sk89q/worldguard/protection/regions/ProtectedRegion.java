package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

/**
 * Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.ProtectedRegion (as a cuboid region): an id, a
 * box in one world, a priority and the flags set on it. The id "__global__" stands for the whole world.
 */
public class ProtectedRegion {
    public static final String GLOBAL_REGION = "__global__";

    private final String id;
    private final String world;
    private final int minX, minY, minZ, maxX, maxY, maxZ;
    private final Map<Flag<?>, Object> flags = new HashMap<>();
    private int priority;

    public ProtectedRegion(String id, String world, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.id = id;
        this.world = world;
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public String getId() {
        return id;
    }

    /** The name of the world the region lies in. */
    public String getWorldName() {
        return world;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @SuppressWarnings("unchecked")
    public <V> V getFlag(Flag<V> flag) {
        return (V) flags.get(flag);
    }

    /** A null value unsets the flag. */
    public <V> void setFlag(Flag<V> flag, V value) {
        if (value == null) flags.remove(flag);
        else flags.put(flag, value);
    }

    public Map<Flag<?>, Object> getFlags() {
        return flags;
    }

    /** Whether the block at these coordinates lies inside; the global region holds every block of its world. */
    public boolean contains(int x, int y, int z) {
        if (GLOBAL_REGION.equals(id)) return true;
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    @Override
    public String toString() {
        return id + " (" + world + " " + minX + " " + minY + " " + minZ + " to " + maxX + " " + maxY + " " + maxZ + ", priority " + priority + ")";
    }
}
