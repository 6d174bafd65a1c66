/*
 * Blocks combat inside GriefPrevention claims according to GriefPrevention's own pvp settings,
 * read from the plugin instance captured at construction. allowFightAt lets a fight through in
 * worlds where claims are off or outside any claim. Inside a claim the result is the negation of
 * the admin-claim or player-claim no-combat flag, chosen by the claim's kind. canCombat needs both
 * players' locations to pass, and canBeTagged returns the same answer.
 */
package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.template.BarrierProvider;
import nl.galnenor.deluxecombat.hooks.template.ClaimHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * GriefPrevention: no combat where its own config forbids combat in player or admin claims, and a
 * combat border around such claims.
 */
public class GriefPreventionHook extends ClaimHook {
    private GriefPrevention gp;

    private BarrierProvider border;

    public GriefPreventionHook() {
        super("GriefPrevention", "16.18.1");
        try {
            this.gp = GriefPrevention.instance;
            // The claim lookup needs both the instance and its data store, so if either is missing
            // the hook is disabled and no border is started.
            if (this.gp == null || this.gp.dataStore == null) {
                disable();
            } else {
                this.border = startBorder(BooleanSetting.SUPPORT_GRIEFPREVENTION_REGION_BORDERS, StringSetting.GRIEFPREVENTION_BORDER_MODE,
                        StringSetting.GRIEFPREVENTION_BORDER_MATERIAL, DoubleSetting.GRIEFPREVENTION_INVISIBLE_BORDER_STRENGTH);
            }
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
        if (!gp.claimsEnabledForWorld(loc.getWorld())) {
            return true;
        }
        Claim claim = gp.dataStore.getClaimAt(loc, true, null);
        if (claim == null) {
            return true;
        }
        // Admin claims use their own setting. With noCombatInAdminLandClaims true and the
        // player-claim flag false, for example, an admin claim blocks combat while a player claim
        // allows it.
        if (claim.isAdminClaim()) {
            return !gp.config_pvp_noCombatInAdminLandClaims;
        }
        return !gp.config_pvp_noCombatInPlayerLandClaims;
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
