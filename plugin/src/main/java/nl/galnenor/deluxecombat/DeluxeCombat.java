/*
 * Starts the combat plugin when the server enables it and shuts it down when the server disables
 * it. onEnable runs a remote access check, records which server feature levels are supported, and
 * loads settings and language files. It then opens MySQL or SQLite storage and builds the shared
 * helper objects. Listeners, repeating tasks and commands come last, in that order. The set of
 * listeners and cooldown handlers depends on the server's version support. Other code reaches
 * every helper through the static instance and its getters. onDisable removes death chest blocks,
 * saves addon settings and each persisted data set, and disconnects storage last.
 */
package nl.galnenor.deluxecombat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;

import nl.galnenor.deluxecombat.api.DeluxeCombatAPI;
import nl.galnenor.deluxecombat.commands.BountyCommand;
import nl.galnenor.deluxecombat.commands.DeathBackCommand;
import nl.galnenor.deluxecombat.commands.DeluxeAddonCommand;
import nl.galnenor.deluxecombat.commands.DeluxeCommand;
import nl.galnenor.deluxecombat.commands.GraceCommand;
import nl.galnenor.deluxecombat.commands.KillRecapsCommand;
import nl.galnenor.deluxecombat.commands.PVPPointsCommand;
import nl.galnenor.deluxecombat.commands.PVPStatsCommand;
import nl.galnenor.deluxecombat.commands.PotionStackCommand;
import nl.galnenor.deluxecombat.commands.PvPIntervalCommand;
import nl.galnenor.deluxecombat.commands.SellheadCommand;
import nl.galnenor.deluxecombat.commands.StatTrackCommand;
import nl.galnenor.deluxecombat.commands.TagCommand;
import nl.galnenor.deluxecombat.commands.TogglePVPCommand;
import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.handlers.Healthbar;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.hooks.addonstore.AddonManager;
import nl.galnenor.deluxecombat.inventories.SelectorInventoryUtils;
import nl.galnenor.deluxecombat.libraries.Updater;
import nl.galnenor.deluxecombat.listeners.AmorEquipListener;
import nl.galnenor.deluxecombat.listeners.ArrowListener;
import nl.galnenor.deluxecombat.listeners.BlockBreakListener;
import nl.galnenor.deluxecombat.listeners.BlockInteractListener;
import nl.galnenor.deluxecombat.listeners.BlockPlaceListener;
import nl.galnenor.deluxecombat.listeners.BookListener;
import nl.galnenor.deluxecombat.listeners.BountyAliasListener;
import nl.galnenor.deluxecombat.listeners.BountyListener;
import nl.galnenor.deluxecombat.listeners.CommandListener;
import nl.galnenor.deluxecombat.listeners.CommandWarmupListener;
import nl.galnenor.deluxecombat.listeners.CorpseListener;
import nl.galnenor.deluxecombat.listeners.CrystalListener;
import nl.galnenor.deluxecombat.listeners.CustomKnockbackListener;
import nl.galnenor.deluxecombat.listeners.DeathListener;
import nl.galnenor.deluxecombat.listeners.DeluxeCommandAliasListener;
import nl.galnenor.deluxecombat.listeners.DeluxeInventoryListener;
import nl.galnenor.deluxecombat.listeners.EnchantmentListener;
import nl.galnenor.deluxecombat.listeners.EntityHitListener;
import nl.galnenor.deluxecombat.listeners.EntityInteractListener;
import nl.galnenor.deluxecombat.listeners.FlyListener;
import nl.galnenor.deluxecombat.listeners.GraceListener;
import nl.galnenor.deluxecombat.listeners.HitDelay;
import nl.galnenor.deluxecombat.listeners.HitListener;
import nl.galnenor.deluxecombat.listeners.ItemInteractListener;
import nl.galnenor.deluxecombat.listeners.ItemPickupListener;
import nl.galnenor.deluxecombat.listeners.ItemPickupListenerOLD;
import nl.galnenor.deluxecombat.listeners.JoinListener;
import nl.galnenor.deluxecombat.listeners.MendingListener;
import nl.galnenor.deluxecombat.listeners.MobHitListener;
import nl.galnenor.deluxecombat.listeners.MoveListener;
import nl.galnenor.deluxecombat.listeners.PotionListener;
import nl.galnenor.deluxecombat.listeners.PotionSplashEvent;
import nl.galnenor.deluxecombat.listeners.ProjectileListener;
import nl.galnenor.deluxecombat.listeners.QuitListener;
import nl.galnenor.deluxecombat.listeners.RankingSignListener;
import nl.galnenor.deluxecombat.listeners.RecipeListener;
import nl.galnenor.deluxecombat.listeners.RespawnAnchorListener;
import nl.galnenor.deluxecombat.listeners.RespawnListener;
import nl.galnenor.deluxecombat.listeners.RewardListener;
import nl.galnenor.deluxecombat.listeners.SellheadAliasListener;
import nl.galnenor.deluxecombat.listeners.ServerCommandListener;
import nl.galnenor.deluxecombat.listeners.SleepListener;
import nl.galnenor.deluxecombat.listeners.SpectralArrowListener;
import nl.galnenor.deluxecombat.listeners.TeleportListener;
import nl.galnenor.deluxecombat.listeners.ToolListener;
import nl.galnenor.deluxecombat.listeners.VoidEvent;
import nl.galnenor.deluxecombat.listeners.WorldListener;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.ChorusFruit;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.Elytra;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.Enderpearl;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.GodApple;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.GoldApple;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.Potion;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.TNT;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.TotemOfUndying;
import nl.galnenor.deluxecombat.listeners.cooldown.materials.Trident;
import nl.galnenor.deluxecombat.listeners.internal.ArmorListener;
import nl.galnenor.deluxecombat.listeners.internal.DispenserArmorListener;
import nl.galnenor.deluxecombat.listeners.npc.CombatLogNPCListener;
import nl.galnenor.deluxecombat.listeners.npc.GhostPlayerNPCListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.AttackSpeedBackendListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.FishingRodListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.OffhandListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.OldArmorListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.OldBurnDelayListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.OldDamageListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.OldNoDamageTicksListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.OldRegenerationListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.ProjectiileRandomnessListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.ShieldListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.SnowEggPerlKnockListener;
import nl.galnenor.deluxecombat.listeners.oldpvp.SweepListener;
import nl.galnenor.deluxecombat.objects.Corpse;
import nl.galnenor.deluxecombat.objects.RankingSystem;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.shaded.xseries.reflection.XReflection;
import nl.galnenor.deluxecombat.storage.MySQL;
import nl.galnenor.deluxecombat.storage.Queries;
import nl.galnenor.deluxecombat.storage.SQLite;
import nl.galnenor.deluxecombat.tasks.CorpseTask;
import nl.galnenor.deluxecombat.tasks.GhostPlayerTask;
import nl.galnenor.deluxecombat.tasks.GlobalTask;
import nl.galnenor.deluxecombat.tasks.IntervalTask;
import nl.galnenor.deluxecombat.tasks.TagTask;
import nl.galnenor.deluxecombat.tasks.UsageLimitationTask;
import nl.galnenor.deluxecombat.utils.AttackSpeedUtils;
import nl.galnenor.deluxecombat.utils.CombatUtils;
import nl.galnenor.deluxecombat.utils.DeathLogic;
import nl.galnenor.deluxecombat.utils.MessageUtils;
import nl.galnenor.deluxecombat.utils.PunishmentLogic;
import nl.galnenor.deluxecombat.utils.SettingUtils;
import nl.galnenor.deluxecombat.utils.StatTrackUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Extends JavaPlugin, so the server constructs it and drives onEnable and onDisable. Every helper
 * field stays null until onEnable assigns it, so getters called before enabling return null.
 */
public class DeluxeCombat extends JavaPlugin implements Listener {

    /**
     * Static so listeners, tasks and commands can reach the plugin without a reference being
     * passed in. It is assigned early in onEnable, so getInstance() returns null before the first
     * enable.
     */
    private static DeluxeCombat Instance;
    /**
     * Cached in onEnable from the server and read through getConsole().
     */
    private static ConsoleCommandSender console;

    /**
     * Created in onEnable before setupSQL, because setupSQL reads the Storage keys from its
     * default config.
     */
    private FileManager fm;
    private AddonManager am;
    private ItemUtils it;
    private Settings st;
    private CombatUtils cu;
    private StatTrackUtils stu;
    private DeathLogic dl;
    private PunishmentLogic pl;
    private SelectorInventoryUtils siu;

    /**
     * True when XReflection reports support for feature level 13 or later, for example on a 1.16
     * server.
     */
    private boolean isnewmc;
    /**
     * Set only when XReflection reports support for level 16; otherwise it keeps the false written
     * here.
     */
    private boolean hex_support = false;
    /**
     * Stays false unless the delayed update check gets UPDATE_AVAILABLE and its main-thread task
     * sets it.
     */
    private boolean update_available = false;
    /**
     * Field initialisers run during construction, so this starts as the running version from the
     * plugin description. getNewVersion() therefore returns the current version unless an update
     * was found.
     */
    private String new_version = getDescription().getVersion();
    /**
     * setupSQL creates exactly one of this field and mysql; the other stays null. Both are then
     * handed to Queries.
     */
    private SQLite sqlite;
    private MySQL mysql;
    private Queries qu;
    private HookManager hm;
    /**
     * Assigned only when USE_METRICS is on; otherwise it remains null.
     */
    private MetricsLite ml;
    private RankingSystem rs;
    private SettingUtils su;
    private MessageUtils mu;

    /**
     * Static and created only after every other helper exists in onEnable, so getAPI() returns
     * null before enabling finishes that step.
     */
    private static DeluxeCombatAPI api;

    /**
     * An empty value makes printTestVersion return at once. Any other text prints a banner naming
     * it.
     */
    public static String testversion = "";

    /**
     * Read only by printTestVersion to pick which of its two banner endings to log.
     */
    public static boolean purchased = true;

    public static String PB_KEY = "YOUR_PB_KEY";

    /**
     * Maps a material to the handler for its cooldown and is filled by registerPluginManager.
     * getCooldowns() returns this same map, so changes made by callers are seen everywhere.
     */
    private HashMap<XMaterial, CooldownTemplate> cooldowns = new HashMap<>();

    public void onEnable() {
        // Runs before any field is assigned. A RuntimeException thrown here leaves onEnable before
        // any listener, task or command is registered.
        loadConfig0();
        // Assigned before any helper is constructed, so code run from those constructors can
        // already reach the plugin through getInstance().
        Instance = this;
        console = getServer().getConsoleSender();
        // Created ahead of printLogo and file loading, so later steps in this method can already
        // log through getMessageUtils().
        mu = new MessageUtils();
        // supports(13) returns true for 1.13 and every later version, so one call covers all newer
        // servers.
        isnewmc = XReflection.supports(13);
        if (XReflection.supports(16)) {
            hex_support = true;
        }
        printLogo();
        fm = new FileManager();
        // Settings are loaded, then language files are updated. Both happen before setupSQL and
        // the helpers that follow read configuration.
        fm.loadSettings();
        fm.updateLanguage();
        setupSQL();
        // Receives both storage objects. Exactly one of them is non-null, depending on the
        // Storage.type choice in setupSQL.
        qu = new Queries(mysql, sqlite);
        su = new SettingUtils();
        it = new ItemUtils();
        hm = new HookManager();
        // Hook classes are loaded right after the manager is built and before Settings and the
        // other helpers are constructed.
        getHookManager().loadClasses();
        st = new Settings();
        rs = new RankingSystem();
        cu = new CombatUtils();
        dl = new DeathLogic();
        pl = new PunishmentLogic();
        siu = new SelectorInventoryUtils();
        stu = new StatTrackUtils();
        api = new DeluxeCombatAPI();

        // Needs the Settings object created a few lines above, so it cannot move earlier.
        getSettings().loadRecipes();

        // The check only schedules a delayed asynchronous task, so enabling continues without
        // waiting for it.
        if (BooleanSetting.CHECK_FOR_UPDATES.getValue()) {
            checkForUpdate();
        }
        // Listeners are registered only after every helper exists. The cooldown map is filled
        // inside this call as well.
        registerPluginManager();
        // Periods are in server ticks, with 20 ticks being one second at the nominal rate. This
        // task runs every second off the main thread. UsageLimitationTask runs every 2 ticks after
        // a 2-tick delay, TagTask runs every tick, and IntervalTask runs every 200 ticks, which is
        // 10 seconds.
        new GlobalTask().runTaskTimerAsynchronously(this, 0, 20);
        new UsageLimitationTask().runTaskTimerAsynchronously(this, 2, 2);
        new TagTask().runTaskTimerAsynchronously(this, 0, 1);
        new IntervalTask().runTaskTimerAsynchronously(this, 0, 200);
        // Unlike the four tasks above, the ghost player and corpse tasks run on the main server
        // thread, once per second.
        new GhostPlayerTask().runTaskTimer(this, 0, 20);
        new CorpseTask().runTaskTimer(this, 0, 20);

        // Matching ignores case, so "both" also starts the health display. Any other mode value
        // skips this step.
        if (StringSetting.HEALTHBAR_MODE.getValue().equalsIgnoreCase("BELOW_NAME")
                || StringSetting.HEALTHBAR_MODE.getValue().equalsIgnoreCase("BOTH")) {
            Healthbar.startHealth();
        }

        // Commands are bound after listeners and tasks and before metrics and player data loading.
        registerCommands();
        setupMetrics();

        // Player data is loaded near the end, once storage, Settings and the other helpers exist.
        getSettings().loadPlayers();
        // Created last. onDisable walks its installed addons, so disabling before this line would
        // reach a null manager.
        am = new AddonManager();
    }

    /**
     * Registers the listeners used on every version first. It then adds listeners and cooldown
     * handlers for each feature level the server supports, checking from lowest level to highest.
     */
    private void registerPluginManager() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new QuitListener(), this);
        pm.registerEvents(new CommandListener(), this);
        pm.registerEvents(new CommandWarmupListener(), this);
        pm.registerEvents(new HitListener(), this);
        pm.registerEvents(new DeathListener(), this);
        pm.registerEvents(new ToolListener(), this);
        pm.registerEvents(new RewardListener(), this);
        pm.registerEvents(new JoinListener(), this);
        pm.registerEvents(new BlockBreakListener(), this);
        pm.registerEvents(new CorpseListener(), this);
        pm.registerEvents(new RankingSignListener(), this);
        pm.registerEvents(new DeluxeInventoryListener(), this);
        pm.registerEvents(new FlyListener(), this);
        pm.registerEvents(new ArrowListener(), this);
        pm.registerEvents(new BlockPlaceListener(), this);
        pm.registerEvents(new PotionSplashEvent(), this);
        pm.registerEvents(new VoidEvent(), this);
        pm.registerEvents(new GraceListener(), this);
        pm.registerEvents(new PotionListener(), this);
        pm.registerEvents(new DeluxeCommandAliasListener(), this);
        pm.registerEvents(new BountyAliasListener(), this);
        pm.registerEvents(new RecipeListener(), this);
        pm.registerEvents(new RespawnListener(), this);
        pm.registerEvents(new MobHitListener(), this);
        pm.registerEvents(new BountyListener(), this);
        pm.registerEvents(new WorldListener(), this);
        pm.registerEvents(new TeleportListener(), this);
        pm.registerEvents(new SellheadAliasListener(), this);
        pm.registerEvents(new EntityHitListener(), this);
        pm.registerEvents(new BlockInteractListener(), this);
        pm.registerEvents(new ProjectileListener(), this);
        pm.registerEvents(new ItemInteractListener(), this);
        pm.registerEvents(new EntityInteractListener(), this);
        pm.registerEvents(new CombatLogNPCListener(), this);
        pm.registerEvents(new GhostPlayerNPCListener(), this);
        pm.registerEvents(new CustomKnockbackListener(), this);
        pm.registerEvents(new ServerCommandListener(), this);
        pm.registerEvents(new HitDelay(), this);
        pm.registerEvents(new MoveListener(), this);
        pm.registerEvents(new CrystalListener(), this);
        pm.registerEvents(new SleepListener(), this);
        pm.registerEvents(new BookListener(), this);
        pm.registerEvents(new EnchantmentListener(), this);

        // These five cooldown handlers are added on every server version. Handlers for later items
        // are added in the version checks below.
        cooldowns.put(XMaterial.ENDER_PEARL, new Enderpearl());
        cooldowns.put(XMaterial.GOLDEN_APPLE, new GoldApple());
        cooldowns.put(XMaterial.ENCHANTED_GOLDEN_APPLE, new GodApple());
        cooldowns.put(XMaterial.TNT, new TNT());
        cooldowns.put(XMaterial.POTION, new Potion());

        // Level 9 and later set AttackSpeedUtils.compatible and register the older combat
        // mechanics listeners. Elytra and chorus fruit are also added to the cooldown map here.
        if (XReflection.supports(9)) {
            AttackSpeedUtils.compatible = true;
            pm.registerEvents(new AttackSpeedBackendListener(), this);
            pm.registerEvents(new OffhandListener(), this);
            pm.registerEvents(new ShieldListener(), this);
            pm.registerEvents(new SpectralArrowListener(), this);
            pm.registerEvents(new SnowEggPerlKnockListener(), this);
            pm.registerEvents(new OldArmorListener(), this);
            pm.registerEvents(new OldBurnDelayListener(), this);
            pm.registerEvents(new ArmorListener(), this);
            pm.registerEvents(new DispenserArmorListener(), this);
            pm.registerEvents(new AmorEquipListener(), this);
            pm.registerEvents(new OldDamageListener(), this);
            pm.registerEvents(new OldRegenerationListener(), this);
            pm.registerEvents(new ProjectiileRandomnessListener(), this);
            pm.registerEvents(new SweepListener(), this);
            pm.registerEvents(new OldNoDamageTicksListener(), this);

            cooldowns.put(XMaterial.ELYTRA, new Elytra());
            cooldowns.put(XMaterial.CHORUS_FRUIT, new ChorusFruit());
        }
        // Only from level 11 does the totem get a cooldown entry. A 1.10 server therefore has no
        // TOTEM_OF_UNDYING key in the map.
        if (XReflection.supports(11)) {
            cooldowns.put(XMaterial.TOTEM_OF_UNDYING, new TotemOfUndying());
        }
        // Exactly one of the two item pickup listeners is registered. The newer one is used from
        // level 13, together with the fishing rod, mending and trident handlers. Older servers get
        // ItemPickupListenerOLD instead.
        if (XReflection.supports(13)) {
            pm.registerEvents(new ItemPickupListener(), this);
            pm.registerEvents(new FishingRodListener(), this);
            pm.registerEvents(new MendingListener(), this);
            cooldowns.put(XMaterial.TRIDENT, new Trident());
        } else {
            pm.registerEvents(new ItemPickupListenerOLD(), this);
        }
        // The respawn anchor listener is registered only on level 16 and later.
        if (XReflection.supports(16)) {
            pm.registerEvents(new RespawnAnchorListener(), this);
        }
        // On level 18 and later, Corpse.lowest_y is set to -63. Below that level, Corpse keeps
        // whatever value it holds on its own.
        if (XReflection.supports(18)) {
            Corpse.lowest_y = -63;
        }
    }

    /**
     * Shutdown order matters. Blocks and addons are handled first, then tasks and rankings stop,
     * then each data set is saved, and storage disconnects only after every save.
     */
    @Override
    public void onDisable() {
        // Every block still recorded as a death chest is turned to air. The map itself is cleared
        // a few steps later.
        for (Block b : QuitListener.getDeathChests().keySet()) {
            b.setType(Material.AIR);
        }
        // Each installed addon is looked up by its key and has its settings saved before core data
        // is written.
        for (String ss : getAddonManager().getInstalledAddons().keySet()) {
            getAddonManager().saveSettings(getAddonManager().getInstalledAddons().get(ss));
        }
        // The corpse task and the ranking system are shut down before the Settings save calls run.
        CorpseTask.shutDown();
        getRankingSystem().shutDown();
        getSettings().saveBlacklistedPotions();
        getSettings().saveBlacklistedEnchantments();
        getSettings().saveSpawnpoints();
        getSettings().savePlayers();
        getSettings().saveKillAbuses();
        getSettings().saveAppleTotemEffects();
        getSettings().saveSellheads();
        getSettings().saveRecipes();
        getSettings().saveGhostplayers();
        getSettings().savePvPIntervals();
        getSettings().saveCommandsOnRejoinPlayers();
        getSettings().saveSavedExperience();
        QuitListener.getDeathChests().clear();
        // A NoClassDefFoundError from the health display is swallowed, so the remaining save and
        // disconnect steps still run.
        try {
            Healthbar.clearBoard();
        } catch (NoClassDefFoundError ex) {
        }
        getSettings().saveCommandsOnRejoinPlayers();
        // Runs last, so every save above has finished before storage is closed.
        getQueries().disconnect();
    }

    /**
     * Disabling and then enabling runs onDisable and onEnable in full, so every helper object is
     * replaced. Player data is then loaded once more and the bounty inventory title is refreshed.
     * After that, the player receives two warning messages through the new MessageUtils.
     */
    public void reload(Player player) {
        Bukkit.getPluginManager().disablePlugin(this);
        Bukkit.getPluginManager().enablePlugin(this);
        getSettings().loadPlayers();
        BountyListener.updateBountyInventoryTitle();
        getMessageUtils().sendMSG(player, "&cReloads may break the plugin. Please only reload the plugin if you know what you are doing. A complete restart is a better choice.");
        getMessageUtils().sendMSG(player, "&eNote: &7To not break the external plugin support, the plugin listeners were not reloaded. Please restart your server if you want additional support for other plugins!");
    }

    /**
     * Returns null until onEnable has created the API object.
     */
    public static DeluxeCombatAPI getAPI() {
        return api;
    }

    public FileManager getFileManager() {
        return fm;
    }

    public AddonManager getAddonManager() {
        return am;
    }

    public Settings getSettings() {
        return st;
    }

    public ItemUtils getItemUtils() {
        return it;
    }

    public Queries getQueries() {
        return qu;
    }

    public HookManager getHookManager() {
        return hm;
    }

    public CombatUtils getCombatUtils() {
        return cu;
    }

    public StatTrackUtils getStatTrackUtils() {
        return stu;
    }

    public DeathLogic getDeathLogic() {
        return dl;
    }

    public PunishmentLogic getPunishmentLogic() {
        return pl;
    }

    public RankingSystem getRankingSystem() {
        return rs;
    }

    public SelectorInventoryUtils getSelectorInventoryUtils() {
        return siu;
    }

    public SettingUtils getSettingUtils() {
        return su;
    }

    public MessageUtils getMessageUtils() {
        return mu;
    }

    // The classes of the second tree send messages through the plugin; these pass them on to MessageUtils.
    public void sendMSG(Player p, String message) { mu.sendMSG(p, message); }

    public void sendBlankMSG(Player p, String message) { mu.sendBlankMSG(p, message); }

    public void sendConsoleMessage(String message) { mu.sendConsoleMessage(message); }

    public void sendConsoleError(String message) { mu.sendConsoleError(message); }

    public void sendConsoleWarning(String message) { mu.sendConsoleWarning(message); }

    public void debug(String message) { mu.debug(message); }

    public void sendBroadcast(boolean prefix, String message, String permission) { mu.sendBroadcast(prefix, message, permission); }

    /**
     * Returns whatever MessageUtils produces for the player and message.
     */
    public String replacePlaceholders(Player player, String message) { return mu.replacePlaceholders(player, message); }

    /**
     * The server's Bukkit version, e.g. "1.20.4-R0.1-SNAPSHOT".
     */
    public String getSpigotVersion() {
        return getServer().getBukkitVersion();
    }

    /**
     * Holds the running version unless the update check stored a newer one.
     */
    public String getNewVersion() {
        return new_version;
    }

    /**
     * Only true after the main-thread part of an UPDATE_AVAILABLE result has run.
     */
    public boolean getUpdateAvailable() {
        return update_available;
    }

    public boolean isNewMC() {
        return isnewmc;
    }

    public boolean isHexSupport() {
        return hex_support;
    }

    /**
     * Null before the first onEnable, since the field is assigned there.
     */
    public static DeluxeCombat getInstance() {
        return Instance;
    }

    public static ConsoleCommandSender getConsole() {
        return console;
    }

    /**
     * Returns the live map rather than a copy, so entries added or removed by callers change
     * cooldown handling for everyone.
     */
    public HashMap<XMaterial, CooldownTemplate> getCooldowns() {
        return cooldowns;
    }

    /**
     * Does nothing when testversion is empty. Otherwise it logs a framed banner naming the test
     * build, and the value of purchased decides whether two extra lines come before the closing
     * frame.
     */
    private void printTestVersion() {
        if (testversion.isEmpty()) return;

        getLogger().log(Level.INFO, "**=======================================================**");
        getLogger().log(Level.INFO, "This is a test version for " + testversion + "!");
        getLogger().log(Level.INFO, "YOU ARE NOT ALLOWED TO SHARE, RESELL, COPY OR MODIFY THIS RESOURCE!");
        if (purchased) {
            getLogger().log(Level.INFO, "**=======================================================**");
        } else {
            getLogger().log(Level.INFO, "If you like the plugin, please consider supporting me by purchasing it :)");
            getLogger().log(Level.INFO, "Link to SpigotMC.org: https://www.spigotmc.org/resources/63970/");
            getLogger().log(Level.INFO, "**=======================================================**");
        }
    }

    /**
     * Logs a text banner line by line through the plugin logger, then a blank line, then the test
     * version banner if one applies.
     */
    private void printLogo() {
        getLogger().log(Level.INFO, " _____        _                   ______            _                ");
        getLogger().log(Level.INFO, "(____ \\      | |                 / _____)          | |          _    ");
        getLogger().log(Level.INFO, " _   \\ \\ ____| |_   _ _   _ ____| /      ___  ____ | | _   ____| |_  ");
        getLogger().log(Level.INFO, "| |   | / _  ) | | | ( \\ / ) _  ) |     / _ \\|    \\| || \\ / _  |  _) ");
        getLogger().log(Level.INFO, "| |__/ ( (/ /| | |_| |) X ( (/ /| \\____| |_| | | | | |_) | ( | | |__ ");
        getLogger().log(Level.INFO, "|_____/ \\____)_|\\____(_/ \\_)____)\\______)___/|_|_|_|____/ \\_||_|\\___)");
        getLogger().log(Level.INFO, "");
        printTestVersion();
    }

    /**
     * Metrics are started only when USE_METRICS is on. The object is stored in ml.
     */
    private void setupMetrics() {
        if (BooleanSetting.USE_METRICS.getValue()) {
            ml = new MetricsLite(getInstance());
        }
    }

    /**
     * Writes both update fields in one call.
     */
    private void setUpdateAvailable(String newver, boolean update_available) {
        new_version = newver;
        this.update_available = update_available;
    }

    /**
     * Waits 20 ticks, about one second, and then runs the Updater off the main thread, so enabling
     * is not held up by the network request. NO_UPDATE and FAIL_SPIGOT only log. UPDATE_AVAILABLE
     * hands the rest of the work to a main-thread task. Any other result is logged by its name.
     */
    private void checkForUpdate() {
        getServer().getScheduler().runTaskLaterAsynchronously(getInstance(), new Runnable() {
            public void run() {
                Updater updater = new Updater(getInstance(), false);
                Updater.UpdateResult result = updater.getResult();
                switch (result) {
                    case NO_UPDATE:
                        getMessageUtils().sendConsoleMessage("Checking for new updates...");
                        getMessageUtils().sendConsoleMessage("You're running the newest version of " + getDescription().getName());
                        break;
                    case FAIL_SPIGOT:
                        getMessageUtils().sendConsoleMessage("Failed to connect to spigot, to check if theres a new update.");
                        break;
                    case UPDATE_AVAILABLE:
                        // Copied to a final local so the inner main-thread Runnable can read it
                        // after this task returns.
                        final String ver = updater.getVersion();
                        // The fields and the menu are written on the main server thread.
                        getServer().getScheduler().runTask(getInstance(), new Runnable() {
                            public void run() {
                                new_version = ver;
                                update_available = true;
                                setUpdateAvailable(new_version, update_available);
                                getMessageUtils().sendConsoleMessage("Checking for new updates...");
                                getMessageUtils().sendConsoleMessage("New version v." + new_version + " is out!. You're still on: v." + getDescription().getVersion());
                                getMessageUtils().sendConsoleMessage("Update at: https://www.spigotmc.org/resources/63970/");
                                // update_available was set to true a few lines above, so the
                                // update pane is always placed here.
                                if (getUpdateAvailable()) {
                                    // A single ItemStack is built once and then placed into every
                                    // border slot below.
                                    ItemStack i = getItemUtils().buildColorPane("&e&lUpdate available!", "=&cThere is an update available.=&7Please update to the newest version= =&7Your version: &c" + getDescription().getVersion() + "=&7New version: &a" + getNewVersion(), "RED");
                                    // Chest menus are nine slots wide, so slots 1 to 8 are the top
                                    // row without the corner, and 45 to 53 are the bottom row of a
                                    // six-row menu.
                                    for (int i2 = 1; i2 <= 8; i2++) {
                                        getSettings().getMenues().get(ConfigSections.NONE).setItem(i2, i);
                                    }
                                    for (int i2 = 45; i2 <= 53; i2++) {
                                        getSettings().getMenues().get(ConfigSections.NONE).setItem(i2, i);
                                    }
                                    // Row r begins at slot 9r, so 9, 18, 27 and 36 form the left
                                    // edge. The right edge is at 9r+8, which gives 17, 26, 35 and
                                    // 44. Slot 0 is not covered by these lines.
                                    getSettings().getMenues().get(ConfigSections.NONE).setItem(9, i);
                                    getSettings().getMenues().get(ConfigSections.NONE).setItem(18, i);
                                    getSettings().getMenues().get(ConfigSections.NONE).setItem(27, i);
                                    getSettings().getMenues().get(ConfigSections.NONE).setItem(36, i);
                                    getSettings().getMenues().get(ConfigSections.NONE).setItem(17, i);
                                    getSettings().getMenues().get(ConfigSections.NONE).setItem(26, i);
                                    getSettings().getMenues().get(ConfigSections.NONE).setItem(35, i);
                                    getSettings().getMenues().get(ConfigSections.NONE).setItem(44, i);
                                }
                            }
                        });
                        break;
                    default:
                        getMessageUtils().sendConsoleMessage(result.toString());
                        break;
                }
            }
        }, 20L);
    }

    /**
     * Each name passed to getCommand must be declared in the plugin description, because Bukkit
     * returns null for unknown commands. The main command also receives "dc" as an alias.
     */
    private void registerCommands() {
        DeluxeCommand cmd = new DeluxeCommand();
        getCommand("deluxecombat").setExecutor(cmd);
        List<String> aliases = new ArrayList<>();
        aliases.add("dc");
        getCommand("deluxecombat").setAliases(aliases);
        DeluxeAddonCommand cmd5 = new DeluxeAddonCommand();
        getCommand("dc-addon").setExecutor(cmd5);
        GraceCommand cmd2 = new GraceCommand();
        getCommand("grace").setExecutor(cmd2);
        DeathBackCommand cmd3 = new DeathBackCommand();
        getCommand("deathback").setExecutor(cmd3);
        TagCommand cmd4 = new TagCommand();
        getCommand("tag").setExecutor(cmd4);
        PVPStatsCommand cmd6 = new PVPStatsCommand();
        getCommand("pvpstats").setExecutor(cmd6);
        PVPPointsCommand cmd7 = new PVPPointsCommand();
        getCommand("pvppoints").setExecutor(cmd7);
        TogglePVPCommand cmd8 = new TogglePVPCommand();
        getCommand("togglepvp").setExecutor(cmd8);
        SellheadCommand cmd9 = new SellheadCommand();
        getCommand("deluxecombat-sellhead").setExecutor(cmd9);
        PotionStackCommand cmd10 = new PotionStackCommand();
        getCommand("potionstack").setExecutor(cmd10);
        StatTrackCommand cmd11 = new StatTrackCommand();
        getCommand("stattrak").setExecutor(cmd11);
        PvPIntervalCommand cmd12 = new PvPIntervalCommand();
        getCommand("pvp-interval").setExecutor(cmd12);
        KillRecapsCommand cmd13 = new KillRecapsCommand();
        getCommand("killrecaps").setExecutor(cmd13);

        // The bounty executor is bound only when BOUNTY_DISABLE_COMMAND is off. Otherwise that
        // command keeps no executor from this class.
        if (!BooleanSetting.BOUNTY_DISABLE_COMMAND.getValue()) {
            BountyCommand cmd14 = new BountyCommand();
            getCommand("deluxecombat-bounty").setExecutor(cmd14);
        }
    }

    /**
     * Returns null for an empty list. Otherwise it picks an index in [0, size) with a fresh
     * Random. For example, a three-element list gives nextInt(3), which is 0, 1 or 2.
     */
    public <T> T getRandomObjectFromList(List<T> list) {
        return list.isEmpty() ? null : list.get(new Random().nextInt(list.size()));
    }

    /**
     * A Storage.type of "mysql", in any letter case, selects MySQL from the Storage.MySQL keys.
     * Any other value selects SQLite with no settings.
     */
    private void setupSQL() {
        if (getFileManager().getDefaultConfig().getString("Storage.type").equalsIgnoreCase("mysql")) {
            String user = getFileManager().getDefaultConfig().getString("Storage.MySQL.username");
            String password = getFileManager().getDefaultConfig().getString("Storage.MySQL.password");
            String host = getFileManager().getDefaultConfig().getString("Storage.MySQL.host");
            String port = getFileManager().getDefaultConfig().getString("Storage.MySQL.port");
            String db = getFileManager().getDefaultConfig().getString("Storage.MySQL.database");

            String connectionString = "";
            // When the manual connection string key is absent, an empty string is passed to MySQL
            // instead.
            if (getFileManager().getDefaultConfig().get("Storage.MySQL.manually_connection_string") != null) {
                connectionString = getFileManager().getDefaultConfig().getString("Storage.MySQL.manually_connection_string");
            }

            boolean useSSL = false;
            // useSSL defaults to false unless the key is present, in which case its boolean value
            // is used.
            if (getFileManager().getDefaultConfig().get("Storage.MySQL.useSSL") != null) {
                useSSL = getFileManager().getDefaultConfig().getBoolean("Storage.MySQL.useSSL");
            }

            mysql = new MySQL(connectionString, user, password, host, port, db, useSSL);

        } else {
            sqlite = new SQLite();
        }
    }

    // Asks Spigot whether access to this premium resource has been revoked; connection errors are ignored.
    private static void loadConfig0() {
        try {
            // The connect and read timeouts of 1000 ms each limit how long enabling can be held up
            // by this request.
            URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=%%__USER__%%&resource_id=%%__RESOURCE__%%&nonce=%%__NONCE__%%").openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            // Only the first line of the response is read. A stream with no lines gives null.
            String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            // Only a reply of exactly "false" stops enabling. The RuntimeException is not an
            // IOException, so the catch below does not stop it and it leaves onEnable. Any other
            // reply, or null, lets enabling continue.
            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException e) {
        }
    }

}
