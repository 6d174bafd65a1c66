/*
 * Answers the combat checks for AdvancedClans players, and canCombat and canBeTagged come down to
 * the same test. That test is false when the two players share a clan or their clans are allied. A
 * null player or a player without a clan makes both clan tests false, so such a pair may fight and
 * be tagged.
 */
package nl.galnenor.deluxecombat.hooks.plugins.clanplugins;

import net.advancedclans.api.AdvancedClansAPI;
import net.advancedclans.api.Clan;

import nl.galnenor.deluxecombat.hooks.template.ClanHook;

import org.bukkit.entity.Player;

/**
 * AdvancedClans: members of one clan and of allied clans neither fight nor tag each other.
 */
public class AdvancedClansHook extends ClanHook {

    public AdvancedClansHook() {
        super("AdvancedClans", "1.4.2");
        try {
            // The API's getClan(UUID) method is looked up by reflection first, so a missing or
            // incompatible AdvancedClans throws here and the hook is disabled rather than
            // registered.
            Class.forName("net.advancedclans.api.AdvancedClansAPI").getMethod("getClan", java.util.UUID.class);
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    private Clan getClan(Player p) {
        if (p == null) {
            return null;
        }
        return AdvancedClansAPI.getClan(p.getUniqueId());
    }

    @Override
    public boolean inSameClan(Player player1, Player player2) {
        Clan c1 = getClan(player1);
        Clan c2 = getClan(player2);
        if (c1 == null || c2 == null) {
            return false;
        }
        // Clans are matched by name, ignoring case, so "Red" and "red" count as one clan.
        return c1.getName().equalsIgnoreCase(c2.getName());
    }

    @Override
    public boolean areAllied(Player player1, Player player2) {
        Clan c1 = getClan(player1);
        Clan c2 = getClan(player2);
        if (c1 == null || c2 == null) {
            return false;
        }
        return c1.isAlly(c2);
    }

    @Override
    public boolean canCombat(Player p1, Player p2) {
        return !(inSameClan(p1, p2) || areAllied(p1, p2));
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        return canCombat(p1, p2);
    }
}
