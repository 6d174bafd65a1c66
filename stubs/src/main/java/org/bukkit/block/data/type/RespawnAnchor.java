package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's org.bukkit.block.data.type.RespawnAnchor: the anchor's charge level. */
public interface RespawnAnchor extends BlockData {
    int getCharges();

    void setCharges(int charges);

    int getMaximumCharges();
}
