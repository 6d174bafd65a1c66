package com.alessiodp.parties.api.interfaces;

import java.util.UUID;

/** Stand-in for Parties' PartiesAPI: whether two players are in one party. */
public interface PartiesAPI {
    boolean areInTheSameParty(UUID player, UUID other);
}
