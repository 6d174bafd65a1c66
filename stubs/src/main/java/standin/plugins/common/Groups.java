package standin.plugins.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import standin.server.Console;
import standin.server.StandInServer;

/**
 * Stand-in helper (no plugin of its own): the book a stand-in clan plugin (factions, guilds, parties, clans) keeps
 * of who is in which group and how groups stand to each other. Console verbs, after the plugin's own name:
 * {@code join <player> <group>}, {@code leave <player>}, {@code relation <group> <group> <relation>} (ally, truce,
 * enemy, none), {@code ally <group> <group>}, {@code show}.
 */
public final class Groups {
    private final String plugin;
    private final Map<UUID, String> memberOf = new HashMap<>();
    private final Map<String, String> relations = new HashMap<>();

    public Groups(String plugin) {
        this.plugin = plugin;
    }

    /** The group of that player, or null. */
    public String groupOf(UUID player) {
        return memberOf.get(player);
    }

    public String groupOf(OfflinePlayer player) {
        return player == null ? null : groupOf(player.getUniqueId());
    }

    public List<UUID> members(String group) {
        List<UUID> list = new ArrayList<>();
        for (Map.Entry<UUID, String> e : memberOf.entrySet()) if (e.getValue().equalsIgnoreCase(group)) list.add(e.getKey());
        return list;
    }

    /** "member" for one group, else the relation set by the console, "none" when unset. */
    public String relation(String a, String b) {
        if (a == null || b == null) return "none";
        if (a.equalsIgnoreCase(b)) return "member";
        return relations.getOrDefault(key(a, b), "none");
    }

    /** The groups that have members. */
    public List<String> names() {
        Map<String, String> seen = new LinkedHashMap<>();
        for (String g : memberOf.values()) seen.putIfAbsent(g.toLowerCase(), g);
        return new ArrayList<>(seen.values());
    }

    public List<String> allies(String group) {
        List<String> list = new ArrayList<>();
        for (String g : names()) if (relation(group, g).equals("ally")) list.add(g);
        return list;
    }

    private static String key(String a, String b) {
        a = a.toLowerCase();
        b = b.toLowerCase();
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static UUID uuid(String name) {
        return StandInServer.get().player(name).getUniqueId();
    }

    /** Handles a[1..]; a[0] is the plugin's verb. Returns false for an unknown sub-verb. */
    public boolean verb(String[] a) {
        if (a.length < 2) return false;
        switch (a[1].toLowerCase()) {
            case "join" -> {
                memberOf.put(uuid(a[2]), a[3]);
                Console.out("[" + plugin + "] " + a[2] + " joined " + a[3]);
            }
            case "leave" -> {
                String old = memberOf.remove(uuid(a[2]));
                Console.out("[" + plugin + "] " + a[2] + " left " + old);
            }
            case "ally" -> {
                relations.put(key(a[2], a[3]), "ally");
                Console.out("[" + plugin + "] " + a[2] + " and " + a[3] + " are now ally");
            }
            case "relation" -> {
                relations.put(key(a[2], a[3]), a[4].toLowerCase());
                Console.out("[" + plugin + "] " + a[2] + " and " + a[3] + " are now " + a[4].toLowerCase());
            }
            case "show" -> {
                for (Map.Entry<UUID, String> e : memberOf.entrySet())
                    Console.out("[" + plugin + "] " + StandInServer.get().getOfflinePlayer(e.getKey()).getName() + " in " + e.getValue());
                for (Map.Entry<String, String> e : relations.entrySet()) Console.out("[" + plugin + "] " + e.getKey() + ": " + e.getValue());
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
