package standin.plugins;

import java.util.Random;

import me.SuperRonanCraft.BetterRTP.references.customEvents.RTP_TeleportEvent;
import me.SuperRonanCraft.BetterRTP.references.customEvents.RTP_TeleportPreEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the BetterRTP plugin: a random teleport within 1000 blocks of the world's spawn (from a fixed seed, so
 * runs repeat), or to the given x z; fires RTP_TeleportPreEvent, then RTP_TeleportEvent, then teleports to the
 * event's location.
 * Verbs: betterrtp rtp <player> [x z].
 */
public class BetterRTP extends JavaPlugin implements ConsoleVerbs {
    private final Random random = new Random(1);

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("betterrtp") || a.length < 3 || !a[1].equals("rtp")) return false;
        String tag = "betterrtp";
        Player p = ItemTags.online(tag, a[2]);
        if (p == null) return true;
        Location spawn = p.getWorld().getSpawnLocation();
        double x = a.length > 4 ? Double.parseDouble(a[3]) : spawn.getBlockX() + random.nextInt(2001) - 1000;
        double z = a.length > 4 ? Double.parseDouble(a[4]) : spawn.getBlockZ() + random.nextInt(2001) - 1000;
        Location to = new Location(p.getWorld(), x, spawn.getY(), z);
        RTP_TeleportPreEvent pre = new RTP_TeleportPreEvent(p, to);
        Bukkit.getPluginManager().callEvent(pre);
        if (pre.isCancelled()) {
            Console.out("[" + tag + "] random teleport of " + p.getName() + " was cancelled");
            return true;
        }
        RTP_TeleportEvent ev = new RTP_TeleportEvent(p, to);
        Bukkit.getPluginManager().callEvent(ev);
        if (ev.isCancelled()) {
            Console.out("[" + tag + "] random teleport of " + p.getName() + " was cancelled");
            return true;
        }
        Location dest = ev.getLocation();
        p.teleport(dest);
        Console.out("[" + tag + "] teleported " + p.getName() + " to " + dest.getBlockX() + " " + dest.getBlockY() + " " + dest.getBlockZ());
        return true;
    }
}
