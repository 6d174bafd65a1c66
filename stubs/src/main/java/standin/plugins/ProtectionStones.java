package standin.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

import dev.espi.protectionstones.event.PSCreateEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the ProtectionStones plugin: placing a protection stone creates a region named after its block
 * (ps&lt;x&gt;x&lt;y&gt;y&lt;z&gt;z), unless a PSCreateEvent listener cancels it.
 * Verbs: protectionstones create <player> [x y z] (default: where the player stands), protectionstones list.
 */
public class ProtectionStones extends JavaPlugin implements ConsoleVerbs {
    private final Map<String, String> regions = new LinkedHashMap<>();

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("protectionstones") || a.length < 2) return false;
        String tag = "protectionstones";
        switch (a[1]) {
            case "create" -> {
                Player p = ItemTags.online(tag, a[2]);
                if (p == null) return true;
                Location l = p.getLocation();
                int x = a.length > 5 ? Integer.parseInt(a[3]) : l.getBlockX();
                int y = a.length > 5 ? Integer.parseInt(a[4]) : l.getBlockY();
                int z = a.length > 5 ? Integer.parseInt(a[5]) : l.getBlockZ();
                String id = "ps" + x + "x" + y + "y" + z + "z";
                if (regions.containsKey(id)) {
                    Console.out("[" + tag + "] region " + id + " already exists");
                    return true;
                }
                PSCreateEvent ev = new PSCreateEvent(id, p);
                Bukkit.getPluginManager().callEvent(ev);
                if (ev.isCancelled()) {
                    Console.out("[" + tag + "] creating " + id + " for " + p.getName() + " was cancelled");
                } else {
                    regions.put(id, p.getName());
                    Console.out("[" + tag + "] " + p.getName() + " created region " + id);
                }
            }
            case "list" -> Console.out("[" + tag + "] regions: " + regions);
            default -> {
                return false;
            }
        }
        return true;
    }
}
