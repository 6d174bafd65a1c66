package standin.server;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** Stand-in for a server chunk (org.bukkit.Chunk): a 16x16 column of a stand-in world; every chunk stays loaded. */
public final class StandInChunk implements Chunk {
    private final StandInWorld world;
    private final int x, z;

    StandInChunk(StandInWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    /** The block at chunk-relative x and z (0..15). */
    @Override
    public Block getBlock(int x, int y, int z) {
        return world.getBlockAt((this.x << 4) + x, y, (this.z << 4) + z);
    }

    @Override
    public Entity[] getEntities() {
        return world.getEntities().stream()
                .filter(e -> e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z).toArray(Entity[]::new);
    }

    @Override
    public boolean isLoaded() {
        // Always true here, where no chunk ever unloads; on a real server a chunk can unload and
        // isLoaded then gives false.
        return true;
    }

    @Override
    public boolean load() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInChunk c && c.world == world && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * world.getName().hashCode() + x) + z;
    }
}
