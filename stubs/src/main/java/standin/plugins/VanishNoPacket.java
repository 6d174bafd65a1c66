package standin.plugins;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.kitteh.vanish.VanishManager;
import standin.server.Console;
import standin.server.ConsoleVerbs;
import standin.server.StandInServer;

/**
 * Stand-in for the VanishNoPacket plugin. Verbs: {@code vanishnopacket toggle <player>}, {@code vanishnopacket
 * vanish <player>}, {@code vanishnopacket show <player>}, {@code vanishnopacket status <player>}.
 */
public class VanishNoPacket extends JavaPlugin implements ConsoleVerbs {
    private static VanishManager manager;

    @Override
    public void onEnable() {
        manager = new VanishManager(this);
    }

    @Override
    public void onDisable() {
        manager = null;
    }

    public static VanishManager manager() {
        return manager;
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equalsIgnoreCase("vanishnopacket") || a.length < 3) return false;
        Player p = StandInServer.get().player(a[2]);
        switch (a[1].toLowerCase()) {
            case "toggle" -> manager.toggleVanishQuiet(p);
            case "vanish" -> {
                if (!manager.isVanished(p)) manager.toggleVanishQuiet(p);
            }
            case "show" -> {
                if (manager.isVanished(p)) manager.toggleVanishQuiet(p);
            }
            case "status" -> Console.out("[VanishNoPacket] " + p.getName() + (manager.isVanished(p) ? " is vanished" : " is visible"));
            default -> {
                return false;
            }
        }
        return true;
    }
}
