package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.Wolf: the members the plugin calls. */
public interface Wolf extends Animals {
    boolean isAngry();

    void setAngry(boolean angry);
}
