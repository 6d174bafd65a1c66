package standin.plugins;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;
import standin.server.ConsoleVerbs;
import standin.server.StandInServer;

import de.myzelyam.api.vanish.PlayerHideEvent;

/**
 * Stand-in for the SuperVanish plugin (PremiumVanish extends it). A vanished player is hidden from every other
 * online player. Verbs ({@code supervanish} or {@code premiumvanish}): {@code vanish <player>} (fires
 * PlayerHideEvent; vanishes unless cancelled), {@code show <player>}, {@code list}.
 */
public class SuperVanish extends JavaPlugin implements ConsoleVerbs {
    private static SuperVanish instance;
    private final Set<UUID> vanished = new HashSet<>();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        if (instance == this) instance = null;
    }

    public static boolean isVanished(Player player) {
        return instance != null && player != null && instance.vanished.contains(player.getUniqueId());
    }

    /**
     * Reappearing fires no event in this stub, whereas SuperVanish fires PlayerShowEvent.
     */
    public static void show(Player player) {
        if (instance == null || player == null || !instance.vanished.remove(player.getUniqueId())) return;
        for (Player other : StandInServer.get().getOnlinePlayers()) if (other != player) other.showPlayer(instance, player);
        Console.out("[" + instance.getName() + "] " + player.getName() + " is visible again");
    }

    private void hide(Player player) {
        PlayerHideEvent event = new PlayerHideEvent(player);
        getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            Console.out("[" + getName() + "] " + player.getName() + " could not vanish");
            return;
        }
        vanished.add(player.getUniqueId());
        // Every other online player loses sight of the vanished one here, while SuperVanish still
        // lets players with its see-vanished permission see them.
        for (Player other : StandInServer.get().getOnlinePlayers()) if (other != player) other.hidePlayer(this, player);
        Console.out("[" + getName() + "] " + player.getName() + " vanished");
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equalsIgnoreCase(getName()) || a.length < 2) return false;
        switch (a[1].toLowerCase()) {
            case "vanish" -> hide(StandInServer.get().player(a[2]));
            case "show" -> show(StandInServer.get().player(a[2]));
            case "list" -> {
                for (UUID id : vanished) Console.out("[" + getName() + "] vanished: " + getServer().getOfflinePlayer(id).getName());
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
