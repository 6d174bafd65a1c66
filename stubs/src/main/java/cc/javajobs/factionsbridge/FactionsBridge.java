package cc.javajobs.factionsbridge;

import cc.javajobs.factionsbridge.bridge.infrastructure.struct.FactionsAPI;

/** Stand-in for FactionsBridge's cc.javajobs.factionsbridge.FactionsBridge: the entry to the bridged Factions API, backed by standin.plugins.FactionsBridge. */
public final class FactionsBridge {
    private FactionsBridge() {
    }

    /** Null while the FactionsBridge stand-in is not enabled. */
    public static FactionsAPI getFactionsAPI() {
        return standin.plugins.FactionsBridge.api();
    }
}
