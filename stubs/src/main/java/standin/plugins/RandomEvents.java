package standin.plugins;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;
import standin.server.ConsoleVerbs;
import standin.server.StandInServer;

/**
 * Stand-in for the RandomEvents plugin. Verbs: {@code randomevents join <player>}, {@code randomevents leave
 * <player>}, {@code randomevents stop} (ends the event; everyone leaves).
 */
public class RandomEvents extends JavaPlugin implements ConsoleVerbs {
    private static RandomEvents instance;
    private final Set<UUID> players = new HashSet<>();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static boolean inEvent(Player player) {
        return instance != null && player != null && instance.players.contains(player.getUniqueId());
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equalsIgnoreCase("randomevents") || a.length < 2) return false;
        switch (a[1].toLowerCase()) {
            case "join" -> {
                players.add(StandInServer.get().player(a[2]).getUniqueId());
                Console.out("[RandomEvents] " + a[2] + " joined the event");
            }
            case "leave" -> {
                players.remove(StandInServer.get().player(a[2]).getUniqueId());
                Console.out("[RandomEvents] " + a[2] + " left the event");
            }
            case "stop" -> {
                players.clear();
                Console.out("[RandomEvents] the event ended");
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
