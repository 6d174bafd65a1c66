package com.sk89q.worldguard;

import java.util.UUID;

/** Stand-in for WorldGuard's com.sk89q.worldguard.LocalPlayer: the player a region query is asked for (members, owners). */
public class LocalPlayer {
    private final UUID uuid;
    private final String name;

    public LocalPlayer(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
