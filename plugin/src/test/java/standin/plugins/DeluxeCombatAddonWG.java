package standin.plugins;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionQuery;
import nl.galnenor.deluxecombat.hooks.template.WorldGuardImplementation;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;

/**
 * Stand-in for the DeluxeCombat_Addon_WG plugin: the WorldGuardImplementation that the core leaves to an addon,
 * answered from the WorldGuard stand-in's regions (pvp flag; "keep-inventory", a flag it registers). It registers
 * with DeluxeCombat on the first tick after its enable (DeluxeCombat may be enabled after it), and unregisters on
 * disable. No verbs of its own: regions and flags are set with the worldguard verbs.
 */
public class DeluxeCombatAddonWG extends JavaPlugin {
    public static final StateFlag KEEP_INVENTORY = new StateFlag("keep-inventory", false);

    private Implementation implementation;

    @Override
    public void onLoad() {
        if (WorldGuard.getInstance().getFlagRegistry().get(KEEP_INVENTORY.getName()) == null)
            WorldGuard.getInstance().getFlagRegistry().register(KEEP_INVENTORY);
    }

    @Override
    public void onEnable() {
        Bukkit.getScheduler().runTask(this, () -> {
            if (!Bukkit.getPluginManager().isPluginEnabled("DeluxeCombat")) {
                Console.out("[deluxecombat_addon_wg] DeluxeCombat is not enabled");
                return;
            }
            implementation = new Implementation();
            implementation.register();
        });
    }

    @Override
    public void onDisable() {
        if (implementation != null) implementation.unregister();
    }

    static final class Implementation extends WorldGuardImplementation {
        Implementation() {
            super("WorldGuard", "7.0.9");
        }

        private RegionQuery query() {
            return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
        }

        @Override
        public String getRegionName(Location loc) {
            if (loc == null || loc.getWorld() == null) return null;
            for (ProtectedRegion region : query().getApplicableRegions(BukkitAdapter.adapt(loc))) return region.getId();
            return null;
        }

        @Override
        public boolean isKeepInventory(Location loc) {
            Flag<?> flag = WorldGuard.getInstance().getFlagRegistry().get(KEEP_INVENTORY.getName());
            if (!(flag instanceof StateFlag) || loc == null || loc.getWorld() == null) return false;
            return query().testState(BukkitAdapter.adapt(loc), null, (StateFlag) flag);
        }

        @Override
        public boolean allowPvP(Location loc, Player player) {
            if (loc == null || loc.getWorld() == null) return true;
            return query().queryState(BukkitAdapter.adapt(loc), player == null ? null : WorldGuardPlugin.inst().wrapPlayer(player), Flags.PVP) != StateFlag.State.DENY;
        }
    }
}
