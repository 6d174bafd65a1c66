package standin.plugins;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import standin.plugins.common.Claims;
import standin.server.Console;
import standin.server.ConsoleVerbs;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;

/**
 * Stand-in for the GriefPrevention plugin. Claims are boxes of block columns; owner "admin" makes an admin claim.
 * Verbs: {@code griefprevention claim <owner|admin> <x1> <z1> <x2> <z2> [name]}, {@code trust <claim> <player>},
 * {@code unclaim <claim>}, {@code show}, {@code nocombat player|admin true|false} (the config's combat rules, both
 * true at start), {@code world <world> on|off} (claims enabled in that world; on at start).
 */
public class GriefPrevention extends me.ryanhamshire.GriefPrevention.GriefPrevention implements ConsoleVerbs {
    private final Claims claims = new Claims("GriefPrevention", null);
    private final Set<String> claimlessWorlds = new HashSet<>();

    @Override
    public void onEnable() {
        instance = this;
        dataStore = new DataStore() {
            @Override
            public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
                Claims.Area area = claims.at(location);
                return area == null ? null : new Claim(area.admin);
            }
        };
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    @Override
    public boolean claimsEnabledForWorld(World world) {
        return world != null && !claimlessWorlds.contains(world.getName());
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equalsIgnoreCase("griefprevention") || a.length < 2) return false;
        switch (a[1].toLowerCase()) {
            case "nocombat" -> {
                boolean value = Boolean.parseBoolean(a[3]);
                if (a[2].equalsIgnoreCase("admin")) config_pvp_noCombatInAdminLandClaims = value;
                else config_pvp_noCombatInPlayerLandClaims = value;
                Console.out("[GriefPrevention] no combat in " + a[2].toLowerCase() + " claims: " + value);
            }
            case "world" -> {
                if (a[3].equalsIgnoreCase("on")) claimlessWorlds.remove(a[2]);
                else claimlessWorlds.add(a[2]);
                Console.out("[GriefPrevention] claims in " + a[2] + ": " + a[3].toLowerCase());
            }
            default -> {
                return claims.verb(a);
            }
        }
        return true;
    }
}
