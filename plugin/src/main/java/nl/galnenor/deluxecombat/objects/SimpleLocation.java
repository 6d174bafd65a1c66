package nl.galnenor.deluxecombat.objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A location kept by world name, so it can be saved as "world&x&y&z&yaw&pitch" and read back
 * before or after its world is loaded. Yaw and pitch are optional when reading.
 */
public class SimpleLocation {

    private final String world;
    private final double x, y, z;
    private final float yaw, pitch;

    public SimpleLocation(Location loc) {
        this.world = loc.getWorld().getName();
        this.x = loc.getX();
        this.y = loc.getY();
        this.z = loc.getZ();
        this.yaw = loc.getYaw();
        this.pitch = loc.getPitch();
    }

    public SimpleLocation(String[] parts) {
        this.world = parts[0];
        this.x = Double.parseDouble(parts[1]);
        this.y = Double.parseDouble(parts[2]);
        this.z = Double.parseDouble(parts[3]);
        this.yaw = parts.length > 5 ? Float.parseFloat(parts[4]) : 0;
        this.pitch = parts.length > 5 ? Float.parseFloat(parts[5]) : 0;
    }

    public String getWorldName() {
        return world;
    }

    /**
     * Null while the world is not loaded.
     */
    public World getWorld() {
        return Bukkit.getWorld(world);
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

    /**
     * A new Location on each call, so callers may change it; null while the world is not loaded.
     */
    public Location getBukkitLocation() {
        World w = getWorld();
        return w == null ? null : new Location(w, x, y, z, yaw, pitch);
    }

    /**
     * With blockOnly, the world and the block coordinates are compared; otherwise the world and
     * the exact coordinates.
     */
    public boolean istheSame(SimpleLocation other, boolean blockOnly) {
        if (!world.equalsIgnoreCase(other.world)) return false;
        if (blockOnly)
            return Math.floor(x) == Math.floor(other.x) && Math.floor(y) == Math.floor(other.y) && Math.floor(z) == Math.floor(other.z);
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public String toString() {
        return world + "&" + x + "&" + y + "&" + z + "&" + yaw + "&" + pitch;
    }
}
