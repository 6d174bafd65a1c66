/*
 * Stops combat tagging of players in a McDuels duel while SUPPORT_MCDUELS_NO_TAG_DURING_DUEL is
 * on, and never blocks fighting itself. If either player is in a duel, canBeTagged returns false
 * for the pair.
 */
package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import com.mcduels.api.McDuelsAPI;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.hooks.template.CombatHook;

import org.bukkit.entity.Player;

/**
 * McDuels: players fighting a duel are not tagged when SUPPORT_MCDUELS_NO_TAG_DURING_DUEL is on.
 */
public class McDuelsHook extends CombatHook {

    public McDuelsHook() {
        super("McDuels", "1.2.0");
        try {
            // Reflection probe for the static isInDuel(Player) method. If the class or method is
            // missing, the hook is disabled here instead of failing at call time.
            Class.forName("com.mcduels.api.McDuelsAPI").getMethod("isInDuel", Player.class);
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    public boolean isInDuel(Player p) {
        return p != null && McDuelsAPI.isInDuel(p);
    }

    @Override
    public boolean canCombat(Player p1, Player p2) {
        return true;
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        if (!BooleanSetting.SUPPORT_MCDUELS_NO_TAG_DURING_DUEL.getValue()) {
            return true;
        }
        return !isInDuel(p1) && !isInDuel(p2);
    }
}
