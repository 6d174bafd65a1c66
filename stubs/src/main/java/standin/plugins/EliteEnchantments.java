package standin.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the EliteEnchantments plugin: an item's elite enchantments are kept in its NBT compound
 * "eliteenchantments_all" (enchantment name, lower case with hyphens, to level), here the item tag of that name.
 * Verbs: eliteenchantments enchant <player> <enchant> <level> (held item; level 0 removes it).
 */
public class EliteEnchantments extends JavaPlugin implements ConsoleVerbs {
    static final String TAG = "eliteenchantments_all";

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("eliteenchantments") || a.length < 5 || !a[1].equals("enchant")) return false;
        String tag = "eliteenchantments";
        Player p = ItemTags.online(tag, a[2]);
        ItemStack item = p == null ? null : ItemTags.held(tag, p);
        if (item == null) return true;
        Map<String, Object> enchants = new LinkedHashMap<>();
        if (ItemTags.get(item).get(TAG) instanceof Map<?, ?> old) old.forEach((k, v) -> enchants.put(k.toString(), v));
        String name = a[3].toLowerCase().replace('_', '-');
        int level = Integer.parseInt(a[4]);
        if (level > 0) enchants.put(name, level);
        else enchants.remove(name);
        ItemTags.set(item, TAG, enchants.isEmpty() ? null : enchants);
        Console.out("[" + tag + "] " + p.getName() + "'s " + item.getType() + " now has " + enchants);
        return true;
    }
}
