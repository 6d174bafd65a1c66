package standin.plugins;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Claims;
import standin.server.Console;
import standin.server.ConsoleVerbs;

import me.angeschossen.lands.api.LandsIntegration;
import me.angeschossen.lands.api.events.player.area.PlayerAreaEnterEvent;
import me.angeschossen.lands.api.land.Area;
import me.angeschossen.lands.api.land.Land;

/**
 * Stand-in for the Lands plugin: lands made of chunks, PvP off in a new land, one area per land; walking or
 * teleporting into another land fires PlayerAreaEnterEvent, and a cancelled one stops the move. Verbs:
 * {@code lands claim <owner> <cx> <cz> [name]} (one chunk), {@code trust <land> <player>}, {@code pvp <land> on|off},
 * {@code unclaim <land>}, {@code show}.
 */
public class Lands extends JavaPlugin implements ConsoleVerbs, Listener {
    private static Lands instance;
    private final Claims lands = new Claims("Lands", false);

    /** One land with its single area; equal when the land is the same. */
    private static final class LandArea implements Land, Area {
        private final Claims.Area area;

        LandArea(Claims.Area area) {
            this.area = area;
        }

        @Override
        public Land getLand() {
            return this;
        }

        @Override
        public Collection<UUID> getTrustedPlayers() {
            Collection<UUID> trusted = new ArrayList<>(area.members);
            if (area.owner != null) trusted.add(area.owner);
            return trusted;
        }

        @Override
        public Location getSpawn() {
            return area.spawn();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LandArea other && other.area == area;
        }

        @Override
        public int hashCode() {
            return area.hashCode();
        }
    }

    @Override
    public void onEnable() {
        instance = this;
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    private LandArea at(Location location) {
        Claims.Area area = lands.at(location);
        return area == null ? null : new LandArea(area);
    }

    public static LandsIntegration integration() {
        if (instance == null) return null;
        return new LandsIntegration() {
            @Override
            public Land getLandByChunk(World world, int chunkX, int chunkZ) {
                return instance.at(new Location(world, (chunkX << 4) + 8, 64, (chunkZ << 4) + 8));
            }

            @Override
            public Area getArea(Location location) {
                return instance.at(location);
            }

            // Attacker, target, setCombatTag and sendMessage are ignored here, and the answer
            // comes from the land's pvp flag alone, whereas Lands itself can combat-tag the
            // players and send the attacker a deny message.
            @Override
            public boolean canPvP(Player attacker, Player target, Location location, boolean setCombatTag, boolean sendMessage) {
                LandArea land = instance.at(location);
                return land == null || Boolean.TRUE.equals(land.area.pvp);
            }
        };
    }

    private void crossing(PlayerMoveEvent event) {
        if (event.getTo() == null) return;
        LandArea from = at(event.getFrom());
        LandArea to = at(event.getTo());
        if (to == null || to.equals(from)) return;
        Player player = event.getPlayer();
        PlayerAreaEnterEvent enter = new PlayerAreaEnterEvent(() -> player, from, to);
        getServer().getPluginManager().callEvent(enter);
        if (enter.isCancelled()) {
            event.setCancelled(true);
            Console.out("[Lands] " + player.getName() + " may not enter " + to.area.name);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        crossing(event);
    }

    @EventHandler(ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        crossing(event);
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equalsIgnoreCase("lands") || a.length < 2) return false;
        if (a[1].equalsIgnoreCase("claim")) {
            String[] chunk = a.clone();
            chunk[1] = "chunk";
            return lands.verb(chunk);
        }
        return lands.verb(a);
    }
}
