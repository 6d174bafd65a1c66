/*
 * Detects which soft-dependency plugins are installed and not disabled in config, builds a wrapper
 * object for each one found, and keeps lists of hooks that are registered while the server runs.
 * The constructor fills a name-to-availability map once, and every getHook check reads that map,
 * so loadClasses must run after construction, and the disable methods change the answers given
 * afterwards. loadClasses creates most wrappers at once and the rest in a delayed scheduler task,
 * which then installs addons and logs one summary line. registerHook and unregisterHook sort hooks
 * into WorldGuard, clan, item, combat or common slots by the interfaces they implement.
 */
package nl.galnenor.deluxecombat.hooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.plugins.clanplugins.AdvancedClansHook;
import nl.galnenor.deluxecombat.hooks.plugins.clanplugins.FactionsHook;
import nl.galnenor.deluxecombat.hooks.plugins.clanplugins.GuildsHook;
import nl.galnenor.deluxecombat.hooks.plugins.clanplugins.PartiesHook;
import nl.galnenor.deluxecombat.hooks.plugins.clanplugins.UClanHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.DuelsHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.DuelsOptimizedHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.GriefDefenderHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.GriefPreventionHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.LandsHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.McDuelsHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.RandomEventsHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.RedProtectHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.ResidenceHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.SuperPremiumVanishHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.SuperiorSkyblockHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.UltimateClaimsHook;
import nl.galnenor.deluxecombat.hooks.plugins.combatplugins.VanishNoPacketHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.BetterRTPHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.CitizenHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.LibsDisguisesHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.NickNamerHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.PAPIHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.PacketEventsHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.PreciousStonesHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.ProtectionStonesHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.SpartanHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.WorldGuardFlagsHook;
import nl.galnenor.deluxecombat.hooks.plugins.commonhook.WorldGuardHook;
import nl.galnenor.deluxecombat.hooks.plugins.economyplugins.VaultHook;
import nl.galnenor.deluxecombat.hooks.plugins.itemplugins.AEHook;
import nl.galnenor.deluxecombat.hooks.plugins.itemplugins.CrackShotHook;
import nl.galnenor.deluxecombat.hooks.plugins.itemplugins.CrackShotPlusHook;
import nl.galnenor.deluxecombat.hooks.plugins.itemplugins.EEHook;
import nl.galnenor.deluxecombat.hooks.plugins.itemplugins.ExecutableItemsHook;
import nl.galnenor.deluxecombat.hooks.plugins.itemplugins.ItemJoinHook;
import nl.galnenor.deluxecombat.hooks.plugins.itemplugins.MMOItemsHook;
import nl.galnenor.deluxecombat.hooks.plugins.itemplugins.SlimefunHook;
import nl.galnenor.deluxecombat.hooks.template.ClanHook;
import nl.galnenor.deluxecombat.hooks.template.CombatHook;
import nl.galnenor.deluxecombat.hooks.template.EconomyHook;
import nl.galnenor.deluxecombat.hooks.template.HookTemplate;
import nl.galnenor.deluxecombat.hooks.template.ItemHook;
import nl.galnenor.deluxecombat.hooks.template.WorldGuardImplementation;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Each wrapper field below stays null unless loadClasses (or registerHook, for wg_hook) finds its
 * plugin available, so callers should check the matching getHook method before using a getter.
 */
public class HookManager {
    /**
     * Set only by registerHook when a WorldGuardImplementation arrives, and cleared by
     * unregisterHook; getHookWorldguard is false while this is null.
     */
    private WorldGuardHook wg_hook;

    private WorldGuardFlagsHook wgflags_hook;

    private LibsDisguisesHook ld_hook;

    private DuelsOptimizedHook duels_optimized_hook;

    private VanishNoPacketHook vnp_hook;

    private PAPIHook papi_hook;

    private FactionsHook factions_hook;

    private CrackShotHook crack_hook;

    private ShopAddonHook shop_hook;

    private PacketEventsHook pack_hook;

    private VaultHook vault_hook;

    private UltimateClaimsHook ultimateclaims_hook;

    private LandsHook lands_hook;

    private GuildsHook guilds_hook;

    private SpartanHook spartan_hook;

    private NickNamerHook nick_hook;

    private PartiesHook party_hook;

    private ItemJoinHook item_hook;

    private AdvancedClansHook advanced_hook;

    private CrackShotPlusHook crackplus_hook;

    private SuperiorSkyblockHook supersky_hook;

    private CitizenHook citizen_hook;

    private PreciousStonesHook precious_hook;

    private ResidenceHook res_hook;

    private DuelsHook duels_hook;

    private ProtectionStonesHook protstone_hook;

    private BetterRTPHook betterrtp_hook;

    private SlimefunHook slimefun_hook;

    private McDuelsHook mcduels_hook;

    private UClanHook uclans_hook;

    private MMOItemsHook mmoitems_hook;

    private RandomEventsHook re_hook;

    private GriefPreventionHook griefprevention_hook;

    private GriefDefenderHook griefdefender_hook;

    private RedProtectHook redprotect_hook;

    private AEHook ae_hook;

    private EEHook ee_hook;

    /**
     * SuperVanish and PremiumVanish share this one slot; when both are available, the
     * PremiumVanish instance is assigned last and replaces the other.
     */
    private SuperPremiumVanishHook sp_hook;

    private ExecutableItemsHook ei_hook;

    /**
     * Holds a VaultHook built around the server's registered Economy provider; stays null when
     * Vault is missing or no economy plugin has registered one.
     */
    private EconomyHook eco_hook;

    /**
     * Plugin name to availability. Keys come from the soft-depend list in the constructor, and
     * later writes can only turn entries off (DeluxeShop, Vault, WorldGuard).
     */
    private HashMap<String, Boolean> supported_plugins = new HashMap<>();

    /**
     * Names added to the startup "Hooked into" summary even though they have no entry in the typed
     * hook lists, such as DeluxeShop, Sentinel, Vault and WorldGuard.
     */
    private List<String> manual_hooks = new ArrayList<>();

    private List<HookTemplate> hooks = new ArrayList<>();

    /**
     * Every name passed to registerHook is appended here, and a name registered twice appears
     * twice.
     */
    private List<String> registered_hooks = new ArrayList<>();

    private List<String> official_addons = new ArrayList<>();

    private List<CombatHook> combat_hooks = new ArrayList<>();

    private List<ItemHook> item_hooks = new ArrayList<>();

    /**
     * Registered hooks that are none of WorldGuard, clan, item or combat types; this list has no
     * public getter and is read only by printHooks.
     */
    private List<HookTemplate> common_hooks = new ArrayList<>();

    private List<ClanHook> clan_hooks = new ArrayList<>();

    /**
     * Reads the plugin's static instance on each call instead of storing it, so it depends on that
     * instance existing before this manager is used.
     */
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    /**
     * Builds the availability map from the soft-depend names in the plugin description. A plugin
     * not listed there never gets a key, so isPluginAvailable reports it as false even if it is
     * installed.
     */
    public HookManager() {
        for (String plugin : getPlugin().getDescription().getSoftDepend())
            getSupportedPlugins().put(plugin, isPluginInstalled(plugin));
        // The DeluxeShop version string is read as a decimal number; for example "0.4" parses to
        // 0.4, which passes the 0.3 minimum and records the shop as an official addon.
        if (isPluginAvailable("DeluxeShop"))
            if (Double.parseDouble(getVersion("DeluxeShop")) >= 0.3D) {
                this.official_addons.add("DeluxeShop");
            } else {
                // Setting the entry to false, rather than removing it, makes getHookDeluxeShop and
                // loadClasses skip the shop hook for the rest of the session.
                getSupportedPlugins().put("DeluxeShop", false);
                getPlugin().sendConsoleError("This version of DeluxeCombat is only compatible with DeluxeShop v0.3 or higher!");
            }
    }

    /**
     * Returns the live map, so a put by any caller changes every later availability check.
     */
    public HashMap<String, Boolean> getSupportedPlugins() {
        return this.supported_plugins;
    }

    /**
     * Null-safe lookup: a name missing from the map returns false instead of failing when a null
     * Boolean is unboxed.
     */
    public boolean isPluginAvailable(String plugin) {
        return (getSupportedPlugins().get(plugin) != null && getSupportedPlugins().get(plugin));
    }

    /**
     * Needs both a registered WorldGuard implementation and either WorldGuard or UltraRegions
     * available, so the result stays false until registerHook supplies an implementation.
     */
    public boolean getHookWorldguard() {
        return (this.wg_hook != null && (isPluginAvailable("WorldGuard") || isPluginAvailable("UltraRegions")));
    }

    public boolean getHookVanishNoPacket() {
        return isPluginAvailable("VanishNoPacket");
    }

    public boolean getHookGriefPrevention() {
        return isPluginAvailable("GriefPrevention");
    }

    public boolean getHookWorldGuardFlags() {
        return isPluginAvailable("DeluxeCombatFlags");
    }

    public boolean getHookHuskClaims() {
        return isPluginAvailable("HuskClaims");
    }

    public boolean getHookDisguises() {
        return isPluginAvailable("LibsDisguises");
    }

    public boolean getHookPAPI() {
        return isPluginAvailable("PlaceholderAPI");
    }

    public boolean getHookFactions() {
        return isPluginAvailable("FactionsBridge");
    }

    public boolean getHookCrackShot() {
        return isPluginAvailable("CrackShot");
    }

    public boolean getHookDeluxeShop() {
        return isPluginAvailable("DeluxeShop");
    }

    public boolean getHookPacketEvents() {
        return isPluginAvailable("packetevents");
    }

    /**
     * Private because outside callers should use getHookEconomy, which also requires that an
     * economy provider was found.
     */
    private boolean getHookVault() {
        return isPluginAvailable("Vault");
    }

    public boolean getHookUltimateClaims() {
        return isPluginAvailable("UltimateClaims");
    }

    public boolean getHookLands() {
        return isPluginAvailable("Lands");
    }

    public boolean getHookGuilds() {
        return isPluginAvailable("Guilds");
    }

    public boolean getHookSpartan() {
        return isPluginAvailable("Spartan");
    }

    public boolean getHookNick() {
        return isPluginAvailable("NickNamer");
    }

    public boolean getHookParties() {
        return isPluginAvailable("Parties");
    }

    public boolean getHookItemJoin() {
        return isPluginAvailable("ItemJoin");
    }

    public boolean getHookAdvancedClans() {
        return isPluginAvailable("AdvancedClans");
    }

    public boolean getHookCrackShotPlus() {
        return isPluginAvailable("CrackShotPlus");
    }

    public boolean getHookSuperiorSkyblock() {
        return isPluginAvailable("SuperiorSkyblock2");
    }

    public boolean getHookCitizen() {
        return isPluginAvailable("Citizens");
    }

    public boolean getHookZShop() {
        return isPluginAvailable("zShop");
    }

    public boolean getHookPreciousStones() {
        return isPluginAvailable("PreciousStones");
    }

    public boolean getHookSentinel() {
        return isPluginAvailable("Sentinel");
    }

    public boolean getHookAEEnchantments() {
        return isPluginAvailable("AdvancedEnchantments");
    }

    public boolean getHookEEEnchantments() {
        return isPluginAvailable("EliteEnchantments");
    }

    public boolean getHookResidence() {
        return isPluginAvailable("Residence");
    }

    public boolean getHookUltimateKingdom() {
        return isPluginAvailable("UltimateKingdom");
    }

    public boolean getHookDuels() {
        return isPluginAvailable("Duels");
    }

    public boolean getHookRedProtect() {
        return isPluginAvailable("RedProtect");
    }

    public boolean getHookProtectionStones() {
        return isPluginAvailable("ProtectionStones");
    }

    public boolean getHookBetterRTP() {
        return isPluginAvailable("BetterRTP");
    }

    public boolean getHookSlimefun() {
        return isPluginAvailable("Slimefun");
    }

    public boolean getHookMCDuels() {
        return isPluginAvailable("McDuels");
    }

    public boolean getHookUClans() {
        return isPluginAvailable("UltimateClans");
    }

    public boolean getHookMMOItems() {
        return isPluginAvailable("MMOItems");
    }

    public boolean getHookGriefDefender() {
        return isPluginAvailable("GriefDefender");
    }

    public boolean getHookRandomEvents() {
        return isPluginAvailable("RandomEvents");
    }

    public boolean getHookPremiumVanish() {
        return isPluginAvailable("PremiumVanish");
    }

    public boolean getHookSuperVanish() {
        return isPluginAvailable("SuperVanish");
    }

    public boolean getHookExecutableItems() {
        return isPluginAvailable("ExecutableItems");
    }

    public boolean getHookSCore() {
        return isPluginAvailable("SCore");
    }

    /**
     * True only after loadClasses found a registered Economy service; if Vault is installed
     * without an economy plugin, loadClasses sets the Vault entry to false and this stays false.
     */
    public boolean getHookEconomy() {
        return (this.eco_hook != null && getHookVault());
    }

    /**
     * Only flips the availability flag; any WorldGuard wrapper that already exists is left in
     * place, but getHookWorldguard now returns false.
     */
    public void disableWorldGuard() {
        getSupportedPlugins().put("WorldGuard", false);
    }

    /**
     * Turns later getHookDeluxeShop checks false; a shop_hook that was already created remains
     * assigned.
     */
    public void disableShop() {
        getSupportedPlugins().put("DeluxeShop", false);
    }

    /**
     * The getters for these lists return the live lists themselves, so changes made by callers
     * show up in the startup summary and in lookups.
     */
    public List<String> getOfficialAddons() {
        return this.official_addons;
    }

    public List<String> getManualAddons() {
        return this.manual_hooks;
    }

    private List<HookTemplate> getHooks() {
        return this.hooks;
    }

    public List<CombatHook> getCombatHooks() {
        return this.combat_hooks;
    }

    public List<ClanHook> getClanHooks() {
        return this.clan_hooks;
    }

    public List<ItemHook> getItemHooks() {
        return this.item_hooks;
    }

    public WorldGuardHook getWorldGuard() {
        return this.wg_hook;
    }

    public GriefPreventionHook getGriefPrevention() {
        return this.griefprevention_hook;
    }

    public LibsDisguisesHook getDisguises() {
        return this.ld_hook;
    }

    public VanishNoPacketHook getVanish() {
        return this.vnp_hook;
    }

    public PAPIHook getPapi() {
        return this.papi_hook;
    }

    public FactionsHook getFactions() {
        return this.factions_hook;
    }

    public CrackShotHook getCrackShot() {
        return this.crack_hook;
    }

    public ShopAddonHook getShop() {
        return this.shop_hook;
    }

    public PacketEventsHook getPacketEventsHook() {
        return this.pack_hook;
    }

    public VaultHook getVault() {
        return this.vault_hook;
    }

    public UltimateClaimsHook getUltimateClaim() {
        return this.ultimateclaims_hook;
    }

    public LandsHook getLands() {
        return this.lands_hook;
    }

    public GuildsHook getGuilds() {
        return this.guilds_hook;
    }

    public SpartanHook getSpartan() {
        return this.spartan_hook;
    }

    public NickNamerHook getNickNamer() {
        return this.nick_hook;
    }

    public PartiesHook getParty() {
        return this.party_hook;
    }

    public ItemJoinHook getItemHook() {
        return this.item_hook;
    }

    public AdvancedClansHook getAClansHook() {
        return this.advanced_hook;
    }

    public CrackShotPlusHook getCrackPlusHook() {
        return this.crackplus_hook;
    }

    public SuperiorSkyblockHook getSuperiorSkyblock() {
        return this.supersky_hook;
    }

    public CitizenHook getCitizen() {
        return this.citizen_hook;
    }

    public PreciousStonesHook getPreciousStonesHook() {
        return this.precious_hook;
    }

    public AEHook getAdvancedEnchantments() {
        return this.ae_hook;
    }

    public EEHook getEliteEnchantments() {
        return this.ee_hook;
    }

    public ResidenceHook getResidence() {
        return this.res_hook;
    }

    public DuelsHook getDuels() {
        return this.duels_hook;
    }

    public ProtectionStonesHook getProtectionStones() {
        return this.protstone_hook;
    }

    public BetterRTPHook getBetterRTP() {
        return this.betterrtp_hook;
    }

    public SlimefunHook getSlimefun() {
        return this.slimefun_hook;
    }

    public McDuelsHook getMCDuels() {
        return this.mcduels_hook;
    }

    public DuelsOptimizedHook getDuelsOptimized() {
        return this.duels_optimized_hook;
    }

    public UClanHook getUClans() {
        return this.uclans_hook;
    }

    public MMOItemsHook getMMOItems() {
        return this.mmoitems_hook;
    }

    public RandomEventsHook getRandomEvents() {
        return this.re_hook;
    }

    public ExecutableItemsHook getExecutableItems() {
        return this.ei_hook;
    }

    public RedProtectHook getRedProtect() {
        return this.redprotect_hook;
    }

    public GriefDefenderHook getGriefDefender() {
        return this.griefdefender_hook;
    }

    public WorldGuardFlagsHook getWorldGuardFlags() {
        return this.wgflags_hook;
    }

    public EconomyHook getEconomy() {
        return this.eco_hook;
    }

    public List<String> getRegisteredHooks() {
        return this.registered_hooks;
    }

    /**
     * Returns false for any name in the DISABLE_HOOKS setting even when the plugin is loaded,
     * which lets server owners turn hooks off by config.
     */
    private boolean isPluginInstalled(String name) {
        if (!ListSetting.DISABLE_HOOKS.getValue().contains(name))
            return (Bukkit.getPluginManager().getPlugin(name) != null);
        return false;
    }

    /**
     * Returns "NONE" for plugins that are missing or disabled by config, so callers comparing
     * versions must handle that string.
     */
    public String getVersion(String plugin) {
        if (!isPluginInstalled(plugin))
            return "NONE";
        return Bukkit.getPluginManager().getPlugin(plugin).getDescription().getVersion();
    }

    /**
     * Creates a wrapper for each available plugin right away, apart from Residence, Factions,
     * Slimefun and ExecutableItems, which are created in a delayed task along with addon
     * installation and the summary log.
     */
    public void loadClasses() {
        if (getHookDeluxeShop()) {
            this.shop_hook = new ShopAddonHook();
            this.manual_hooks.add("DeluxeShop");
        }
        // Each block below runs only when the matching availability flag is true, so a wrapper's
        // constructor is never reached for a plugin that is missing or disabled by config.
        if (getHookPacketEvents())
            this.pack_hook = new PacketEventsHook();
        if (getHookGriefPrevention())
            this.griefprevention_hook = new GriefPreventionHook();
        if (getHookCrackShot()) {
            this.crack_hook = new CrackShotHook();
            // CrackShotPlus is checked only inside the CrackShot branch, so it gets no hook unless
            // CrackShot is also available.
            if (getHookCrackShotPlus())
                this.crackplus_hook = new CrackShotPlusHook();
        }
        if (getHookVanishNoPacket())
            this.vnp_hook = new VanishNoPacketHook();
        if (getHookDisguises())
            this.ld_hook = new LibsDisguisesHook();
        if (getHookPAPI())
            this.papi_hook = new PAPIHook();
        if (getHookUltimateClaims())
            this.ultimateclaims_hook = new UltimateClaimsHook();
        if (getHookLands())
            this.lands_hook = new LandsHook();
        if (getHookRedProtect())
            this.redprotect_hook = new RedProtectHook();
        if (getHookGuilds())
            this.guilds_hook = new GuildsHook();
        if (getHookParties())
            this.party_hook = new PartiesHook();
        if (getHookAEEnchantments())
            this.ae_hook = new AEHook();
        if (getHookEEEnchantments())
            this.ee_hook = new EEHook();
        if (getHookSpartan())
            this.spartan_hook = new SpartanHook();
        if (getHookGriefDefender())
            this.griefdefender_hook = new GriefDefenderHook();
        if (getHookAdvancedClans())
            this.advanced_hook = new AdvancedClansHook();
        if (getHookNick())
            this.nick_hook = new NickNamerHook();
        if (getHookItemJoin())
            this.item_hook = new ItemJoinHook();
        if (getHookSuperiorSkyblock())
            this.supersky_hook = new SuperiorSkyblockHook();
        if (getHookCitizen())
            this.citizen_hook = new CitizenHook();
        if (getHookPreciousStones())
            this.precious_hook = new PreciousStonesHook();
        // Sentinel has no wrapper object; it is only named in the startup summary.
        if (getHookSentinel())
            this.manual_hooks.add("Sentinel");
        if (getHookDuels()) {
            // Pick the hook matching whichever Duels API package is present
            try {
                // Loading the event class by name shows which package layout the installed Duels
                // exposes; Throwable is caught so that both a missing class and a linkage error
                // lead on to the next check.
                Class.forName("me.realized.duels.api.event.request.RequestAcceptEvent");
                this.duels_hook = new DuelsHook();
            } catch (Throwable t) {
                try {
                    // Reached only when the first package is absent; if neither class loads, both
                    // Duels fields stay null and a warning is logged.
                    Class.forName("com.meteordevelopments.duels.api.event.request.RequestAcceptEvent");
                    this.duels_optimized_hook = new DuelsOptimizedHook();
                } catch (Throwable t2) {
                    getPlugin().sendConsoleWarning("The Duels plugin installed on this server is not compatible with DeluxeCombat!");
                }
            }
        }
        if (getHookProtectionStones())
            this.protstone_hook = new ProtectionStonesHook();
        if (getHookBetterRTP())
            this.betterrtp_hook = new BetterRTPHook();
        if (getHookMCDuels())
            this.mcduels_hook = new McDuelsHook();
        if (getHookUClans())
            this.uclans_hook = new UClanHook();
        if (getHookMMOItems())
            this.mmoitems_hook = new MMOItemsHook();
        if (getHookRandomEvents())
            this.re_hook = new RandomEventsHook();
        if (getHookSuperVanish())
            this.sp_hook = new SuperPremiumVanishHook("SuperVanish");
        if (getHookPremiumVanish())
            this.sp_hook = new SuperPremiumVanishHook("PremiumVanish");
        if (getHookWorldGuardFlags())
            this.wgflags_hook = new WorldGuardFlagsHook();
        if (getHookVault()) {
            // Vault being installed is not enough; an economy plugin must have registered an
            // Economy service by this point, or the lookup returns null.
            RegisteredServiceProvider<Economy> eco = getPlugin().getServer().getServicesManager().getRegistration(Economy.class);
            if (eco != null) {
                this.eco_hook = new VaultHook(eco);
                this.manual_hooks.add("Vault");
            } else {
                // Marking Vault unavailable makes getHookEconomy false, so later code never
                // reaches a null eco_hook through that check.
                getSupportedPlugins().put("Vault", false);
                getPlugin().sendConsoleError("Vault hook failed.");
                getPlugin().sendConsoleError("Please install an economy plugin in order to use vault support.");
            }
        }
        // The hooks in this task are created after a delay, once the server has run for a while
        // after loadClasses; the order inside matters because printHooks must follow installAddons
        // so that hooks registered during installation are listed.
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            public void run() {
                if (HookManager.this.getHookResidence())
                    HookManager.this.res_hook = new ResidenceHook();
                if (HookManager.this.getHookFactions())
                    HookManager.this.factions_hook = new FactionsHook();
                if (HookManager.this.getHookSlimefun())
                    HookManager.this.slimefun_hook = new SlimefunHook();
                // ExecutableItems is hooked only when SCore is also available; if either flag is
                // false, ei_hook stays null.
                if (HookManager.this.getHookExecutableItems() && HookManager.this.getHookSCore())
                    HookManager.this.ei_hook = new ExecutableItemsHook();
                HookManager.this.getPlugin().getAddonManager().installAddons();
                HookManager.this.printHooks();
            }
        },  (IntegerSetting.DELAY_HOOKING.getValue() + 1) * 20L);
    }

    /**
     * Gathers names from every hook list plus manual_hooks into one comma-separated console line,
     * and logs nothing when the combined list is empty.
     */
    private void printHooks() {
        List<String> hooks = new ArrayList<>();
        for (HookTemplate plugin : getHooks())
            hooks.add(plugin.getPluginname());
        getCombatHooks().forEach(plugin -> hooks.add(plugin.getPluginname()));
        getClanHooks().forEach(plugin -> hooks.add(plugin.getPluginname()));
        getItemHooks().forEach(plugin -> hooks.add(plugin.getPluginname()));
        this.common_hooks.forEach(plugin -> hooks.add(plugin.getPluginname()));
        hooks.addAll(this.manual_hooks);
        if (hooks.size() == 0)
            return;
        if (hooks.size() == 1) {
            // With one name the message has no trailing period, for example "Hooked into Vault".
            getPlugin().sendConsoleMessage("Hooked into " + hooks.get(0));
        } else {
            // For the names A, B and C, the loop builds "Hooked into A, B, ", the substring drops
            // the final ", " to give "Hooked into A, B", and appending last gives "Hooked into A,
            // B and C.".
            String message = "Hooked into ";
            String last = " and " + hooks.get(hooks.size() - 1) + ".";
            for (int i = 0; i < hooks.size() - 1; i++)
                message = message + hooks.get(i) + ", ";
            message = message.substring(0, message.length() - 2);
            message = message + last;
            getPlugin().sendConsoleMessage(message);
        }
    }

    /**
     * Removes the hook from the general list, then from exactly one typed slot chosen by the first
     * interface that matches, in this order: clan, item, combat, WorldGuard. The name stays in
     * registered_hooks.
     */
    public void unregisterHook(HookTemplate hook) {
        getHooks().remove(hook);
        if (hook instanceof ClanHook) {
            getClanHooks().remove(hook);
        } else if (hook instanceof ItemHook) {
            getItemHooks().remove(hook);
        } else if (hook instanceof CombatHook) {
            getCombatHooks().remove(hook);
        } else if (hook instanceof WorldGuardImplementation && getWorldGuard() != null && getWorldGuard().getImplementation() == hook) {

            if(getWorldGuard() != null) {
                // Unregisters the wrapper's event listeners before dropping it, so the old
                // WorldGuard handlers stop firing once the field is cleared.
                getWorldGuard().unregisterEvents();
                this.manual_hooks.remove("WorldGuard");
                this.official_addons.remove("WorldGuard");
            }

            // With wg_hook null, getHookWorldguard returns false until another implementation is
            // registered.
            this.wg_hook = null;
        } else {
            this.common_hooks.remove(hook);
        }

        getPlugin().sendConsoleMessage("Hook " + hook.getPluginname() + " has been unregistered.");
    }

    /**
     * Adds the name to registered_hooks, then places the hook in one slot by interface, checking
     * WorldGuard first and then clan, item, combat, with anything else going to common.
     */
    public void registerHook(HookTemplate hook) {
        String type = "";

        this.registered_hooks.add(hook.getPluginname());

        if (hook instanceof WorldGuardImplementation) {
            // A new implementation replaces the current one: the old wrapper's listeners are
            // unregistered first, and the summary lists are left alone because "WorldGuard" is
            // already in them.
            if(getWorldGuard() != null) {
                getWorldGuard().unregisterEvents();
            } else {
                // Only the first implementation adds "WorldGuard" to the summary and addon lists,
                // so a replacement does not create a duplicate entry.
                this.manual_hooks.add("WorldGuard");
                this.official_addons.add("WorldGuard");
            }

            type = "WorldGuard Implementation";
            // The implementation is wrapped in a fresh WorldGuardHook instead of being stored
            // directly, and getWorldGuard returns that wrapper.
            this.wg_hook = new WorldGuardHook((WorldGuardImplementation) hook);
        }else if (hook instanceof ClanHook) {
            getClanHooks().add((ClanHook) hook);
            type = "Clan Hook";
        } else if (hook instanceof ItemHook) {
            getItemHooks().add((ItemHook) hook);
            type = "Item Hook";
        } else if (hook instanceof CombatHook) {
            getCombatHooks().add((CombatHook) hook);
            type = "Combat Hook";
        } else {
            this.common_hooks.add(hook);
            type = "Common Hook";
        }

        // Logs a line such as "Hook Foo (1.0, Clan Hook) has been registered.", using the hook's
        // own name and version and the slot type chosen above.
        getPlugin().sendConsoleMessage("Hook " + hook.getPluginname() + " (" + hook.getVersion() + ", " + type + ") has been registered.");

    }
}
