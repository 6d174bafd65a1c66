package me.angeschossen.lands.api;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import me.angeschossen.lands.api.land.Area;
import me.angeschossen.lands.api.land.Land;

/** Stand-in for Lands' LandsIntegration: lands and areas by place, and the PvP rule, backed by standin.plugins.Lands. */
public interface LandsIntegration {
    /** The integration for that plugin; fails while the Lands stand-in is not enabled. */
    static LandsIntegration of(Plugin plugin) {
        LandsIntegration integration = standin.plugins.Lands.integration();
        if (integration == null) throw new IllegalStateException("Lands is not enabled");
        return integration;
    }

    /** The land owning that chunk, or null. */
    Land getLandByChunk(World world, int chunkX, int chunkZ);

    /** The area at that location, or null in the wilderness. */
    Area getArea(Location location);

    /** Whether attacker may hurt target at that location. */
    boolean canPvP(Player attacker, Player target, Location location, boolean setCombatTag, boolean sendMessage);
}
