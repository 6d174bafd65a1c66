package com.griefdefender.api.claim;

import com.griefdefender.api.data.ClaimData;

/** Stand-in for GriefDefender's Claim: whether it is the wilderness, and its data. */
public interface Claim {
    boolean isWilderness();

    ClaimData getData();
}
