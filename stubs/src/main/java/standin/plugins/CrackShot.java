package standin.plugins;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the CrackShot plugin: weapons are read from the yml files in its data folder's weapons/ folder (as
 * CrackShot keeps them: Item_Information.Item_Name/Item_Type, Shooting.Projectile_Damage, Abilities.Death_No_Drop);
 * a weapon item is known by its name and type.
 * Verbs: crackshot weapon <Weapon> <material> <damage> [nodrop] (writes weapons/defaultWeapons.yml),
 * crackshot give <player> <Weapon>, crackshot shoot <shooter> <victim> (fires WeaponDamageEntityEvent with the held weapon).
 */
public class CrackShot extends JavaPlugin implements ConsoleVerbs {
    private final Map<String, ConfigurationSection> weapons = new LinkedHashMap<>();

    private File folder() {
        return new File(getDataFolder(), "weapons");
    }

    @Override
    public void onEnable() {
        weapons.clear();
        File[] files = folder().listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return;
        for (File file : files) {
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
            for (String weapon : yml.getKeys(false)) weapons.put(weapon, yml.getConfigurationSection(weapon));
        }
    }

    public String getWeaponTitle(ItemStack item) {
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return null;
        String name = item.getItemMeta().getDisplayName();
        for (Map.Entry<String, ConfigurationSection> w : weapons.entrySet()) {
            ConfigurationSection s = w.getValue();
            if (name.equals(s.getString("Item_Information.Item_Name")) && item.getType().name().equals(s.getString("Item_Information.Item_Type")))
                return w.getKey();
        }
        return null;
    }

    @Override
    public boolean verb(String[] a) throws IOException {
        if (!a[0].equals("crackshot") || a.length < 3) return false;
        switch (a[1]) {
            case "weapon" -> {
                File file = new File(folder(), "defaultWeapons.yml");
                folder().mkdirs();
                YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
                yml.set(a[2] + ".Item_Information.Item_Name", a[2]);
                yml.set(a[2] + ".Item_Information.Item_Type", Material.valueOf(a[3].toUpperCase()).name());
                yml.set(a[2] + ".Shooting.Projectile_Damage", Double.parseDouble(a[4]));
                yml.set(a[2] + ".Abilities.Death_No_Drop", a.length > 5 && a[5].equals("nodrop"));
                yml.save(file);
                onEnable();
                Console.out("[crackshot] weapon " + a[2] + " saved to " + file.getPath());
            }
            case "give" -> {
                Player p = Bukkit.getPlayerExact(a[2]);
                ConfigurationSection w = weapons.get(a[3]);
                if (p == null || w == null) {
                    Console.out("[crackshot] no such player or weapon");
                    return true;
                }
                ItemStack item = new ItemStack(Material.valueOf(w.getString("Item_Information.Item_Type")));
                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(w.getString("Item_Information.Item_Name"));
                item.setItemMeta(meta);
                p.getInventory().addItem(item);
                Console.out("[crackshot] gave " + a[3] + " to " + p.getName());
            }
            case "shoot" -> {
                Player shooter = Bukkit.getPlayerExact(a[2]);
                Player victim = Bukkit.getPlayerExact(a[3]);
                if (shooter == null || victim == null) {
                    Console.out("[crackshot] no such player");
                    return true;
                }
                String title = getWeaponTitle(shooter.getInventory().getItemInMainHand());
                if (title == null) {
                    Console.out("[crackshot] " + shooter.getName() + " holds no weapon");
                    return true;
                }
                // The damage comes straight from the weapon's Shooting.Projectile_Damage and no
                // projectile is fired; the verb raises the event directly, whereas CrackShot
                // raises it when a shot from a weapon hits an entity.
                WeaponDamageEntityEvent ev = new WeaponDamageEntityEvent(shooter, victim, title, weapons.get(title).getDouble("Shooting.Projectile_Damage"));
                Bukkit.getPluginManager().callEvent(ev);
                if (ev.isCancelled()) {
                    Console.out("[crackshot] " + shooter.getName() + "'s " + title + " shot at " + victim.getName() + " was cancelled");
                } else {
                    victim.damage(ev.getDamage(), shooter);
                    Console.out("[crackshot] " + shooter.getName() + " shot " + victim.getName() + " with " + title + " for " + ev.getDamage() + " (health " + victim.getHealth() + ")");
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
