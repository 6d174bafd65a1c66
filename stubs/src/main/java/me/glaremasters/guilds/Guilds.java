package me.glaremasters.guilds;

import me.glaremasters.guilds.api.GuildsAPI;

/** Stand-in for Guilds' me.glaremasters.guilds.Guilds: the static way to its API, backed by standin.plugins.Guilds. */
public final class Guilds {
    private Guilds() {
    }

    /** Null while the Guilds stand-in is not enabled. */
    public static GuildsAPI getApi() {
        return standin.plugins.Guilds.api();
    }
}
