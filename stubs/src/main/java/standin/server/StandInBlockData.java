package standin.server;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.RespawnAnchor;

/** Stand-in for server block data (org.bukkit.block.data.BlockData): a material, and a respawn anchor's charges. */
public class StandInBlockData implements BlockData {
    private final Material material;

    StandInBlockData(Material material) {
        this.material = material;
    }

    /** Fresh block data for a material, as Material.createBlockData() makes it. */
    public static BlockData of(Material material) {
        // Only respawn anchors get a typed subclass here; a real server's createBlockData returns
        // the matching typed data, such as Stairs or Door, for every block that has states.
        return material.name().equals("RESPAWN_ANCHOR") ? new Anchor(material) : new StandInBlockData(material);
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public StandInBlockData clone() {
        try {
            return (StandInBlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    static final class Anchor extends StandInBlockData implements RespawnAnchor {
        private int charges;

        Anchor(Material material) {
            super(material);
        }

        @Override
        public int getCharges() {
            return charges;
        }

        @Override
        public void setCharges(int charges) {
            if (charges < 0 || charges > 4) throw new IllegalArgumentException("charges must be 0..4");
            this.charges = charges;
        }

        @Override
        public int getMaximumCharges() {
            return 4;
        }
    }
}
