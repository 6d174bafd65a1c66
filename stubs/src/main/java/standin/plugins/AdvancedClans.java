package standin.plugins;

import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Groups;
import standin.server.ConsoleVerbs;

import net.advancedclans.api.Clan;

/**
 * Stand-in for the AdvancedClans plugin. Verbs: {@code advancedclans join <player> <clan>}, {@code leave <player>},
 * {@code ally <clan> <clan>}, {@code relation <clan> <clan> ally|none}, {@code show}.
 */
public class AdvancedClans extends JavaPlugin implements ConsoleVerbs {
    private static AdvancedClans instance;
    private final Groups clans = new Groups("AdvancedClans");

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static Clan clan(UUID player) {
        if (instance == null) return null;
        String name = instance.clans.groupOf(player);
        return name == null ? null : clanNamed(name);
    }

    private static Clan clanNamed(String name) {
        return new Clan() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean isAlly(Clan other) {
                return instance != null && instance.clans.relation(name, other.getName()).equals("ally");
            }
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("advancedclans") && clans.verb(a);
    }
}
