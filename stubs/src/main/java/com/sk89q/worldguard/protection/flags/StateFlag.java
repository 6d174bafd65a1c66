package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.StateFlag: a flag that is allowed or denied. */
public class StateFlag extends Flag<StateFlag.State> {
    public enum State {
        ALLOW,
        DENY
    }

    private final boolean def;

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    @Override
    public State getDefault() {
        return def ? State.ALLOW : null;
    }

    @Override
    public State parseInput(String input) {
        // Unknown input throws IllegalArgumentException; WorldGuard throws InvalidFlagFormat
        // instead.
        return State.valueOf(input.toUpperCase());
    }
}
