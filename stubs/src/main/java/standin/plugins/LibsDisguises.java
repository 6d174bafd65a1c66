package standin.plugins;

import me.libraryaddict.disguise.DisguiseAPI;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the LibsDisguises plugin. Console verbs:
 * libsdisguises disguise <player> [type] (default zombie) | libsdisguises undisguise <player> | libsdisguises show <player>
 */
public class LibsDisguises extends JavaPlugin implements ConsoleVerbs {
    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("libsdisguises")) return false;
        Player p = a.length > 2 ? Bukkit.getPlayerExact(a[2]) : null;
        if (p == null) {
            Console.out("[libsdisguises] usage: libsdisguises disguise|undisguise|show <online player> [type]");
            return true;
        }
        switch (a[1]) {
            case "disguise" -> DisguiseAPI.disguiseToAll(p, a.length > 3 ? a[3].toLowerCase() : "zombie");
            case "undisguise" -> DisguiseAPI.undisguiseToAll(p);
            default -> Console.out("[libsdisguises] " + p.getName() + (DisguiseAPI.isDisguised(p) ? " is disguised as " + DisguiseAPI.getDisguise(p) : " is not disguised"));
        }
        return true;
    }
}
