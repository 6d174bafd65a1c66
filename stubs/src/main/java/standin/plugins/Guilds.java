package standin.plugins;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Groups;
import standin.server.ConsoleVerbs;

import me.glaremasters.guilds.api.GuildsAPI;
import me.glaremasters.guilds.guild.Guild;

/**
 * Stand-in for the Guilds plugin. Verbs: {@code guilds join <player> <guild>}, {@code leave <player>},
 * {@code ally <guild> <guild>}, {@code relation <guild> <guild> ally|none}, {@code show}.
 */
public class Guilds extends JavaPlugin implements ConsoleVerbs {
    private static Guilds instance;
    private final Groups guilds = new Groups("Guilds");

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("Guild:" + name.toLowerCase()).getBytes());
    }

    public static GuildsAPI api() {
        if (instance == null) return null;
        return player -> {
            String name = instance.guilds.groupOf(player);
            if (name == null) return null;
            return new Guild() {
                @Override
                public UUID getId() {
                    return id(name);
                }

                @Override
                public List<UUID> getAllies() {
                    List<UUID> ids = new ArrayList<>();
                    for (String ally : instance.guilds.allies(name)) ids.add(id(ally));
                    return ids;
                }
            };
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("guilds") && guilds.verb(a);
    }
}
