package com.bekvon.bukkit.residence.protection;

import com.bekvon.bukkit.residence.containers.Flags;

/** Stand-in for Residence's ResidencePermissions: a flag's value, or the default when it is not set. */
public interface ResidencePermissions {
    boolean has(Flags flag, boolean def);
}
