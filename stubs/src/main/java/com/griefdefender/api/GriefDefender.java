package com.griefdefender.api;

/** Stand-in for GriefDefender's com.griefdefender.api.GriefDefender: the static way to its core, backed by standin.plugins.GriefDefender. */
public final class GriefDefender {
    private GriefDefender() {
    }

    /** Null while the GriefDefender stand-in is not enabled. */
    public static Core getCore() {
        return standin.plugins.GriefDefender.core();
    }
}
