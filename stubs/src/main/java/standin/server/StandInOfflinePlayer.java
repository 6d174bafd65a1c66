/*
 * Keeps only a name and id; the online player, their current name and their history are asked of
 * the server.
 */
package standin.server;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** Stand-in for a player the server has not seen (CraftOfflinePlayer): a name and id; the rest is read from the server. */
public class StandInOfflinePlayer implements OfflinePlayer {
    private final String name;
    private final UUID id;

    public StandInOfflinePlayer(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        Player online = getPlayer();
        return online != null ? online.getName() : name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Player getPlayer() {
        return Bukkit.getPlayer(id);
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public boolean hasPlayedBefore() {
        return Bukkit.getOfflinePlayer(id) instanceof StandInPlayer p && p.hasPlayedBefore();
    }

    @Override
    public Location getBedSpawnLocation() {
        return Bukkit.getOfflinePlayer(id) instanceof StandInPlayer p ? p.getBedSpawnLocation() : null;
    }
}
