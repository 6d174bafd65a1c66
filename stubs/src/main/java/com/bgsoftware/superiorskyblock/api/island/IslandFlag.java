package com.bgsoftware.superiorskyblock.api.island;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for SuperiorSkyblock2's IslandFlag: an island setting, looked up by name. */
public final class IslandFlag {
    private static final Map<String, IslandFlag> flags = new HashMap<>();
    private final String name;

    private IslandFlag(String name) {
        this.name = name;
    }

    public static IslandFlag getByName(String name) {
        return flags.computeIfAbsent(name.toUpperCase(), IslandFlag::new);
    }

    public String getName() {
        return name;
    }
}
