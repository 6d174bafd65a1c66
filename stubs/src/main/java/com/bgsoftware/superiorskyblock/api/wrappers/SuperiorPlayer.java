package com.bgsoftware.superiorskyblock.api.wrappers;

import java.util.UUID;

import com.bgsoftware.superiorskyblock.api.island.Island;

/** Stand-in for SuperiorSkyblock2's SuperiorPlayer: the player's id and island. */
public interface SuperiorPlayer {
    UUID getUniqueId();

    /** The island the player owns or is a member of, or null. */
    Island getIsland();
}
