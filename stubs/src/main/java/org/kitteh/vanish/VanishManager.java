package org.kitteh.vanish;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import standin.server.Console;

/** Stand-in for VanishNoPacket's org.kitteh.vanish.VanishManager: keeps who is vanished and hides them from the other online players. */
public class VanishManager {
    private final Plugin plugin;
    private final Set<UUID> vanished = new HashSet<>();

    public VanishManager(Plugin plugin) {
        this.plugin = plugin;
    }

    public boolean isVanished(Player player) {
        return player != null && vanished.contains(player.getUniqueId());
    }

    /** Vanishes or shows the player, without the announcement a player would see. */
    public void toggleVanishQuiet(Player player) {
        boolean hide = vanished.add(player.getUniqueId());
        if (!hide) vanished.remove(player.getUniqueId());
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other == player) continue;
            if (hide) other.hidePlayer(plugin, player);
            else other.showPlayer(plugin, player);
        }
        Console.out("[VanishNoPacket] " + player.getName() + (hide ? " vanished" : " is visible again"));
    }
}
