package standin.plugins;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Claims;
import standin.server.ConsoleVerbs;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandFlag;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

/**
 * Stand-in for the SuperiorSkyblock2 plugin: islands are boxes of block columns named after their owner, the PVP
 * setting off at start. Verbs: {@code superiorskyblock2 claim <owner> <x1> <z1> <x2> <z2>} (an island),
 * {@code trust <island> <player>} (member), {@code coop <island> <player>}, {@code pvp <island> on|off},
 * {@code unclaim <island>}, {@code show}.
 */
public class SuperiorSkyblock2 extends JavaPlugin implements ConsoleVerbs {
    private static SuperiorSkyblock2 instance;
    private final Claims islands = new Claims("SuperiorSkyblock2", false);

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    private static Island island(Claims.Area area) {
        if (area == null) return null;
        return new Island() {
            @Override
            public boolean hasSettingsEnabled(IslandFlag flag) {
                return flag.getName().equals("PVP") && Boolean.TRUE.equals(area.pvp);
            }

            @Override
            public boolean isMember(SuperiorPlayer player) {
                return player != null && area.isOwnerOrMember(player.getUniqueId());
            }

            @Override
            public boolean isCoop(SuperiorPlayer player) {
                return player != null && area.coop.contains(player.getUniqueId());
            }
        };
    }

    public static Island islandAt(Location location) {
        return instance == null ? null : island(instance.islands.at(location));
    }

    public static SuperiorPlayer player(Player player) {
        UUID id = player.getUniqueId();
        return new SuperiorPlayer() {
            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public Island getIsland() {
                return instance == null ? null : island(instance.islands.of(id));
            }
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("superiorskyblock2") && islands.verb(a);
    }
}
