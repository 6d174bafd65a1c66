/*
 * Declares only the material lookup and copying.
 */
package org.bukkit.block.data;

import org.bukkit.Material;

/** Stand-in for Bukkit's org.bukkit.block.data.BlockData. */
public interface BlockData extends Cloneable {
    Material getMaterial();

    BlockData clone();
}
