package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.barrierhooks.WorldGuardMoveListener_Grace;
import nl.galnenor.deluxecombat.hooks.template.WorldGuardImplementation;
import nl.galnenor.deluxecombat.hooks.worldguard.WorldGuardMoveListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Wraps the WorldGuardImplementation an addon registered. Not a HookTemplate: HookManager builds it inside
 * registerHook. It registers the combat border and the newbie protection border listeners, and unregisters them
 * when the implementation is replaced or unregistered.
 */
public class WorldGuardHook {
    private final WorldGuardImplementation implementation;

    private final List<Listener> listeners = new ArrayList<>();

    public WorldGuardHook(WorldGuardImplementation implementation) {
        this.implementation = implementation;
        registerEvents(new WorldGuardMoveListener());
        registerEvents(new WorldGuardMoveListener_Grace());
    }

    private void registerEvents(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, DeluxeCombat.getInstance());
        listeners.add(listener);
    }

    public WorldGuardImplementation getImplementation() {
        return implementation;
    }

    /**
     * Whether the player may fight at the location. A location without a world is not in any region.
     */
    public boolean allowFight(Location loc, Player player) {
        if (loc == null || loc.getWorld() == null) {
            return true;
        }
        return getImplementation().allowPvP(loc, player);
    }

    /**
     * Whether the combat tagger works at the location: with an empty list everywhere; in whitelist mode only in the
     * listed regions, in blacklist mode everywhere but there.
     */
    public boolean isInValidRegion(Location loc) {
        List<String> regions = ListSetting.WHITELIST_WORLDGUARD_REGIONS.getValue();
        if (regions.isEmpty()) {
            return true;
        }
        boolean listed = regions.contains(getImplementation().getRegionName(loc));
        return BooleanSetting.SUPPORT_WORLDGUARD_REGIONS_BLACKLIST_MODE.getValue() != listed;
    }

    public void unregisterEvents() {
        for (Listener listener : listeners) {
            HandlerList.unregisterAll(listener);
        }
        listeners.clear();
    }
}
