package standin.plugins;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;
import standin.server.ConsoleVerbs;
import standin.server.StandInServer;

/** Stand-in for the McDuels plugin. Verbs: {@code mcduels start <player> <player>}, {@code mcduels end <player>}. */
public class McDuels extends JavaPlugin implements ConsoleVerbs {
    private static McDuels instance;
    private final Map<UUID, UUID> duels = new HashMap<>();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static boolean inDuel(Player player) {
        return instance != null && player != null && instance.duels.containsKey(player.getUniqueId());
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equalsIgnoreCase("mcduels") || a.length < 3) return false;
        StandInServer server = StandInServer.get();
        UUID p = server.player(a[2]).getUniqueId();
        switch (a[1].toLowerCase()) {
            case "start" -> {
                UUID q = server.player(a[3]).getUniqueId();
                duels.put(p, q);
                duels.put(q, p);
                Console.out("[McDuels] duel started: " + a[2] + " vs " + a[3]);
            }
            case "end" -> {
                UUID q = duels.remove(p);
                if (q != null) duels.remove(q);
                Console.out("[McDuels] duel of " + a[2] + " ended");
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
