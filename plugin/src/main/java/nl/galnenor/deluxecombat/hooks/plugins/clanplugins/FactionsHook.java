package nl.galnenor.deluxecombat.hooks.plugins.clanplugins;

import cc.javajobs.factionsbridge.FactionsBridge;
import cc.javajobs.factionsbridge.bridge.infrastructure.struct.Faction;
import cc.javajobs.factionsbridge.bridge.infrastructure.struct.FactionsAPI;
import cc.javajobs.factionsbridge.bridge.infrastructure.struct.Relationship;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.hooks.template.ClanHook;

import org.bukkit.entity.Player;

/**
 * Factions through FactionsBridge. Members of one faction and allied factions may not fight or
 * tag each other unless the friendly-fire and friendly-tagging settings allow it.
 */
public class FactionsHook extends ClanHook {
    private FactionsAPI api;

    public FactionsHook() {
        // The name must match the soft-depend entry, so disable() switches the right plugin off.
        super("FactionsBridge", "1.3.7");
        try {
            this.api = FactionsBridge.getFactionsAPI();
            if (this.api == null) {
                disable();
            }
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    /**
     * Wilderness counts as no faction, so two factionless players are never in the same clan.
     */
    private Faction getFaction(Player p) {
        if (p == null) {
            return null;
        }
        Faction faction = api.getFaction(p);
        if (faction == null || faction.isWilderness()) {
            return null;
        }
        return faction;
    }

    @Override
    public boolean inSameClan(Player player1, Player player2) {
        Faction f1 = getFaction(player1);
        Faction f2 = getFaction(player2);
        if (f1 == null || f2 == null) {
            return false;
        }
        return f1.getId().equals(f2.getId());
    }

    @Override
    public boolean areAllied(Player player1, Player player2) {
        Faction f1 = getFaction(player1);
        Faction f2 = getFaction(player2);
        if (f1 == null || f2 == null) {
            return false;
        }
        return f1.getRelationshipTo(f2) == Relationship.ALLY;
    }

    private boolean areFriendly(Player p1, Player p2) {
        return inSameClan(p1, p2) || areAllied(p1, p2);
    }

    @Override
    public boolean canCombat(Player p1, Player p2) {
        if (BooleanSetting.SUPPORT_FACTIONS_FRIENDLY_FIRE.getValue()) {
            return true;
        }
        return !areFriendly(p1, p2);
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        if (BooleanSetting.SUPPORT_FACTIONS_FRIENDLY_COMBAT_TAGGING.getValue()) {
            return true;
        }
        return !areFriendly(p1, p2);
    }
}
