package com.craftaro.ultimateclaims.claim;

import org.bukkit.OfflinePlayer;

/** Stand-in for UltimateClaims' Claim: its settings and its owner and members. */
public interface Claim {
    ClaimSettings getClaimSettings();

    boolean isOwnerOrMember(OfflinePlayer player);
}
