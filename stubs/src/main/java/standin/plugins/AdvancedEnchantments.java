package standin.plugins;

import java.util.Map;

import net.advancedplugins.ae.api.AEAPI;
import net.advancedplugins.ae.api.EnchantActivateEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the AdvancedEnchantments plugin: custom enchantments and the holy white scroll are item tags on the
 * item (read by AEAPI).
 * Verbs: advancedenchantments enchant <player> <enchant> <level> (held item), advancedenchantments holyscroll <player>
 * (held item), advancedenchantments activate <attacker> <victim> (fires EnchantActivateEvent for each enchantment of
 * the attacker's held item).
 */
public class AdvancedEnchantments extends JavaPlugin implements ConsoleVerbs {

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("advancedenchantments") || a.length < 3) return false;
        String tag = "advancedenchantments";
        Player p = ItemTags.online(tag, a[2]);
        if (p == null) return true;
        ItemStack item = ItemTags.held(tag, p);
        if (item == null) return true;
        switch (a[1]) {
            case "enchant" -> {
                ItemTags.set(item, "ae_enchantment;" + a[3], Integer.parseInt(a[4]));
                Console.out("[" + tag + "] " + p.getName() + "'s " + item.getType() + " now has " + AEAPI.getEnchantmentsOnItem(item));
            }
            case "holyscroll" -> {
                ItemTags.set(item, "ae_holywhitescroll", true);
                Console.out("[" + tag + "] holy white scroll applied to " + p.getName() + "'s " + item.getType());
            }
            case "activate" -> {
                Player victim = ItemTags.online(tag, a[3]);
                if (victim == null) return true;
                Map<String, Integer> enchants = AEAPI.getEnchantmentsOnItem(item);
                if (enchants.isEmpty()) Console.out("[" + tag + "] " + p.getName() + "'s " + item.getType() + " has no enchantments");
                enchants.forEach((name, level) -> {
                    EnchantActivateEvent ev = new EnchantActivateEvent(name, level, p, victim);
                    Bukkit.getPluginManager().callEvent(ev);
                    Console.out("[" + tag + "] " + name + " " + level + " of " + p.getName() + " on " + victim.getName() + (ev.isCancelled() ? " was cancelled" : " activated"));
                });
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
