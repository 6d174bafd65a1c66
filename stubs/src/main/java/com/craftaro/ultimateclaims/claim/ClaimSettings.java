package com.craftaro.ultimateclaims.claim;

/** Stand-in for UltimateClaims' ClaimSettings: whether a setting is on in a claim. */
public interface ClaimSettings {
    boolean isEnabled(ClaimSetting setting);
}
