package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import com.randomevents.api.RandomEventsAPI;

import nl.galnenor.deluxecombat.hooks.template.CombatHook;

import org.bukkit.entity.Player;

/**
 * RandomEvents: fights inside a running event belong to the event, so players taking part are
 * not combat tagged.
 */
public class RandomEventsHook extends CombatHook {

    public RandomEventsHook() {
        super("RandomEvents", "1.9.0");
        try {
            Class.forName("com.randomevents.api.RandomEventsAPI").getMethod("isInEvent", Player.class);
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    public boolean isInEvent(Player p) {
        return p != null && RandomEventsAPI.isInEvent(p);
    }

    @Override
    public boolean canCombat(Player p1, Player p2) {
        return true;
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        return !isInEvent(p1) && !isInEvent(p2);
    }
}
