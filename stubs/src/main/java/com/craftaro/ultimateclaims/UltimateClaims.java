package com.craftaro.ultimateclaims;

import com.craftaro.ultimateclaims.claim.ClaimManager;

/** Stand-in for UltimateClaims' com.craftaro.ultimateclaims.UltimateClaims: the static instance and its claim manager, backed by standin.plugins.UltimateClaims. */
public final class UltimateClaims {
    private final ClaimManager claims;

    private UltimateClaims(ClaimManager claims) {
        this.claims = claims;
    }

    /** Null while the UltimateClaims stand-in is not enabled. */
    public static UltimateClaims getInstance() {
        ClaimManager claims = standin.plugins.UltimateClaims.claims();
        return claims == null ? null : new UltimateClaims(claims);
    }

    public ClaimManager getClaimManager() {
        return claims;
    }
}
