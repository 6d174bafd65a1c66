package nl.galnenor.deluxecombat.hooks.template;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class ClaimHook extends CombatHook {
    public ClaimHook(String pluginName, String version) {
        super(pluginName, version);
    }

    /**
     * players is varargs, so an implementation may receive any number of them, including none.
     */
    public abstract boolean allowFightAt(Location loc, Player... players);
}
