package standin.plugins;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the PlaceholderAPI plugin: keeps the registered expansions by identifier.
 * Verbs: papi parse <player> <text...> (prints the text with its placeholders set), papi list.
 */
public class PlaceholderAPI extends JavaPlugin implements ConsoleVerbs {
    private final Map<String, PlaceholderExpansion> expansions = new TreeMap<>();

    /** A second expansion with the same identifier replaces the first. */
    public boolean register(PlaceholderExpansion expansion) {
        // No canRegister check is made, so any expansion with a non-empty identifier is
        // registered, unlike PlaceholderAPI, which skips an expansion whose canRegister returns
        // false.
        String id = expansion.getIdentifier();
        if (id == null || id.isEmpty()) return false;
        expansions.put(id.toLowerCase(Locale.ROOT), expansion);
        Console.out("[papi] registered expansion " + id + " v" + expansion.getVersion() + " by " + expansion.getAuthor());
        return true;
    }

    public PlaceholderExpansion getExpansion(String identifier) {
        return expansions.get(identifier.toLowerCase(Locale.ROOT));
    }

    @Override
    public void onDisable() {
        expansions.clear();
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("papi") || a.length < 2) return false;
        switch (a[1]) {
            case "parse" -> {
                String text = String.join(" ", Arrays.copyOfRange(a, 3, a.length));
                Console.out("[papi] " + me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(a[2]), text));
            }
            case "list" -> Console.out("[papi] expansions: " + String.join(", ", expansions.keySet()));
            default -> {
                return false;
            }
        }
        return true;
    }
}
