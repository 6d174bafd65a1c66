package org.inventivetalent.nicknamer.api;

/** Stand-in for NickNamer's org.inventivetalent.nicknamer.api.NickNamerAPI: the entry point to the NickManager. */
public final class NickNamerAPI {
    private static final NickManager nickManager = new NickManager();

    private NickNamerAPI() {
    }

    public static NickManager getNickManager() {
        return nickManager;
    }
}
