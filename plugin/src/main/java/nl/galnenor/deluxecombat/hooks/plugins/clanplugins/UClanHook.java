/*
 * Answers the combat checks for UltimateClans by resolving each player's clan UUID through the
 * clan API of the running UltimateClans plugin. Matching clan UUIDs, or an alliance reported by
 * isAlly, stop both fighting and tagging. A null player or one without a clan leaves the pair free
 * to fight.
 */
package nl.galnenor.deluxecombat.hooks.plugins.clanplugins;

import java.util.UUID;

import me.ulrich.clans.api.ClanAPIManager;
import me.ulrich.clans.interfaces.UClans;

import nl.galnenor.deluxecombat.hooks.template.ClanHook;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * UltimateClans: members of one clan and of allied clans neither fight nor tag each other.
 */
public class UClanHook extends ClanHook {
    private ClanAPIManager api;

    public UClanHook() {
        super("UltimateClans", "6.1.0");
        try {
            // The loaded plugin is cast to UClans to reach its clan API. If the plugin is absent
            // or of another type, the exception that follows disables the hook.
            this.api = ((UClans) Bukkit.getPluginManager().getPlugin("UltimateClans")).getClanAPI();
            if (this.api == null) {
                disable();
            }
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    private UUID getClanId(Player p) {
        if (p == null) {
            return null;
        }
        return api.getPlayerClanID(p.getUniqueId());
    }

    @Override
    public boolean inSameClan(Player player1, Player player2) {
        UUID c1 = getClanId(player1);
        UUID c2 = getClanId(player2);
        if (c1 == null || c2 == null) {
            return false;
        }
        return c1.equals(c2);
    }

    @Override
    public boolean areAllied(Player player1, Player player2) {
        UUID c1 = getClanId(player1);
        UUID c2 = getClanId(player2);
        if (c1 == null || c2 == null) {
            return false;
        }
        // The API is asked about the alliance only after both clan ids are known to be non-null.
        return api.isAlly(c1, c2);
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
