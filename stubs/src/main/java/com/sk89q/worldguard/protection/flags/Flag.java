package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.Flag: a named region flag with values of type T. */
public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /** The value that applies where no region sets the flag; null for none. */
    public T getDefault() {
        return null;
    }

    /** Reads a value as typed on the console ("allow", "deny"). */
    public abstract T parseInput(String input);
}
