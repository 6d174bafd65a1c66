package standin.plugins;

import java.util.HashMap;
import java.util.Map;

import io.lumine.mythic.lib.api.item.NBTItem;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the MMOItems plugin (with MythicLib): item templates by TYPE and ID; a given item carries the tags
 * MMOITEMS_ITEM_TYPE and MMOITEMS_ITEM_ID, and a soulbound one MMOITEMS_SOULBOUND (who it is bound to).
 * Verbs: mmoitems item <TYPE> <ID> <material>, mmoitems give <player> <TYPE> <ID>, mmoitems soulbind <player> (held item).
 */
public class MMOItems extends JavaPlugin implements ConsoleVerbs {
    private final Map<String, Material> templates = new HashMap<>();

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("mmoitems") || a.length < 3) return false;
        String tag = "mmoitems";
        switch (a[1]) {
            case "item" -> {
                templates.put(a[2].toUpperCase() + ":" + a[3].toUpperCase(), Material.valueOf(a[4].toUpperCase()));
                Console.out("[" + tag + "] template " + a[2].toUpperCase() + " " + a[3].toUpperCase() + " created");
            }
            case "give" -> {
                Player p = ItemTags.online(tag, a[2]);
                if (p == null) return true;
                String type = a[3].toUpperCase(), id = a[4].toUpperCase();
                Material material = templates.get(type + ":" + id);
                if (material == null) {
                    Console.out("[" + tag + "] no template " + type + " " + id);
                    return true;
                }
                ItemStack item = ItemTags.create(material, id, "MMOITEMS_ITEM_TYPE", type);
                ItemTags.set(item, "MMOITEMS_ITEM_ID", id);
                p.getInventory().addItem(item);
                Console.out("[" + tag + "] gave " + type + " " + id + " to " + p.getName());
            }
            case "soulbind" -> {
                Player p = ItemTags.online(tag, a[2]);
                ItemStack item = p == null ? null : ItemTags.held(tag, p);
                if (item == null) return true;
                if (!NBTItem.get(item).hasType()) {
                    Console.out("[" + tag + "] only MMOItems can be soulbound");
                    return true;
                }
                ItemTags.set(item, "MMOITEMS_SOULBOUND", "{\"Level\":1,\"UUID\":\"" + p.getUniqueId() + "\",\"Name\":\"" + p.getName() + "\"}");
                Console.out("[" + tag + "] " + p.getName() + "'s " + NBTItem.get(item).getString("MMOITEMS_ITEM_ID") + " is now soulbound to " + p.getName());
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
