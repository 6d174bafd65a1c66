/*
 * Answers the combat checks for the Parties plugin by asking the API whether two player UUIDs
 * share a party. Sharing a party stops both fighting and tagging. areAllied always returns false,
 * so only party membership matters.
 */
package nl.galnenor.deluxecombat.hooks.plugins.clanplugins;

import com.alessiodp.parties.api.Parties;
import com.alessiodp.parties.api.interfaces.PartiesAPI;

import nl.galnenor.deluxecombat.hooks.template.ClanHook;

import org.bukkit.entity.Player;

/**
 * Parties: players in one party neither fight nor tag each other. Parties has no alliances.
 */
public class PartiesHook extends ClanHook {
    private PartiesAPI api;

    public PartiesHook() {
        super("Parties", "3.2.16");
        try {
            this.api = Parties.getApi();
            if (this.api == null) {
                disable();
            }
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    @Override
    public boolean inSameClan(Player player1, Player player2) {
        // A null player is treated as being in no party, which lets canCombat return true for that
        // pair.
        if (player1 == null || player2 == null) {
            return false;
        }
        return api.areInTheSameParty(player1.getUniqueId(), player2.getUniqueId());
    }

    @Override
    public boolean areAllied(Player player1, Player player2) {
        return false;
    }

    @Override
    public boolean canCombat(Player p1, Player p2) {
        return !inSameClan(p1, p2);
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        return canCombat(p1, p2);
    }
}
