package nl.galnenor.deluxecombat.hooks.template;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The WorldGuard side of the integration, written by an addon (DeluxeCombat_Addon_WG or an addon-store jar) against
 * WorldGuard or UltraRegions. The addon calls register(); HookManager then wraps it in a WorldGuardHook.
 */
public abstract class WorldGuardImplementation extends HookTemplate {

    public WorldGuardImplementation(String pluginName, String version) {
        super(pluginName, version);
    }

    /**
     * The name of the region that applies at the location (the one of highest priority), or null outside regions.
     */
    public abstract String getRegionName(Location loc);

    /**
     * Whether the regions at the location keep the inventory of a player who dies there.
     */
    public abstract boolean isKeepInventory(Location loc);

    /**
     * Whether the regions at the location allow the player to fight there (the pvp flag).
     */
    public abstract boolean allowPvP(Location loc, Player player);
}
