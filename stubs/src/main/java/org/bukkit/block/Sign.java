package org.bukkit.block;

/** Stand-in for Bukkit's org.bukkit.block.Sign: a sign's four lines. */
public interface Sign extends BlockState {
    String getLine(int index);

    void setLine(int index, String line);
}
