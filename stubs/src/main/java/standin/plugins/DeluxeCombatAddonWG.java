package standin.plugins;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionQuery;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import standin.market.MarketAddon;
import standin.server.Console;

/**
 * Stand-in for the DeluxeCombat_Addon_WG plugin: the WorldGuardImplementation that the core leaves to an addon,
 * answered from the WorldGuard stand-in's regions (pvp flag; "keep-inventory", a flag it registers and acts on: a
 * death in a region that allows it keeps the inventory). The implementation extends a class of the plugin, which
 * stubs cannot see when they are compiled, so its source is kept here as text and compiled at run time against the
 * plugin classes the running server has loaded (MarketAddon.compile), into this package; it answers through the
 * static methods below. It registers with DeluxeCombat on the first tick after its enable (DeluxeCombat may be
 * enabled after it), and unregisters on disable. No verbs of its own: regions and flags are set with the worldguard verbs.
 */
public class DeluxeCombatAddonWG extends JavaPlugin implements Listener {
    public static final StateFlag KEEP_INVENTORY = new StateFlag("keep-inventory", false);
    private static final String IMPLEMENTATION = "standin.plugins.DeluxeCombatAddonWGImplementation";
    private static final String SOURCE = """
            package standin.plugins;

            import org.bukkit.Location;
            import org.bukkit.entity.Player;

            public class DeluxeCombatAddonWGImplementation extends nl.galnenor.deluxecombat.hooks.template.WorldGuardImplementation {
                public DeluxeCombatAddonWGImplementation() { super("WorldGuard", "7.0.9"); }
                public String getRegionName(Location loc) { return DeluxeCombatAddonWG.regionName(loc); }
                public boolean isKeepInventory(Location loc) { return DeluxeCombatAddonWG.keepInventory(loc); }
                public boolean allowPvP(Location loc, Player player) { return DeluxeCombatAddonWG.allowPvP(loc, player); }
            }
            """;

    private Object implementation;

    @Override
    public void onLoad() {
        if (WorldGuard.getInstance().getFlagRegistry().get(KEEP_INVENTORY.getName()) == null)
            WorldGuard.getInstance().getFlagRegistry().register(KEEP_INVENTORY);
    }

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getScheduler().runTask(this, () -> {
            if (!Bukkit.getPluginManager().isPluginEnabled("DeluxeCombat")) {
                Console.out("[deluxecombat_addon_wg] DeluxeCombat is not enabled");
                return;
            }
            try {
                Class<?> type = MethodHandles.lookup().defineClass(MarketAddon.compile(IMPLEMENTATION, SOURCE).get(IMPLEMENTATION.replace('.', '/') + ".class"));
                implementation = type.getConstructor().newInstance();
                call("register");
            } catch (IOException | ReflectiveOperationException ex) {
                throw new IllegalStateException("the WorldGuard implementation did not load", ex);
            }
        });
    }

    @Override
    public void onDisable() {
        if (implementation != null) call("unregister");
    }

    /** The implementation's register() or unregister(), which it has from the plugin's HookTemplate. */
    private void call(String method) {
        try {
            implementation.getClass().getMethod(method).invoke(implementation);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(method + " of the WorldGuard implementation failed", ex);
        }
    }

    /**
     * The flag's owner decides first (LOWEST): the inventory is kept and nothing drops, so DeluxeCombat's death
     * handling, at whichever priority it is set to, sees a kept inventory and neither drops the items nor puts them in
     * a corpse.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeath(PlayerDeathEvent event) {
        if (!keepInventory(event.getEntity().getLocation())) return;
        event.setKeepInventory(true);
        event.getDrops().clear();
    }

    private static RegionQuery query() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
    }

    public static String regionName(Location loc) {
        if (loc == null || loc.getWorld() == null) return null;
        for (ProtectedRegion region : query().getApplicableRegions(BukkitAdapter.adapt(loc))) return region.getId();
        return null;
    }

    public static boolean keepInventory(Location loc) {
        Flag<?> flag = WorldGuard.getInstance().getFlagRegistry().get(KEEP_INVENTORY.getName());
        if (!(flag instanceof StateFlag) || loc == null || loc.getWorld() == null) return false;
        return query().testState(BukkitAdapter.adapt(loc), null, (StateFlag) flag);
    }

    public static boolean allowPvP(Location loc, Player player) {
        if (loc == null || loc.getWorld() == null) return true;
        return query().queryState(BukkitAdapter.adapt(loc), player == null ? null : WorldGuardPlugin.inst().wrapPlayer(player), Flags.PVP) != StateFlag.State.DENY;
    }
}
