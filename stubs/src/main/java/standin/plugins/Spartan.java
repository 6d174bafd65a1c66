package standin.plugins;

import java.util.Map;

import me.vagdedes.spartan.api.API;
import me.vagdedes.spartan.system.Enums;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;
import standin.server.ConsoleVerbs;

/** Stand-in for the Spartan anti-cheat. Console verb: spartan checks <player> (the checks switched off, with ticks left). */
public class Spartan extends JavaPlugin implements ConsoleVerbs {
    @Override
    public void onEnable() {
        Bukkit.getScheduler().runTaskTimer(this, API::tick, 1L, 1L);
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("spartan")) return false;
        if (a.length < 3) {
            Console.out("[spartan] usage: spartan checks <player>");
            return true;
        }
        OfflinePlayer p = Bukkit.getOfflinePlayer(a[2]);
        Map<Enums.HackType, Integer> checks = API.getCancelledChecks(p.getUniqueId());
        Console.out("[spartan] " + p.getName() + (checks.isEmpty() ? ": all checks on" : ": off " + checks));
        return true;
    }
}
