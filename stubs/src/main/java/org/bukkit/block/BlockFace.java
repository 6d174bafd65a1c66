/*
 * Bukkit also has SELF and the sixteen-point faces, but only these ten exist here.
 */
package org.bukkit.block;

import org.bukkit.util.Vector;

/** Stand-in for Bukkit's org.bukkit.block.BlockFace: the faces the plugin walks, with their offsets. */
public enum BlockFace {
    NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0), UP(0, 1, 0), DOWN(0, -1, 0),
    NORTH_EAST(1, 0, -1), NORTH_WEST(-1, 0, -1), SOUTH_EAST(1, 0, 1), SOUTH_WEST(-1, 0, 1);

    private final int modX, modY, modZ;

    BlockFace(int modX, int modY, int modZ) {
        this.modX = modX;
        this.modY = modY;
        this.modZ = modZ;
    }

    public int getModX() {
        return modX;
    }

    public int getModY() {
        return modY;
    }

    public int getModZ() {
        return modZ;
    }

    public Vector getDirection() {
        return new Vector(modX, modY, modZ).normalize();
    }
}
