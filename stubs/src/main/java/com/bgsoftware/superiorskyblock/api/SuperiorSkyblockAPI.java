package com.bgsoftware.superiorskyblock.api;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

/** Stand-in for SuperiorSkyblock2's SuperiorSkyblockAPI: a player's wrapper and the island at a location, backed by standin.plugins.SuperiorSkyblock2. */
public final class SuperiorSkyblockAPI {
    private SuperiorSkyblockAPI() {
    }

    public static SuperiorPlayer getPlayer(Player player) {
        return standin.plugins.SuperiorSkyblock2.player(player);
    }

    /** The island there, or null. */
    public static Island getIslandAt(Location location) {
        return standin.plugins.SuperiorSkyblock2.islandAt(location);
    }
}
