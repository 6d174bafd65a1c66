package com.bekvon.bukkit.residence.containers;

/** Stand-in for Residence's Flags: the residence flags the stand-in keeps (pvp only). */
public enum Flags {
    pvp
}
