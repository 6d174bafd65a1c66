/*
 * Applies UltimateClaims rules to DeluxeCombat's fight and tag checks. The constructor fetches the
 * claim manager and starts a border from four settings, and the hook is disabled instead of
 * registered if either step throws. allowFightAt combines the claim's PVP setting with an optional
 * members-only rule from allMembers. canCombat applies that at both players' positions, while
 * canBeTagged uses allMembers alone, gated by its own setting.
 */
package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import com.craftaro.ultimateclaims.UltimateClaims;
import com.craftaro.ultimateclaims.claim.Claim;
import com.craftaro.ultimateclaims.claim.ClaimManager;
import com.craftaro.ultimateclaims.claim.ClaimSetting;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.template.BarrierProvider;
import nl.galnenor.deluxecombat.hooks.template.ClaimHook;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * UltimateClaims: no combat in claims with PvP switched off, optionally none and no tagging between
 * the members of a claim, and a combat border around PvP-off claims.
 */
public class UltimateClaimsHook extends ClaimHook {
    /**
     * Set once in the constructor, and every claim lookup here goes through it, keyed by chunk.
     */
    private ClaimManager claims;

    /**
     * The BarrierProvider returned by startBorder for the region-border settings; it is only
     * stored here.
     */
    private BarrierProvider border;

    public UltimateClaimsHook() {
        super("UltimateClaims", "2.2.0");
        try {
            this.claims = UltimateClaims.getInstance().getClaimManager();
            this.border = startBorder(BooleanSetting.SUPPORT_ULTIMATECLAIMS_REGION_BORDERS, StringSetting.ULTIMATECLAIMS_BORDER_MODE,
                    StringSetting.ULTIMATECLAIMS_BORDER_MATERIAL, DoubleSetting.ULTIMATECLAIMS_INVISIBLE_BORDER_STRENGTH);
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    /**
     * Unclaimed chunks allow PvP.
     */
    public boolean hasChunkPvP(Chunk chunk) {
        Claim claim = claims.getClaim(chunk);
        if (claim == null) {
            return true;
        }
        return claim.getClaimSettings().isEnabled(ClaimSetting.PVP);
    }

    /**
     * True when every given player owns or is a member of the claim at that location; false for
     * fewer than two players or no claim.
     */
    private boolean allMembers(Location loc, Player... players) {
        if (loc == null || players.length < 2) {
            return false;
        }
        Claim claim = claims.getClaim(loc.getChunk());
        if (claim == null) {
            return false;
        }
        for (Player p : players) {
            // A single null player or outsider is enough to make the result false.
            if (p == null || !claim.isOwnerOrMember(p)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean allowFightAt(Location loc, Player... players) {
        if (loc == null || loc.getWorld() == null) {
            return true;
        }
        if (!hasChunkPvP(loc.getChunk())) {
            return false;
        }
        // Example: both players are members of the claim, PvP is on there and the setting is on,
        // so allMembers is true and the fight is refused. If one player is an outsider, allMembers
        // is false and the fight is allowed.
        return !(BooleanSetting.SUPPORT_ULTIMATECLAINS_NO_PVP_BETWEEN_MEMBERS.getValue() && allMembers(loc, players));
    }

    @Override
    public boolean canCombat(Player p1, Player p2) {
        if (p1 == null || p2 == null) {
            return true;
        }
        // Both positions are checked with the same pair, so a player standing outside a PvP-off
        // claim still cannot hit someone inside it.
        return allowFightAt(p1.getLocation(), p1, p2) && allowFightAt(p2.getLocation(), p1, p2);
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        if (p1 == null || p2 == null) {
            return true;
        }
        // Either player's location can supply the claim. If p1 stands in a claim that both belong
        // to, tagging is refused even when p2 is outside any claim.
        if (BooleanSetting.SUPPORT_ULTIMATECLAIMS_NO_TAG_BETWEEN_MEMBERS.getValue() && (allMembers(p1.getLocation(), p1, p2) || allMembers(p2.getLocation(), p1, p2))) {
            return false;
        }
        return true;
    }
}
