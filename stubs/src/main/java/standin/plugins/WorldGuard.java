package standin.plugins;

import java.util.Map;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the WorldGuard plugin: cuboid regions with flags, kept in WorldGuard.getInstance()'s region container.
 * Console verbs:
 * worldguard region <id> <world> x1 y1 z1 x2 y2 z2 | worldguard flag <id> <flag> allow|deny|none [world]
 * | worldguard priority <id> <n> | worldguard remove <id> | worldguard list
 * (the id __global__ stands for the whole world given, "world" if none).
 */
public class WorldGuard extends WorldGuardPlugin implements ConsoleVerbs {

    private RegionContainer regions() {
        return com.sk89q.worldguard.WorldGuard.getInstance().getPlatform().getRegionContainer();
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("worldguard")) return false;
        switch (a.length > 1 ? a[1] : "") {
            case "region" -> {
                ProtectedRegion r = new ProtectedRegion(a[2], a[3], Integer.parseInt(a[4]), Integer.parseInt(a[5]), Integer.parseInt(a[6]),
                        Integer.parseInt(a[7]), Integer.parseInt(a[8]), Integer.parseInt(a[9]));
                regions().addRegion(r);
                Console.out("[worldguard] region " + r);
            }
            case "flag" -> {
                ProtectedRegion r = region(a[2], a.length > 5 ? a[5] : null);
                Flag<?> flag = com.sk89q.worldguard.WorldGuard.getInstance().getFlagRegistry().get(a[3]);
                if (r == null || flag == null) {
                    Console.out("[worldguard] no " + (r == null ? "region " + a[2] : "flag " + a[3]));
                    return true;
                }
                set(r, flag, a[4]);
                Console.out("[worldguard] flag " + flag.getName() + " of " + r.getId() + " set to " + a[4].toLowerCase());
            }
            case "priority" -> {
                ProtectedRegion r = region(a[2], null);
                if (r == null) {
                    Console.out("[worldguard] no region " + a[2]);
                    return true;
                }
                r.setPriority(Integer.parseInt(a[3]));
                Console.out("[worldguard] priority of " + r.getId() + " set to " + r.getPriority());
            }
            case "remove" -> {
                ProtectedRegion r = region(a[2], null);
                if (r != null) regions().removeRegion(r.getWorldName(), r.getId());
                Console.out("[worldguard] " + (r == null ? "no region " + a[2] : "removed " + r.getId()));
            }
            case "list" -> {
                for (ProtectedRegion r : regions().getRegions()) {
                    StringBuilder flags = new StringBuilder();
                    for (Map.Entry<Flag<?>, Object> e : r.getFlags().entrySet())
                        flags.append(" ").append(e.getKey().getName()).append("=").append(e.getValue().toString().toLowerCase());
                    Console.out("[worldguard] " + r + flags);
                }
            }
            default -> Console.out("[worldguard] verbs: region, flag, priority, remove, list");
        }
        return true;
    }

    /** The region of that id; __global__ is made for the world (default "world") when first named. */
    private ProtectedRegion region(String id, String world) {
        if (id.equalsIgnoreCase(ProtectedRegion.GLOBAL_REGION)) {
            String w = world == null ? "world" : world;
            ProtectedRegion global = regions().getRegion(w, ProtectedRegion.GLOBAL_REGION);
            if (global == null) {
                global = new ProtectedRegion(ProtectedRegion.GLOBAL_REGION, w, 0, 0, 0, 0, 0, 0);
                regions().addRegion(global);
            }
            return global;
        }
        return regions().getRegion(world, id);
    }

    private static <V> void set(ProtectedRegion r, Flag<V> flag, String input) {
        r.setFlag(flag, input.equalsIgnoreCase("none") ? null : flag.parseInput(input));
    }
}
