package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandFlag;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import nl.galnenor.deluxecombat.hooks.template.ClaimHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * SuperiorSkyblock2: no combat on islands with the PVP setting off, and no tagging between
 * members or coop players of one island.
 */
public class SuperiorSkyblockHook extends ClaimHook {
    private IslandFlag pvpFlag;

    public SuperiorSkyblockHook() {
        super("SuperiorSkyblock2", "2024.1");
        try {
            this.pvpFlag = IslandFlag.getByName("PVP");
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    @Override
    public boolean allowFightAt(Location loc, Player... players) {
        if (loc == null || loc.getWorld() == null) {
            return true;
        }
        Island island = SuperiorSkyblockAPI.getIslandAt(loc);
        if (island == null) {
            return true;
        }
        return island.hasSettingsEnabled(pvpFlag);
    }

    /**
     * True when the second player is a member or coop of the first player's island.
     */
    public boolean onSameIsland(Player p1, Player p2) {
        if (p1 == null || p2 == null) {
            return false;
        }
        Island island = SuperiorSkyblockAPI.getPlayer(p1).getIsland();
        if (island == null) {
            return false;
        }
        SuperiorPlayer other = SuperiorSkyblockAPI.getPlayer(p2);
        return island.isMember(other) || island.isCoop(other);
    }

    @Override
    public boolean canCombat(Player p1, Player p2) {
        if (p1 == null || p2 == null) {
            return true;
        }
        return allowFightAt(p1.getLocation(), p1, p2) && allowFightAt(p2.getLocation(), p1, p2);
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        // Both ways: a coop player has no island of their own, so only the island owner's side finds them.
        if (onSameIsland(p1, p2) || onSameIsland(p2, p1)) {
            return false;
        }
        return canCombat(p1, p2);
    }
}
