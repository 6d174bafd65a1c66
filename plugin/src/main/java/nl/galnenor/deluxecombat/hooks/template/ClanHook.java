/*
 * Combat hook base for clan plugins, adding checks for whether two players share a clan or are
 * allied.
 */
package nl.galnenor.deluxecombat.hooks.template;

import org.bukkit.entity.Player;

public abstract class ClanHook extends CombatHook {

    public ClanHook(String pluginName, String version) {
        super(pluginName, version);
    }

    public abstract boolean inSameClan(Player player1, Player player2);
    public abstract boolean areAllied(Player player1, Player player2);

}
