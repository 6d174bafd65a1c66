package me.angeschossen.lands.api.player;

import org.bukkit.entity.Player;

/** Stand-in for Lands' LandPlayer: the online player it wraps. */
public interface LandPlayer {
    Player getPlayer();
}
