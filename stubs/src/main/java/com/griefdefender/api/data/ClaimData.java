package com.griefdefender.api.data;

import com.griefdefender.api.Tristate;

/** Stand-in for GriefDefender's ClaimData: the claim's PvP override. */
public interface ClaimData {
    Tristate getPvpOverride();
}
