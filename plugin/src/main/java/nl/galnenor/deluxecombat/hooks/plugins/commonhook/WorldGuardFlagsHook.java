package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import nl.galnenor.deluxecombat.hooks.template.HookTemplate;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Reads the WorldGuard flags the DeluxeCombatFlags addon registers: "pvp-tag" (denied: no combat tagging there) and
 * "force-pvp" (allowed: PvP can't be toggled off there).
 */
public class WorldGuardFlagsHook extends HookTemplate {
    private static final String TAG_FLAG = "pvp-tag";

    private static final String FORCE_PVP_FLAG = "force-pvp";

    public WorldGuardFlagsHook() {
        super("DeluxeCombatFlags", "1.0.0");
        try {
            // WorldGuard 7's API must be there; an older WorldGuard throws here and disables the hook.
            Class.forName("com.sk89q.worldguard.WorldGuard").getMethod("getFlagRegistry");
            Class.forName("com.sk89q.worldguard.protection.regions.RegionQuery");
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    /**
     * The state of the flag at the location, or null when the flag isn't registered or no region sets it.
     */
    private StateFlag.State queryFlag(String name, Location loc, Player player) {
        Flag<?> flag = WorldGuard.getInstance().getFlagRegistry().get(name);
        if (!(flag instanceof StateFlag) || loc == null || loc.getWorld() == null) {
            return null;
        }
        RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
        return query.queryState(BukkitAdapter.adapt(loc), player == null ? null : WorldGuardPlugin.inst().wrapPlayer(player), (StateFlag) flag);
    }

    /**
     * False only where the pvp-tag flag is denied.
     */
    public boolean canTagFlag(Location loc, Player player) {
        return queryFlag(TAG_FLAG, loc, player) != StateFlag.State.DENY;
    }

    /**
     * True only where the force-pvp flag is allowed.
     */
    public boolean isForcePvP(Location loc) {
        return queryFlag(FORCE_PVP_FLAG, loc, null) == StateFlag.State.ALLOW;
    }
}
