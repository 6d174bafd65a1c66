package standin.plugins;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import standin.server.Console;
import standin.server.StandInItemMeta;

/**
 * Stand-in server part (not a plugin): helpers the item plugins' stand-ins share. Such plugins mark their items with
 * item tags (NBT / persistent data on a real server), kept here in the stand-in item meta's tag map.
 */
final class ItemTags {
    private ItemTags() {
    }

    /** The online player, or null after printing why. */
    static Player online(String tag, String name) {
        Player p = Bukkit.getPlayerExact(name);
        if (p == null) Console.out("[" + tag + "] " + name + " is not online");
        return p;
    }

    /** The item in the player's main hand, or null after printing that the hand is empty. */
    static ItemStack held(String tag, Player p) {
        ItemStack item = p.getInventory().getItemInMainHand();
        if (item == null || item.getType() == Material.AIR) {
            Console.out("[" + tag + "] " + p.getName() + " holds nothing");
            return null;
        }
        return item;
    }

    /** The item's tags (read only; empty for air or null). */
    static Map<String, Object> get(ItemStack item) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        return meta instanceof StandInItemMeta m ? m.nbt() : Map.of();
    }

    /** Sets one tag on the item itself; a null value removes it. */
    static void set(ItemStack item, String key, Object value) {
        StandInItemMeta meta = (StandInItemMeta) item.getItemMeta();
        if (value == null) meta.nbt().remove(key);
        else meta.nbt().put(key, value);
        item.setItemMeta(meta);
    }

    /** A new item of the material with the display name and one tag. */
    static ItemStack create(Material material, String name, String key, Object value) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        set(item, key, value);
        return item;
    }
}
