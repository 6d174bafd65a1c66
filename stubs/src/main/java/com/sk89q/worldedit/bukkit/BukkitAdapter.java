package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

/** Stand-in for WorldEdit's com.sk89q.worldedit.bukkit.BukkitAdapter: converts Bukkit locations to WorldEdit's and back. */
public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static Location adapt(org.bukkit.Location location) {
        // Drops yaw and pitch, which WorldEdit's adapter carries over.
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public static org.bukkit.Location adapt(Location location) {
        return new org.bukkit.Location(location.getExtent(), location.getX(), location.getY(), location.getZ());
    }
}
