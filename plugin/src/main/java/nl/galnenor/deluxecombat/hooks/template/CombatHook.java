/*
 * Base for hooks that decide whether two players may fight and whether combat tagging applies
 * between them.
 */
package nl.galnenor.deluxecombat.hooks.template;

import org.bukkit.entity.Player;

public abstract class CombatHook extends HookTemplate {

    public CombatHook(String pluginName, String version) {
        super(pluginName, version);
    }

    public abstract boolean canCombat(Player p1, Player p2);

    public abstract boolean canBeTagged(Player p1, Player p2);

}
