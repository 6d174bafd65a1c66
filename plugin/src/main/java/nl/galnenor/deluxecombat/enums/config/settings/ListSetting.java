/*
 * Defines every list-valued setting of the plugin as an enum constant, each bundling a place in
 * the settings layout (a section or sub-section plus a position), a dotted key in the data config,
 * an initially empty list of strings, and display texts that include a hint of what entries are
 * accepted. The list is held in memory on the constant and kept in step with the data config
 * obtained through the plugin's FileManager. loadValue either pulls the stored list in or seeds
 * the key with the current list and saves the file. addValue and removeValue only change the
 * in-memory list, so a saveValue call and a later saveDataFile are needed before edits reach disk.
 * Because enum constants are single instances, each list is shared by all code that reads the same
 * constant.
 */
package nl.galnenor.deluxecombat.enums.config.settings;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;

/**
 * Every constant is built while this enum class initializes, and DISABLE_HOOKS calls
 * DeluxeCombat.getInstance().getDescription() during that step. So the first use of any constant
 * must come after the plugin instance and its description exist. If that call throws, the whole
 * enum fails to initialize, and every later use throws NoClassDefFoundError. The soft-depend names
 * are read once, at class load, and joined with ',' after "CUSTOM&". For example, soft-depends A
 * and B give "CUSTOM&A,B", and later changes are not picked up. The long Slimefun option string is
 * built from literals joined at compile time, so names split across pieces ("BRON" + "ZE_INGOT")
 * come out whole. When editing it, keep every separating comma in some piece and add no spaces.
 */
public enum ListSetting {

    /// ------------------------------------------
    /// Supported Plugins
    /// ------------------------------------------

    DISABLE_HOOKS(
            ConfigSections.SUPPORT,
            null,
            19,
            "Support.disabled-hooks",
            new ArrayList<>(),
            "&eSupported plugins: &bDisabled hooks",
            "Here you can add plugins to prevent" +
                    "DeluxeCombat from hooking into them.",
            "",
            "CUSTOM&" + String.join(",", DeluxeCombat.getInstance().getDescription().getSoftDepend())
    ),

    /// ------------------------------------------
    /// Stats System
    /// ------------------------------------------

    RANKING_SYSTEM_DISABLED_WORLDS(
            ConfigSections.STATS_SYSTEM,
            null,
            21,
            "Point-Ranking-System.disabled-worlds",
            new ArrayList<>(),
            "&eStats System: &bDisabled worlds",
            "Disable worlds you dont want the stats system to be working on. " +
                    "If a world is disabled you wont get any points and your kills, deaths and combat-logs won't get counted. " +
                    "This option does not override the 'Disabled worlds' option in the general options menu.",
            "",
            "WORLD_SELECTOR"
    ),

    /// ------------------------------------------
    /// Death Options
    /// ------------------------------------------

    CUSTOM_DEATH_MESSAGES_REGION_WHITELIST(
            null,
            SubConfigSections.DEATH_VARIOUS,
            24,
            "Death.custom-death-messages.region-whitelist.list",
            new ArrayList<>(),
            "&eCustom Death Messages: &bWhitelisted Regions",
            "If you add region names to this list, the custom death messages do only get displayed in this regions.",
            "Requires the WorldGuard Addon;Keep this list empty if you want to disable this option.",
            ""
    ),

    /**
     * Unlike CUSTOM_DEATH_MESSAGES_REGION_WHITELIST, whose note holds two parts split by ';', this
     * note has a single part. It sits at position 29 in DEATH_GHOSTPLAYERS, after
     * GHOST_PLAYERS_DISABLED_WORLDS at 25, even though it is declared first.
     */
    GHOST_PLAYERS_REGION_WHITELIST(
            null,
            SubConfigSections.DEATH_GHOSTPLAYERS,
            29,
            "Death.ghost-players.whitelisted-regions",
            new ArrayList<>(),
            "&eGhost players: &bWhitelisted Regions",
            "If you add region names to this list, the ghost players do only spawn in this regions.",
            "Requires the WorldGuard Addon",
            ""
    ),

    /**
     * Declaration order is not position order. values() and ordinal() follow the order written in
     * this file, so code that lays settings out in order has to sort or index by getPosition.
     * Here, 25 comes before the 29 of the ghost-player region whitelist declared above it.
     */
    GHOST_PLAYERS_DISABLED_WORLDS(
            null,
            SubConfigSections.DEATH_GHOSTPLAYERS,
            25,
            "Death.ghost-players.disabled-worlds",
            new ArrayList<>(),
            "&eGhost players: &bDisabled worlds",
            "In these worlds, ghost players do not spawn.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * The allowed-input text is a free-form hint that begins with a '&' colour code and contains
     * commas, so it must not be split like a CUSTOM option list. The '_' instruction is only a
     * hint, because nothing in this enum turns underscores back into spaces.
     */
    INSTANT_RESPAWN_COMMANDS_ON_NO_BED(
            null,
            SubConfigSections.DEATH_RESPAWN,
            24,
            "Death.commands-when-no-bed-placed",
            new ArrayList<>(),
            "&eInstant Respawn: &bCommands on No Bed",
            "Commands that will get executed, when the InstantRespawn is enabled, and you have no spawnpoints placed," +
                    "and the player has no bed.",
            "",
            "&bUse '_' instead of spaces, Dont use /, &bPlaceholders: &e%player% (Victim)"
    ),

    /**
     * The hint names %victim% and %killer%, while the respawn command list above names %player%,
     * so the available placeholders differ from list to list. The key segment "drop_head" uses an
     * underscore and must be matched exactly by anything that reads this path.
     */
    DROP_HEAD_COMMANDS(
            null,
            SubConfigSections.DEATH_DROPS_HANDLE,
            22,
            "Death.drop_head.commands",
            new ArrayList<>(),
            "&eDrop player head: &bCommands",
            "Commands that will getexecuted when a playerhead gets dropped on death",
            "",
            "&bUse '_' instead of spaces, Placeholders: %victim%, %killer%"
    ),

    /**
     * The tokens after "CUSTOM&" are written with underscores, such as PVP_DISABLED. Stored
     * entries have to use that exact spelling.
     */
    CORPSE_OPENING_BLOCKED_MODES(
            null,
            SubConfigSections.DEATH_CORPSES,
            40,
            "Death.corpses.opening-disabled-modes",
            new ArrayList<>(),
            "&eCorpses: &bDisallow Opening",
            "Specify, in which situations players should not be able to open corpses.",
            "Use &6GRACE &7if players with a grace protection shouldn't be able to open corpses their and others corpses;"
                    + "Use &6PVP-DISABLED &7if players with their pvp disabled shouldn't be able to open their or other corpses;"
                    + "Use &6SPAWN-PROTECTION &7if players with an active respawn protection shouldn't be able to open their or other corpses;" +
                    "If you want to protected after a kill, please check the loot pickup restrictions in the Death / Item Drops menu",
            "CUSTOM&GRACE,PVP_DISABLED,SPAWN_PROTECTION"
    ),

    /**
     * This pairs with CORPSE_OPENING_BLOCKED_MODES in DEATH_CORPSES at positions 25 and 40. The
     * description is built from two literals, and they are joined exactly as written, with no
     * separator added between them.
     */
    CORPSES_DISABLED_WORLDS(
            null,
            SubConfigSections.DEATH_CORPSES,
            25,
            "Death.corpses.disabled-worlds",
            new ArrayList<>(),
            "&eCorpses: &bDisabled Worlds",
            "Specify worlds in which corpses" +
                    "should not spawn.",
            "",
            "WORLD_SELECTOR"
    ),

    /// ------------------------------------------
    /// Supported Plugins: Others
    /// ------------------------------------------

    SUPPORT_SLIMEFUN_DISABLED_ITEMS(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            33,
            "Support.slimefun.disabled-items",
            new ArrayList<>(),
            "&eSlimefun: &bDisabled Items",
            "Items on this list are disabled" +
                    "during combat.",
            "",
            "CUSTOM&GRANDMAS_WALKING_STICK,GRANDPAS_WALKING_STICK,PORTABLE_CRAFTER,FORTUNE_COOKIE,DIET_COOKIE,OUTPUT_CHEST,ENHANCED_CRAFTING_TABLE,PORTABLE_DUSTBIN,"
                    + "BEEF_JERKY,PORK_JERKY,CHICKEN_JERKY,MUTTON_JERKY,RABBIT_JERKY,FISH_JERKY,KELP_COOKIE,GRIND_STONE,ARMOR_FORGE,ORE_CRUSHER,COMPRESSOR,MAGIC_LUMP_1,"
                    + "MAGIC_LUMP_2,MAGIC_LUMP_3,ENDER_LUMP_1,ENDER_LUMP_2,ENDER_LUMP_3,ENDER_BACKPACK,ENDER_HELMET,ENDER_CHESTPLATE,ENDER_LEGGINGS,ENDER_BOOTS,"
                    + "MAGIC_EYE_OF_ENDER,MAGIC_SUGAR,MONSTER_JERKY,SLIME_HELMET,SLIME_CHESTPLATE,SLIME_LEGGINGS,SLIME_BOOTS,SWORD_OF_BEHEADING,MAGICAL_BOOK_COVER,"
                    + "MAGICAL_GLASS,BASIC_CIRCUIT_BOARD,ADVANCED_CIRCUIT_BOARD,GOLD_PAN,NETHER_GOLD_PAN,SIFTED_ORE,MAKESHIFT_SMELTERY,SMELTERY,IGNITION_CHAMBER,"
                    + "PRESSURE_CHAMBER,BATTERY,GLOWSTONE_HELMET,GLOWSTONE_CHESTPLATE,GLOWSTONE_LEGGINGS,GLOWSTONE_BOOTS,DAMASCUS_STEEL_HELMET,DAMASCUS_STEEL_CHESTPLATE,"
                    + "DAMASCUS_STEEL_LEGGINGS,DAMASCUS_STEEL_BOOTS,REINFORCED_ALLOY_HELMET,REINFORCED_ALLOY_CHESTPLATE,REINFORCED_ALLOY_LEGGINGS,REINFORCED_ALLOY_BOOTS,"
                    + "CACTUS_HELMET,CACTUS_CHESTPLATE,CACTUS_LEGGINGS,CACTUS_BOOTS,REINFORCED_ALLOY_INGOT,HARDENED_METAL_INGOT,DAMASCUS_STEEL_INGOT,STEEL_INGOT,"
                    + "BRON" +
                    "ZE_INGOT,DURALUMIN_INGOT,BILLON_INGOT,BRASS_INGOT,ALUMINUM_BRASS_INGOT,ALUMINUM_BRONZE_INGOT,CORINTHIAN_BRONZE_INGOT,SOLDER_INGOT,SYNTHETIC_SAPPHIRE,"
                    + "SYNTHETIC_DIAMOND,RAW_CARBONADO,NICKEL_INGOT,COBALT_INGOT,CARBONADO,FERROSILICON,IRON_DUST,GOLD_DUST,COPPER_DUST,TIN_DUST,LEAD_DUST,SILVER_DUST,"
                    +
                    "ALUMINUM_DUST,ZINC_DUST,MAGNESIUM_DUST,COPPER_INGOT,TIN_INGOT,SILVER_INGOT,LEAD_INGOT,ALUMINUM_INGOT,ZINC_INGOT,MAGNESIUM_INGOT,SULFATE,CARBON,"
                    + "WHEAT_FLOUR,STEEL_PLATE,COMPRESSED_CARBON,CARBON_CHUNK,STEEL_THRUSTER,POWER_CRYSTAL,DURALUMIN_JETPACK,SOLDER_JETPACK,BILLON_JETPACK,STEEL_JETPACK"
                    + ",DAMASCUS_STEEL_JETPACK,REINFORCED_ALLOY_JETPACK,CARBONADO_JETPACK,PARACHUTE,HOLOGRAM_PROJECTOR,CHAIN,HOOK,GRAPPLING_HOOK,MAGIC_WORKBENCH,STAFF"
                    + "_ELEMENTAL,STAFF_ELEMENTAL_WIND,STAFF_ELEMENTAL_WATER,DURALUMIN_MULTI_TOOL,SOLDER_MULTI_TOOL,BILLON_MULTI_TOOL,STEEL_MULTI_TOOL,DAMASCUS_STEEL"
                    + "_MULTI_TOOL,REINFORCED_ALLOY_MULTI_TOOL,CARBONADO_MULTI_TOOL,ORE_WASHER,GOLD_24K,GOLD_22K,GOLD_20K,GOLD_18K,GOLD_16K,GOLD_14K,GOLD_12K,GOLD_10K"
                    + ",GOLD_8K,GOLD_6K,GOLD_4K,STONE_CHUNK,SILICON,SOLAR_PANEL,SOLAR_HELMET,LAVA_CRYSTAL,STAFF_ELEMENTAL_FIRE,STAFF_ELEMENTAL_STORM,MAGICAL_ZOMBIE"
                    + "_PILLS,SMELTERS_PICKAXE,COMMON_TALISMAN,ANVIL_TALISMAN,ENDER_ANVIL_TALISMAN,MINER_TALISMAN,ENDER_MINER_TALISMAN,HUNTER_TALISMAN,ENDER_HUNTER_TALISMAN"
                    + ",LAVA_TALISMAN,ENDER_LAVA_TALISMAN,WATER_TALISMAN,ENDER_WATER_TALISMAN,ANGEL_TALISMAN,ENDER_ANGEL_TALISMAN,FIRE_TALISMAN,ENDER_FIRE_TALISMAN,"
                    + "MAGICIAN_TALISMAN,ENDER_MAGICIAN_TALISMAN,TRAVELLER_TALISMAN,ENDER_TRAVELLER_TALISMAN,WARRIOR_TALISMAN,ENDER_WARRIOR_TALISMAN,KNIGHT_TALISMAN,"
                    +
                    "ENDER_KNIGHT_TALISMAN,CAVEMAN_TALISMAN,ENDER_CAVEMAN_TALISMAN,WISE_TALISMAN,ENDER_WISE_TALISMAN,GILDED_IRON,SYNTHETIC_EMERALD,CHAIN_HELMET,"
                    + "CHAIN_CHESTPLATE,CHAIN_LEGGINGS,CHAIN_BOOTS,WHIRLWIND_TALISMAN,ENDER_WHIRLWIND_TALISMAN,WIZARD_TALISMAN,ENDER_WIZARD_TALISMAN,LUMBER_AXE,SALT,"
                    +
                    "HEAVY_CREAM,CHEESE,BUTTER,GILDED_IRON_HELMET,GILDED_IRON_CHESTPLATE,GILDED_IRON_LEGGINGS,GILDED_IRON_BOOTS,REINFORCED_CLOTH,SCUBA_HELMET,HAZMAT_"
                    + "CHESTPLATE,HAZMAT_LEGGINGS,RUBBER_BOOTS,CRUSHED_ORE,PULVERIZED_ORE,PURE_ORE_CLUSTER,TINY_URANIUM,SMALL_URANIUM,URANIUM,REDSTONE_ALLOY,GOLD_12K"
                    + "_HELMET,GOLD_12K_CHESTPLATE,GOLD_12K_LEGGINGS,GOLD_12K_BOOTS,CLOTH,RAG,BANDAGE,SPLINT,CAN,VITAMINS,MEDICINE,NIGHT_VISION_GOGGLES,PICKAXE_OF"
                    + "_CONTAINMENT,HERCULES_PICKAXE,TABLE_SAW,SLIME_STEEL_HELMET,SLIME_STEEL_CHESTPLATE,SLIME_STEEL_LEGGINGS,SLIME_STEEL_BOOTS,BLADE_OF_VAMPIRES,"
                    +
                    "GOLD_24K_BLOCK,COMPOSTER,FARMER_SHOES,EXPLOSIVE_PICKAXE,EXPLOSIVE_SHOVEL,AUTOMATED_PANNING_MACHINE,INDUSTRIAL_MINER,ADVANCED_INDUSTRIAL_MINER,"
                    + "BOOTS_OF_THE_STOMPER,PICKAXE_OF_THE_SEEKER,SMALL_BACKPACK,MEDIUM_BACKPACK,LARGE_BACKPACK,WOVEN_BACKPACK,CRUCIBLE,GILDED_BACKPACK,RADIANT_BACKPA"
                    + "CK,RESTORED_BACKPACK,MAGNET,INFUSED_MAGNET,COBALT_PICKAXE,NECROTIC_SKULL,ESSENCE_OF_AFTERLIFE,SYNTHETIC_SHULKER_SHELL,BOUND_BACKPACK,DURALUMIN"
                    +
                    "_JETBOOTS,SOLDER_JETBOOTS,BILLON_JETBOOTS,STEEL_JETBOOTS,DAMASCUS_STEEL_JETBOOTS,REINFORCED_ALLOY_JETBOOTS,CARBONADO_JETBOOTS,ARMORED_JETBOOTS,"
                    + "SEISMIC_AXE,PICKAXE_OF_VEIN_MINING,CLIMBING_PICK,SOULBOUND_SWORD,SOULBOUND_TRIDENT,SOULBOUND_BOW,SOULBOUND_PICKAXE,SOULBOUND_AXE,SOULBOUND_SHOV"
                    + "EL,SOULBOUND_HOE,SOULBOUND_HELMET,SOULBOUND_CHESTPLATE,SOULBOUND_LEGGINGS,SOULBOUND_BOOTS,JUICER,APPLE_JUICE,CARROT_JUICE,MELON_JUICE,PUM"
                    + "PKIN_JUICE,SWEET_BERRY_JUICE,GOLDEN_APPLE_JUICE,BROKEN_SPAWNER,REINFORCED_SPAWNER,ENHANCED_FURNACE,ENHANCED_FURNACE_2,ENHANCED_FURNACE_3,"
                    + "ENHANCED_FURNACE_4,ENHANCED_FURNACE_5,ENHANCED_FURNACE_6,ENHANCED_FURNACE_7,ENHANCED_FURNACE_8,ENHANCED_FURNACE_9,ENHANCED_FURNACE_10,ENHANCE"
                    + "D_FURNACE_11,REINFORCED_FURNACE,CARBONADO_EDGED_FURNACE,ELECTRO_MAGNET,ELECTRIC_MOTOR,HEATING_COIL,COPPER_WIRE,BLOCK_PLACER,SCROLL_OF_DIMEN"
                    + "SIONAL_TELEPOSITION,EXPLOSIVE_BOW,ICY_BOW,TOME_OF_KNOWLEDGE_SHARING,FLASK_OF_KNOWLEDGE,BIRTHDAY_CAKE,CHRISTMAS_MILK,CHRISTMAS_CHOCOLATE_MIL"
                    + "K,CHRISTMAS_EGG_NOG,CHRISTMAS_APPLE_CIDER,CHRISTMAS_COOKIE,CHRISTMAS_FRUIT_CAKE,CHRISTMAS_APPLE_PIE,CHRISTMAS_HOT_CHOCOLATE,CHRISTMAS_CAKE,"
                    + "CHRISTMAS_CARAMEL,CHRISTMAS_CARAMEL_APPLE,CHRISTMAS_CHOCOLATE_APPLE,CHRISTMAS_PRESENT,CARROT_PIE,EASTER_APPLE_PIE,EASTER_EGG,REINFORCED_PLATE"
                    + ",HARDENED_GLASS,COOLING_UNIT,COOLER,WITHER_PROOF_OBSIDIAN,ANCIENT_PEDESTAL,ANCIENT_ALTAR,ENERGY_REGULATOR,ENERGY_CONNECTOR,DUCT_TAPE,SMALL_CA"
                    + "PACITOR,MEDIUM_CAPACITOR,BIG_CAPACITOR,LARGE_CAPACITOR,CARBONADO_EDGED_CAPACITOR,ENERGIZED_CAPACITOR,SOLAR_GENERATOR,SOLAR_GENERATOR_2,SOLAR_"
                    + "" +
                    "GENERATOR_3,SOLAR_GENERATOR_4,CHARGING_BENCH,ELECTRIC_FURNACE,ELECTRIC_FURNACE_2,ELECTRIC_FURNACE_3,ELECTRIC_GOLD_PAN,ELECTRIC_GOLD_PAN_2,ELECTRI"
                    + "C_GOLD_PAN_3,ELECTRIC_DUST_WASHER,ELECTRIC_DUST_WASHER_2,ELECTRIC_DUST_WASHER_3,ELECTRIC_INGOT_FACTORY,ELECTRIC_INGOT_FACTORY_2,ELECTRIC_IN"
                    + "GOT_FACTORY_3,ELECTRIFIED_CRUCIBLE,ELECTRIFIED_CRUCIBLE_2,ELECTRIFIED_CRUCIBLE_3,ELECTRIC_ORE_GRINDER,ELECTRIC_ORE_GRINDER_2,ELECTRIC_ORE_G"
                    + "RINDER_3,HEATED_PRESSURE_CHAMBER,HEATED_PRESSURE_CHAMBER_2,ELECTRIC_INGOT_PULVERIZER,COAL_GENERATOR,COAL_GENERATOR_2,BIO_REACTOR,AUTO_DRIER"
                    + ",AUTO_BREWER,ELECTRIC_PRESS,ELECTRIC_PRESS_2,MAGNESIUM_SALT,MAGNESIUM_GENERATOR,AUTO_ENCHANTER,AUTO_ENCHANTER_2,AUTO_DISENCHANTER,AUTO_DISEN"
                    +
                    "CHANTER_2,AUTO_ANVIL,AUTO_ANVIL_2,BOOK_BINDER,MULTIMETER,PLASTIC_SHEET,ANDROID_MEMORY_CORE,GPS_TRANSMITTER,GPS_TRANSMITTER_2,GPS_TRANSMITTER_3"
                    + ",GPS_TRANSMITTER_4,GPS_CONTROL_PANEL,GPS_MARKER_TOOL,GPS_EMERGENCY_TRANSMITTER,ANDROID_INTERFACE_ITEMS,ANDROID_INTERFACE_FUEL,PROGRAMMABLE_AN"
                    + "DROID,PROGRAMMABLE_ANDROID_MINER,PROGRAMMABLE_ANDROID_FARMER,PROGRAMMABLE_ANDROID_WOODCUTTER,PROGRAMMABLE_ANDROID_FISHERMAN,PROGRAMMABLE_ANDR"
                    + "OID_BUTCHER,PROGRAMMABLE_ANDROID_2,PROGRAMMABLE_ANDROID_2_FISHERMAN,PROGRAMMABLE_ANDROID_2_BUTCHER,PROGRAMMABLE_ANDROID_2_FARMER,PROGRAMMAB"
                    + "LE_ANDROID_3,PROGRAMMABLE_ANDROID_3_FISHERMAN,PROGRAMMABLE_ANDROID_3_BUTCHER,BLANK_RUNE,ANCIENT_RUNE_AIR,ANCIENT_RUNE_EARTH,ANCIENT_RUNE_F"
                    + "IRE,ANCIENT_RUNE_WATER,ANCIENT_RUNE_ENDER,ANCIENT_RUNE_LIGHTNING,ANCIENT_RUNE_RAINBOW,ANCIENT_RUNE_SOULBOUND,ANCIENT_RUNE_ENCHANTMENT,INFERNAL"
                    + "_BONEMEAL,ELYTRA_SCALE,ELYTRA,INFUSED_ELYTRA,SOULBOUND_ELYTRA,TRIDENT,TOTEM_OF_UNDYING,RAINBOW_WOOL,RAINBOW_GLASS,RAINBOW_GLASS_PANE,RAIN"
                    + "BOW_CLAY,RAINBOW_CONCRETE,RAINBOW_GLAZED_TERRACOTTA,RAINBOW_WOOL_XMAS,RAINBOW_GLASS_XMAS,RAINBOW_GLASS_PANE_XMAS,RAINBOW_CLAY_XMAS,RAINBOW_C"
                    + "ONCRETE_XMAS,RAINBOW_GLAZED_TERRACOTTA_XMAS,RAINBOW_WOOL_VALENTINE,RAINBOW_GLASS_VALENTINE,RAINBOW_GLASS_PANE_VALENTINE,RAINBOW_CLAY_VALENTI"
                    + "NE,RAINBOW_CONCRETE_VALENTINE,RAINBOW_GLAZED_TERRACOTTA_VALENTINE,RAINBOW_WOOL_HALLOWEEN,RAINBOW_GLASS_HALLOWEEN,RAINBOW_GLASS_PANE_HALLOWE"
                    + "EN,RAINBOW_CLAY_HALLOWEEN,RAINBOW_CONCRETE_HALLOWEEN,RAINBOW_GLAZED_TERRACOTTA_HALLOWEEN,WITHER_PROOF_GLASS,GPS_GEO_SCANNER,PORTABLE_GEO_SC"
                    + "ANNER,OIL_PUMP,GEO_MINER,BUCKET_OF_OIL,BUCKET_OF_FUEL,NETHER_ICE,REFINERY,LAVA_GENERATOR,LAVA_GENERATOR_2,COMBUSTION_REACTOR,GPS_TELEPORTER_"
                    + "PYLON,GPS_TELEPORTATION_MATRIX,PORTABLE_TELEPORTER,GPS_ACTIVATION_DEVICE_SHARED,GPS_ACTIVATION_DEVICE_PERSONAL,INFUSED_HOPPER,BLISTERING_IN"
                    + "GOT,BLISTERING_INGOT_2,BLISTERING_INGOT_3,ENRICHED_NETHER_ICE,ELEVATOR_PLATE,FOOD_FABRICATOR,FOOD_FABRICATOR_2,ORGANIC_FOOD_WHEAT,ORGAN" +
                    "IC_FOOD_CARROT,ORGANIC_FOOD_POTATO,ORGANIC_FOOD_SEEDS,ORGANIC_FOOD_BEETROOT,ORGANIC_FOOD_MELON,ORGANIC_FOOD_APPLE,ORGANIC_FOOD_SWEET_BERRIES"
                    + ",ORGANIC_FOOD_KELP,ORGANIC_FOOD_COCOA,AUTO_BREEDER,ANIMAL_GROWTH_ACCELERATOR,TREE_GROWTH_ACCELERATOR,XP_COLLECTOR,FOOD_COMPOSTER,FOOD_COMPOS"
                    + "TER_2,FERTILIZER_WHEAT,FERTILIZER_CARROT,FERTILIZER_POTATO,FERTILIZER_SEEDS,FERTILIZER_BEETROOT,FERTILIZER_MELON,FERTILIZER_APPLE,FERTILIZE"
                    + "R_SWEET_BERRIES,FERTILIZER_KELP,FERTILIZER_COCOA,CROP_GROWTH_ACCELERATOR,CROP_GROWTH_ACCELERATOR_2,FREEZER,FREEZER_2,REACTOR_COLLANT_CELL,"
                    + "NETHER_ICE_COOLANT_CELL,NEPTUNIUM,PLUTONIUM,BOOSTED_URANIUM,NUCLEAR_REACTOR,NETHERSTAR_REACTOR,CARGO_MOTOR,CARGO_MANAGER,CARGO_NODE,CARGO_N"
                    + "ODE_INPUT,CARGO_NODE_OUTPUT,CARGO_NODE_OUTPUT_ADVANCED,REACTOR_ACCESS_PORT,FLUID_PUMP,TRASH_CAN_BLOCK,CARBON_PRESS,CARBON_PRESS_2,CARBON_PR"
                    + "ESS_3,ELECTRIC_SMELTERY,ELECTRIC_SMELTERY_2,IRON_GOLEM_ASSEMBLER,WITHER_ASSEMBLER,TAPE_MEASURE,BEE_HELMET,BEE_WINGS,BEE_LEGGINGS,BEE_BOOTS,"
                    + "ANCIENT_RUNE_VILLAGERS,STRANGE_NETHER_GOO,ELYTRA_CAP,CRAFTING_MOTOR,VANILLA_AUTO_CRAFTER,ENHANCED_AUTO_CRAFTER,ARMOR_AUTO_CRAFTER,PRODUCE_C" +
                    "OLLECTOR"
    ),

    /// ------------------------------------------
    /// StatTrak
    /// ------------------------------------------

    SUPPORT_NBTAPI_STATTRACK_MATERIAL_WHITELIST(
            null,
            SubConfigSections.STATTRAK,
            22,
            "Support.nbt-api.stattrack.material-whitelist",
            new ArrayList<>(),
            "&eStatTrak: &bMaterial Whitelist",
            "Choose, on which materials a StatTrak can be attached." +
                    "If this list is empty, all materials are allowed.",
            "",
            "ITEM_SELECTOR"
    ),

    /// ------------------------------------------
    /// Enchant Plugins
    /// ------------------------------------------

    ENCHANTMENT_PLUGINS_PREVENT_DROPPING_ENCHANTMENTS(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            24,
            "Support.enchantment-plugins.prevent-dropping-enchants",
            new ArrayList<>(),
            "&eEnchantment Plugins: &bPrevent Dropping Enchantments",
            "If an item is enchanted with an enchantment on this list," +
                    " the player will not be able to drop that item during combat or combat-log.",
            "Please check the wiki of your enchantment plugin to see, which enchantments are available;" +
                    "Supported enchantment plugins are AdvancedEnchantments, EliteEnchantments, EcoEnchantments;" +
                    "ExcellentEnchantments is supported via its own addon in the /dc menu, Addon Store!",
            ""
    ),

    /// ------------------------------------------
    /// Support: WorldGuard
    /// ------------------------------------------

    WHITELIST_WORLDGUARD_REGIONS(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            28,
            "Support.worldguard.whitlisted_regions",
            new ArrayList<>(),
            "&eWorldGuard: &bWhitelisted Regions",
            "The combat tagger is only active in whitelisted regions." +
                    " If you want to disable the combat tagger in certain regions, enable the blacklist mode." +
                    " Otherwise keep this list empty.",
            "",
            ""
    ),

    /// ------------------------------------------
    /// Support: Lands
    /// ------------------------------------------

    LANDS_WORLDGUARD_PVPZONES(
            null,
            SubConfigSections.SUPPORT_LANDS,
            37,
            "Support.lands.worldguard-pvpzones",
            new ArrayList<>(),
            "&eLands: &bWorldGuard PvP Zones",
            "The regions in this list are" +
                    "excluded from the check, if" +
                    "lands members can fight with each other.",
            "",
            ""
    ),

    /// ------------------------------------------
    /// Support: WorldGuard
    /// ------------------------------------------

    BARRIER_INTERACT_PUNISHMENTS(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            32,
            "Support.worldguard.border.barrier-interact-punishments.punishments",
            new ArrayList<>(),
            "&eWorldGuard: &bBorder Interact: &4Punishments",
            "Here you can set punishments for players" +
                    "that interact with the region barrier.",
            "REFRESH_TAG: Refreshes the combat tag on interact;" +
                    "WARNING: Title message that warns the player;" +
                    "SLOWNESS: Applies a little slowness effect;" +
                    "BLINDNESS: Applies a little blindness effect;" +
                    "DAMAGE: Damages the player increasing with the interact count;" +
                    "TELEPORT_TO_ENEMY: Teleport the player to his last hitter",
            "CUSTOM&REFRESH_TAG,WARNING,BLINDNESS,SLOWNESS,DAMAGE,TELEPORT_TO_ENEMY"
    ),

    /// ------------------------------------------
    /// CrackShot
    /// ------------------------------------------

    CRACKSHOT_WEAPON_FILE_NAMES(
            null,
            SubConfigSections.SUPPORT_CRACKSHOT,
            19,
            "Support.crackshot.weapon-file-names",
            new ArrayList<>(),
            "&eCrackShot: &bWeapon File Names",
            "The names of the weapon files.",
            "The default weapon config would be defaultWeapons;" +
                    "This option is case sensitive;" +
                    "This value must be exactly the same as the file in the crackshot folder;" +
                    "This option can break the entire plugin",
            ""
    ),

    /// ------------------------------------------
    /// Old PvP
    /// ------------------------------------------

    OLD_PVP_DISABLED_WORLDS(
            null,
            SubConfigSections.OLD_PVP,
            25,
            "Old_PvP.disabled-worlds",
            new ArrayList<>(),
            "&eOld PvP: &bDisabled Worlds",
            "In these worlds, the all old pvp" +
                    "features are disabled.",
            "",
            "WORLD_SELECTOR"
    ),

    /// ------------------------------------------
    /// Other Old PvP Features
    /// ------------------------------------------

    DISABLE_OFFHAND_ITEM_WHITELIST(
            null,
            SubConfigSections.OLD_PVP_THREE,
            30,
            "Old_PvP.disable-offhand.item-whitelist",
            new ArrayList<>(),
            "&eDisable Offhand: &bItem Whitelist",
            "Items on this list are allowed to be used in the offhand slot.",
            "Keep this list empty if you want to disable this setting.",
            "ITEM_SELECTOR"
    ),

    /**
     * This is the block counterpart of DISABLE_OFFHAND_ITEM_WHITELIST: same sub-section, next
     * position (31 after 30), and BLOCK_SELECTOR instead of ITEM_SELECTOR. Its note says an empty
     * list switches the setting off, so an empty list here is a meaningful value and not a missing
     * one.
     */
    DISABLE_OFFHAND_BLOCK_WHITELIST(
            null,
            SubConfigSections.OLD_PVP_THREE,
            31,
            "Old_PvP.disable-offhand.block-whitelist",
            new ArrayList<>(),
            "&eDisable Offhand: &bBlock Whitelist",
            "Blocks on this list are allowed to be used in the offhand slot.",
            "Keep this list empty if you want to disable this setting.",
            "BLOCK_SELECTOR"
    ),

    /// ------------------------------------------
    /// Bounty
    /// ------------------------------------------

    BOUNTY_DISABLED_WORLDS(
            null,
            SubConfigSections.BOUNTY,
            34,
            "PvP_Settings.bounty.disabled-worlds",
            new ArrayList<>(),
            "&eBounty: &bDisabled Worlds",
            "Worlds, in which the bounty feature is disabled." +
                    "This means, you can't claim and create bounties in" +
                    "these worlds. If there is an active bounty on you" +
                    "the bounty duration wont be counted down.",
            "",
            "WORLD_SELECTOR"
    ),

    /// ------------------------------------------
    /// Newbie Protection
    /// ------------------------------------------

    NEWBIE_PROTECTION_DISABLED_DAMAGES(
            null,
            SubConfigSections.PVP_GRACE,
            21,
            "PvP_Settings.newbie-protection.disabled-damage-types",
            new ArrayList<>(),
            "&eNewbie protection (Grace): &bDisabled Damage Types",
            "Disables the configured types of damages.",
            "PvP damage is disabled by default and cannot be manually re-enabled.",
            "CUSTOM&ENVIRONMENTAL_DAMAGE,ITEM_DAMAGE,PVE_DAMAGE,OTHERS"
    ),

    /**
     * The key ends in ".list", so the list is stored one level below "blocked-commands". saveValue
     * writes only this full key, and any sibling keys under "blocked-commands" are left untouched
     * by this enum.
     */
    NEWBIE_PROTECTION_BLOCKED_COMMANDS(
            null,
            SubConfigSections.PVP_GRACE,
            38,
            "PvP_Settings.newbie-protection.blocked-commands.list",
            new ArrayList<>(),
            "&eNewbie protection: &bBlocked Commands",
            "Commands on this list cant be executed by players with a newbie protection",
            "",
            "&cDont use '/', &bUse '_' instead of spaces, Use '*' as a placeholder for an argument."
    ),

    /**
     * The description ends in '&c&o' colour codes followed by more text, so it holds formatting as
     * well as plain words. The hint offers %player% as the only placeholder for these console
     * commands.
     */
    NEWBIE_PROTECTION_BORDER_EMERGENCY_COMMANDS(
            null,
            SubConfigSections.PVP_GRACE,
            37,
            "PvP_Settings.newbie-protection.region-barrier.emergency-commands",
            new ArrayList<>(),
            "&eNewbie protection: &bRegion border: &cEmergency Commands",
            "Commands in this list will get executed by the" +
                    "console in an event, where the newbie gets detected" +
                    "as stuck inside the border.&c&oIts recommended to put teleport or warp comamnds in this list",
            "",
            "&bUse '_' instead of spaces, Dont use /, &bPlaceholders: &e%player% (Newbie)"
    ),

    /**
     * Region names come in as free text (allowed input ""), and the key again ends in ".list". Its
     * note, like the one on the disabled-worlds list that follows, is a single part with no ';'.
     */
    NEWBIE_PROTECTION_DISABLED_REGIONS(
            null,
            SubConfigSections.PVP_GRACE,
            24,
            "PvP_Settings.newbie-protection.disabled-regions.list",
            new ArrayList<>(),
            "&eNewbie protection: &bDisabled Regions",
            "Regions in which the newbie protection is inactive." +
                    " New players will take damage here, just as a normal player.",
            "The newbie countdown does not get stopped!",
            ""
    ),

    /**
     * Together with the region list above, this gives the newbie protection both a world exclusion
     * (position 23) and a region exclusion (position 24) in PVP_GRACE. The two lists are kept
     * separately, and no code here checks one against the other.
     */
    NEWBIE_PROTECTION_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_GRACE,
            23,
            "PvP_Settings.newbie-protection.disabled-worlds",
            new ArrayList<>(),
            "&eNewbie protection: &bDisabled Worlds",
            "Worlds, in which the newbie protection is inactive." +
                    " New players will take damage here, just as a normal player.",
            "The newbie countdown does not get stopped!",
            "WORLD_SELECTOR"
    ),

    /// ------------------------------------------
    /// Other Settings
    /// ------------------------------------------

    CUSTOM_KNOCKBACK_DISABLED_WORLDS(
            null,
            SubConfigSections.CUSTOM_KNOCKBACK,
            20,
            "PvP_Settings.modified_knockback.non-packet-based.disabled-worlds",
            new ArrayList<>(),
            "&eCustom Knockback: &bDisabled Worlds",
            "Worlds, in which the custom knockback is disabled.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * This uses the same allowed-input hint as NEWBIE_PROTECTION_BLOCKED_COMMANDS, with '*'
     * standing for one argument and '_' for spaces. Matching of entries against typed commands
     * happens outside this enum, which only stores the strings.
     */
    COMMAND_WARMUP_COMMANDS(
            null,
            SubConfigSections.PVP_VARIOUS,
            34,
            "PvP_Settings.command-warmup.commands",
            new ArrayList<>(),
            "&eCommand Warmup: &bCommands",
            "Commands on this list are affected by the command warmup.",
            "",
            "&cDont use '/', &bUse '_' instead of spaces, Use '*' as a placeholder for an argument."
    ),

    /**
     * At position 41, this is the highest of the three PVP_VARIOUS entries, after 29 for
     * DISABLE_INTERACT_ITEMS and 34 for COMMAND_WARMUP_COMMANDS.
     */
    COMMAND_WARMUP_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_VARIOUS,
            41,
            "PvP_Settings.command-warmup.disabled-worlds",
            new ArrayList<>(),
            "&eCommand Warmup: &bDisabled Worlds",
            "Worlds, in which the command warmup is disabled.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * ITEM_SELECTOR marks the entries as item materials. The key's last segment is
     * "material-list", not "list", so it has to be copied exactly when the path is referenced
     * elsewhere.
     */
    DISABLE_INTERACT_ITEMS(
            null,
            SubConfigSections.PVP_VARIOUS,
            29,
            "PvP_Settings.disable-item-interact.material-list",
            new ArrayList<>(),
            "&eDisable Item Interact: &bMaterials",
            "Prevent players from interacting with items" +
                    " which are made out of materials on this list.",
            "",
            "ITEM_SELECTOR"
    ),


    /// ------------------------------------------
    /// PvP toggle command
    /// ------------------------------------------

    WORLDS_PVP_RECALL(
            null,
            SubConfigSections.PVP_TOGGLE,
            33,
            "PvP_Settings.pvptogglecommand.force-recall-worlds",
            new ArrayList<>(),
            "&ePvP Force Toggle: &bForce Recall Worlds",
            "If you leave these worlds, DeluxeCombat " +
                    "will save your combat status and will reset it, once you enter them again. " +
                    "&c&oNot working if there is an interval configured for this world.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * The force-enable and force-disable lists are kept apart. addValue's duplicate check only
     * looks within one list, so the same world can be added to both this list and
     * WORLDS_PVP_FORCE_DISABLE.
     */
    WORLDS_PVP_FORCE_ENABLE(
            null,
            SubConfigSections.PVP_TOGGLE,
            24,
            "PvP_Settings.pvptogglecommand.force-enabled-worlds",
            new ArrayList<>(),
            "&ePvP Force Toggle: &bForce Enabled Worlds",
            "In these worlds, the players automatically enable their pvp. " +
                    "&c&oNot working if there is an interval configured for this world.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * At position 25 in PVP_TOGGLE, this comes directly after the force-enable list at 24.
     * WORLDS_PVP_RECALL sits at 33 in the same sub-section.
     */
    WORLDS_PVP_FORCE_DISABLE(
            null,
            SubConfigSections.PVP_TOGGLE,
            25,
            "PvP_Settings.pvptogglecommand.force-disabled-worlds",
            new ArrayList<>(),
            "&ePvP Force Toggle: &bForce Disabled Worlds",
            "In these worlds, the players automatically disable their pvp. " +
                    "&c&oNot working if there is an interval configured for this world.",
            "",
            "WORLD_SELECTOR"
    ),

    /// ------------------------------------------
    /// Anti Kill Abuse
    /// ------------------------------------------

    ANTI_KILL_ABUSE_COMMANDS(
            null,
            SubConfigSections.PVP_PREVENTION,
            32,
            "PvP_Settings.anti-kill-abuse.run-commands-on-abuse",
            new ArrayList<>(),
            "&eAnti Kill Abuse: &bRun commands",
            "Run commands when the player has reached the max amount of kills on a certain player.",
            "",
            "&bUse '_' instead of spaces, Dont use /, &bPlaceholders: &e%victim% (Victim), %damager% (Player who has hit the victim)"
    ),

    /**
     * This sits next to ANTI_KILL_ABUSE_COMMANDS in PVP_PREVENTION, at positions 33 and 32. Its
     * WORLD_SELECTOR input is the same form used by every disabled-worlds list in this enum.
     */
    ANTI_KILL_ABUSE_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_PREVENTION,
            33,
            "PvP_Settings.anti-kill-abuse.disabled-worlds",
            new ArrayList<>(),
            "&eAnti Kill Abuse: &bDisabled worlds",
            "Decide, in which world the anti kill abuse system should be deactivated.",
            "",
            "WORLD_SELECTOR"
    ),

    /// ------------------------------------------
    /// Modify Items
    /// ------------------------------------------

    // ENDERPEARL MODIFICATION
    ENDERPEARL_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            37,
            "PvP_Settings.enderpearls.disabled-worlds",
            new ArrayList<>(),
            "&eEnderpearl: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the enderpearl cooldown / restriction settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * Region lists give "" as allowed input, while their paired disabled-world lists use
     * WORLD_SELECTOR. Region names are therefore entered as free text.
     */
    ENDERPEARL_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            38,
            "PvP_Settings.enderpearls.blacklisted-regions",
            new ArrayList<>(),
            "&eEnderpearl: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the enderpearl cooldown / restriction settings.",
            "",
            ""
    ),

    // APPLE MODIFICATION
    APPLE_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            23,
            "PvP_Settings.gold-apple.disabled-worlds",
            new ArrayList<>(),
            "&eGold Apple Cooldown: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the gold apple settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * Each item feature here has a pair of entries: a disabled-worlds list at position N and a
     * region blacklist at N+1 in the same sub-section. For gold apples that is 23 and 24 in
     * PVP_CHORUS_APPLE.
     */
    APPLE_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            24,
            "PvP_Settings.gold-apple.blacklisted-regions",
            new ArrayList<>(),
            "&eGold Apple Cooldown: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the gold apple settings.",
            "",
            ""
    ),

    // GOD APPLE MODIFICATION
    GAPPLE_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            32,
            "PvP_Settings.god-apple.disabled-worlds",
            new ArrayList<>(),
            "&eGod Apple Cooldown: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the god apple settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * For god apples the pair sits at 32 and 33 in PVP_CHORUS_APPLE, between the gold apple pair
     * (23 and 24) and the chorus fruit pair (41 and 42).
     */
    GAPPLE_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            33,
            "PvP_Settings.god-apple.blacklisted-regions",
            new ArrayList<>(),
            "&eGod Apple Cooldown: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the god apple settings.",
            "",
            ""
    ),

    // CHORUS FRUIT MODIFICATION
    CHORUS_FRUITS_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            41,
            "PvP_Settings.chorus_fruits.disabled-worlds",
            new ArrayList<>(),
            "&eChorus Fruits: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the chorus fruit settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * The chorus fruit pair takes 41 and 42, the last of the three pairs that share
     * PVP_CHORUS_APPLE.
     */
    CHORUS_FRUITS_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            42,
            "PvP_Settings.chorus_fruits.blacklisted-regions",
            new ArrayList<>(),
            "&eChorus Fruits: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the chorus fruit settings.",
            "",
            ""
    ),

    // TRIDENT MODIFICATION
    TRIDENT_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            41,
            "PvP_Settings.trident.disabled-worlds",
            new ArrayList<>(),
            "&eTrident: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the trident settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * PVP_ELYTRA_TOTEM holds three pairs, declared out of position order: trident at 41 and 42,
     * totem at 32 and 33, and elytra at 23 and 24.
     */
    TRIDENT_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            42,
            "PvP_Settings.trident.blacklisted-regions",
            new ArrayList<>(),
            "&eTrident: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the trident settings.",
            "",
            ""
    ),

    // TNT MODIFICATION
    TNT_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_TNT,
            23,
            "PvP_Settings.tnt.disabled-worlds",
            new ArrayList<>(),
            "&eTNT: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the tnt settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * The TNT pair has PVP_TNT to itself, at 23 and 24. The key "blacklisted-regions" uses the
     * same last segment as the other item region blacklists.
     */
    TNT_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_TNT,
            24,
            "PvP_Settings.tnt.blacklisted-regions",
            new ArrayList<>(),
            "&eTNT: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the tnt settings.",
            "",
            ""
    ),

    // TOTEM MODIFICATION
    TOTEMS_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            32,
            "PvP_Settings.totem-of-undying.disabled-worlds",
            new ArrayList<>(),
            "&eTotem of undying: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the totem settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * Despite "FRUITS" in the constant name, the key and texts belong to the totem-of-undying
     * group. This list is paired with TOTEMS_DISABLED_WORLDS at 32 and 33.
     */
    TOTEMS_FRUITS_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            33,
            "PvP_Settings.totem-of-undying.blacklisted-regions",
            new ArrayList<>(),
            "&eTotem of undying: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the totem settings.",
            "",
            ""
    ),

    // POTION MODIFICATION
    POTION_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_POTIONS,
            24,
            "PvP_Settings.potions.disabled-worlds",
            new ArrayList<>(),
            "&ePotions: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the potion cooldown / restriction settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * The potion pair takes 24 and 25 in PVP_POTIONS, one higher than the TNT and elytra pairs,
     * which start at 23.
     */
    POTION_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_POTIONS,
            25,
            "PvP_Settings.potions.blacklisted-regions",
            new ArrayList<>(),
            "&ePotions: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the potion cooldown / restriction settings.",
            "",
            ""
    ),

    // ELYTRA MODIFICATION
    ELYTRA_DISABLED_WORLDS(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            23,
            "PvP_Settings.elytra.disabled-worlds",
            new ArrayList<>(),
            "&eElytra: &bDisabled Worlds",
            "Worlds added to this list are not affected by any of the elytren settings.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * This is the last region blacklist. Like every region blacklist here, it takes free text with
     * an empty note.
     */
    ELYTRA_REGION_BLACKLIST(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            24,
            "PvP_Settings.elytra.blacklisted-regions",
            new ArrayList<>(),
            "&eElytra: &bRegion Blacklist",
            "Regions added to this list do not listen to any of the elytren settings.",
            "",
            ""
    ),

    /// ------------------------------------------
    /// General
    /// ------------------------------------------

    COMMAND_ALIAS(
            ConfigSections.GENERAL,
            null,
            21,
            "General.command-alias",
            new ArrayList<>(),
            "&eCommand Alias",
            "Besides the commands /deluxecombat and /dc you can set new command aliases here, in case you want to use something differently.",
            "",
            ""
    ),

    /**
     * This entry, like the others in GENERAL, sets section and leaves sub_section null, so
     * getSubSection returns null for it. Its description is a single sentence with no note.
     */
    DISABLED_WORLDS(
            ConfigSections.GENERAL,
            null,
            23,
            "General.disabled_worlds",
            new ArrayList<>(),
            "&eDisabled Worlds",
            "Specify worlds, in which the plugin should be disabled.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * The note asks for lowercase words, but addValue compares with equals and does not change
     * case. For example, with "word" already stored, adding "Word" makes a second entry.
     */
    CURSE_BLOCKED_WORDS(
            ConfigSections.GENERAL,
            null,
            42,
            "General.curse.blocked-words",
            new ArrayList<>(),
            "&eDisabled Words / Curses",
            "This list defines words which players can't use e.g as weapon names in kill recaps.",
            "All words have to be lowercase",
            ""
    ),

    /// ------------------------------------------
    /// Combat Tagger
    /// ------------------------------------------

    COMBAT_TAGGER_UNTAG_CONSOLE_COMMANDS(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            40,
            "Combat.tagger.console-commands-to-untag",
            new ArrayList<>(),
            "&eCombat tagger: &bUntag Console Commands",
            "If the commands on this list will be ran by the console, every player gets untagged on the server.&c" +
                    "Leave this list empty unless you know what you are doing",
            "",
            "&bUse '_' instead of spaces"
    ),

    /**
     * This and DAMAGE_INDICATOR_BLACKLISTED_ENTITES are the only entries that use ENTITY_SELECTOR,
     * and both add the same "&FALSE" suffix.
     */
    COMBAT_TAGGER_DISABLE_INTERACT_WITH_ENTITIES(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            24,
            "Combat.tagger.disable-entity-interaction",
            new ArrayList<>(),
            "&eCombat tagger: &bDisable Entity Interaction",
            "Players cant interact with those entities during combat.",
            "",
            "ENTITY_SELECTOR&FALSE"
    ),

    // DAMAGE INDICATOR
    DAMAGE_INDICATOR_DISABLED_WORLDS(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            37,
            "Combat.tagger.damage-indicator.disabled-worlds",
            new ArrayList<>(),
            "&eDamage Indicator: &bDisabled Worlds",
            "Worlds, in which the damage indicator is disabled.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * The allowed input ENTITY_SELECTOR&FALSE has the keyword form: splitting once on '&' gives
     * "ENTITY_SELECTOR" and "FALSE".
     */
    DAMAGE_INDICATOR_BLACKLISTED_ENTITES(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            38,
            "Combat.tagger.damage-indicator.blacklisted-entities",
            new ArrayList<>(),
            "&eDamage Indicator: &bEntity Blacklist",
            "If you hit an entity type from this list no damage indicator item will spawn.",
            "",
            "ENTITY_SELECTOR&FALSE"
    ),

    /**
     * This uses BLOCK_SELECTOR at position 23 in COMBAT_VARIOUS, next to the entity-interaction
     * list at 24, which uses ENTITY_SELECTOR.
     */
    COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            23,
            "Combat.tagger.disable-block-interaction",
            new ArrayList<>(),
            "&eCombat tagger: &bDisable Block Interaction",
            "Players cant interact with blocks that are added to" +
                    "this list during combat.",
            "",
            "BLOCK_SELECTOR"
    ),

    /// ------------------------------------------
    /// Entity Tagger
    /// ------------------------------------------

    COMBATTAGER_ENTITY_WHITELISTED_ENTITIES(
            null,
            SubConfigSections.COMBAT_TAGGER_ENTITIES,
            23,
            "Combat.tagger.entities.whitelisted-entities",
            new ArrayList<>(),
            "&eEntity tagger: &bEntity Whitelist",
            "Entities on this list wont trigger the entity tagger. You can add entity types in capital letters" +
                    "or entity names without colorcodes.",
            "",
            "&bUse '_' instead of spaces"
    ),

    /**
     * The entity tagger's world list (21) and its entity whitelist (23) share
     * COMBAT_TAGGER_ENTITIES. The whitelist takes free text, so entries can be type names or
     * display names.
     */
    COMBATTAGGER_ENTITY_DISABLED_WORLDS(
            null,
            SubConfigSections.COMBAT_TAGGER_ENTITIES,
            21,
            "Combat.tagger.entities.disabled-worlds",
            new ArrayList<>(),
            "&eEntity tagger: &bDisabled Worlds",
            "Decide, in which worlds the entity tagger is disabled.",
            "",
            "WORLD_SELECTOR"
    ),

    /// ------------------------------------------
    /// Combat Tagger
    /// ------------------------------------------

    COMBATTAGGER_DISABLED_WORLDS(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            24,
            "Combat.disabled-worlds",
            new ArrayList<>(),
            "&eCombat tagger: &bDisabled worlds",
            "Decide, in which worlds the combat tagger is disabled." +
                    "(Does not override the 'Disabled worlds' setting in general.",
            "",
            "WORLD_SELECTOR"
    ),

    /**
     * In the key "Combat.commands_on_combat_leave", only '.' separates levels. '_' is an ordinary
     * character, so this is a single key directly under "Combat".
     */
    COMMANDS_ON_COMBAT_LEAVE(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            33,
            "Combat.commands_on_combat_leave",
            new ArrayList<>(),
            "&eCommands on combat: &bLeave",
            "Commands executed by the console when leaving a combat.",
            "",
            "&bUse '_' instead of spaces, &bPlaceholders: &e%victim% (Victim)"
    ),

    /**
     * "Combat.commands_on_combat" and "Combat.commands_on_combat_leave" are two sibling keys, not
     * parent and child, because neither continues past the other with a '.'. Renaming one does not
     * move the other.
     */
    COMMANDS_ON_COMBAT_ENTER(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            34,
            "Combat.commands_on_combat",
            new ArrayList<>(),
            "&eCommands on combat: &bEnter",
            "Commands executed by the console when entering a combat.",
            "",
            "&bUse '_' instead of spaces, &bPlaceholders: &e%victim% (Victim), %damager% (Player who has hit the victim)"
    ),

    // PUNISHMENT
    COMMANDS_ON_REJOIN(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            22,
            "Combat.tagger.punishment.commands.commands_on_rejoin",
            new ArrayList<>(),
            "&ePunishment: &bCommands: &cOn rejoin",
            "Commands that will be executed when you rejoin the server after combat logging",
            "",
            "&bUse '_' instead of spaces, &bPlaceholders: &e%player%"
    ),

    /**
     * Both rejoin and quit commands sit under "Combat.tagger.punishment.commands", at positions 22
     * and 21 in COMBATLOG_PUNISHMENTS.
     */
    COMMANDS_ON_QUIT(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            21,
            "Combat.tagger.punishment.commands.commands_on_quit",
            new ArrayList<>(),
            "&ePunishment: &bCommands: &cOn quit",
            "Commands that will be executed when you quit the server while you are in a combat",
            "",
            "&bUse '_' instead of spaces &bPlaceholders: &e%player%"
    ),

    // IGNORE KICK
    IGNORE_KICK_EXCLUDED_REASONS(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            25,
            "Combat.tagger.ignore-kick-excluded-reasons",
            new ArrayList<>(),
            "&eCombat tagger: &bIgnore kick: &cExcluded reasons",
            "In case the kick reason is on this list, the combat tag won't be ignored and so removed without punishing the player.",
            "Requires the 'Ignore kick' setting to be enabled.",
            ""
    ),

    /**
     * This key is under "punishments", not "punishment" as the rejoin and quit keys are. The
     * string is used as written, so the two groups are stored under different parents.
     */
    COMMANDS_ON_COMBATLOG_NPC_KILL(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            33,
            "Combat.tagger.punishments.commands_on_npc_kill",
            new ArrayList<>(),
            "&ePunishment: &bCommands: &cOn NPC Kill",
            "Commands that will be executed, once the combat log npc has been killed by another player.",
            "",
            "&bUse '_' instead of spaces, &bPlaceholders: &e%player%, %killer%"
    ),

    /**
     * The text after "CUSTOM&" lists the accepted tokens, separated by commas. Stored entries are
     * matched as plain strings, so spelling and case must match exactly.
     */
    COMBAT_DENIED_TELEPORT_CAUSES(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            41,
            "Combat.tagger.deny-teleport-causes",
            new ArrayList<>(),
            "&eDeny Teleport: &bCauses",
            "Teleport causes on this list are blocked during combat.",
            "",
            "CUSTOM&UNKNOWN,SPECTATE,COMMAND,NETHER_PORTAL,END_PORTAL,END_GATEWAY,ENDER_PEARL,CHORUS_FRUIT,PLUGIN"
    ),

    /**
     * This is the last constant, so its ';' ends the constant list. A new constant goes before it,
     * or takes over the ';' after this one is given a ','.
     */
    ALLOWED_COMMANDS(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            30,
            "Combat.tagger.allowed_commands",
            new ArrayList<>(),
            "&eCombat tagger: &bCommands",
            "Commands you can / can't use during combat. All other commands are blocked / allowed. &cIf commands are blocked / allowed depends" +
                    "&con your chosen command list mode.",
            "",
            "&cDont use '/', Use '*' as a placeholder for an argument."
    );

    /**
     * In every constant exactly one of section and sub_section is set and the other is null.
     * Callers have to check which one is present before using it.
     */
    private ConfigSections section;
    /**
     * Paired with section. It is set only for constants that pass null as their first constructor
     * argument.
     */
    private SubConfigSections sub_section;
    /**
     * Within this enum, no two constants in the same section or sub-section share a position. Keep
     * it that way when adding or moving entries.
     */
    private int position;
    /**
     * This is the dotted key under which the list lives in the data config. If the string changes,
     * loadValue finds nothing at the new key and writes the default there, and entries saved under
     * the old key are no longer read.
     */
    private String path;
    /**
     * Each constant starts with its own new ArrayList, so no two settings share a list. The field
     * is reassigned by setValue and changed in place by addValue and removeValue.
     */
    private List<String> value;
    /**
     * This is the display name with '&' colour codes, such as "&eCommand Alias". It is separate
     * from the constant's own identifier.
     */
    private String settingName;
    /**
     * This is shown text only. It is never parsed, and literals joined with '+' are kept exactly
     * as written, with no separator added.
     */
    private String description;
    /**
     * Where a note has several parts, they are separated by ';' inside a single string. An empty
     * string means there is no note.
     */
    private String additionalInformation;
    /**
     * Values seen here take these forms: a selector keyword such as WORLD_SELECTOR, a keyword
     * followed by '&' and more text (a comma-separated option list after CUSTOM, or FALSE after
     * ENTITY_SELECTOR), a free-text hint, or "". Free-text hints also start with '&' colour codes,
     * so a '&' alone does not mark the keyword form.
     */
    private String allowed_input;

    /**
     * The plugin is looked up through its static accessor on every call, so the enum keeps no
     * reference of its own to the plugin object.
     */
    private DeluxeCombat getPlugin() {
        // Every config access in this enum goes through this call, through getFM.
        return DeluxeCombat.getInstance();
    }

    /**
     * This is resolved through the plugin instance on every call and never stored in an enum
     * field.
     */
    private FileManager getFM() {
        // Because this is resolved on every call, whichever FileManager the plugin returns at that
        // moment is the one used by loadValue and saveValue.
        return getPlugin().getFileManager();
    }

    /**
     * Arguments are stored exactly as given, with no null, range or format checks.
     */
    ListSetting(ConfigSections section, SubConfigSections sub_section, int position, String path, List<String> value, String settingName,
                String description, String additionalInformation, String allowed_input) {
        // Exactly one of section and sub_section is non-null in each declared constant. The
        // constructor stores both as given.
        this.section = section;
        this.sub_section = sub_section;
        this.position = position;
        this.path = path;
        // Each constant passes its own new ArrayList, so this starts as an empty, changeable list.
        // add and remove on it work until setValue replaces it.
        this.value = value;
        this.settingName = settingName;
        this.description = description;
        // An empty string here stands for no note. Split on ';' into separate notes.
        this.additionalInformation = additionalInformation;
        // This keeps the raw text, including any '&' part. Splitting it into keyword and options
        // is left to callers.
        this.allowed_input = allowed_input;
    }

    /**
     * This is null for every constant grouped under a SubConfigSections value.
     */
    public ConfigSections getSection() {
        // Compare with getSubSection: exactly one of the two results is non-null for any constant
        // declared here.
        return section;
    }

    /**
     * This is null for the constants grouped under a top-level ConfigSections value.
     */
    public SubConfigSections getSubSection() {
        // For example, DISABLED_WORLDS returns null here, while GHOST_PLAYERS_DISABLED_WORLDS
        // returns DEATH_GHOSTPLAYERS.
        return sub_section;
    }

    /**
     * The position is only meaningful within one section or sub-section. Values run from 19 to 42
     * across the constants here.
     */
    public int getPosition() {
        // The value is fixed at construction, and no setter changes it.
        return position;
    }

    /**
     * This is the key used by both loadValue and saveValue. Both read it through this getter, so
     * they always address the same entry.
     */
    public String getPath() {
        // The returned key uses '.' as the level separator of the data config.
        return path;
    }

    /**
     * This returns the live list, not a copy. Changes made through it skip addValue's duplicate
     * check and are not written until saveValue runs.
     */
    public List<String> getValue() {
        // This is the same object that saveValue writes. Editing it and then calling saveValue
        // stores those edits.
        return value;
    }

    /**
     * For example, "CUSTOM&GRACE,PVP_DISABLED,SPAWN_PROTECTION" returns as one string. Splitting
     * on the first '&' and then on ',' gives three tokens.
     */
    public String getAllowedInput() {
        // This is returned unparsed, so callers handle every form, including "".
        return allowed_input;
    }

    /**
     * The returned text may hold '&' colour codes, such as "&c&o" in the emergency-commands entry.
     */
    public String getDescription() {
        // The text is fixed at construction.
        return description;
    }

    /**
     * Enum.name() is final and gives the constant identifier, such as "COMMAND_ALIAS". This method
     * gives the display text instead, such as "&eCommand Alias".
     */
    public String getName() {
        // The returned text still holds raw '&' codes. Nothing here turns them into formatting.
        return settingName;
    }

    /**
     * For example, CUSTOM_DEATH_MESSAGES_REGION_WHITELIST returns one string that splits on ';'
     * into two notes. Most constants return "".
     */
    public String getAdditionalInformation() {
        // The text is fixed at construction, and no setter changes it.
        return additionalInformation;
    }

    /**
     * This swaps the list reference and then writes it into the in-memory data config. Nothing
     * reaches disk until the FileManager saves the data file. The argument must not be null,
     * because addValue and removeValue call methods on the stored list directly.
     */
    public void setValue(List<String> value) {
        // The caller's list object itself becomes the stored list, so later edits the caller makes
        // to it show up in getValue and in the next saveValue.
        this.value = value;
        // The assignment must come first, because saveValue reads through getValue. In the other
        // order, the previous list would be written to the config.
        saveValue();
    }

    /**
     * An entry already present (compared with equals) is skipped, so this method never adds a
     * duplicate. Lists that come in through setValue or loadValue are not de-duplicated. Only the
     * in-memory list changes; the data config sees the change only after saveValue.
     */
    public void addValue(String entry) {
        // contains walks the whole list with equals, so the check takes time in proportion to its
        // size. For example, with ["a"] stored, addValue("a") changes nothing, while addValue("b")
        // makes ["a","b"].
        if (!value.contains(entry)) value.add(entry);
    }

    /**
     * An index at or past the end is ignored instead of throwing. This is remove(int), so it
     * removes by position, not by matching text. Like addValue, it is not written to the config
     * until saveValue.
     */
    public void removeValue(int index) {
        // With three entries, index 3 is skipped and index 1 removes the second entry, moving
        // later entries down one place. Indexes taken before a removal can therefore point to a
        // different entry after it. A negative index passes the size test, and List.remove then
        // throws IndexOutOfBoundsException.
        if (value.size() > index) value.remove(index);
    }

    /**
     * If anything is stored at the path, the stored list replaces the in-memory one. Otherwise the
     * current list, which is the empty default on a first run, is written under the path. Only the
     * second branch writes to disk through saveDataFile. The first branch goes through setValue,
     * which only updates the in-memory data config.
     */
    public void loadValue() {
        // The test is get() != null, not a list check, so a plain value stored at the path also
        // takes this branch. Bukkit's getStringList returns an empty list for a non-list value,
        // and that empty list then replaces the default.
        if (getFM().getDataConfig().get(getPath()) != null) setValue(getFM().getDataConfig().getStringList(getPath()));
        else {
            // This must run before saveDataFile. Otherwise the file is written without this key,
            // and the next load lands in this branch again.
            saveValue();
            // This is the only disk write in this enum. It happens on first load for a missing
            // key, so a first run leaves the key in the data file with the default list.
            getFM().saveDataFile();
        }
    }

    /**
     * This writes only to the in-memory data config. Putting it on disk is left to the
     * FileManager's saveDataFile.
     */
    public void saveValue() {
        // Bukkit's set replaces whatever is stored at the key. Setting an empty list still leaves
        // the key present, so a later loadValue takes the read branch and does not re-seed it.
        getFM().getDataConfig().set(getPath(), getValue());
    }
}
