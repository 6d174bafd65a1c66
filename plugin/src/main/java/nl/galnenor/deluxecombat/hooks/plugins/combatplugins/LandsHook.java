/*
 * Connects combat rules to the Lands claim system. The constructor resolves Lands, checks by
 * reflection for the event and method this code relies on, and registers a move listener only when
 * both are present. canCombat and canBeTagged first let configured WorldGuard regions force PvP,
 * then can block members of the same land, and otherwise defer to the Lands PvP check at the
 * target's location. Chunk and location queries find the land at a point and its trusted players.
 */
package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import java.util.Collection;
import java.util.UUID;

import me.angeschossen.lands.api.LandsIntegration;
import me.angeschossen.lands.api.land.Area;
import me.angeschossen.lands.api.land.Land;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.barrierhooks.LandsMoveListener;
import nl.galnenor.deluxecombat.hooks.template.CombatHook;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LandsHook extends CombatHook {
    /**
     * The constructor obtains the integration before the compatibility check below.
     */
    private LandsIntegration lands;

    private LandsIntegration getLands() {
        return lands;
    }

    public LandsHook() {
        super("Lands", "6.35.0");
        try {
            lands = LandsIntegration.of(getPlugin());
            if (!isCompatible()) {
                disable();
            } else {
                Bukkit.getPluginManager().registerEvents(new LandsMoveListener(), DeluxeCombat.getInstance());
            }
            // register() runs whether or not the compatibility check passed; only the listener
            // registration depends on it.
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    private boolean isCompatible() {
        try {
            // Probes by reflection for a cancellable area-enter event and the five-argument canPvP
            // overload; a missing class or method logs a console error and returns false.
            Class.forName("me.angeschossen.lands.api.events.player.area.PlayerAreaEnterEvent").getMethod("setCancelled", boolean.class);

            lands.getClass().getMethod("canPvP", Player.class, Player.class, Location.class, boolean.class, boolean.class);

            return true;
        } catch (NoSuchMethodError | ClassNotFoundException | NoSuchMethodException | SecurityException err) {
            getPlugin().getMessageUtils().sendConsoleError("DeluxeCombat is incompatible with your version of Lands. Please update your copy of the Lands plugin!");
            return false;
        }
    }

    public Land getLand(Location loc) {
        // A null location, or one without a world, yields null rather than querying Lands.
        if (loc == null || loc.getWorld() == null) {
            return null;
        }
        Chunk c = loc.getChunk();
        // The lookup is by chunk coordinates, so every block in the same chunk maps to the same
        // land.
        return getLands().getLandByChunk(loc.getWorld(), c.getX(), c.getZ());
    }

    public Area getArea(Location loc) {
        return getLands().getArea(loc);
    }

    public boolean isPvPChunk(Chunk c, Player p, Player other) {
        // Shifting a chunk coordinate left by 4 gives its lowest block coordinate, and 7 is then
        // added; chunk (3, -2) becomes block (55, 64, -25), near the chunk's middle at height 64.
        Location loc = new Location(c.getWorld(), (double) (c.getX() << 4), (double) 64, (double) (c.getZ() << 4)).add(7, 0, 7);

        return isPvPBlock(p, other, loc);
    }

    public boolean canInternalCombat(Player p, Player other, Location loc) {
        // Without a location or both players no Lands check is possible, so combat is allowed.
        if (loc == null) {
            return true;
        }
        if (p == null || other == null) {
            return true;
        }

        return getLands().canPvP(p, other, loc, false, false);
    }

    public boolean isPvPBlock(Player p, Player other, Location loc) {
        return canInternalCombat(p, other, loc);
    }

    @Override
    public boolean canCombat(Player p, Player other) {
        // A configured WorldGuard PvP region at the target's location overrides everything below.
        // The isEmpty and hook checks come first, so the WorldGuard implementation is only queried
        // when the list has entries and WorldGuard is hooked.
        if (!ListSetting.LANDS_WORLDGUARD_PVPZONES.getValue().isEmpty() && getHooks().getHookWorldguard() && ListSetting.LANDS_WORLDGUARD_PVPZONES.getValue().contains(getHooks().getWorldGuard().getImplementation().getRegionName(other.getLocation()))) {
            return true;
        }
        // Membership is tested in the land at the target's location, so both players must be
        // trusted there.
        if (BooleanSetting.SUPPORT_LANDS_NO_PVP_BETWEEN_MEMBERS.getValue() && areMembers(p, other, other.getLocation())) {
            return false;
        }
        return getLands().canPvP(p, other, other.getLocation(), false, false);
    }

    @Override
    public boolean canBeTagged(Player p, Player other) {
        // Follows the same sequence as canCombat, but the member rule uses the separate no-tag
        // setting.
        if (!ListSetting.LANDS_WORLDGUARD_PVPZONES.getValue().isEmpty() && getHooks().getHookWorldguard() && ListSetting.LANDS_WORLDGUARD_PVPZONES.getValue().contains(getHooks().getWorldGuard().getImplementation().getRegionName(other.getLocation()))) {
            return true;
        }
        if (BooleanSetting.SUPPORT_LANDS_NO_TAG_BETWEEN_MEMBERS.getValue() && areMembers(p, other, other.getLocation())) {
            return false;
        }
        return getLands().canPvP(p, other, other.getLocation(), false, false);
    }

    /**
     * True when both players are trusted in (own or are members of) the land at the location.
     */
    private boolean areMembers(Player p, Player other, Location loc) {
        Collection<UUID> members = getPlayersOfLocation(loc);
        // A location without a land gives null members, which counts as not being members.
        return members != null && members.contains(p.getUniqueId()) && members.contains(other.getUniqueId());
    }

    public Collection<UUID> getPlayersOfLocation(Location loc) {
        // Returns null when the location is unclaimed; otherwise returns the land's trusted
        // players by UUID.
        Land land = getLand(loc);
        if (getLand(loc) == null) {
            return null;
        }
        return land.getTrustedPlayers();
    }
}
