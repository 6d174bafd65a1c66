/*
 * Blocks combat inside Residence areas whose pvp flag denies it, using the residence manager taken
 * from the Residence instance at construction. allowFightAt finds the residence at a location and
 * asks its permissions for the pvp flag. canCombat needs both players' locations to pass, and
 * canBeTagged returns the same answer.
 */
package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.containers.Flags;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

import nl.galnenor.deluxecombat.hooks.template.ClaimHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Residence: no combat in residences whose pvp flag is off. A residence without the flag set
 * allows PvP.
 */
public class ResidenceHook extends ClaimHook {
    private ResidenceManager residences;

    public ResidenceHook() {
        super("Residence", "5.1.4.0");
        try {
            this.residences = Residence.getInstance().getResidenceManager();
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
        ClaimedResidence res = residences.getByLoc(loc);
        if (res == null) {
            return true;
        }
        // The second argument is the default for an unset flag, so only an explicit false blocks
        // combat.
        return res.getPermissions().has(Flags.pvp, true);
    }

    @Override
    public boolean canCombat(Player p1, Player p2) {
        // A missing player leaves no location to check, so the pair may fight.
        if (p1 == null || p2 == null) {
            return true;
        }
        return allowFightAt(p1.getLocation(), p1, p2) && allowFightAt(p2.getLocation(), p1, p2);
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        return canCombat(p1, p2);
    }
}
