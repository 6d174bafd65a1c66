package standin.plugins;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Groups;
import standin.server.ConsoleVerbs;

import cc.javajobs.factionsbridge.bridge.infrastructure.struct.Faction;
import cc.javajobs.factionsbridge.bridge.infrastructure.struct.FactionsAPI;
import cc.javajobs.factionsbridge.bridge.infrastructure.struct.Relationship;

/**
 * Stand-in for the FactionsBridge plugin (and the Factions plugin behind it). Verbs: {@code factionsbridge join
 * <player> <faction>}, {@code leave <player>}, {@code relation <faction> <faction> ally|truce|enemy|none},
 * {@code ally <faction> <faction>}, {@code show}. A player in no faction is in the wilderness.
 */
public class FactionsBridge extends JavaPlugin implements ConsoleVerbs {
    private static FactionsBridge instance;
    private final Groups factions = new Groups("FactionsBridge");

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static FactionsAPI api() {
        if (instance == null) return null;
        return player -> instance.faction(instance.factions.groupOf(player));
    }

    private Faction faction(String name) {
        return new Faction() {
            @Override
            public String getId() {
                return name == null ? "0" : name.toLowerCase();
            }

            @Override
            public boolean isWilderness() {
                return name == null;
            }

            @Override
            public Relationship getRelationshipTo(Faction other) {
                if (isWilderness() || other.isWilderness()) return Relationship.NONE;
                return Relationship.valueOf(factions.relation(getId(), other.getId()).toUpperCase());
            }
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("factionsbridge") && factions.verb(a);
    }
}
