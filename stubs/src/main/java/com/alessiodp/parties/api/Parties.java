package com.alessiodp.parties.api;

import com.alessiodp.parties.api.interfaces.PartiesAPI;

/** Stand-in for Parties' com.alessiodp.parties.api.Parties: the static way to its API, backed by standin.plugins.Parties. */
public final class Parties {
    private Parties() {
    }

    /** Null while the Parties stand-in is not enabled. */
    public static PartiesAPI getApi() {
        return standin.plugins.Parties.api();
    }
}
