package standin.plugins;

import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;

/**
 * Stand-in for the DeluxeCombatFlags plugin: registers its WorldGuard flags "pvp-tag" (where denied, nobody is
 * combat tagged) and "force-pvp" (where allowed, PvP can't be toggled off). They are set per region with
 * "worldguard flag <id> pvp-tag deny" or "worldguard flag <id> force-pvp allow". No verbs of its own.
 */
public class DeluxeCombatFlags extends JavaPlugin {
    public static final StateFlag PVP_TAG = new StateFlag("pvp-tag", true);
    public static final StateFlag FORCE_PVP = new StateFlag("force-pvp", false);

    @Override
    public void onLoad() {
        FlagRegistry registry = com.sk89q.worldguard.WorldGuard.getInstance().getFlagRegistry();
        for (StateFlag flag : new StateFlag[]{PVP_TAG, FORCE_PVP}) {
            if (registry.get(flag.getName()) == null) registry.register(flag);
        }
        Console.out("[deluxecombatflags] registered WorldGuard flags pvp-tag, force-pvp");
    }
}
