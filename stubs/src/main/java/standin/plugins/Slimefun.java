package standin.plugins;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the Slimefun plugin: a registry of Slimefun items and the researches players unlocked.
 * Verbs: slimefun item <ID> <material> [soulbound] [research], slimefun give <player> <ID>,
 * slimefun soulbound <player> (binds the held item, as the Soulbound Rune does), slimefun research <player> <ID>.
 */
public class Slimefun extends JavaPlugin implements ConsoleVerbs {
    static final String ID_TAG = "slimefun:slimefun_item";
    private final Map<String, SlimefunItem> items = new HashMap<>();
    private final Map<UUID, Set<String>> researched = new HashMap<>();

    public SlimefunItem getItem(ItemStack item) {
        Object id = ItemTags.get(item).get(ID_TAG);
        return id == null ? null : items.get(id.toString());
    }

    public boolean hasUnlocked(Player p, String id) {
        return researched.getOrDefault(p.getUniqueId(), Set.of()).contains(id);
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("slimefun") || a.length < 3) return false;
        String tag = "slimefun";
        switch (a[1]) {
            case "item" -> {
                boolean soulbound = false, research = false;
                for (int i = 4; i < a.length; i++) {
                    soulbound |= a[i].equals("soulbound");
                    research |= a[i].equals("research");
                }
                items.put(a[2], new SlimefunItem(a[2], Material.valueOf(a[3].toUpperCase()), soulbound, research));
                Console.out("[" + tag + "] registered " + a[2] + (soulbound ? " (soulbound)" : "") + (research ? " (research)" : ""));
            }
            case "give" -> {
                Player p = ItemTags.online(tag, a[2]);
                SlimefunItem sf = items.get(a[3]);
                if (p == null) return true;
                if (sf == null) {
                    Console.out("[" + tag + "] unknown item " + a[3]);
                    return true;
                }
                p.getInventory().addItem(ItemTags.create(sf.getMaterial(), sf.getId(), ID_TAG, sf.getId()));
                Console.out("[" + tag + "] gave " + sf.getId() + " to " + p.getName());
            }
            case "soulbound" -> {
                Player p = ItemTags.online(tag, a[2]);
                ItemStack item = p == null ? null : ItemTags.held(tag, p);
                if (item == null) return true;
                ItemTags.set(item, "slimefun:soulbound", true);
                Console.out("[" + tag + "] " + p.getName() + "'s " + item.getType() + " is now soulbound");
            }
            case "research" -> {
                Player p = ItemTags.online(tag, a[2]);
                if (p == null) return true;
                researched.computeIfAbsent(p.getUniqueId(), k -> new HashSet<>()).add(a[3]);
                Console.out("[" + tag + "] " + p.getName() + " unlocked " + a[3]);
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
