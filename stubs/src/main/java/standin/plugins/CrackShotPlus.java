package standin.plugins;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the CrackShotPlus plugin (an extension of CrackShot's weapons): per-weapon extras in weapons.yml of its
 * data folder; here the one DeluxeCombat reads, &lt;Weapon&gt;.Keep_On_Death (the weapon stays with its owner on death).
 * Verbs: crackshotplus keep <Weapon> [true|false].
 */
public class CrackShotPlus extends JavaPlugin implements ConsoleVerbs {

    @Override
    public boolean verb(String[] a) throws IOException {
        if (!a[0].equals("crackshotplus") || a.length < 3 || !a[1].equals("keep")) return false;
        File file = new File(getDataFolder(), "weapons.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        boolean keep = a.length < 4 || Boolean.parseBoolean(a[3]);
        yml.set(a[2] + ".Keep_On_Death", keep);
        yml.save(file);
        Console.out("[crackshotplus] " + a[2] + " Keep_On_Death: " + keep);
        return true;
    }
}
