package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's org.bukkit.OfflinePlayer: the members the plugin calls. */
public interface OfflinePlayer {
    boolean isOnline();

    String getName();

    UUID getUniqueId();

    Player getPlayer();

    boolean hasPlayedBefore();

    Location getBedSpawnLocation();
}
