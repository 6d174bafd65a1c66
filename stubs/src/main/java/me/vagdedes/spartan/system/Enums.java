package me.vagdedes.spartan.system;

/** Stand-in for Spartan's me.vagdedes.spartan.system.Enums: the kinds of cheat check. */
public final class Enums {
    private Enums() {
    }

    public enum HackType {
        KillAura,
        FastHeal,
        Speed,
        Fly,
        IrregularMovements,
        NoFall,
        Velocity
    }
}
