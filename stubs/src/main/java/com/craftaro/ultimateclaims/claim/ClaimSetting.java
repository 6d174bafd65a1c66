package com.craftaro.ultimateclaims.claim;

/** Stand-in for UltimateClaims' ClaimSetting: the claim settings the stand-in keeps (pvp only). */
public enum ClaimSetting {
    PVP
}
