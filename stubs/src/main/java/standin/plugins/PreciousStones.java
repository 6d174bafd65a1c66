package standin.plugins;

import java.util.Arrays;

import net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the PreciousStones plugin. Console verbs:
 * preciousstones field <id> <owner> <world> x1 y1 z1 x2 y2 z2 <flag,flag...> (flags: prevent_use, prevent_pvp, ...)
 * | preciousstones allow <id> <player> | preciousstones remove <id> | preciousstones list
 */
public class PreciousStones extends net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones implements ConsoleVerbs {
    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("preciousstones")) return false;
        switch (a.length > 1 ? a[1] : "") {
            case "field" -> {
                OfflinePlayer owner = Bukkit.getOfflinePlayer(a[3]);
                Field f = new Field(a[2], owner.getUniqueId(), a[4], Integer.parseInt(a[5]), Integer.parseInt(a[6]), Integer.parseInt(a[7]),
                        Integer.parseInt(a[8]), Integer.parseInt(a[9]), Integer.parseInt(a[10]));
                if (a.length > 11) for (String flag : a[11].split(",")) f.flags.add(FieldFlag.valueOf(flag.toUpperCase()));
                getFields().removeIf(old -> old.id.equals(f.id));
                getFields().add(f);
                Console.out("[preciousstones] field " + f.id + " of " + owner.getName() + " with " + f.flags);
            }
            case "allow" -> {
                Field f = field(a[2]);
                if (f != null) f.allowed.add(Bukkit.getOfflinePlayer(a[3]).getUniqueId());
                Console.out("[preciousstones] " + (f == null ? "no field " + a[2] : a[3] + " allowed in " + f.id));
            }
            case "remove" -> {
                boolean removed = getFields().removeIf(f -> f.id.equals(a[2]));
                Console.out("[preciousstones] " + (removed ? "removed " : "no field ") + a[2]);
            }
            case "list" -> {
                for (Field f : getFields())
                    Console.out("[preciousstones] " + f.id + " " + f.world + " " + Arrays.asList(f.minX, f.minY, f.minZ) + " to "
                            + Arrays.asList(f.maxX, f.maxY, f.maxZ) + " " + f.flags);
            }
            default -> Console.out("[preciousstones] verbs: field, allow, remove, list");
        }
        return true;
    }

    private Field field(String id) {
        for (Field f : getFields()) if (f.id.equals(id)) return f;
        return null;
    }
}
