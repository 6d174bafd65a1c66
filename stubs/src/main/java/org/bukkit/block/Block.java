package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's org.bukkit.block.Block: one block position of a world. */
public interface Block {
    Material getType();

    void setType(Material type);

    byte getData();

    BlockData getBlockData();

    Block getRelative(BlockFace face);

    World getWorld();

    Location getLocation();

    BlockState getState();

    boolean isLiquid();
}
