package standin.plugins;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;
import com.ssomar.score.api.executableitems.config.ExecutableItemsManagerInterface;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the ExecutableItems plugin (it needs SCore, see standin.plugins.SCore): configured items by id, each
 * with its keepItemOnDeath option; a given item carries its id in the "executableitems:ei-id" tag. It is the
 * ExecutableItemsAPI's manager.
 * Verbs: executableitems item <id> <material> [keep], executableitems give <player> <id>.
 */
public class ExecutableItems extends JavaPlugin implements ConsoleVerbs, ExecutableItemsManagerInterface {
    private static final String TAG = "executableitems:ei-id";
    /**
     * Items live only in memory and are gone when the server restarts, unlike ExecutableItems,
     * which keeps its items in config files.
     */
    private final Map<String, Item> items = new HashMap<>();

    /**
     * Only the id, material and keep-on-death option are modelled; other settings of an
     * ExecutableItems item have no counterpart here.
     */
    private record Item(String getId, Material material, boolean hasKeepItemOnDeath) implements ExecutableItemInterface {
    }

    @Override
    public Optional<ExecutableItemInterface> getExecutableItem(ItemStack itemStack) {
        Object id = ItemTags.get(itemStack).get(TAG);
        return Optional.ofNullable(id == null ? null : items.get(id.toString()));
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("executableitems") || a.length < 3) return false;
        String tag = "executableitems";
        switch (a[1]) {
            case "item" -> {
                items.put(a[2], new Item(a[2], Material.valueOf(a[3].toUpperCase()), a.length > 4 && a[4].equals("keep")));
                Console.out("[" + tag + "] item " + a[2] + " saved (keepItemOnDeath " + items.get(a[2]).hasKeepItemOnDeath() + ")");
            }
            case "give" -> {
                Player p = ItemTags.online(tag, a[2]);
                if (p == null) return true;
                Item item = items.get(a[3]);
                if (item == null) {
                    Console.out("[" + tag + "] unknown item " + a[3]);
                    return true;
                }
                p.getInventory().addItem(ItemTags.create(item.material(), item.getId(), TAG, item.getId()));
                Console.out("[" + tag + "] gave " + a[3] + " to " + p.getName());
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
