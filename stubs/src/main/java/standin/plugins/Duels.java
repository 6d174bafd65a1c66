package standin.plugins;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;
import standin.server.ConsoleVerbs;
import standin.server.StandInServer;

import me.realized.duels.api.arena.ArenaManager;
import me.realized.duels.api.event.request.RequestAcceptEvent;

/**
 * Stand-in for the Duels plugin (the me.realized build; the com.meteordevelopments API is in stubs/ for compiling
 * only, as DeluxeCombat's probe picks the first build it finds). Verbs: {@code duels request <player> <target>},
 * {@code duels accept <target>} (fires RequestAcceptEvent; the match starts unless it is cancelled),
 * {@code duels start <player> <player>}, {@code duels end <player>}, {@code duels show}.
 */
public class Duels extends JavaPlugin implements ConsoleVerbs, me.realized.duels.api.Duels {
    private final Map<UUID, UUID> requests = new HashMap<>();
    private final Map<UUID, UUID> matches = new HashMap<>();

    @Override
    public ArenaManager getArenaManager() {
        // This manager only checks whether the player is in one of the matches started through the
        // verbs; unlike Duels, there are no arenas behind it.
        return player -> player != null && matches.containsKey(player.getUniqueId());
    }

    private void start(Player a, Player b) {
        matches.put(a.getUniqueId(), b.getUniqueId());
        matches.put(b.getUniqueId(), a.getUniqueId());
        Console.out("[Duels] match started: " + a.getName() + " vs " + b.getName());
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equalsIgnoreCase("duels") || a.length < 2) return false;
        StandInServer server = StandInServer.get();
        switch (a[1].toLowerCase()) {
            case "request" -> {
                requests.put(server.player(a[3]).getUniqueId(), server.player(a[2]).getUniqueId());
                Console.out("[Duels] " + a[2] + " sent a duel request to " + a[3]);
            }
            case "accept" -> {
                Player accepting = server.player(a[2]);
                UUID from = requests.get(accepting.getUniqueId());
                if (from == null) {
                    Console.out("[Duels] " + a[2] + " has no duel request");
                    return true;
                }
                Player requester = (Player) server.getOfflinePlayer(from);
                RequestAcceptEvent event = new RequestAcceptEvent(accepting, requester);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    Console.out("[Duels] " + a[2] + " could not accept the duel request");
                    return true;
                }
                requests.remove(accepting.getUniqueId());
                start(requester, accepting);
            }
            case "start" -> start(server.player(a[2]), server.player(a[3]));
            case "end" -> {
                UUID other = matches.remove(server.player(a[2]).getUniqueId());
                if (other != null) matches.remove(other);
                Console.out("[Duels] match of " + a[2] + " ended");
            }
            case "show" -> {
                for (Map.Entry<UUID, UUID> e : matches.entrySet())
                    Console.out("[Duels] " + server.getOfflinePlayer(e.getKey()).getName() + " fights " + server.getOfflinePlayer(e.getValue()).getName());
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
