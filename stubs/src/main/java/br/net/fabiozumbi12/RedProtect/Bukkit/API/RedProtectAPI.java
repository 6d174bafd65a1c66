package br.net.fabiozumbi12.RedProtect.Bukkit.API;

import org.bukkit.Location;

import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

/** Stand-in for RedProtect's RedProtectAPI: the region at a location. */
public interface RedProtectAPI {
    /** The region there, or null. */
    Region getRegion(Location location);
}
