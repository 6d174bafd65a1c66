/*
 * Answers the combat checks for Guilds players by fetching each player's guild from the API that
 * the constructor obtains. Two players may neither fight nor be tagged if they are in the same
 * guild, matched by id, or if the first guild lists the second's id as an ally. A player without a
 * guild makes both tests false, so that pair is left free to fight.
 */
package nl.galnenor.deluxecombat.hooks.plugins.clanplugins;

import me.glaremasters.guilds.Guilds;
import me.glaremasters.guilds.api.GuildsAPI;
import me.glaremasters.guilds.guild.Guild;

import nl.galnenor.deluxecombat.hooks.template.ClanHook;

import org.bukkit.entity.Player;

/**
 * Guilds: members of one guild and of allied guilds neither fight nor tag each other.
 */
public class GuildsHook extends ClanHook {
    private GuildsAPI api;

    public GuildsHook() {
        super("Guilds", "3.5.6.5");
        // Any Throwable, including a missing class when Guilds is not installed, disables the hook
        // instead of breaking plugin start-up.
        try {
            this.api = Guilds.getApi();
            if (this.api == null) {
                disable();
            }
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    private Guild getGuild(Player p) {
        if (p == null) {
            return null;
        }
        return api.getGuild(p);
    }

    @Override
    public boolean inSameClan(Player player1, Player player2) {
        Guild g1 = getGuild(player1);
        Guild g2 = getGuild(player2);
        if (g1 == null || g2 == null) {
            return false;
        }
        return g1.getId().equals(g2.getId());
    }

    @Override
    public boolean areAllied(Player player1, Player player2) {
        Guild g1 = getGuild(player1);
        Guild g2 = getGuild(player2);
        if (g1 == null || g2 == null) {
            return false;
        }
        // Only g1's ally list is checked for g2's id, so the test looks in that one direction.
        return g1.getAllies().contains(g2.getId());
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
