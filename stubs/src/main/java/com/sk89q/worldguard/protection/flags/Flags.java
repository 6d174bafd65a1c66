package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.Flags: the built-in flags (pvp). */
public final class Flags {
    public static final StateFlag PVP = new StateFlag("pvp", false);

    private Flags() {
    }
}
