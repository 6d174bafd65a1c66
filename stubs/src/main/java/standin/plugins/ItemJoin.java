package standin.plugins;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the ItemJoin plugin: custom items are nodes of items.yml in its data folder (items.&lt;node&gt;.id,
 * .name, .itemflags as ItemJoin writes them, e.g. "death-keep, inventory-modify"); a given item carries its node in
 * the "ItemJoin" tag.
 * Verbs: itemjoin item <node> <material> [flag,flag...], itemjoin give <player> <node>.
 */
public class ItemJoin extends JavaPlugin implements ConsoleVerbs {
    private static final String TAG = "ItemJoin";
    private YamlConfiguration items;

    private File file() {
        return new File(getDataFolder(), "items.yml");
    }

    @Override
    public void onEnable() {
        items = YamlConfiguration.loadConfiguration(file());
    }

    public String getNode(ItemStack item) {
        Object node = ItemTags.get(item).get(TAG);
        return node != null && items.isConfigurationSection("items." + node) ? node.toString() : null;
    }

    public List<String> getItemflags(String node) {
        List<String> flags = new ArrayList<>();
        String value = items.getString("items." + node + ".itemflags");
        if (value == null) return flags;
        for (String flag : value.split(",")) if (!flag.isBlank()) flags.add(flag.trim());
        return flags;
    }

    @Override
    public boolean verb(String[] a) throws IOException {
        if (!a[0].equals("itemjoin") || a.length < 3) return false;
        String tag = "itemjoin";
        switch (a[1]) {
            case "item" -> {
                String node = "items." + a[2];
                items.set(node + ".id", Material.valueOf(a[3].toUpperCase()).name());
                items.set(node + ".name", a[2]);
                items.set(node + ".itemflags", a.length > 4 ? a[4].replace(",", ", ") : "");
                items.save(file());
                Console.out("[" + tag + "] item " + a[2] + " saved with itemflags " + getItemflags(a[2]));
            }
            case "give" -> {
                Player p = ItemTags.online(tag, a[2]);
                if (p == null) return true;
                String node = "items." + a[3];
                if (!items.isConfigurationSection(node)) {
                    Console.out("[" + tag + "] unknown item " + a[3]);
                    return true;
                }
                p.getInventory().addItem(ItemTags.create(Material.valueOf(items.getString(node + ".id")), items.getString(node + ".name"), TAG, a[3]));
                Console.out("[" + tag + "] gave " + a[3] + " to " + p.getName());
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
