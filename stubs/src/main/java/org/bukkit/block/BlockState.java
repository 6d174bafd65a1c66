package org.bukkit.block;

import org.bukkit.Material;

/** Stand-in for Bukkit's org.bukkit.block.BlockState: a snapshot of a block that update() writes back. */
public interface BlockState {
    Block getBlock();

    Material getType();

    boolean update();

    boolean update(boolean force);
}
