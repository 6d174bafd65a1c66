package com.sk89q.worldguard.protection.flags.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;

/** Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.registry.FlagRegistry: flags by name, built-in and custom. */
public class FlagRegistry {
    private final Map<String, Flag<?>> flags = new LinkedHashMap<>();

    public FlagRegistry() {
        register(Flags.PVP);
    }

    /** As WorldGuard: a second flag of the same name is refused. */
    public void register(Flag<?> flag) {
        if (flags.containsKey(flag.getName().toLowerCase())) throw new IllegalStateException("A flag already exists by the name " + flag.getName());
        flags.put(flag.getName().toLowerCase(), flag);
    }

    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase());
    }
}
