package standin.plugins;

import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Groups;
import standin.server.ConsoleVerbs;

import me.ulrich.clans.api.ClanAPIManager;
import me.ulrich.clans.interfaces.UClans;

/**
 * Stand-in for the UltimateClans plugin. Verbs: {@code ultimateclans join <player> <clan>}, {@code leave <player>},
 * {@code ally <clan> <clan>}, {@code relation <clan> <clan> ally|none}, {@code show}.
 */
public class UltimateClans extends JavaPlugin implements ConsoleVerbs, UClans {
    private final Groups clans = new Groups("UltimateClans");

    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("Clan:" + name.toLowerCase()).getBytes());
    }

    private String nameOf(UUID clan) {
        for (String name : clans.names()) if (id(name).equals(clan)) return name;
        return null;
    }

    @Override
    public ClanAPIManager getClanAPI() {
        return new ClanAPIManager() {
            @Override
            public UUID getPlayerClanID(UUID player) {
                String name = clans.groupOf(player);
                return name == null ? null : id(name);
            }

            @Override
            public boolean isAlly(UUID clan, UUID other) {
                String a = nameOf(clan), b = nameOf(other);
                return a != null && b != null && clans.relation(a, b).equals("ally");
            }
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("ultimateclans") && clans.verb(a);
    }
}
