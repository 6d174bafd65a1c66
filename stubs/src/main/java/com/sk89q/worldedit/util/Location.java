package com.sk89q.worldedit.util;

/**
 * Stand-in for WorldEdit's com.sk89q.worldedit.util.Location: a position in a world, as WorldGuard's region
 * queries take it. BukkitAdapter converts it from and to a Bukkit location.
 */
public class Location {
    private final org.bukkit.World world;
    private final double x, y, z;

    public Location(org.bukkit.World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The world; real WorldEdit returns it as an Extent. */
    public org.bukkit.World getExtent() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
