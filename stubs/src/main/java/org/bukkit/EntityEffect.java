package org.bukkit;

/** Stand-in for Bukkit's org.bukkit.EntityEffect: the entity effects the plugin plays. */
public enum EntityEffect {
    TOTEM_RESURRECT
}
