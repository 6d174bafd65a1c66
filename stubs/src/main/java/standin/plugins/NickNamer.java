package standin.plugins;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.inventivetalent.nicknamer.api.NickManager;
import org.inventivetalent.nicknamer.api.NickNamerAPI;
import standin.server.Console;
import standin.server.ConsoleVerbs;

/** Stand-in for the NickNamer plugin. Console verbs: nicknamer nick <player> <nick> | nicknamer unnick <player> | nicknamer show <player> */
public class NickNamer extends JavaPlugin implements ConsoleVerbs {
    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("nicknamer")) return false;
        if (a.length < 3) {
            Console.out("[nicknamer] usage: nicknamer nick <player> <nick> | unnick <player> | show <player>");
            return true;
        }
        OfflinePlayer p = Bukkit.getOfflinePlayer(a[2]);
        NickManager nicks = NickNamerAPI.getNickManager();
        switch (a[1]) {
            case "nick" -> {
                nicks.setNick(p.getUniqueId(), a[3]);
                Console.out("[nicknamer] " + p.getName() + " is now nicked " + a[3]);
            }
            case "unnick" -> {
                nicks.removeNick(p.getUniqueId());
                Console.out("[nicknamer] " + p.getName() + " has no nick");
            }
            default -> Console.out("[nicknamer] " + p.getName() + (nicks.isNicked(p.getUniqueId()) ? " is nicked " + nicks.getNick(p.getUniqueId()) : " has no nick"));
        }
        return true;
    }
}
