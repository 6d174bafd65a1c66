package standin.server;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

/** Stand-in for a server block (org.bukkit.block.Block): a position whose state the world keeps. */
public final class StandInBlock implements Block {
    /** What the world stores for a position that is not AIR. */
    static final class Cell {
        Material type;
        BlockData data;
        String[] lines;
        Inventory inventory;
    }

    private final StandInWorld world;
    private final int x, y, z;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private Cell cell(boolean create) {
        return world.cell(x, y, z, create);
    }

    @Override
    public Material getType() {
        Cell c = cell(false);
        return c == null ? Material.AIR : c.type;
    }

    /** A new type clears what the block held (sign lines, chest contents, block data). */
    @Override
    public void setType(Material type) {
        // No physics or neighbour updates run here, unlike the server's setType(Material), which
        // applies physics by default.
        world.clear(x, y, z);
        if (type != Material.AIR) cell(true).type = type;
    }

    /** Legacy data value: the stand-in keeps no legacy data. */
    @Override
    public byte getData() {
        return 0;
    }

    /** One more charge on a respawn anchor that is not full; other blocks are left alone. */
    public void charge() {
        if (!(getBlockData() instanceof org.bukkit.block.data.type.RespawnAnchor anchor) || anchor.getCharges() >= anchor.getMaximumCharges()) return;
        anchor.setCharges(anchor.getCharges() + 1);
        cell(true).data = anchor;
    }

    @Override
    public BlockData getBlockData() {
        Cell c = cell(false);
        return c != null && c.data != null ? c.data.clone() : StandInBlockData.of(getType());
    }

    @Override
    public Block getRelative(BlockFace face) {
        return new StandInBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public BlockState getState() {
        Material type = getType();
        // Only signs and chests get typed states here; the server also returns typed states for
        // other blocks such as furnaces.
        if (type.name().endsWith("SIGN")) return new SignState(this, type);
        if (type == Material.CHEST || type == Material.TRAPPED_CHEST) return new ChestState(this, type);
        return new State(this, type);
    }

    @Override
    public boolean isLiquid() {
        return getType() == Material.WATER || getType() == Material.LAVA;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "StandInBlock{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}";
    }

    /** A snapshot of a block: update() puts its type back (when forced) and writes what a subclass holds. */
    static class State implements BlockState {
        final StandInBlock block;
        final Material type;

        State(StandInBlock block, Material type) {
            this.block = block;
            this.type = type;
        }

        @Override
        public Block getBlock() {
            return block;
        }

        @Override
        public Material getType() {
            return type;
        }

        @Override
        public boolean update() {
            return update(false);
        }

        @Override
        public boolean update(boolean force) {
            if (block.getType() != type) {
                if (!force) return false;
                // A forced update here also skips physics, which the server applies by default.
                block.setType(type);
            }
            if (type != Material.AIR) write(block.cell(true));
            return true;
        }

        void write(Cell cell) {
        }
    }

    static final class SignState extends State implements Sign {
        private final String[] lines;

        SignState(StandInBlock block, Material type) {
            super(block, type);
            Cell c = block.cell(false);
            lines = c != null && c.lines != null ? c.lines.clone() : new String[] {"", "", "", ""};
        }

        @Override
        public String getLine(int index) {
            return lines[index];
        }

        @Override
        public void setLine(int index, String line) {
            lines[index] = line;
        }

        @Override
        void write(Cell cell) {
            cell.lines = lines.clone();
        }
    }

    static final class ChestState extends State implements Chest {
        ChestState(StandInBlock block, Material type) {
            super(block, type);
        }

        /** The chest's live inventory (made on first use). */
        @Override
        public Inventory getInventory() {
            // The inventory always has 27 slots; a chest next to another chest is not joined into
            // the server's 54-slot double-chest inventory.
            Cell c = block.cell(true);
            if (c.inventory == null) c.inventory = new StandInInventory(this, 27, "Chest");
            return c.inventory;
        }
    }
}
