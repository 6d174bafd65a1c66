/*
 * Loads the plugin's runtime state from the data, ghost and default configs when constructed,
 * keeps it in fields, and exposes getters, save methods and gameplay helpers that other code
 * calls. The constructor creates each collection first and then runs the loaders in a fixed order.
 * Inventories are built last because the info item reads the counts of rewards, kill streaks,
 * custom items and spawnpoints. Each save method writes a collection back to the data config in
 * the same "!" or "&" separated string form that its loader parses, and then saves the file.
 * Kill-abuse tracking, spawnpoint lookup, enchantment and potion checks and hand-item helpers work
 * on these fields.
 */
package nl.galnenor.deluxecombat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.TextComponent;

import nl.galnenor.deluxecombat.enums.Languages;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.handlers.PVPScoreboard;
import nl.galnenor.deluxecombat.hooks.citizens.GhostPlayerCitizen;
import nl.galnenor.deluxecombat.inventories.DeluxeInventory;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.CustomItem;
import nl.galnenor.deluxecombat.objects.DeluxeRecipe;
import nl.galnenor.deluxecombat.objects.GhostPlayerNPC;
import nl.galnenor.deluxecombat.objects.KillRecap;
import nl.galnenor.deluxecombat.objects.KillStreak;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.objects.Reward;
import nl.galnenor.deluxecombat.objects.SellHead;
import nl.galnenor.deluxecombat.objects.SimpleLocation;
import nl.galnenor.deluxecombat.objects.Spawnpoint;
import nl.galnenor.deluxecombat.objects.pvpintervall.Intervall;
import nl.galnenor.deluxecombat.shaded.xseries.XEnchantment;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.tasks.GhostPlayerTask;
import nl.galnenor.deluxecombat.tasks.IntervalTask;
import nl.galnenor.deluxecombat.utils.ExperienceUtils;
import nl.galnenor.deluxecombat.utils.MathUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;
import nl.galnenor.deluxecombat.utils.SettingUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The instance holds no plugin or file manager reference of its own; the private helpers below
 * look up the plugin singleton on each call.
 */
public class Settings {

    // Instances
    private DeluxeCombat getPlugin() {
        // Every accessor in this class resolves through this singleton, so a call that runs before
        // the plugin instance exists has nothing to reach.
        return DeluxeCombat.getInstance();
    }

    private FileManager getFM() {
        // Data, ghost and default configs, and their save methods, are all reached through this
        // manager.
        return getPlugin().getFileManager();
    }

    private ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }

    // Variables
    private String racap_inv_name;
    /**
     * Both are public strings read by loadInventories. A numeric lic is shown in the info item as
     * it stands; polymart adds one more info line only when it no longer equals the literal the
     * constructor assigns.
     */
    public String lic, polymart;
    private List<Reward> rewards_list;
    private List<String> commands_on_rejoin_players;
    private List<Spawnpoint> spawn_points;
    private List<KillStreak> kill_streaks;
    private List<PotionEffect> gold_apple_effects, god_apple_effects, totem_effects;
    private List<KillRecap> killrecaps;
    private List<String> blocks;
    /**
     * Keyed by material, so there is at most one custom tool per material; it is filled only on
     * servers whose version string lacks "1.8".
     */
    private HashMap<Material, CustomItem> custom_items;
    /**
     * Keys are matched by isBannedPotion against "TYPE:level", for example "STRENGTH:2"; the
     * stored integer is written back on save but plays no part in the lookup.
     */
    private HashMap<String, Integer> blacklisted_potions;
    /**
     * The value is the lowest banned level: isBannedEnchantment rejects any level greater than or
     * equal to it.
     */
    private HashMap<XEnchantment, Integer> blacklisted_enchantments;
    private HashMap<ConfigSections, DeluxeInventory> invs;
    private HashMap<SubConfigSections, DeluxeInventory> sub_invs;
    /**
     * Damager UUID to victim UUID to the epoch-millisecond end of the ban, stored as a string. It
     * is created in loadKillAbuses rather than with the other fields, and getBannedUntil parses
     * it.
     */
    private HashMap<String, HashMap<String, String>> banned_killabuse_players;
    /**
     * Damager UUID to victim UUID to kill count. No loader or save method of this class touches
     * it, so its contents live only in memory here.
     */
    private HashMap<String, HashMap<String, Integer>> killed_players;
    /**
     * Two boards keyed by whether PvP is on; filled only when the server version string lacks
     * "1.8", so on such servers both lookups give null.
     */
    private HashMap<Boolean, PVPScoreboard> pvpboards;
    /**
     * Keyed by the first "&" field of each stored entry; a later entry with the same key replaces
     * an earlier one.
     */
    private HashMap<String, SellHead> sellheads;
    /**
     * Player UUID string to total experience points; restoreExperience applies an entry once and
     * then removes it.
     */
    private HashMap<String, Integer> saved_experience;
    /**
     * A concurrent map, so it can be read and written from threads other than the main one.
     */
    private ConcurrentHashMap<UUID, Integer> totem_cooldown;

    // Cache
    private ConcurrentHashMap<Player, PVPPlayer> players;
    /**
     * Static, so it is shared by every Settings instance and survives a new instance; the
     * constructor does not call loadRecipes, which must be called separately.
     */
    private static HashMap<String, DeluxeRecipe> recipes = new HashMap<>();
    /**
     * Only ever set to an empty list in this class; the returned list is what callers fill.
     */
    private List<TextComponent> admin_commands;

    // Load everything - in right order
    public Settings() {

        // The title of the kill recaps inventory
        racap_inv_name = MessageManager.colorize(MessageManager.formatMessage(MessagesEnum.KILL_RECAP_INVENTORY_NAME, null));

        // define other variables
        lic = "123456";
        // loadInventories compares polymart with this exact literal.
        polymart = "%%__POLYMART__%%";
        admin_commands = new ArrayList<>();
        blocks = new ArrayList<>();
        spawn_points = new ArrayList<>();
        gold_apple_effects = new ArrayList<>();
        god_apple_effects = new ArrayList<>();
        totem_effects = new ArrayList<>();
        sub_invs = new HashMap<>();
        custom_items = new HashMap<>();
        blacklisted_potions = new HashMap<>();
        blacklisted_enchantments = new HashMap<>();
        invs = new HashMap<>();
        killrecaps = new ArrayList<>();
        pvpboards = new HashMap<>();
        killed_players = new HashMap<>();
        sellheads = new HashMap<>();
        saved_experience = new HashMap<>();
        totem_cooldown = new ConcurrentHashMap<>();
        players = new ConcurrentHashMap<>();

        // load everything - in this order
        rewards_list = new ArrayList<>();
        // Each list must exist before its loader runs, since loadKillstreaks and loadRewards
        // append to these lists.
        kill_streaks = new ArrayList<>();
        commands_on_rejoin_players = new ArrayList<>();
        // Replaces the list created just above with the one read from the data config.
        loadCommandsOnRejoinPlayers();
        loadSpawnpoints();
        loadBlacklistedPotions();
        loadBlacklistedEnchantments();
        // This call is what creates banned_killabuse_players; getBannedKillAbuse returns null
        // before it runs.
        loadKillAbuses();
        loadKillstreaks();
        loadRewards();
        loadGoldAppleEffects();
        loadGodAppleEffects();
        loadSellHeads();
        // Ghost players are spawned into the world during construction, not only read from the
        // file.
        loadGhostplayers();
        // Intervals go into IntervalTask's static map and are appended to any lists already there.
        loadPvPIntervals();
        loadSavedExperience();
        loadTotemEffects();
        loadBlockMaterials();
        // A plain substring test on the version string: any version containing "1.8" skips custom
        // tools and the PvP scoreboards.
        if(!getPlugin().getSpigotVersion().contains("1.8")) {
            loadCustomItems();
            loadPVPScoreboards();

        } else
            getPlugin().sendConsoleError("The custom tools are not enabled, because minecraft 1.8 does not support particle effects!");

        // Must stay after every loader, because the info item built here shows the sizes of the
        // lists they fill.
        loadInventories();
        getPlugin().sendConsoleMessage("Spawnpoints ("+getSpawnPoints().size()+"), Kill-Streaks ("+getKillStreaks().size()+"), Rewards ("+getRewards().size()+"), Custom Tools ("+getCustomItems().size()+") loaded!");
    }

    /**
     * Like the getters below, this returns the live field and not a copy, so changes a caller
     * makes are kept and are written by the matching save method.
     */
    public String getRacapInvName() {
        return racap_inv_name;
    }
    public List<String> getBlocks() {
        return blocks;
    }
    public List<String> getCommandsOnRejoinPlayers() {
        return commands_on_rejoin_players;
    }
    public List<Reward> getRewards() {
        return rewards_list;
    }
    public List<TextComponent> getAdminCommands() {
        return admin_commands;
    }
    public List<Spawnpoint> getSpawnPoints() {
        return spawn_points;
    }
    public List<KillStreak> getKillStreaks() {
        return kill_streaks;
    }
    public List<PotionEffect> getGoldAppleEffects() {
        return gold_apple_effects;
    }
    public List<PotionEffect> getGodAppleEffects() {
        return god_apple_effects;
    }
    public List<PotionEffect> getTotemEffects() {
        return totem_effects;
    }
    public HashMap<Material, CustomItem> getCustomItems() {
        return custom_items;
    }
    public HashMap<String, Integer> getBlacklistedPotions() {
        return blacklisted_potions;
    }
    public HashMap<XEnchantment, Integer> getBlacklistedEnchantments() {
        return blacklisted_enchantments;
    }
    public HashMap<ConfigSections, DeluxeInventory> getMenues() {
        return invs;
    }
    public HashMap<SubConfigSections, DeluxeInventory> getSubMenues() {
        return sub_invs;
    }
    public List<KillRecap> getKillRecaps() {
        return killrecaps;
    }
    public HashMap<String, HashMap<String, String>> getBannedKillAbuse() {
        // Null until loadKillAbuses has run; the constructor runs it before any caller can use the
        // instance.
        return banned_killabuse_players;
    }
    public HashMap<String, HashMap<String, Integer>> getKilledPlayers() {
        return killed_players;
    }
    public HashMap<Boolean, PVPScoreboard> getPVPBoards() {
        return pvpboards;
    }
    public HashMap<String, SellHead> getSellheads() {
        return sellheads;
    }
    /**
     * Returns the static map shared by all instances.
     */
    public HashMap<String, DeluxeRecipe> getRecipes() {
        return recipes;
    }
    public HashMap<String, Integer> getSavedExperience() {
        return saved_experience;
    }
    public ConcurrentHashMap<UUID, Integer> getTotemCooldown() {
        return totem_cooldown;
    }
    public ConcurrentHashMap<Player, PVPPlayer> getPlayers() {
        return players;
    }

    /**
     * Collects the names of all solid block materials known to the running server; XMaterial.get()
     * is null for materials this version lacks, and those are skipped.
     */
    public void loadBlockMaterials() {
        for(XMaterial material : XMaterial.VALUES) {
            Material m = material.get();
            if(m != null && m.isBlock() && m.isSolid())
                blocks.add(m.name());
        }

        // These names are removed afterwards even if they passed the solid-block test; several
        // exist only on some versions.
        List<String> remove = new ArrayList<>();
        remove.add("PISTON_EXTENSION");
        remove.add("PISTON_MOVING_PIECE");
        remove.add("BURNING_FURNACE");
        remove.add("STRUCTURE_BLOCK");
        remove.add("STRUCTURE_VOID");
        remove.add("BARRIER");
        remove.add("WALL_SIGN");
        remove.add("SIGN_POST");
        remove.add("STANDING_BANNER");
        remove.add("WALL_BANNER");
        remove.add("DRAGON_EGG");

        // Removal is attempted only for names the running server knows; List.remove drops the
        // first matching entry, and entries are appended on each call, so a second call leaves
        // duplicates behind.
        for(String material : remove) {
            if(Material.getMaterial(material) != null)
                blocks.remove(material);
        }
    }

    /**
     * A missing key is created as an empty list and saved at once, so the file gains the key on
     * first run.
     */
    public void loadCommandsOnRejoinPlayers() {
        if(getFM().getDataConfig().get("commands_on_rejoin_players") == null) {
            getFM().getDataConfig().set("commands_on_rejoin_players", new ArrayList<>());
            getFM().saveDataFile();
        }

        // Replaces the list reference, so a list obtained from the getter earlier no longer
        // reflects the loaded state.
        commands_on_rejoin_players = getFM().getDataConfig().getStringList("commands_on_rejoin_players");
    }

    /**
     * Each stored entry is "uuid!points"; an entry "<uuid>!1395" becomes the map entry uuid to
     * 1395.
     */
    public void loadSavedExperience() {
        if(getFM().getDataConfig().get("saved_experience") == null) {
            getFM().getDataConfig().set("saved_experience", new ArrayList<>());
            getFM().saveDataFile();
        }

        // An entry without "!" throws ArrayIndexOutOfBoundsException and a non-numeric amount
        // throws NumberFormatException; neither is caught, so either one stops the constructor.
        for(String exp : getFM().getDataConfig().getStringList("saved_experience"))
            getSavedExperience().put(exp.split("!")[0], Integer.parseInt(exp.split("!")[1]));
    }

    /**
     * Rebuilds the whole stored list from the map in the same "uuid!points" form, so entries
     * already removed from the map vanish from the file.
     */
    public void saveSavedExperience() {
        List<String> exps = new ArrayList<>();
        for(String p : getSavedExperience().keySet())
            exps.add(p+"!"+getSavedExperience().get(p));

        getFM().getDataConfig().set("saved_experience", exps);
        getFM().saveDataFile();
    }

    /**
     * Intervals are stored as strings that Intervall parses, then grouped into IntervalTask's
     * static per-world map.
     */
    public void loadPvPIntervals() {
        if(getFM().getDataConfig().get("PvP_Settings.pvp-interval.intervals") == null) {
            getFM().getDataConfig().set("PvP_Settings.pvp-interval.intervals", new ArrayList<>());
            getFM().saveDataFile();
        }

        List<Intervall> intervals = new ArrayList<>();

        for(String intervall : getFM().getDataConfig().getStringList("PvP_Settings.pvp-interval.intervals"))
            intervals.add(new Intervall(intervall));

        // The per-world list is created on first use; existing lists are appended to, not cleared,
        // so loading twice holds each interval twice.
        for(Intervall intervall : intervals) {
            if(!IntervalTask.getIntervals().containsKey(intervall.getWorld()))
                IntervalTask.getIntervals().put(intervall.getWorld(), new ArrayList<>());

            List<Intervall> i = IntervalTask.getIntervals().get(intervall.getWorld());
            i.add(intervall);
        }
    }

    /**
     * Flattens every world's list into one string list, using Intervall.toString as the stored
     * form that the loader reads back.
     */
    public void savePvPIntervals() {
        ArrayList<String> intervals_list = new ArrayList<>();

        for(String world : IntervalTask.getIntervals().keySet())
            for(Intervall intervall : IntervalTask.getIntervals().get(world))
                intervals_list.add(intervall.toString());

        getFM().getDataConfig().set("PvP_Settings.pvp-interval.intervals", intervals_list);
        getFM().saveDataFile();
    }

    /**
     * With ghost players disabled nothing is read or created, and the ghost file is left alone.
     */
    public void loadGhostplayers() {
        if(!BooleanSetting.GHOST_PLAYERS.getValue())
            return;

        if(getFM().getGhostConfig().get("ghostplayers") == null) {
            getFM().getGhostConfig().set("ghostplayers", new ArrayList<>());
            getFM().saveGhostFile();
        }

        // The citizen-based NPC is used only when the NPC type setting is "PLAYER", compared
        // without case, and the citizen hook is active; otherwise the plain GhostPlayerNPC is
        // spawned.
        boolean isCitizen = StringSetting.GHOST_PLAYERS_NPC_TYPE.getValue().equalsIgnoreCase("PLAYER") && getPlugin().getHookManager().getHookCitizen();

        // Each stored entry is split on "!" and the parts go to the constructor, then the NPC is
        // spawned at once.
        for(String ghost : getFM().getGhostConfig().getStringList("ghostplayers")) {
            if(isCitizen)
                new GhostPlayerCitizen(ghost.split("!")).spawn();
            else
                new GhostPlayerNPC(ghost.split("!")).spawn();
        }
    }

    /**
     * Does nothing when ghost players are disabled, so NPCs spawned earlier are neither written
     * nor shut down on that path.
     */
    public void saveGhostplayers() {
        if(!BooleanSetting.GHOST_PLAYERS.getValue())
            return;

        ArrayList<String> ghostplayers_list = new ArrayList<>();
        // Only ghost players that report themselves valid are written; the rest are dropped from
        // the file.
        for(UUID uuid : GhostPlayerTask.getGhostPlayers().keySet()) {
            GhostPlayerNPC ghostplayer = GhostPlayerTask.getGhostPlayers().get(uuid);

            if(ghostplayer.isValid())
                ghostplayers_list.add(ghostplayer.toString());
        }
        // Runs after the list is built from GhostPlayerTask's map and before the file write.
        GhostPlayerTask.shutDown();

        getFM().getGhostConfig().set("ghostplayers", ghostplayers_list);
        getFM().saveGhostFile();
    }

    /**
     * Stored recipes are keyed by their own name, so a later entry with the same name replaces an
     * earlier one; each stored recipe is only put in the map here, and only the two default apple
     * recipes below are registered.
     */
    public void loadRecipes() {
        if(getFM().getDataConfig().get("recipes") == null) {
            getFM().getDataConfig().set("recipes", new ArrayList<>());
            getFM().saveDataFile();
        }

        for(String recipe : getFM().getDataConfig().getStringList("recipes")) {
            DeluxeRecipe deluxerecipe = new DeluxeRecipe(recipe);
            getRecipes().put(deluxerecipe.getName(), deluxerecipe);
        }

        // When the setting is on and no stored recipe is named "gold_apple", a built-in definition
        // is added; in both branches the recipe under that name is then registered.
        if(BooleanSetting.APPLE_RECIPE.getValue()) {
            if(!getRecipes().containsKey("gold_apple")) {
                getRecipes().put("gold_apple", new DeluxeRecipe("gold_apple!GOLDEN_APPLE!1&GOLD_INGOT!GOLD_INGOT!GOLD_INGOT!GOLD_INGOT!APPLE!GOLD_INGOT!GOLD_INGOT!GOLD_INGOT!GOLD_INGOT"));
                getRecipes().get("gold_apple").register();
            } else
                getRecipes().get("gold_apple").register();
        }

        // Same as the gold apple case, under the name "god_apple" with its own built-in
        // definition.
        if(BooleanSetting.GAPPLE_RECIPE.getValue()) {
            if(!getRecipes().containsKey("god_apple")) {
                getRecipes().put("god_apple", new DeluxeRecipe("god_apple!ENCHANTED_GOLDEN_APPLE!1&GOLD_BLOCK!GOLD_BLOCK!GOLD_BLOCK!GOLD_BLOCK!APPLE!GOLD_BLOCK!GOLD_BLOCK!GOLD_BLOCK!GOLD_BLOCK"));
                getRecipes().get("god_apple").register();
            } else
                getRecipes().get("god_apple").register();
        }
    }

    /**
     * Opens a crafting-table view titled with the recipe name; slot 0 holds the product and each
     * ingredient map key is used directly as the slot for that ingredient.
     */
    public void openRecipeEditor(Player player, DeluxeRecipe deluxerecipe) {
        Inventory inv = Bukkit.createInventory(null, InventoryType.WORKBENCH, MessageManager.colorize("&4DC Recipe Editor: &r"+deluxerecipe.getName()));
        ItemUtils ItemUtil = getPlugin().getItemUtils();

        // The product stack takes the recipe's quantity; the data value is applied separately for
        // materials that rely on it.
        ItemStack result = (ItemUtil.buildItem("", deluxerecipe.getProduct().get(),deluxerecipe.getQuantity(), null)); // buildItem
        ItemUtil.applyShort(result, (short) deluxerecipe.getProduct().getData()); // apply data short
        inv.setItem(0, result);

        // AIR entries are skipped, so those slots stay empty instead of holding an air stack.
        for(int i : deluxerecipe.getIngredients().keySet()) {
            XMaterial data = deluxerecipe.getIngredients().get(i);
            if(data == XMaterial.AIR) continue;

            ItemStack item = ItemUtil.buildItem("", data.get(), null);
            ItemUtil.applyShort(item, (short) data.getData());
            inv.setItem(i, item);
        }

        player.openInventory(inv);
    }

    /**
     * Writes every recipe in the static map, including the built-in apple recipes that loadRecipes
     * added.
     */
    public void saveRecipes() {
        List<String> recipes_list = new ArrayList<>();

        for(String recipe : getRecipes().keySet())
            recipes_list.add(getRecipes().get(recipe).toString());

        getFM().getDataConfig().set("recipes", recipes_list);
        getFM().saveDataFile();
    }

    /**
     * The first character of each color setting picks the tablist color; a string that is not a
     * color code gives a null color.
     */
    private void loadPVPScoreboards() {
        getPVPBoards().put(true, new PVPScoreboard(true, ChatColor.getByChar(StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_ENABLED.getValue())));
        getPVPBoards().put(false, new PVPScoreboard(false, ChatColor.getByChar(StringSetting.PVP_TOGGLECOMMAND_TABLIST_COLOR_DISABLED.getValue())));
    }

    private void loadGoldAppleEffects() {
        if(getFM().getDataConfig().get("apple-effects.gold-apple") == null) {
            getFM().getDataConfig().set("apple-effects.gold-apple", new ArrayList<>());
            getFM().saveDataFile();
        }

        // Entries are "TYPE&duration&amplifier", for example "SPEED&200&1", the same form
        // saveAppleTotemEffects writes. Entries with another field count are logged and skipped,
        // and unknown types are logged and skipped.
        for (String potion : getFM().getDataConfig().getStringList("apple-effects.gold-apple")) {
            String[] effect = potion.split("&");

            if(effect.length == 3) {
                PotionEffectType effectType = PotionEffectType.getByName(effect[0]);
                // A non-numeric duration or amplifier throws NumberFormatException, which nothing
                // here catches, so it ends this method and the constructor that called it.
                int duration = Integer.parseInt(effect[1]);
                int amplifier = Integer.parseInt(effect[2]);

                if(effectType != null)
                    gold_apple_effects.add(new PotionEffect(effectType, duration, amplifier));
                else
                    getPlugin().sendConsoleError("The potioneffect '"+effect[0]+"' is not available in this mc version or does not exist.");
            } else {
                getPlugin().sendConsoleError("Something went wrong while loading the gold apple effects:");
                getPlugin().sendConsoleError("'"+potion+"' cannot be resolved. Report this to the author.");
            }
        }
    }

    /**
     * Uses the same "TYPE&duration&amplifier" format and error handling as the gold apple loader,
     * under a separate data-config key.
     */
    private void loadGodAppleEffects() {
        if(getFM().getDataConfig().get("apple-effects.god-apple") == null) {
            getFM().getDataConfig().set("apple-effects.god-apple", new ArrayList<>());
            getFM().saveDataFile();
        }

        for (String potion : getFM().getDataConfig().getStringList("apple-effects.god-apple")) {
            String[] effect = potion.split("&");

            if(effect.length == 3) {
                PotionEffectType effectType = PotionEffectType.getByName(effect[0]);
                int duration = Integer.parseInt(effect[1]);
                int amplifier = Integer.parseInt(effect[2]);

                if(effectType != null)
                    god_apple_effects.add(new PotionEffect(effectType, duration, amplifier));
                else
                    getPlugin().sendConsoleError("The potioneffect '"+effect[0]+"' is not available in this mc version or does not exist.");
            } else {
                getPlugin().sendConsoleError("Something went wrong while loading the god apple effects:");
                getPlugin().sendConsoleError("'"+potion+"' cannot be resolved. Report this to the author.");
            }
        }
    }

    /**
     * Same format and handling as the apple effects, stored under "totem-effects".
     */
    private void loadTotemEffects() {
        if(getFM().getDataConfig().get("totem-effects") == null) {
            getFM().getDataConfig().set("totem-effects", new ArrayList<>());
            getFM().saveDataFile();
        }

        for (String potion : getFM().getDataConfig().getStringList("totem-effects")) {
            String[] effect = potion.split("&");

            if(effect.length == 3) {
                PotionEffectType effectType = PotionEffectType.getByName(effect[0]);
                int duration = Integer.parseInt(effect[1]);
                int amplifier = Integer.parseInt(effect[2]);

                if(effectType != null)
                    totem_effects.add(new PotionEffect(effectType, duration, amplifier));
                else
                    getPlugin().sendConsoleError("The potioneffect '"+effect[0]+"' is not available in this mc version or does not exist.");
            } else {
                getPlugin().sendConsoleError("Something went wrong while loading the totem effects:");
                getPlugin().sendConsoleError("'"+potion+"' cannot be resolved. Report this to the author.");
            }
        }
    }

    /**
     * Current entries have three "!" fields and go straight to Spawnpoint; any other entry is read
     * as an "&"-separated location.
     */
    private void loadSpawnpoints() {
        if(getFM().getDataConfig().get("spawnpoints") == null) {
            getFM().getDataConfig().set("spawnpoints", new ArrayList<>());
            getFM().saveDataFile();
        }

        for(String spawnpoint : getFM().getDataConfig().getStringList("spawnpoints")) {
            // The split is done once for the test and again for the constructor; both use the same
            // separator and give the same parts.
            if(spawnpoint.split("!").length == 3)
                getSpawnPoints().add(new Spawnpoint(spawnpoint.split("!")));
            else {
                //Compatability with old spawnpoint configs
                getSpawnPoints().add(new Spawnpoint("spawnpoint-"+getSpawnPoints().size(), "deluxecombat.spawnpoint-"+getSpawnPoints().size(), new SimpleLocation(spawnpoint.split("&"))));
            }
        }
    }

    /**
     * A new map entry is made for each stored line, keyed by its first "&" field and built from
     * all of them.
     */
    private void loadSellHeads() {
        if(getFM().getDataConfig().get("sellheads") == null) {
            getFM().getDataConfig().set("sellheads", new ArrayList<>());
            getFM().saveDataFile();
        }

        for(String sellhead : getFM().getDataConfig().getStringList("sellheads"))
            sellheads.put(sellhead.split("&")[0], new SellHead(sellhead.split("&")));
    }

    /**
     * Entries are "key!level"; the key is everything before the first "!", which is the
     * "TYPE:level" form isBannedPotion looks up.
     */
    private void loadBlacklistedPotions() {
        if(getFM().getDataConfig().get("disabled-potions") == null) {
            getFM().getDataConfig().set("disabled-potions", new ArrayList<>());
            getFM().saveDataFile();
        }

        for(String potion : getFM().getDataConfig().getStringList("disabled-potions"))
            getBlacklistedPotions().put(potion.split("!")[0], Integer.parseInt(potion.split("!")[1]));
    }

    /**
     * Writes each entry back as "key!value", the same form the loader splits.
     */
    public void saveBlacklistedPotions() {
        List<String> blacklisted_potions_list = new ArrayList<>();

        for(String potion : getBlacklistedPotions().keySet())
            blacklisted_potions_list.add(potion+"!"+getBlacklistedPotions().get(potion));

        getFM().getDataConfig().set("disabled-potions", blacklisted_potions_list);
        getFM().saveDataFile();
    }

    /**
     * XEnchantment.of gives an empty Optional for an unknown name, so such entries are skipped
     * without a log line.
     */
    private void loadBlacklistedEnchantments() {
        if(getFM().getDataConfig().get("disabled-enchantments") == null) {
            getFM().getDataConfig().set("disabled-enchantments", new ArrayList<>());
            getFM().saveDataFile();
        }

        for(String enchantment : getFM().getDataConfig().getStringList("disabled-enchantments")) {
            // The second "!" field is parsed only for a known enchantment; a missing or
            // non-numeric field still throws.
            XEnchantment.of(enchantment.split("!")[0]).ifPresent(xenchant -> getBlacklistedEnchantments().put(xenchant, Integer.parseInt(enchantment.split("!")[1])));
        }
    }

    /**
     * Stored by XEnchantment constant name, which is what XEnchantment.of resolves when loading.
     */
    public void saveBlacklistedEnchantments() {
        List<String> blacklisted_enchantments_list = new ArrayList<>();

        for(XEnchantment enchantment : getBlacklistedEnchantments().keySet())
            blacklisted_enchantments_list.add(enchantment.name()+"!"+getBlacklistedEnchantments().get(enchantment));

        getFM().getDataConfig().set("disabled-enchantments", blacklisted_enchantments_list);
        getFM().saveDataFile();
    }

    /**
     * Reads kill streaks from the default config, not the data config; without the section it logs
     * once and leaves the list empty.
     */
    public void loadKillstreaks() {
        String path = "Kill-Streaks.permissions";

        if(getFM().getDefaultConfig().get(path) == null) {
            getPlugin().sendConsoleError("Kill-Streaks config path not found. Please update your config.yml!");
            return;
        }

        // Each key under the section is one streak. A missing "streak" value reads as 0, and
        // "prefix" defaults to true only when the key is absent entirely.
        for(String streak : getFM().getDefaultConfig().getConfigurationSection(path).getKeys(false))
            kill_streaks.add(new KillStreak(getFM().getDefaultConfig().getInt(path+"."+streak+".streak"), streak, getFM().getDefaultConfig().getStringList(path+"."+streak+".cmds"), getFM().getDefaultConfig().get(path+"."+streak+".prefix") != null ? getFM().getDefaultConfig().getBoolean(path+"."+streak+".prefix"):true));
    }

    /**
     * Every configured streak is checked, in config order, with no early exit, so one kill can
     * trigger several streaks.
     */
    public void checkForStreak(PVPPlayer pvpPlayer) {
        for(KillStreak streak : getKillStreaks())
            streak.checkforStreak(pvpPlayer);
    }

    /**
     * Matching ignores color codes in the stored name and ignores case on both sides; the first
     * match wins, null means no match, and name must not be null.
     */
    public Spawnpoint getSpawnpointByName(String name) {
        Spawnpoint spawn = null;
        for(Spawnpoint spawnpoint : getSpawnPoints()) {
            if(removeColorCodes(spawnpoint.getName()).toLowerCase().equals(name.toLowerCase())) {
                spawn = spawnpoint;
                break;
            }
        }

        return spawn;
    }

    /**
     * With exactly one spawnpoint it is returned without any world or permission check. Otherwise
     * a random pick is made among spawnpoints in the player's world, compared without case, whose
     * permission is "none" or held by the player.
     */
    public Spawnpoint getRandomSpawnpoint(Player player) {
        if(getSpawnPoints().isEmpty()) return null;
        if(getSpawnPoints().size() == 1) return getSpawnPoints().get(0);

        Spawnpoint spawn = null;
        List<Spawnpoint> spawns = new ArrayList<>();

        for(Spawnpoint spawnpoint : getSpawnPoints())
            if(spawnpoint.getLocation().getWorldName().equalsIgnoreCase(player.getWorld().getName())
                    && (spawnpoint.getPermission().equalsIgnoreCase("none") || player.hasPermission(spawnpoint.getPermission())))
                spawns.add(spawnpoint);

        // Null when no spawnpoint passes the filter.
        if(!spawns.isEmpty())
            spawn = MathUtils.getRandomObjectFromList(spawns);

        return spawn;
    }

    /**
     * Uses the same single-spawnpoint shortcut and the same world and permission filter as
     * getRandomSpawnpoint, then keeps the smallest integer distance.
     */
    public Spawnpoint getNearestSpawnpoint(Player player) {
        if(getSpawnPoints().isEmpty()) return null;
        if(getSpawnPoints().size() == 1) return getSpawnPoints().get(0);

        Spawnpoint spawn = null;
        int smallest_distance = Integer.MAX_VALUE;

        for(Spawnpoint spawnpoint : getSpawnPoints()) {
            if(spawnpoint.getLocation().getWorldName().equalsIgnoreCase(player.getWorld().getName())
                    && (spawnpoint.getPermission().equalsIgnoreCase("none") || player.hasPermission(spawnpoint.getPermission()))) {
                int distance = spawnpoint.getDistance(player);

                // A strict comparison, so on a tie the spawnpoint listed first is kept.
                if(distance < smallest_distance) {
                    smallest_distance = distance;
                    spawn = spawnpoint;
                }
            }
        }

        if(spawn == null) return null;
        return spawn;
    }

    /**
     * The cache is keyed by the Player object; null or an unknown player gives null.
     */
    public PVPPlayer getPlayer(Player player) {
        if(player != null)
            if(getPlayers().containsKey(player))
                return getPlayers().get(player);
        return null;
    }

    /**
     * UUID.fromString throws IllegalArgumentException on a malformed string; an offline player
     * gives null.
     */
    public PVPPlayer getPlayer(String uuid) {
        Player player = PlayerUtils.getPlayer(UUID.fromString(uuid));

        if(player != null)
            return getPlayer(player);

        return null;
    }

    /**
     * An existing entry is kept, so a second join for the same Player does not reset its
     * PVPPlayer.
     */
    public void joinPlayers(Player player) {
        if(getPlayer(player) == null) {
            getPlayers().put(player, new PVPPlayer(player));
        }
    }

    /**
     * The save and removal run asynchronously, which is why players is a ConcurrentHashMap.
     * Removal matches the PVPPlayer cached when the player left, so a newer entry for the same
     * UUID is kept.
     */
    public void leavePlayers(final Player p) {
        if(getPlayer(p) != null) {
            final PVPPlayer pvpPlayer = getPlayer(p);
            Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), new Runnable() {
                @Override
                public void run() {
                    // Saving comes before removal, so getPlayer still returns this PVPPlayer while
                    // its data is being written.
                    pvpPlayer.save();

                    Iterator<Map.Entry<Player, PVPPlayer>> iter = getPlayers().entrySet().iterator();

                    while (iter.hasNext()) {
                        if(iter.next().getValue() == pvpPlayer) {
                            iter.remove();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Iterating a ConcurrentHashMap key set is weakly consistent, so an asynchronous removal from
     * leavePlayers during this loop does not throw ConcurrentModificationException.
     */
    public void savePlayers() {
        for(Player player : getPlayers().keySet())
            getPlayer(player).save();
    }

    private void loadKillAbuses() {
        /*
         * Killed player list
         * Format: <DamagerUUID> <VictimUUID> <timesKilled>
         *
         * Banned killers list
         * Format: <DamagerUUID> <VictimUUID> <ToTimestamp>
         * */
        banned_killabuse_players = new HashMap<>();

        // Unlike the other loaders, a missing key is not created; the map simply starts empty.
        if(getFM().getDataConfig().get("kill-abuses") != null) {
            for(String killabuse : getFM().getDataConfig().getStringList("kill-abuses")) {
                String[] array = killabuse.split("!");
                // Each entry is "damagerUUID!json". The JSON values were written as strings by
                // saveKillAbuses, so Gson reads them back as strings, which getBannedUntil parses
                // with Long.parseLong.
                getBannedKillAbuse().put(array[0], new Gson().fromJson(array[1], HashMap.class));
            }
        }
    }

    /**
     * Only the ban map is written; expired bans already cleared by getBannedUntil are absent from
     * it.
     */
    public void saveKillAbuses() {
        List<String> kill_abuse_list = new ArrayList<>();

        for(String key : getBannedKillAbuse().keySet())
            kill_abuse_list.add(key+"!"+new Gson().toJson(getBannedKillAbuse().get(key)));

        getFM().getDataConfig().set("kill-abuses", kill_abuse_list);
        getFM().saveDataFile();
    }

    /**
     * Redeemed sell heads are dropped when saving, so they are gone after the next load.
     */
    public void saveSellheads() {
        List<String> sellhead_list = new ArrayList<>();

        for(String key : getSellheads().keySet())
            if(!getSellheads().get(key).isRedeemed())
                sellhead_list.add(getSellheads().get(key).toString());

        getFM().getDataConfig().set("sellheads", sellhead_list);
        getFM().saveDataFile();
    }

    /**
     * Writes every spawnpoint through its toString, including legacy ones that loadSpawnpoints
     * converted.
     */
    public void saveSpawnpoints() {
        List<String> spawnpoint_list = new ArrayList<>();

        for(Spawnpoint spawnpoint : getSpawnPoints())
            spawnpoint_list.add(spawnpoint.toString());

        getFM().getDataConfig().set("spawnpoints", spawnpoint_list);
        getFM().saveDataFile();
    }

    /**
     * Writes all three effect lists in the "TYPE&duration&amplifier" form their loaders read,
     * saving the data file after each list.
     */
    public void saveAppleTotemEffects() {
        List<String> potions_list = new ArrayList<>();

        for(PotionEffect potion : getGoldAppleEffects())
            potions_list.add(potion.getType().getName()+"&"+potion.getDuration()+"&"+potion.getAmplifier());

        getFM().getDataConfig().set("apple-effects.gold-apple", potions_list);
        getFM().saveDataFile();

        potions_list = new ArrayList<>();

        for(PotionEffect potion : getGodAppleEffects())
            potions_list.add(potion.getType().getName()+"&"+potion.getDuration()+"&"+potion.getAmplifier());

        getFM().getDataConfig().set("apple-effects.god-apple", potions_list);
        getFM().saveDataFile();

        potions_list = new ArrayList<>();

        for(PotionEffect potion : getTotemEffects())
            potions_list.add(potion.getType().getName()+"&"+potion.getDuration()+"&"+potion.getAmplifier());

        getFM().getDataConfig().set("totem-effects", potions_list);
        getFM().saveDataFile();
    }

    /**
     * Clears the cache without saving the old PVPPlayer objects, then builds a fresh one for every
     * online player.
     */
    public void loadPlayers() {
        getPlayers().clear();

        for(Player player : Bukkit.getOnlinePlayers())
            joinPlayers(player);
    }

    /**
     * Returns 0 when there is no record for the damager or for this victim.
     */
    public int getTimesKilled(Player damager, Player victim) {
        String damagerUUID = damager.getUniqueId().toString();
        String victimUUID = victim.getUniqueId().toString();

        if(getKilledPlayers().containsKey(damagerUUID)) {
            HashMap<String, Integer> killedPlayer = getKilledPlayers().get(damagerUUID);

            if(killedPlayer.containsKey(victimUUID))
                return killedPlayer.get(victimUUID);
        }

        return 0;
    }

    /**
     * The first kill of a victim by a damager is stored as 1 and later kills add one; a stored
     * count of 2 becomes 3.
     */
    public void addTimeKilled(Player damager, Player victim) {
        String damagerUUID = damager.getUniqueId().toString();
        String victimUUID = victim.getUniqueId().toString();

        if(getTimesKilled(damager, victim) != 0) {
            int value = getTimesKilled(damager, victim)+1;
            getKilledPlayers().get(damagerUUID).put(victimUUID, value);
        } else {
            // The damager already has a map, but not for this victim, so the victim is added to it
            // with a count of 1.
            if(getKilledPlayers().containsKey(damagerUUID)) {
                HashMap hashmap = getKilledPlayers().get(damagerUUID);
                hashmap.put(victimUUID, 1);
                getKilledPlayers().put(damagerUUID, hashmap);
            } else {
                HashMap hashmap = new HashMap();
                hashmap.put(victimUUID, 1);
                getKilledPlayers().put(damagerUUID, hashmap);
            }
        }
    }

    /**
     * Null players are never banned. Calling this also clears an expired ban, because
     * getBannedUntil removes it.
     */
    public boolean isAbuseBanned(Player damager, Player victim, boolean sendmsg) {
        if(damager == null || victim == null) return false;

        if(getBannedUntil(damager,victim) > 0) {
            if(sendmsg) {
                HashMap<String, String> placeholders = new HashMap<>();
                placeholders.put("%victim%", victim.getName());
                placeholders.put("%time%", getTimeString(getBannedUntil(damager,victim)));
                placeholders.put("%amount%",""+ IntegerSetting.ANTI_KILL_ABUSE_KILL_AMOUNT.getValue());
                getPlugin().sendMSG(damager, MessageManager.formatMessage(MessagesEnum.ANTI_KILL_ABUSE, placeholders));
            }
            return true;
        }

        return false;
    }

    /**
     * Does nothing if a ban is already active, so an active ban is never extended. The end time is
     * now plus the setting in seconds times 1000; a setting of 300 gives now + 300000 ms.
     */
    public void banForKillAbuse(Player damager, Player victim) {
        if(isAbuseBanned(damager,victim, false)) return;

        String damagerUUID = damager.getUniqueId().toString();
        String victimUUID = victim.getUniqueId().toString();

        if(getBannedKillAbuse().containsKey(damagerUUID)) {
            getBannedKillAbuse().get(damagerUUID).put(victimUUID, ""+(System.currentTimeMillis() + (IntegerSetting.ANTI_KILL_ABUSE_BANNED_TIME.getValue()*1000L)));
        } else {
            HashMap<String, String> hashmap = new HashMap<>();
            hashmap.put(victimUUID, ""+(System.currentTimeMillis() + (IntegerSetting.ANTI_KILL_ABUSE_BANNED_TIME.getValue()*1000L)));
            getBannedKillAbuse().put(damagerUUID, hashmap);
        }

        HashMap<String, String> placeholders = new HashMap<>();
        placeholders.put("%victim%", victim.getName());
        // The message shows the full ban length, not the time remaining.
        placeholders.put("%time%", getTimeString(IntegerSetting.ANTI_KILL_ABUSE_BANNED_TIME.getValue()*1000L));
        placeholders.put("%amount%",""+ IntegerSetting.ANTI_KILL_ABUSE_KILL_AMOUNT.getValue());

        getPlugin().sendMSG(damager, MessageManager.formatMessage(MessagesEnum.REACHED_KILL_MAX, placeholders));
    }

    /**
     * Returns the milliseconds left while a ban is active, -1 when there is no entry or it has
     * expired, and 0 only for a null player. An example: ban end 10000 ms after now returns 10000.
     */
    public long getBannedUntil(Player damager,Player victim) {
        if(damager == null || victim == null) return 0;

        String damagerUUID = damager.getUniqueId().toString();
        String victimUUID = victim.getUniqueId().toString();

        if(getBannedKillAbuse().containsKey(damagerUUID)) {
            HashMap<String, String> banned_killer = getBannedKillAbuse().get(damagerUUID);

            if(banned_killer.containsKey(victimUUID)) {
                long current_time = System.currentTimeMillis();
                long banned_time = Long.parseLong(banned_killer.get(victimUUID));
                long time_left = banned_time-current_time;

                // On expiry the victim's ban entry and the damager's kill count for that victim
                // are both removed, so counting starts again from zero after the ban ends.
                if(time_left <= 0) {
                    banned_killer.remove(victimUUID);

                    if(!banned_killer.isEmpty()) {
                        getBannedKillAbuse().put(damagerUUID, banned_killer);
                        HashMap<String, Integer> killed_players = getKilledPlayers().get(damagerUUID);

                        if(killed_players != null) {
                            killed_players.remove(victimUUID);
                            getKilledPlayers().put(damagerUUID, killed_players);
                        }
                    } else {
                        // The damager's last ban has just gone, so the whole damager entry is
                        // removed rather than left as an empty map.
                        getBannedKillAbuse().remove(damagerUUID);
                        HashMap<String, Integer> killed_players = getKilledPlayers().get(damagerUUID);

                        if(killed_players != null) {
                            killed_players.remove(victimUUID);
                            getKilledPlayers().put(damagerUUID, killed_players);
                        }
                    }

                    return -1;
                } else
                    return time_left;
            }
        }

        return -1;
    }

    /**
     * Each key under Custom_Items must be a material name. getConfigurationSection returns null
     * when the section is absent, so the section must exist in the default config.
     */
    public void loadCustomItems() {
        for(String custom_tool : getFM().getDefaultConfig().getConfigurationSection("Custom_Items").getKeys(false)) {
            String path = "Custom_Items."+custom_tool+".";

            if(Material.getMaterial(custom_tool) != null) {
                // getSound logs an unknown sound itself; the item is then skipped with no further
                // message.
                Sound sound = getSound(getFM().getDefaultConfig().getString(path+"sound.name"));

                if(sound != null) {
                    Material material = Material.getMaterial(custom_tool);
                    String permission = getFM().getDefaultConfig().getString(path+"permission");
                    String enemy_mode = getFM().getDefaultConfig().getString(path+"enemy_mode");
                    String target = getFM().getDefaultConfig().getString(path+"target");
                    String particle_type = getFM().getDefaultConfig().getString(path+"particle.name");
                    int particle_amount = getFM().getDefaultConfig().getInt(path+"particle.amount");
                    String potion_type = getFM().getDefaultConfig().getString(path+"effect.name");
                    int potion_level = getFM().getDefaultConfig().getInt(path+"effect.amplifier");
                    int potion_duration = getFM().getDefaultConfig().getInt(path+"effect.duration");
                    // Volume and pitch are read as whole numbers.
                    int sound_volume = getFM().getDefaultConfig().getInt(path+"sound.volume");
                    int sound_pitch = getFM().getDefaultConfig().getInt(path+"sound.pitch");

                    CustomItem citem = new CustomItem(permission, material, enemy_mode, target, particle_type, particle_amount, sound, sound_volume, sound_pitch, potion_type, potion_level, potion_duration);

                    // Items that fail CustomItem's own check are logged and not stored.
                    if(citem.isValid())
                        custom_items.put(material, citem);
                    else {
                        getPlugin().sendConsoleError("Error occured while loadin custom tool: "+ path);
                        getPlugin().sendConsoleError("Please check your config.yml");
                    }
                }
            } else
                getPlugin().sendConsoleError("Material: "+custom_tool+" is misspelled or not available in this version");
        }
    }

    /**
     * Every key under Rewards.permissions is one reward. getConfigurationSection returns null when
     * the section is absent, so it must exist. A missing kill_mode reads as "", which fails
     * isKillmode.
     */
    public void loadRewards() {
        String path = "Rewards.permissions";

        for(String reward : getFM().getDefaultConfig().getConfigurationSection(path).getKeys(false)) {
            String kill_mode = getFM().getDefaultConfig().getString(path+"."+reward+".kill_mode", "");
            List<String> commands = getFM().getDefaultConfig().getStringList(path+"."+reward+".cmds");
            // Chance defaults to 100 only when the key is absent entirely.
            int percentage = getFM().getDefaultConfig().get(path+"."+reward+".chance") !=null ? getFM().getDefaultConfig().getInt(path+"."+reward+".chance"):100;
            int requirement = 0;

            // load the requirement for killstreak breaks
            if(kill_mode.startsWith("KILLSTREAK_BREAK") && kill_mode.contains(":") && MathUtils.isANumber(kill_mode.split(":")[1])) {
                requirement = Integer.parseInt(kill_mode.split(":")[1]);
                kill_mode = "KILLSTREAK_BREAK";
            }

            HashMap<String, String> arguments = new HashMap<>(); // key is TYPE or NAME, value is the entity type or custom name

            // "MONSTER:ZOMBIE" stores TYPE=ZOMBIE, "MONSTER:&cBoss" stores a colored NAME, and
            // "MONSTER:ZOMBIE:&cBoss" stores both; "ALL" in either position adds nothing.
            if((kill_mode.startsWith("ANIMAL") || kill_mode.startsWith("MONSTER") || kill_mode.startsWith("BOTH")) && kill_mode.contains(":")) {
                String[] segments = kill_mode.split(":");

                if(segments.length >= 2) {
                    EntityType type = null;
                    // Check if that entity exists - if not, continue as it might be a custom name
                    try {type = EntityType.valueOf(segments[1].toUpperCase());} catch(IllegalArgumentException ignored) {}

                    if(type != null)
                        arguments.put("TYPE", segments[1].toUpperCase());
                    else if(!segments[1].equalsIgnoreCase("ALL")) // If it is all, the parameter goes unused anyway *shrug*
                        arguments.put("NAME", ChatColor.translateAlternateColorCodes('&', segments[1]));
                }

                // A third segment that names a mob writes NAME after the second segment, so it
                // replaces any name taken from that segment.
                if(segments.length == 3)
                    if(!segments[2].equalsIgnoreCase("ALL"))
                    arguments.put("NAME", ChatColor.translateAlternateColorCodes('&', segments[2]));

                // Only the part before the first colon is kept as the mode checked by isKillmode.
                kill_mode = segments[0];
            }

            if(commands == null || !isKillmode(kill_mode)) {
                getPlugin().sendConsoleError("Error occured while loading reward: "+ path+"."+reward);
                getPlugin().sendConsoleError("Please check your config.yml");
            } else {
                // Every "-" in the reward key becomes "." before it is handed to Reward, so the
                // key "vip-kill" is passed as "vip.kill".
                reward = reward.replaceAll("-",".");
                rewards_list.add(new Reward(kill_mode, reward, percentage, requirement, commands, arguments));
            }
        }
    }

    /**
     * Enum.valueOf is case-sensitive, so the mode must match a Reward.Killmode constant exactly.
     */
    private boolean isKillmode(String kill_mode) {
        try {
            Reward.Killmode.valueOf(kill_mode);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Sound.valueOf never returns null; an unknown name throws IllegalArgumentException and a null
     * name throws NullPointerException, and both are logged and give null.
     */
    public Sound getSound(String sound) {
        try {
            if(Sound.valueOf(sound) != null)
                return Sound.valueOf(sound);
            else
                return null;
        } catch (IllegalArgumentException | NullPointerException e) {
            getPlugin().sendConsoleError("Sound: "+sound+" is misspelled or not available in this version");
            return null;
        }
    }

    /**
     * Writes the live list that loadCommandsOnRejoinPlayers installed, including any changes
     * callers made to it.
     */
    public void saveCommandsOnRejoinPlayers() {
        getFM().getDataConfig().set("commands_on_rejoin_players", getCommandsOnRejoinPlayers());
        getFM().saveDataFile();
    }

    public String getProgressBar(long current, long max, int totalBars, String symbol, String prefix, String selectedsymbol) {
        // The count of filled cells, rounded down; current 3, max 10 and totalBars 10 give 3.
        int progressBars = (int) (totalBars * ((double) current / max));
        // The loop guard below uses this starting capacity as its length limit.
        int progressBarCapacity = symbol.length() * totalBars + prefix.length() + selectedsymbol.length();
        StringBuilder bar = new StringBuilder(progressBarCapacity);
        bar.append(prefix);
        // With one-character symbols, the loop stops one append short of the capacity. The 3-of-10
        // case gives the prefix, three symbols, the selected marker and six symbols: ten visible
        // characters. When current is at least max no marker is added and all ten symbols appear.
        for (int i = 0; i < totalBars && bar.length() + 1 < bar.capacity(); i++) {
            if (i < progressBars)
                bar.append(symbol);
            else if (i == progressBars) {
                bar.append(selectedsymbol);
                bar.append(symbol);
            } else
                bar.append(symbol);
        }

        return bar.toString();
    }

    private void loadInventories() {
        // The plugin version from its description is used as the title of every menu built here.
        String pluginname = "DeluxeCombat v."+getPlugin().getDescription().getVersion();
        DeluxeInventory main_menu = new DeluxeInventory(0, pluginname, 54);
        DeluxeInventory language_selector = new DeluxeInventory(1, pluginname, 54);

        boolean outdated = getPlugin().getUpdateAvailable();
        String lizenz = "";

        // The info item shows lic when it is numeric; otherwise it shows DeluxeCombat.testversion,
        // or "ERROR" when that is empty.
        if(!MathUtils.isANumber(lic))
            lizenz = DeluxeCombat.testversion.length() == 0 ? "ERROR":DeluxeCombat.testversion;
        else
            lizenz = lic;

        // Load menu items
        ItemStack backitem = getIU().buildItem("&e&lBack", XMaterial.OAK_SIGN.get(), "&7Click to go back");
        ItemStack settings = getIU().buildItem("&c&lSettings", XMaterial.COMMAND_BLOCK_MINECART, "&7Click to open the settings of the plugin");
        ItemStack weapondmg = getIU().buildItem("&d&lWeapon Damage Editor", XMaterial.IRON_SWORD, "&7Click to open the weapon damage editor.");
        ItemStack select_language = getIU().buildItem("&b&lLanguages", XMaterial.BOOKSHELF, "&7Change the language of the=&7messages, that the players receive.");
        ItemStack addon_store = getIU().buildItem("&d&lAddon Store", XMaterial.CHEST_MINECART, "&7Download and adjust DeluxeCombat Addons");
        // The version shown is the part of the server version string before its first "-", or the
        // whole string when it has none.
        ItemStack info = getIU().buildItem("&6&lGeneral Information", Material.PAPER,"&7Your server is running=&7following mc-server version:= =&eVersion: &f"+(getPlugin().getSpigotVersion().contains("-") ? getPlugin().getSpigotVersion().split("-")[0]:getPlugin().getSpigotVersion())+"=&eUse new methods: "+(getPlugin().isNewMC() ? "&ayes":"&cno")+"=&eHex Color Support: "+(getPlugin().isHexSupport() ? "&ayes":"&cno")+"=&ePlugin Version: &fv."+getPlugin().getDescription().getVersion()+" "+(outdated ? "&c(Outdated!)":"&a(Newest)")+"=&eLicensed to: &d"+lizenz+"==&eRewards: &f"+getRewards().size()+"=&eKill Streaks: &f"+getKillStreaks().size()+"=&eCustom Tools: &f"+getCustomItems().size()+"=&eSpawnpoints: &f"+getSpawnPoints().size()+(polymart.equals("%%__POLYMART__%%") ? "":"==&7&oDownloaded on PolyMart"));
        ItemStack filler = getIU().buildColorPane("&0/", null, "BLACK");

        // Add items to main menu
        main_menu.setItem(0, info);
        main_menu.setItem(12, settings);
        main_menu.setItem(20, addon_store);
        main_menu.setItem(24, weapondmg);
        main_menu.setItem(14, select_language);
        // Slot 31 of the main menu holds a head item built from the QUESTION head.
        getIU().setHeadDBItem(main_menu, 31, "&5&lSupport", "&7Click to get support for the plugin.", ItemUtils.HeadDatabase.QUESTION);
        // The main menu is stored under ConfigSections.NONE, which the section loop below skips.
        getMenues().put(ConfigSections.NONE, main_menu);

        // Add items to language menu
        language_selector.setItem(0, getIU().buildItem("&b&lReload / Update Lang.yml", XMaterial.BEACON, "&7Updates and reloads the lang.yml"));
        language_selector.setItem(49, backitem);

        // Skulls arrive asynchronously; each one is put into its slot on the main thread through
        // the scheduler, so the menu can open before every skull is in place.
        for(Languages language : Languages.values()) {
            language.getSkull().thenAccept((item) -> {
                Bukkit.getScheduler().runTask(getPlugin(), () -> {
                    language_selector.setItem(language.getSlot(), item);
                });
            });
        }

        getMenues().put(ConfigSections.LANGUAGE, language_selector);

        // One menu for each subsection: slot 3 shows the parent section's item and slot 5 the
        // subsection's own item.
        for(SubConfigSections subsection : SubConfigSections.values()) {
            DeluxeInventory inventory = new DeluxeInventory(3, pluginname, 54);

            inventory.setItem(49, backitem);
            inventory.setItem(3, subsection.getSection().getItem());
            inventory.setItem(5, subsection.getItem());

            // Set borders
            inventory.setItem(0, filler);
            inventory.setItem(8, filler);

            for(int slot=9;slot<=17;slot++)
                inventory.setItem(slot, filler);

            // When the loop reaches 49 it jumps to 50, so the back item in slot 49 keeps its place
            // and filler covers 45 to 48 and 50 to 53.
            for(int slot=45;slot<=53;slot++) {
                slot = slot == 49 ? slot + 1:slot;

                inventory.setItem(slot, filler);
            }

            // Setting items are added after the borders, so a setting placed on a border slot
            // replaces the filler.
            setAllSubSectionSettingItems(inventory, subsection);
            getSubMenues().put(subsection, inventory);
        }

        // A glowing lime pane marks the open section in the second row.
        final ItemStack selected_border = getIU().buildColorPane("&0/", null, "LIME");
        getIU().addGlow(selected_border);

        // Load configurations menu (buttons)
        for(ConfigSections configsection : ConfigSections.values()) {
            // NONE and LANGUAGE already have their own menus built above, so only the other
            // sections get a settings menu here.
            if(configsection != ConfigSections.NONE && configsection != ConfigSections.LANGUAGE) { // Prevent loading menu to none
                DeluxeInventory inventory = new DeluxeInventory(1, pluginname, 54);

                inventory.setItem(49, backitem);
                // Every section menu carries the same row of section buttons in slots 1 to 7.
                inventory.setItem(1, ConfigSections.GENERAL.getItem());
                inventory.setItem(2, ConfigSections.SUPPORT.getItem());
                inventory.setItem(3, ConfigSections.PVP_SETTINGS.getItem());
                inventory.setItem(4, ConfigSections.COMBAT.getItem());
                inventory.setItem(5, ConfigSections.STATS_SYSTEM.getItem());
                inventory.setItem(6, ConfigSections.DEATH.getItem());
                inventory.setItem(7, ConfigSections.OLD_PVP.getItem());

                // Set borders
                inventory.setItem(0, filler);
                inventory.setItem(8, filler);

                for(int slot=9;slot<=17;slot++)
                    inventory.setItem(slot, filler);

                for(int slot=45;slot<=53;slot++) {
                    slot = slot == 49 ? slot + 1:slot;

                    inventory.setItem(slot, filler);
                }

                // Placed after the row of filler, so it replaces it; a section at position 3 marks
                // slot 12.
                inventory.setItem(configsection.getPosition()+9, selected_border);

                // Subsection buttons are added after the settings, so a subsection on the same
                // slot as a setting wins.
                setAllSettingItemsWithoutSubSection(inventory, configsection);
                setAllSubSectionsItems(inventory, configsection);
                getMenues().put(configsection, inventory);
            }
        }
    }

    /**
     * Only subsections whose parent is this section are placed, each at its own position.
     */
    public void setAllSubSectionsItems(DeluxeInventory inventory, ConfigSections section) {
        for(SubConfigSections subsection : SubConfigSections.values()) {
            if(subsection.getSection() == section) {
                inventory.setItem(subsection.getPosition(), subsection.getItem());
            }
        }
    }

    /**
     * Each setting type gets its own color code and pane color. Types are placed in the order
     * boolean, integer, string, double, list, so a later type wins on a shared slot.
     */
    public void setAllSubSectionSettingItems(DeluxeInventory inventory, SubConfigSections section) {
        for(BooleanSetting setting : BooleanSetting.values()) {
            if(setting.getSubSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), '0', "GRAY", SettingUtils.SettingType.BOOLEAN, setting.name()));
            }
        }

        for(IntegerSetting setting : IntegerSetting.values()) {
            if(setting.getSubSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'b', "LIGHT_BLUE", SettingUtils.SettingType.INTEGER, setting.name()));
            }
        }

        for(StringSetting setting : StringSetting.values()) {
            if(setting.getSubSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), '6', "ORANGE", SettingUtils.SettingType.STRING, setting.name()));
            }
        }

        for(DoubleSetting setting : DoubleSetting.values()) {
            if(setting.getSubSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'b', "LIGHT_BLUE", SettingUtils.SettingType.DOUBLE, setting.name()));
            }
        }

        for(ListSetting setting : ListSetting.values()) {
            if(setting.getSubSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'e', "PURPLE", SettingUtils.SettingType.LIST, setting.name()));
            }
        }
    }

    /**
     * Matches on the setting's section, not its subsection, with the same per-type colors and
     * placement order as the method above.
     */
    public void setAllSettingItemsWithoutSubSection(DeluxeInventory inventory, ConfigSections section) {
        for(BooleanSetting setting : BooleanSetting.values()) {
            if(setting.getSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), '0', "GRAY", SettingUtils.SettingType.BOOLEAN, setting.name()));
            }
        }

        for(IntegerSetting setting : IntegerSetting.values()) {
            if(setting.getSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'b', "LIGHT_BLUE", SettingUtils.SettingType.INTEGER, setting.name()));
            }
        }

        for(StringSetting setting : StringSetting.values()) {
            if(setting.getSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), '6', "ORANGE", SettingUtils.SettingType.STRING, setting.name()));
            }
        }

        for(DoubleSetting setting : DoubleSetting.values()) {
            if(setting.getSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'b', "LIGHT_BLUE", SettingUtils.SettingType.DOUBLE, setting.name()));
            }
        }

        for(ListSetting setting : ListSetting.values()) {
            if(setting.getSection() == section) {
                inventory.setItem(setting.getPosition(), getIU().buildSettingsItem(setting.getName(), setting.getDescription(), setting.getAdditionalInformation(), setting.getValue(), 'e', "PURPLE", SettingUtils.SettingType.LIST, setting.name()));
            }
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds; 90061000 ms gives 1 day, 1 hour,
     * 1 minute and 1 second. Zero days, hours or minutes are left out.
     */
    public String getTimeString(long ms) {
        if(ms > 0) {
            String time = "";
            int days = (int) (ms / (1000*60*60*24));
            int hours = (int) ((ms / (1000*60*60)) % 24);
            int minutes = (int) ((ms / (1000*60)) % 60);
            int seconds = (int) ((ms / 1000) % 60);

            if(days > 0)
                time = time+days+" "+(days > 1 ? MessageManager.formatMessage(MessagesEnum.TIME_DAYS, null)+" " : MessageManager.formatMessage(MessagesEnum.TIME_DAY, null)+" ");

            if(hours > 0)
                time = time+hours+" "+(hours > 1 ? MessageManager.formatMessage(MessagesEnum.TIME_HOURS, null)+" " : MessageManager.formatMessage(MessagesEnum.TIME_HOUR, null)+" ");

            if(minutes > 0)
                time = time+minutes+" "+(minutes > 1 ? MessageManager.formatMessage(MessagesEnum.TIME_MINUTES, null)+" " : MessageManager.formatMessage(MessagesEnum.TIME_MINUTE, null)+" ");

            // This test always passes, so seconds are always appended: exactly one day reads as
            // the day count followed by "0" and the singular second word. Only counts above 1 use
            // the plural word.
            if(seconds >= 0)
                time = time+seconds+" "+(seconds > 1 ? MessageManager.formatMessage(MessagesEnum.TIME_SECONDS, null) : MessageManager.formatMessage(MessagesEnum.TIME_SECOND, null));

            return time;
        } else
            return "0"+MessageManager.formatMessage(MessagesEnum.TIME_SECONDS, null);
    }

    /**
     * Rewards are tested in list order. The mode and permission are checked first, then the chance
     * roll, then an exact requirement match and the arguments; because && stops early, a reward
     * that fails on mode or permission uses no roll.
     */
    public void rewardEntity(Player p, Reward.Killmode killmode, int requirement, HashMap<String, String> placeholders, HashMap<String, String> arguments) {
        for(Reward r : getRewards())
            if(r.getKillMode().equals(killmode) && r.hasPermission(p) && MathUtils.percentageBoolean(r.getChance()) && r.getRequirement() == requirement && r.meetArguments(arguments)) {
                r.runCommands(p, placeholders);

                // With this setting on, only the first reward that passes every test runs its
                // commands.
                if(BooleanSetting.REWARDS_BREAK_AFTER_FIRST_SUCCESS.getValue())
                    return;
            }
    }

    /**
     * True only for a non-null enchanted book that has item meta.
     */
    public boolean isEnchantmentBook(ItemStack item) {
        if(item != null && item.getItemMeta() != null) {
            XMaterial material = XMaterial.matchXMaterial(item);

            if(material != null && material == XMaterial.ENCHANTED_BOOK)
                if((EnchantmentStorageMeta) item.getItemMeta() != null)
                    return true;
        }

        return false;
    }

    /**
     * Returns an empty map, never null, for anything that is not an enchanted book.
     */
    public HashMap<Enchantment, Integer> getEnchantmentsFromBook(ItemStack item) {
        HashMap<Enchantment, Integer> enchantments = new HashMap<>();

        if(isEnchantmentBook(item)) {
            EnchantmentStorageMeta storageMeta = (EnchantmentStorageMeta) item.getItemMeta();
            for(Enchantment e : storageMeta.getStoredEnchants().keySet())
                enchantments.put(e, storageMeta.getStoredEnchants().get(e));
        }

        return enchantments;
    }

    /**
     * Returns null, not an empty map, both for a null item and for an item with no enchantments,
     * so callers must check for null.
     */
    public HashMap<Enchantment, Integer> getEnchantmentsFromItem(ItemStack item) {
        if(item == null) return null;
        if(item.getEnchantments().isEmpty()) return null;

        HashMap<Enchantment, Integer> enchantments = new HashMap<>();

        for(Enchantment enchantment : item.getEnchantments().keySet())
            enchantments.put(enchantment, item.getEnchantments().get(enchantment));

        return enchantments;
    }

    /**
     * If the enchantment cannot be matched, the exception is ignored and the null result counts as
     * not banned.
     */
    public boolean isBannedEnchantment(Enchantment enchantment, int level) {
        XEnchantment xenchant = null;

        try {
            xenchant = XEnchantment.matchXEnchantment(enchantment);
        } catch(Exception ignored) {}

        return isBannedEnchantment(xenchant, level);
    }

    /**
     * A level at or above the configured minimum is banned; with a configured 3, levels 3 and 4
     * are banned and level 2 is allowed.
     */
    public boolean isBannedEnchantment(XEnchantment enchantment, int level) {
        // Enchantment is not yet supported
        if(enchantment == null) return false;

        if(getBlacklistedEnchantments().containsKey(enchantment))
            if(level >= getBlacklistedEnchantments().get(enchantment))
                return true;

        return false;
    }

    public boolean containsBannedEnchantments(ItemStack item) {
        // Skips reading the item's enchantments when nothing is blacklisted.
        if(getBlacklistedEnchantments().isEmpty()) return false;
        HashMap<Enchantment, Integer> item_enchantments = getEnchantmentsFromItem(item);

        if(item_enchantments != null) {
            for(Enchantment item_enchantment : item_enchantments.keySet())
                if(isBannedEnchantment(item_enchantment, item_enchantments.get(item_enchantment)))
                    return true;
        }

        return false;
    }

    /**
     * Decided by material name, and only for items that have item meta.
     */
    public boolean isPotion(ItemStack item) {
        if(item != null && item.getItemMeta() != null) {
            String type = item.getType().name();

            return type.equalsIgnoreCase("POTION") || type.equalsIgnoreCase("SPLASH_POTION") || type.equalsIgnoreCase("LINGERING_POTION");
        }

        return false;
    }

    /**
     * Lingering potions count as splash potions here.
     */
    public boolean isSplashPotion(ItemStack item) {
        if(isPotion(item)) {
            String type = item.getType().name();

            if(type.equalsIgnoreCase("SPLASH_POTION") || type.equalsIgnoreCase("LINGERING_POTION"))
                return true;
        }

        return false;
    }

    public boolean isLingeringPotion(ItemStack item) {
        if(isPotion(item)) {
            if(item.getType().name().equalsIgnoreCase("LINGERING_POTION"))
                return true;
        }

        return false;
    }

    /**
     * The key is built as "TYPE:level"; an upgraded strength potion gives "STRENGTH:2", and a
     * non-potion gives "NULL:0".
     */
    public boolean isBannedPotion(ItemStack item) {
        if(getBlacklistedPotions().isEmpty()) return false;

        String potion = getPotionType(item)+":"+getPotionLevel(item);
        return getBlacklistedPotions().containsKey(potion);
    }

    public String getPotionType(ItemStack item) {
        if(isPotion(item)) {
            // On servers whose version string lacks "1.8" the base potion data of PotionMeta is
            // used; on 1.8 the legacy Potion API reads the item instead.
            if(getPlugin().isNewMC() || !getPlugin().getSpigotVersion().contains("1.8")) {
                PotionData potiondata = ((PotionMeta) item.getItemMeta()).getBasePotionData();

                if(potiondata != null && potiondata.getType() != null)
                    return potiondata.getType().name();
            } else {
               Potion potion = Potion.fromItemStack(item);

               if(potion != null && potion.getType() != null)
                   return potion.getType().name();
            }
        }

        return "NULL";
    }

    /**
     * Uses the legacy Potion API whatever the server version, and returns null when no potion type
     * is found.
     */
    public List<PotionEffect> getEffectsFromPotion(ItemStack item) {
        Potion potion = Potion.fromItemStack(item);

        if(potion != null && potion.getType() != null)
            return new ArrayList<>(potion.getEffects());

        return null;
    }

    public int getPotionLevel(ItemStack item) {
        if(isPotion(item)) {
            if(getPlugin().isNewMC() || !getPlugin().getSpigotVersion().contains("1.8")) {
                PotionData potiondata = ((PotionMeta) item.getItemMeta()).getBasePotionData();

                if(potiondata != null)
                    return potiondata.isUpgraded() ? 2:1;
            } else {
                Potion potion = Potion.fromItemStack(item);

                if(potion != null)
                    return potion.getLevel();
            }
        }

        // 0 for anything that is not a potion or has no potion data.
        return 0;
    }

    public boolean isShowDeathMessage(Location loc) {
        // Counts reasons to hide the message; the message shows only if the count stays 0.
        int enabled = 0;

        // The death-messages game rule being off adds one reason; newer servers read it as a typed
        // rule, older ones read it as a string compared with "true".
        enabled += getPlugin().isNewMC() ? (loc.getWorld().getGameRuleValue(GameRule.SHOW_DEATH_MESSAGES) ? 0:1) : (loc.getWorld().getGameRuleValue("showDeathMessages").equalsIgnoreCase("true") ? 0:1);

        // The region check applies only when the region list is non-empty and the region hook is
        // active.
        if(!ListSetting.CUSTOM_DEATH_MESSAGES_REGION_WHITELIST.getValue().isEmpty() && getPlugin().getHookManager().getHookWorldguard()) {
            String region_name = getPlugin().getHookManager().getWorldGuard().getImplementation().getRegionName(loc);
            boolean result = ListSetting.CUSTOM_DEATH_MESSAGES_REGION_WHITELIST.getValue().contains(region_name);

            // In blacklist mode being inside a listed region hides the message; otherwise being
            // outside every listed region hides it.
            if(BooleanSetting.CUSTOM_DEATH_MESSAGES_REGION_BLACKLIST_MODE.getValue())
                enabled += result ? 1:0; // The region is blacklisted
            else
                enabled += result ? 0:1; // The region is whitelisted
        }

        return enabled == 0 ? true:false;
    }

    /**
     * Servers whose API lacks the equipment-slot lookup throw NoSuchMethodError, and the legacy
     * hand getter is used instead.
     */
    public ItemStack getItemInInvHand(PlayerInventory inv) {
        try {
            return inv.getItem(EquipmentSlot.HAND);
        } catch(NoSuchMethodError ignored) {
            return inv.getItemInHand();
        }
    }

    /**
     * Falls back to the legacy single-hand getter on servers without main-hand methods.
     */
    public ItemStack getItemInHand(Player p) {
        try {
            return p.getInventory().getItemInMainHand();
        } catch(NoSuchMethodError ignored) {
            return p.getItemInHand();
        }
    }

    /**
     * Null on servers that have no off hand.
     */
    public ItemStack getItemInOffHand(Player p) {
        try {
            return p.getInventory().getItemInOffHand();
        } catch(NoSuchMethodError ignored) {
            return null;
        }
    }

    /**
     * False on servers that have no off hand.
     */
    public boolean isItemInOffhand(Player p, ItemStack item) {
        try {
            return p.getInventory().getItemInOffHand().equals(item);
        } catch(NoSuchMethodError ignored) {
            return false;
        }
    }

    /**
     * True when either hand holds the material; on servers without an off hand only the main hand
     * counts.
     */
    public boolean hasMaterialEquipped(Player p, Material m) {
        ItemStack item = getItemInHand(p);
        ItemStack item2 = getItemInOffHand(p);

        return (item != null && item.getType().equals(m)) || (item2 != null && item2.getType().equals(m));
    }

    /**
     * The off-hand branch has no fallback, so offhand=true only works on servers that have an off
     * hand.
     */
    public void setItemInHand(Player p, ItemStack item, boolean offhand) {
        if(offhand)
            p.getInventory().setItemInOffHand(item);
        else {
            try {
                p.getInventory().setItemInMainHand(item);
            } catch(NoSuchMethodError ignored) {
                p.setItemInHand(item);
            }
        }
    }

    /**
     * Colorizing first turns "&" codes into real color codes, so stripColor removes them along
     * with any codes already present.
     */
    public String removeColorCodes(String msg) {
        return ChatColor.stripColor(MessageManager.colorize(msg));
    }

    public void closeInventoryForAllViewers(Inventory inv) {
        try {
            // Viewers are copied first because closing an inventory removes the viewer from the
            // live list being iterated.
            List<HumanEntity> viewers = new ArrayList<>();
            viewers.addAll(inv.getViewers());

            for(HumanEntity entity : viewers)
                entity.closeInventory();
        } catch(NoSuchMethodError ignored) {}
    }

    /**
     * Placeholders are filled in first, then each resulting line runs as a console command, in
     * list order.
     */
    public void executeConsoleCommandList(List<String> commands, HashMap<String, String> placeholders) {
        List<String> cmdlist = MessageManager.formatMessageList(commands, placeholders);

        for(String command : cmdlist)
            Bukkit.dispatchCommand(DeluxeCombat.getConsole(), command);
    }

    /**
     * Applies the saved total once and then deletes the entry, so a second call does nothing.
     */
    public void restoreExperience(Player p) {
        if(p == null) return;

        String uuid = p.getUniqueId().toString();
        if(!getSavedExperience().containsKey(uuid)) return;

        int savedXP = getSavedExperience().get(uuid);
        ExperienceUtils.setTotalExperience(p, savedXP);
        getSavedExperience().remove(uuid);
    }

    /**
     * Only the message is lowercased, so a blocked word is matched as a substring and only when
     * its stored form is lowercase.
     */
    public boolean isCurse(String message, boolean silent, String category, String player) {
        for(String str : ListSetting.CURSE_BLOCKED_WORDS.getValue()) {
            if(message.toLowerCase().contains(str)) {
                // Admins with the given permission are notified unless silent is set; the method
                // returns true on the first matching word either way.
                if(BooleanSetting.NOTIFY_ADMIN_ON_CURSE.getValue() && !silent)
                    getPlugin().sendBroadcast(true, "&cWhilst handling a/an &4"+category+" &cDeluxeCombat has noticed an insult (&4"+str+"&c -> Full Curse: &4"+message+"&c) by &4"+player+"&c!","deluxecombat.admin");

                return true;
            }
        }

        return false;
    }
}
