package net.sacredlabyrinth.Phaed.PreciousStones;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.sacredlabyrinth.Phaed.PreciousStones.api.IApi;
import net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the PreciousStones plugin class net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones: its fields
 * (boxes in a world with an owner, allowed players and flags) and API() over them. The stand-in plugin
 * standin.plugins.PreciousStones extends it and adds console verbs.
 */
public class PreciousStones extends JavaPlugin {
    /** A field: a box in one world, its owner, the players allowed in it and its flags. */
    public static final class Field {
        public final String id;
        public final String world;
        public final int minX, minY, minZ, maxX, maxY, maxZ;
        public final UUID owner;
        public final Set<UUID> allowed = new LinkedHashSet<>();
        public final Set<FieldFlag> flags = EnumSet.noneOf(FieldFlag.class);

        public Field(String id, UUID owner, String world, int x1, int y1, int z1, int x2, int y2, int z2) {
            this.id = id;
            this.owner = owner;
            this.world = world;
            minX = Math.min(x1, x2);
            minY = Math.min(y1, y2);
            minZ = Math.min(z1, z2);
            maxX = Math.max(x1, x2);
            maxY = Math.max(y1, y2);
            maxZ = Math.max(z1, z2);
        }

        public boolean contains(Location l) {
            return l.getWorld() != null && l.getWorld().getName().equals(world) && l.getBlockX() >= minX && l.getBlockX() <= maxX
                    && l.getBlockY() >= minY && l.getBlockY() <= maxY && l.getBlockZ() >= minZ && l.getBlockZ() <= maxZ;
        }
    }

    private static final List<Field> fields = new ArrayList<>();

    private static final IApi api = new IApi() {
        @Override
        public boolean isFieldProtectingArea(FieldFlag flag, Location location) {
            for (Field f : fields) if (f.flags.contains(flag) && f.contains(location)) return true;
            return false;
        }

        @Override
        public boolean flagAppliesToPlayer(Player player, FieldFlag flag, Location location) {
            for (Field f : fields)
                if (f.flags.contains(flag) && f.contains(location) && !f.owner.equals(player.getUniqueId()) && !f.allowed.contains(player.getUniqueId())) return true;
            return false;
        }
    };

    public static IApi API() {
        return api;
    }

    /** The stand-in's field list. */
    public static List<Field> getFields() {
        return fields;
    }
}
