package me.angeschossen.lands.api.land;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for Lands' Land: its trusted players and spawn. */
public interface Land {
    Collection<UUID> getTrustedPlayers();

    Location getSpawn();
}
