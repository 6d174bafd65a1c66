/*
 * Lets GriefDefender claims veto combat: allowFightAt looks up the claim at a location and refuses
 * only when its PvP override is FALSE. canCombat runs that check at both players' locations and
 * needs both to pass, and canBeTagged returns the same answer. A player standing in such a claim
 * can therefore neither hit, be hit nor be tagged. When the GriefDefender core is present, the
 * constructor also starts a border from the GriefDefender border settings.
 */
package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import com.griefdefender.api.GriefDefender;
import com.griefdefender.api.Tristate;
import com.griefdefender.api.claim.Claim;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.template.BarrierProvider;
import nl.galnenor.deluxecombat.hooks.template.ClaimHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * GriefDefender: no combat in claims whose PvP override is off, and a combat border around them.
 * Wilderness and claims without an override leave PvP to the world.
 */
public class GriefDefenderHook extends ClaimHook {
    private BarrierProvider border;

    public GriefDefenderHook() {
        super("GriefDefender", "2.1.4");
        try {
            // Without a core there is nothing to query, so the border is started only in the else
            // branch.
            if (GriefDefender.getCore() == null) {
                disable();
            } else {
                this.border = startBorder(BooleanSetting.SUPPORT_GRIEFDEFENDER_REGION_BORDERS, StringSetting.GRIEFDEFENDER_BORDER_MODE,
                        StringSetting.GRIEFDEFENDER_BORDER_MATERIAL, DoubleSetting.GRIEFDEFENDER_INVISIBLE_BORDER_STRENGTH);
            }
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    @Override
    public boolean allowFightAt(Location loc, Player... players) {
        // With no location or world there is no claim to inspect, so this hook does not object.
        if (loc == null || loc.getWorld() == null) {
            return true;
        }
        Claim claim = GriefDefender.getCore().getClaimAt(loc);
        if (claim == null || claim.isWilderness()) {
            return true;
        }
        // An override of TRUE or UNDEFINED lets the fight go on, and only FALSE blocks it.
        return claim.getData().getPvpOverride() != Tristate.FALSE;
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
        return canCombat(p1, p2);
    }
}
