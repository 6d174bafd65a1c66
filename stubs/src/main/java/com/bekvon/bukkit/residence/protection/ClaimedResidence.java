package com.bekvon.bukkit.residence.protection;

/** Stand-in for Residence's ClaimedResidence: its permissions (flags). */
public interface ClaimedResidence {
    ResidencePermissions getPermissions();
}
