/*
 * Defines the plugin's on/off options as enum constants. Each constant carries a listing group, a
 * position in that group, a dotted key in the data config, a default value and its display texts.
 * A constant's value starts as its declared default. loadValue then reads the key through the file
 * manager: it keeps a stored value, or writes the current value back and saves the file when the
 * key is missing. setValue and saveValue change only the config held in memory, so a change
 * reaches disk only when the data file is saved. The value lives on a shared constant, so getValue
 * returns whatever was loaded or set most recently, for every caller.
 */
package nl.galnenor.deluxecombat.enums.config.settings;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;

/**
 * Each constant is one on/off option. It stores where the option is listed (a section or
 * subsection plus a position), the key its value is kept under in the data config, its default
 * value, and its display texts. Every constant has exactly one of section or subsection set; the
 * other is null.
 */
public enum BooleanSetting {
    /**
     * Constructor arguments are, in order: section, subsection, position, config path, default
     * value, display name, description and additional information. Names and texts use
     * '&'-prefixed colour codes. Additional information is an empty string when there is nothing
     * to add, or several notes joined by ';'.
     */
    HEALTHBAR(
            null,
            SubConfigSections.HEALTHBAR,
            19,
            "Healthbar.enable",
            false,
            "&eHealthbar",
            "Activate / deactivate thehealthbar.",
            ""
    ),
    /**
     * Listed at 28, after GHOST_PLAYERS at 19 and GHOST_PLAYERS_AI at 22 in the same subsection.
     * Its additional information has no ';', so it forms a single note. It defaults to false, so a
     * first load writes false under its key.
     */
    GHOST_PLAYERS_ONLY_SPAWN_IN_PVP_ALLOWED(
            null,
            SubConfigSections.DEATH_GHOSTPLAYERS,
            28,
            "Death.ghost-players.only-spawn-in-pvp-allow-rgn",
            false,
            "&eGhost players: &bOnly Spawn in PvP Allow Region",
            "If enabled, ghost players can only be spawned in pvp allow regions.",
            "Requires the WorldGuard Addon"
    ),
    /**
     * This is the only ghost-player option whose default is true. On a first load where
     * 'Death.ghost-players.ai' is absent, loadValue writes true under that key and saves the file,
     * even though GHOST_PLAYERS itself starts false.
     */
    GHOST_PLAYERS_AI(
            null,
            SubConfigSections.DEATH_GHOSTPLAYERS,
            22,
            "Death.ghost-players.ai",
            true,
            "&eGhost players: &bNPC: &cAI",
            "If activated, the spawned ghost player npc will act like an normally spawned entity. It will make noises, attack and move.",
            ""
    ),
    /**
     * Holds the lowest position, 19, in the ghost-player subsection. The three constants here are
     * declared at 28, 22 and then 19, so iterating the enum does not yield them in position order.
     */
    GHOST_PLAYERS(
            null,
            SubConfigSections.DEATH_GHOSTPLAYERS,
            19,
            "Death.ghost-players.enable",
            false,
            "&eGhost players",
            "Spawns a ghost of the player that has logged out. If this ghost gets killed, the inventory of the player drops. On rejoin, the ghost despawns and the player gets his inventory back.",
            ""
    ),
    /**
     * Sits at 29, directly after RESPAWN_PROTECTION at 28. Its key is a sibling of
     * 'Death.respawn-protection.enable' under the same parent path, so the two values are stored
     * side by side in the data config.
     */
    RESPAWN_PROTECTION_DENY_ITEM_PICKUP(
            null,
            SubConfigSections.DEATH_RESPAWN,
            29,
            "Death.respawn-protection.deny-items-pickup",
            false,
            "&eRespawn Protection: &bDeny itempickup",
            "Prevents the player from picking up items while he has an active respawn protection.",
            ""
    ),
    /**
     * Conditions such as "Requires the 'Instant Respawn' option" are display text only. Nothing in
     * this enum stops this option being true while INSTANT_RESPAWN is false.
     */
    RESPAWN_PROTECTION(
            null,
            SubConfigSections.DEATH_RESPAWN,
            28,
            "Death.respawn-protection.enable",
            false,
            "&eRespawn Protection",
            "The respawn protection prevents the player from instantly getting pvp damaged after respawn.",
            "Requires the 'Instant Respawn' option to be enabled"
    ),
    /**
     * Its key ends in '.randomize.enable', one level deeper than the other death-location keys.
     * The boolean is therefore stored inside a 'randomize' child of 'Death.death-location', not
     * directly under it.
     */
    DEATH_TELEPORT_RANDOMIZE_POINT(
            null,
            SubConfigSections.DEATH_RESPAWN,
            39,
            "Death.death-location.randomize.enable",
            false,
            "&e/deathback: &bRandomize location",
            "Creates a randomized offset, so you dont get teleported directly to your latest death point.",
            ""
    ),
    /**
     * Position 38 lies between TELEPORT_TO_DEATH_ONLY_ONE_TIME at 37 and
     * DEATH_TELEPORT_RANDOMIZE_POINT at 39, although the three are declared in the reverse order.
     */
    DEATH_TELEPORT_NOT_POSSIBLE_IN_COMBAT(
            null,
            SubConfigSections.DEATH_RESPAWN,
            38,
            "Death.death-location.not-possible-in-combat",
            false,
            "&e/deathback: &bNot possible in combat",
            "Prevents players from teleporting themselves to their death location, if they died in combat.",
            ""
    ),
    /**
     * Defaults to true, unlike the other two death-location options, which default to false. A
     * missing 'Death.death-location.teleport-only-one-time' key is therefore created as true by
     * loadValue.
     */
    TELEPORT_TO_DEATH_ONLY_ONE_TIME(
            null,
            SubConfigSections.DEATH_RESPAWN,
            37,
            "Death.death-location.teleport-only-one-time",
            true,
            "&e/deathback: &bOnly one time",
            "Allows the player to teleport to their death location for one time only.",
            ""
    ),
    /**
     * Listed in DEATH_VARIOUS at 21, one step after CUSTOM_DEATH_MESSAGES_WITH_PREFIX at 20. Its
     * key shares the 'Death.custom-death-messages' parent with every other custom-death-message
     * option in this enum.
     */
    CUSTOM_DEATH_MESSAGES_ONLY_TO_VICTIM(
            null,
            SubConfigSections.DEATH_VARIOUS,
            21,
            "Death.custom-death-messages.only-to-victim",
            false,
            "&eCustom death messages: &bOnly 2 victim",
            "Sends the custom death message only to the victim.",
            ""
    ),
    /**
     * At 24, it sits between the two broadcast limits at 22 and 23 and the weapon-name option at
     * 29 in the kill-recap subsection. Values are looked up only by the path string, so renaming
     * the constant leaves any stored value reachable.
     */
    REMOVE_BACK_ITEM(
            null,
            SubConfigSections.DEATH_KILLRECAPS,
            24,
            "Death.kill-recaps.remove-back-item",
            false,
            "&eKill recaps: &bRemove Back item",
            "Removes the back item from the kill recap menu, to prevent players from viewing all kill recaps.",
            ""
    ),
    /**
     * Defaults to true and holds 29, the highest position in the kill-recap subsection, although
     * it is declared second there. The long description is display text only and has no effect on
     * how the value is stored.
     */
    KILL_RECAP_FORMAT_WEAPON_NAME(
            null,
            SubConfigSections.DEATH_KILLRECAPS,
            29,
            "Death.kill-recaps.format-weapon-name",
            true,
            "&eKill recaps: &bFormat Weapon Name",
            "Translates the color codes of weapons (if applicable). That means, even if the player manually sets color codes with an anvil, the colors will be translated. If you don't want that, disable this option.",
            ""
    ),
    /**
     * Takes 23, next to KILL_RECAP_MESSAGE_ONLY_TO_VICTIM at 22. The enum lets both be true at the
     * same time; nothing here chooses between the two broadcast limits.
     */
    KILL_RECAP_MESSAGE_ONLY_TO_VICTIM_ASSISSTANTS(
            null,
            SubConfigSections.DEATH_KILLRECAPS,
            23,
            "Death.kill-recaps.broadcast-only-to-victim-assists",
            false,
            "&eKill recaps: &bBroadcast: &bOnly 2 victim & assistants",
            "Broadcasts the death message only to the victim, killer and assistants.",
            ""
    ),
    /**
     * Defaults to false while KILL_RECAPS_MESSAGE defaults to true. On a fresh config, the
     * broadcast option therefore starts on and this restriction starts off.
     */
    KILL_RECAP_MESSAGE_ONLY_TO_VICTIM(
            null,
            SubConfigSections.DEATH_KILLRECAPS,
            22,
            "Death.kill-recaps.broadcast-only-to-victim",
            false,
            "&eKill recaps: &bBroadcast: &cOnly 2 Victim",
            "Broadcasts the death message only to the victim.",
            ""
    ),
    /**
     * Its key ends with 'fill_recap_inv', written with underscores, while the neighbouring keys
     * use hyphens. The path must stay exactly as written, because loadValue looks it up character
     * for character.
     */
    FILL_RECAP_INV(
            null,
            SubConfigSections.DEATH_KILLRECAPS,
            21,
            "Death.kill-recaps.fill_recap_inv",
            true,
            "&eKill recaps: &bFill empty inv slots",
            "Fills the empty kill recap inventory slots with black glass panes.",
            ""
    ),
    /**
     * Position 20 follows KILL_RECAPS at 19. The display name adds a second coloured segment after
     * the shared '&eKill recaps' prefix, the pattern this enum uses for options that belong to a
     * parent option.
     */
    KILL_RECAPS_MESSAGE(
            null,
            SubConfigSections.DEATH_KILLRECAPS,
            20,
            "Death.kill-recaps.broadcast",
            true,
            "&eKill recaps: &bBroadcast",
            "Broadcasts a clickable chat message of the kill recap.",
            ""
    ),
    /**
     * Four of the seven options in this subsection default to true, this one included. It is
     * declared last in the group but is listed first, at 19.
     */
    KILL_RECAPS(
            null,
            SubConfigSections.DEATH_KILLRECAPS,
            19,
            "Death.kill-recaps.enable",
            true,
            "&eKill recaps",
            "Kill recaps display stats about recent fights on your server. You can see the taken/dealt damage, hearts left, assistants and much more in a cool gui.",
            ""
    ),
    /**
     * Its key ends in '.allowed-gamemode.enable', so the boolean sits in an 'allowed-gamemode'
     * child under 'Death.corpses'. Position 37 is the highest in the corpses subsection.
     */
    CORPSES_ONLY_ALLOW_CERTAIN_GAMEMODE(
            null,
            SubConfigSections.DEATH_CORPSES,
            37,
            "Death.corpses.allowed-gamemode.enable",
            false,
            "&eCorpses: &bOnly allow gamemode",
            "Allows opening a corpse only with a certain game mode.",
            ""
    ),
    /**
     * Position 29 pairs with CORPSES_DESPAWN_EMPTY_INVENTORY at 28. Both display names share the
     * '&bDespawn:' segment, and each has its own key, so either can be true without the other.
     */
    CORPSES_DESPAWN_IN_LIQUIDS(
            null,
            SubConfigSections.DEATH_CORPSES,
            29,
            "Death.corpses.despawn-in-liquids",
            false,
            "&eCorpses: &bDespawn: &cIn Liquids",
            "Prevents corpses from spawning in lava or water.",
            ""
    ),
    /**
     * Defaults to false. The behaviour its description gives for an empty inventory is display
     * text; this enum only stores the flag under 'Death.corpses.despawn-empty-inventory'.
     */
    CORPSES_DESPAWN_EMPTY_INVENTORY(
            null,
            SubConfigSections.DEATH_CORPSES,
            28,
            "Death.corpses.despawn-empty-inventory",
            false,
            "&eCorpses: &bDespawn: &cOn empty inventory",
            "Removes the corpse when its inventory has been emptied. In case the died player has an empty inventory to begin with, the corpse won't be spawned at all.",
            ""
    ),
    /**
     * Position 20 comes right after CORPSES at 19, even though CORPSES is declared much later,
     * among the drop-handling options.
     */
    CORPSES_ONLY_SNEAK_RIGHTCLICK(
            null,
            SubConfigSections.DEATH_CORPSES,
            20,
            "Death.corpses.only-open-sneak-rightclick",
            false,
            "&eCorpses: &bOnly Sneak + Rightclick",
            "Allows the corpse to be opened only by sneak and right clicking it.",
            ""
    ),
    /**
     * At 21 it sits between the sneak option at 20 and CORPSES_DROP_ITEMS_AFTER_REMOVAL at 22.
     * Both drop options default to false, so a fresh config gets false written for each.
     */
    CORPSES_DO_DROP_ITEMS(
            null,
            SubConfigSections.DEATH_CORPSES,
            21,
            "Death.corpses.corpses-do-drop-items",
            false,
            "&eCorpses: &bDo drop items",
            "Disables the corpses inventory and drops the items on the ground.",
            ""
    ),
    /**
     * The key 'Death.corpses.drop-items-after-removal' is separate from the key of
     * CORPSES_DO_DROP_ITEMS, so the two values are stored, loaded and set independently of each
     * other.
     */
    CORPSES_DROP_ITEMS_AFTER_REMOVAL(
            null,
            SubConfigSections.DEATH_CORPSES,
            22,
            "Death.corpses.drop-items-after-removal",
            false,
            "&eCorpses: &bDrop items after removal",
            "Drops all the items of the corpses inventory on the ground, when its about to get removed.",
            ""
    ),
    /**
     * The additional information names a bypass permission. It is one note with no ';', so it
     * forms a single entry. The key uses 'drop_head' with an underscore inside an otherwise
     * hyphenated path.
     */
    DROP_HEAD_ON_DEATH(
            null,
            SubConfigSections.DEATH_DROPS_HANDLE,
            19,
            "Death.drop_head.enable",
            false,
            "&eDrop player head",
            "Drops the head of a player on death.",
            "Bypass Permission: deluxecombat.bypass.headdrop"
    ),
    /**
     * Shares the 'Death.drop_head' parent with DROP_HEAD_ON_DEATH and follows it at 20. Both
     * default to false, so neither is written as true on a first load.
     */
    DROP_HEAD_TRANSFER_TO_KILLER(
            null,
            SubConfigSections.DEATH_DROPS_HANDLE,
            20,
            "Death.drop_head.transfer-to-killer",
            false,
            "&eDrop player head: &bTransfer to killer",
            "Transfers the head of the killed player directly to the killer's inventory, if the inventory has enough space.",
            ""
    ),
    /**
     * The path prefix need not match the listed group. This key sits under PvP_Settings but the
     * option is listed in the death drop-handling subsection.
     */
    DISABLE_DROP_HANDLING_PERMISSION(
            null,
            SubConfigSections.DEATH_DROPS_HANDLE,
            25,
            "PvP_Settings.disable-drop-handling-permission",
            false,
            "&eDrop Handling: &bDisable: &cPermission",
            "The permission disables the DeluxeCombat drophandling for a specific player.",
            "Permission: deluxecombat.bypass.drops"
    ),
    /**
     * Its key and the key of DISABLE_DROP_HANDLING_PERMISSION are siblings under PvP_Settings, and
     * at 24 it sits just before that option at 25. The note about corpses being empty is display
     * text and is not enforced here.
     */
    DISABLE_DROP_HANDLING(
            null,
            SubConfigSections.DEATH_DROPS_HANDLE,
            24,
            "PvP_Settings.disable-drop-handling",
            false,
            "&eDrop Handling: &bDisable",
            "Disables the internal handling of player drops on death. It's recommended to enable this option in case you are using inventory modification plugins on your server.",
            "If enabled, corpses will be empty"
    ),
    /**
     * Its key nests three levels below PvP_Settings. loadValue and saveValue pass the whole dotted
     * string in one call, so no intermediate section is created or read separately in this enum.
     */
    DROP_PICKUP_ONLY_RESTRICTION(
            null,
            SubConfigSections.DEATH_DROPS_HANDLE,
            28,
            "PvP_Settings.drop-handling.pickup-restriction.enable",
            false,
            "&eItem Pickup Restriction",
            "If a player gets killed, only a certain player type (see restriction mode) can pickup the items when they are dropped.",
            ""
    ),
    /**
     * Split on ';', the additional information gives two notes: the rule for items that don't fit
     * and a permission line. Position 42 is the highest in the drop-handling subsection.
     */
    DROP_TRANSFER_ITEMS_TO_KILLER(
            null,
            SubConfigSections.DEATH_DROPS_HANDLE,
            42,
            "PvP_Settings.drop-handling.transfer-items-to-killer",
            false,
            "&eTransfer Items to Killer",
            "Transfers the items of the killed player directly to the killer's inventory, if the inventory has enough space.",
            "Items that cannot be transferred to the killer will be dropped on the ground;Permission: deluxecombat.transfer-items"
    ),
    /**
     * At 33 it sits between the pickup restriction at 28 and the item transfer at 42. Its note is
     * a single permission entry.
     */
    KEEP_INVENTORY_PERMISSION(
            null,
            SubConfigSections.DEATH_DROPS_HANDLE,
            33,
            "PvP_Settings.drop-handling.keep-inventory-permission.enable",
            false,
            "&eKeep Inventory Permission",
            "If enabled, your inventory will be kept when you have the keep inventory permission.",
            "Permission: deluxecombat.keep-inventory"
    ),
    /**
     * Defaults to true and is the only corpses option that starts enabled; the six others all
     * default to false. It is declared after the drop-handling options but is listed at 19, the
     * lowest position in DEATH_CORPSES.
     */
    CORPSES(
            null,
            SubConfigSections.DEATH_CORPSES,
            19,
            "Death.corpses.enable",
            true,
            "&eCorpses",
            "Corpses are lootable armorstands that will be spawned in case a player dies. This feature is useful for servers that have problems with handling large amounts of dropped items on the ground.",
            ""
    ),
    /**
     * Position 28 in DEATH_VARIOUS, between the region blacklist mode at 25 and
     * REMOVE_ITEM_COOLDOWNS_ON_DEATH at 37.
     */
    LIGHTNING_ON_KILL(
            null,
            SubConfigSections.DEATH_VARIOUS,
            28,
            "Death.lightning-on-kill.enable",
            false,
            "&eLightning on Kill",
            "If enabled, a lightning will strike into the block the players has been killed.",
            ""
    ),
    /**
     * Holds 37, the highest position in DEATH_VARIOUS. Its key ends in '.enable' inside its own
     * 'remove-item-cooldowns-on-death' section under Death.
     */
    REMOVE_ITEM_COOLDOWNS_ON_DEATH(
            null,
            SubConfigSections.DEATH_VARIOUS,
            37,
            "Death.remove-item-cooldowns-on-death.enable",
            false,
            "&eRemove Item Cooldowns on Death",
            "If enabled, the item cooldowns will be removed when a player dies.",
            ""
    ),
    /**
     * The key ends with 'region-whitelist.blacklist'. Per its own texts, false keeps whitelist
     * mode and true switches to blacklist. Split on ';', the two notes describe one mode each, and
     * the default false selects the whitelist reading.
     */
    CUSTOM_DEATH_MESSAGES_REGION_BLACKLIST_MODE(
            null,
            SubConfigSections.DEATH_VARIOUS,
            25,
            "Death.custom-death-messages.region-whitelist.blacklist",
            false,
            "&eCustom death messages: &bRegion Blacklist Mode",
            "You can switch from whitelist to blacklist mode here.",
            "Blacklist: Custom death messages are only disabled in these regions;Whitelist: Custom death messages are only enabled in these regions"
    ),
    /**
     * Defaults to false. Its description names another plugin only as an example. Position 23
     * falls between the prefix option at 20 and the region mode at 25.
     */
    CUSTOM_DEATH_MESSAGES_OVERRIDE_DEFAULT_MESSAGE(
            null,
            SubConfigSections.DEATH_VARIOUS,
            23,
            "Death.custom-death-messages.override-default-message",
            false,
            "&eCustom death messages: &bOverride default message",
            "If enabled, DeluxeCombat overrides the default death message with the custom death message. This can help if you have a plugin installed that further processes death messages (like DiscordSRV). If disabled, DeluxeCombat deletes the default message and broadcasts the custom message by its own.",
            ""
    ),
    /**
     * Defaults to true, like CUSTOM_DEATH_MESSAGES, so a fresh config has both the feature and its
     * prefix on.
     */
    CUSTOM_DEATH_MESSAGES_WITH_PREFIX(
            null,
            SubConfigSections.DEATH_VARIOUS,
            20,
            "Death.custom-death-messages.prefix",
            true,
            "&eCustom death messages: &bPrefix",
            "Adds the plugin prefix to the death messages",
            ""
    ),
    /**
     * Holds the lowest position, 19, in DEATH_VARIOUS. Its dependent options are tied to it only
     * by the shared key prefix and their display text; nothing in the enum turns them off when
     * this is false.
     */
    CUSTOM_DEATH_MESSAGES(
            null,
            SubConfigSections.DEATH_VARIOUS,
            19,
            "Death.custom-death-messages.enable",
            true,
            "&eCustom death messages",
            "Use customized death messages",
            ""
    ),
    /**
     * The key 'Death.instant_respawn' has no '.enable' suffix, so the boolean sits directly under
     * Death. Several respawn options name this one in their notes, but that link exists only in
     * text.
     */
    INSTANT_RESPAWN(
            null,
            SubConfigSections.DEATH_RESPAWN,
            19,
            "Death.instant_respawn",
            false,
            "&eInstant Respawn",
            "Removes the minecraft death screen",
            ""
    ),
    /**
     * The override of the random-spawnpoint option is stated only in the text. At the enum level,
     * both options can be true at the same time.
     */
    RESPAWN_AT_NEAREST_SPAWNPOINT(
            null,
            SubConfigSections.DEATH_RESPAWN,
            20,
            "Death.respawn_at_nearest_spawnpoint",
            false,
            "&eInstant Respawn: &bRespawn @ nearest spawnpoint",
            "Teleports you to the nearest spawnpoint after you have died. If Instant Respawn is enabled, and you haven't set any spawnpoints you will get teleported to your bed or to the world spawn if you have no bed placed.",
            "Requires spawnpoints to be placed;Overrides the 'respawn @ rdm spnpt' option"
    ),
    /**
     * Split on ';', its notes give two entries. Position 21 follows RESPAWN_AT_NEAREST_SPAWNPOINT
     * at 20, and the two options have separate keys, so both can be stored as true.
     */
    RESPAWN_AT_RANDOM_SPAWNPOINT(
            null,
            SubConfigSections.DEATH_RESPAWN,
            21,
            "Death.respawn_at_random_spawnpoint",
            false,
            "&eInstant Respawn: &bRespawn @ random spawnpoint",
            "Teleports you to a random spawnpoint you have the permission for.",
            "Requires spawnpoints to be placed;Create spawnpoints by placing obsidian with gold block above"
    ),
    /**
     * Its display name begins with '&eSpawnpoint:' rather than '&eInstant Respawn:', though it
     * sits in the same subsection at 22. Its note repeats the Instant Respawn condition, which is
     * not checked here.
     */
    RESPAWN_USE_RESPAWN_LISTENER(
            null,
            SubConfigSections.DEATH_RESPAWN,
            22,
            "Death.use-respawn-listener",
            false,
            "&eSpawnpoint: &bUse Respawn Listener",
            "Uses the respawn listener to teleport the player to the nearest spawnpoint.",
            "Requires the 'Instant Respawn' option to be enabled"
    ),
    /**
     * Its notes are identical to those of RESPAWN_AT_RANDOM_SPAWNPOINT and give two entries after
     * splitting. At 23 it comes just before VOID_INSTANT_DEATH at 25.
     */
    TP_TO_NEAREST_SPAWNPOINT_ON_VOID(
            null,
            SubConfigSections.DEATH_RESPAWN,
            23,
            "Death.void-tp-to-nearest-spawnpoint",
            false,
            "&eSpawnpoint: &bTeleport on Void",
            "Teleports the player to the nearest spawnpoint if he falls into the void. Perfect for skypvp servers.",
            "Requires spawnpoints to be placed;Create spawnpoints by placing obsidian with gold block above"),
    /**
     * This option's text says it requires TP_TO_NEAREST_SPAWNPOINT_ON_VOID to be off. That pairing
     * is not checked here.
     */
    VOID_INSTANT_DEATH(
            null,
            SubConfigSections.DEATH_RESPAWN,
            25,
            "Death.void-instant-death",
            false,
            "&eVoid: &bInstant Death",
            "Kills the player directly when touches the void.",
            "Requires the 'Spawnpoint: Teleport on Void' option to be disabled;Newbies will be teleported to the nearest spawnpoint and or their bed location"
    ),
    /**
     * Declared first among the SUPPORT_OTHERS options but listed at 23 in that subsection. Like
     * the other SUPPORT_ constants, its key starts with 'Support.', which keeps all integration
     * flags under one root in the data config.
     */
    SUPPORT_HUSKTOWNS_PREVENT_PVP_TOGGLE_IN_WAR(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            23,
            "Support.husktowns.prevent-pvp-toggle-in-war",
            false,
            "&eHuskTowns: &bPrevent PvP Toggle in War",
            "Prevents players from toggling their pvp in case their town is in a war.",
            "Requires HuskTown to be installed."
    ),
    /**
     * Position 34 is the highest in SUPPORT_OTHERS apart from the two vanish options at 37 and 38.
     */
    SUPPORT_MCDUELS_NO_TAG_DURING_DUEL(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            34,
            "Support.mcduels.no-tagging-during-duel",
            false,
            "&eMcDuels: &bNo Tag during Duel",
            "Prevents players from being combat tagged during a duel.",
            ""
    ),
    /**
     * Sits at 32, between the friendly-tagging option at 31 and the duel-tag option at 34.
     */
    SUPPORT_SLIMEFUN_DISABLE_JETPACKS(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            32,
            "Support.slimefun.disable-jetpacks-combat",
            false,
            "&eSlimefun: &bDisable Jetpacks",
            "Disable the usage of jetpacks during combat.",
            ""
    ),
    /**
     * Paired with SUPPORT_FACTIONS_FRIENDLY_FIRE at 30. The two keys are siblings under
     * 'Support.factions' and both default to false, so both start off on a fresh config.
     */
    SUPPORT_FACTIONS_FRIENDLY_COMBAT_TAGGING(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            31,
            "Support.factions.friendly-tagging",
            false,
            "&eFactions: &bFriendly Tagging",
            "Allows friendly tagging between factions members and allies.",
            ""
    ),
    /**
     * Its description says the outcome depends on another plugin's own settings. This enum only
     * stores the flag and does not check that dependency.
     */
    SUPPORT_FACTIONS_FRIENDLY_FIRE(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            30,
            "Support.factions.friendly-fire",
            false,
            "&eFactions: &bFriendly Fire",
            "Allows friendly fire between faction members or allied players. If this works or not, depends on your Factions plugin. Please check your factions config for this.",
            ""
    ),
    /**
     * At 29, directly after SUPPORT_DUELS_PREVENT_TAGGING_IN_DUEL at 28 in SUPPORT_OTHERS.
     */
    SUPPORT_BETTERRTP_PREVENT_TELEPORTING_DURING_COMBAT(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            29,
            "Support.betterrtp.prevent-teleport-during-combat",
            false,
            "&eBetterRTP: &bPrevent Teleport",
            "Prevents random teleporting during combat.",
            ""
    ),
    /**
     * Its key is under 'Support.duels' and that of SUPPORT_MCDUELS_NO_TAG_DURING_DUEL is under
     * 'Support.mcduels', so the two are stored and toggled independently.
     */
    SUPPORT_DUELS_PREVENT_TAGGING_IN_DUEL(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            28,
            "Support.duels.no-tag-in-duel",
            false,
            "&eDuels: &bNo Tag in Duel",
            "If enabled, players wont tag each other during a duel.",
            ""
    ),
    /**
     * Holds the lowest position, 19, in SUPPORT_OTHERS, though it is the eighth SUPPORT_OTHERS
     * constant in declaration order.
     */
    SUPPORT_PROTECTIONSTONES_PREVENT_PS_CREATE_COMBAT(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            19,
            "Support.protectionstones.cancel-region-create-in-combat",
            false,
            "&eProtectionStones: &bCancel Region Create in Combat",
            "If enabled, players can no longer create new protected regions during combat.",
            ""
    ),
    /**
     * Listed at 23 in the STATTRAK subsection. Its key is spelled 'stattrack', which must match
     * the stored config exactly for loadValue to find the existing value.
     */
    SUPPORT_NBTAPI_STATTRAK_ACTIONBAR_HOVER(
            null,
            SubConfigSections.STATTRAK,
            23,
            "Support.nbt-api.stattrack.actionbar-hover",
            false,
            "&eStatTrak: &bAction Bar Message",
            "If the player holds an item with a StatTrak attached to it, a actionbar message will be displayed which will show the stats of the stattrak.",
            ""
    ),
    /**
     * At 21, between the base option at 19 and the action bar option at 23.
     */
    SUPPORT_NBTAPI_STATTRACK_COUNT_ON_DIFFERENT_OWNER(
            null,
            SubConfigSections.STATTRAK,
            21,
            "Support.nbt-api.stattrack.count-on-owner-change",
            false,
            "&eStatTrak: &bCount Kills on Owner Change",
            "If enabled, the StatTrack still counts the kills when the owner of the item has changed.",
            ""
    ),
    /**
     * Base option of the STATTRAK subsection at 19. All three options in this group default to
     * false, so a first load writes false for each key.
     */
    SUPPORT_NBTAPI_STATTRACK_ENABLE(
            null,
            SubConfigSections.STATTRAK,
            19,
            "Support.nbt-api.stattrack.enable",
            false,
            "&eStatTrak",
            "If enabled, players can purchase a StatTrack for their items, which counts the kills they make with a specific item.",
            ""
    ),
    /**
     * Position 20 in SUPPORT_OTHERS, right after the region-create option at 19.
     */
    SUPPORT_PRECIOUSSTONES_PREVENT_DOOR_BUG(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            20,
            "Support.preciousstones.prevent-door-bug",
            false,
            "&ePreciousStones: &bPrevent Door Bug",
            "Prevent players from bugging through doors during combat.",
            ""
    ),
    /**
     * At 21, followed by SUPPORT_LIBSDISGUISES_UNDISGUISE_ON_COMBAT at 22, which is declared much
     * later in the enum.
     */
    SUPPORT_GSIT_PREVENT_SIT_LAY_IN_COMBAT(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            21,
            "Support.gsit.prevent-sit-lay-in-combat",
            false,
            "&eGSit: &bPrevent Sitting / Laying in Combat",
            "Prevent a player from sitting or laying down during combat.",
            ""
    ),
    /**
     * The only option in SUPPORT_SHOPS, at position 28.
     */
    SUPPORT_ZSHOP_REGISTER_ECONOMY(
            null,
            SubConfigSections.SUPPORT_SHOPS,
            28,
            "Support.z-shops.register-economy",
            false,
            "&ezShop: &bRegister Economy",
            "Register the points of the ranking system as a custom economy for zShops.",
            ""
    ),
    /**
     * At 21, after SUPPORT_CRACKSHOT_CHECK_FOR_NON_DROPABLE at 20. Per its description, true
     * destroys such weapons on death and false lets the player keep them.
     */
    SUPPORT_CRACKSHOT_DESTORY_NON_DROPABLE(
            null,
            SubConfigSections.SUPPORT_CRACKSHOT,
            21,
            "Support.crackshot.destroy-non-dropable-weapons",
            false,
            "&eCrackShot: &bDestroy non dropable weapons",
            "Enabled, the plugin will destroy non droppable weapons on death. Disabled, the player will keep them.",
            ""
    ),
    /**
     * Takes 20, the lower of the two positions in SUPPORT_CRACKSHOT. Both options there default to
     * false.
     */
    SUPPORT_CRACKSHOT_CHECK_FOR_NON_DROPABLE(
            null,
            SubConfigSections.SUPPORT_CRACKSHOT,
            20,
            "Support.crackshot.check-for-non-dropable-weapons",
            false,
            "&eCrackShot: &bCheck for non dropable weapons",
            "Enabled, the plugin will check if the weapon can be dropped on death or not.",
            ""
    ),
    /**
     * Position 31 is two after SUPPORT_VAULT_SELLHEAD at 29. Its key sits under
     * 'Support.vault.sellhead', beside that option's '.enable' key.
     */
    SUPPORT_VAULT_SELLHEAD_REMOVE_ITEM_FROM_INV(
            null,
            SubConfigSections.SUPPORT_VAULT,
            31,
            "Support.vault.sellhead.redeemed-rempve-from-inv",
            false,
            "&eVault: &bSellhead: &cRemove from inv",
            "Removes the sell-head item from the inventory after it got redeemed",
            ""
    ),
    /**
     * Its note claims precedence over a money-on-kill option that has no constant in this enum, so
     * that precedence is not expressed in this code.
     */
    SUPPORT_VAULT_TRANSFER_DEAHT_MONEY_TO_KILLER(
            null,
            SubConfigSections.SUPPORT_VAULT,
            19,
            "Support.vault.use-money-from-victim",
            false,
            "&eVault: &bGet Money from victim",
            "Transfers the money that the victim has lost on death to the killer. This helps, if you dont want to add new money to your economy",
            "Overrides the 'Add money on kill' option"
    ),
    /**
     * Its description ties it to head drops, but nothing in code links it to DROP_HEAD_ON_DEATH.
     * Both default to false.
     */
    SUPPORT_VAULT_SELLHEAD(
            null,
            SubConfigSections.SUPPORT_VAULT,
            29,
            "Support.vault.sellhead.enable",
            false,
            "&eVault: &bSellhead",
            "If a head drops in pvp, needs drop head to be enabled, your players can sell the dismembered head. This can be done with the /sellhead command. Here, you can activate/deactivate this",
            ""
    ),
    /**
     * At 21, after the no-pvp option at 19 and the no-tag option at 20 in SUPPORT_LANDS.
     */
    SUPPORT_LANDS_KILL_ABUSE_FOR_ALL_PLAYERS(
            null,
            SubConfigSections.SUPPORT_LANDS,
            21,
            "Support.lands.kill-abuse-for-all-members",
            false,
            "&eLands: &bKill Abuse for all members",
            "Enabled, the kill abuse of one players counts for all members on the claim. Since the max kill amount is reached, e.g every member will be punished.",
            ""
    ),
    /**
     * Holds the lowest position in SUPPORT_LANDS. SUPPORT_LANDS_NO_TAG_BETWEEN_MEMBERS has a note
     * asking for this to be off, and this option's default of false satisfies it.
     */
    SUPPORT_LANDS_NO_PVP_BETWEEN_MEMBERS(
            null,
            SubConfigSections.SUPPORT_LANDS,
            19,
            "Support.lands.no-pvp-between-members",
            false,
            "&eLands: &bNo pvp between members",
            "If enabled, the members or owners of the land cannot pvp each other.",
            ""
    ),
    /**
     * Defaults to true while the no-pvp option defaults to false, which meets its note's condition
     * on a fresh config. Later setValue calls can break that pairing, since nothing checks it.
     */
    SUPPORT_LANDS_NO_TAG_BETWEEN_MEMBERS(
            null,
            SubConfigSections.SUPPORT_LANDS,
            20,
            "Support.lands.no-tag-between-members",
            true,
            "&eLands: &bNo tag between members",
            "If enabled, the members or owners of the land cannot tag each other.",
            "Requires the 'no pvp between members' option to be disabled"
    ),
    /**
     * Position 28. Its key ends in '.region-borders.enable', one level deeper than the other land
     * keys.
     */
    SUPPORT_LANDS_REGION_BORDERS(
            null,
            SubConfigSections.SUPPORT_LANDS,
            28,
            "Support.lands.region-borders.enable",
            false,
            "&eLands: &bRegion Borders",
            "Activating this option prevents players from entering pvp denylands while they are in combat",
            ""
    ),
    /**
     * Unlike the matching land option, this one defaults to false. It sits at 19, with the no-pvp
     * option at 20.
     */
    SUPPORT_ULTIMATECLAIMS_NO_TAG_BETWEEN_MEMBERS(
            null,
            SubConfigSections.SUPPORT_ULTIMATECLAIMS,
            19,
            "Support.ultimateclaims.no-tag-between-members",
            false,
            "&eUltimateClaims: &bNo tag between members",
            "If enabled, the members or owners cannot tag each other.",
            "Requires the 'no pvp between members' option to be disabled"
    ),
    /**
     * Its key is under 'Support.ultimateclaims'. Code must refer to the constant by exactly this
     * name, since enum lookups such as valueOf go by the constant identifier, not the key.
     */
    SUPPORT_ULTIMATECLAINS_NO_PVP_BETWEEN_MEMBERS(
            null,
            SubConfigSections.SUPPORT_ULTIMATECLAIMS,
            20,
            "Support.ultimateclaims.no-pvp-between-members",
            false,
            "&eUltimateClaims: &bNo pvp between members",
            "If enabled, the members or owners cannot pvp each other.",
            ""
    ),
    /**
     * Holds the highest position, 28, in SUPPORT_ULTIMATECLAIMS. It mirrors
     * SUPPORT_LANDS_REGION_BORDERS in key shape and position.
     */
    SUPPORT_ULTIMATECLAIMS_REGION_BORDERS(
            null,
            SubConfigSections.SUPPORT_ULTIMATECLAIMS,
            28,
            "Support.ultimateclaims.region-borders.enable",
            false,
            "&eUltimateClaims: &bRegion Borders",
            "Activating this option prevents players from entering pvp deny claims while they are in combat",
            ""
    ),
    /**
     * At 22 in SUPPORT_OTHERS. Its key ends in 'undisguise_on_combat' with underscores and must be
     * kept as written.
     */
    SUPPORT_LIBSDISGUISES_UNDISGUISE_ON_COMBAT(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            22,
            "Support.libsdisguises.undisguise_on_combat",
            false,
            "&eLibsDisguises: &bUndisguise on combat",
            "This option will undisguise players when they hit other players",
            ""
    ),
    /**
     * Defaults to true, and is the only option in SUPPORT_WORLDGUARD that does. Its additional
     * information has no ';' and forms one note.
     */
    SUPPORT_WORLDGUARD_REGION_BORDERS_BLOCKTYPE_CHECK(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            25,
            "Support.worldguard.border-blocktype-check",
            true,
            "&eWorldGuard: &bRegion borders: &cBlocktype Check",
            "When DeluxeCombat places the barrier blocks, it checks for already placed, solid blocks. This prevents the barrier from appearing at locations blocks are already placed and lets the border blend in better into your world.",
            "Disabling this option can increase the performance but might look a little bit off to the player when transparent barrier blocks are used."
    ),
    /**
     * Split on ';', the notes give two entries: a minimum game version and an addon requirement.
     * At 23 it sits just after the sync option at 22.
     */
    SUPPORT_WORLDGUARD_REGION_BORDERS_PLAY_EFFECT(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            23,
            "Support.worldguard.play-region-border-effect",
            false,
            "&eWorldGuard: &bRegion Borders: &cInvisible: &4Play Effect",
            "Plays an visual effect when trying to pass a invisible region barrier.",
            "Requires Minecraft 1.13 or newer;Requires the WorldGuard Addon"
    ),
    /**
     * Its first note says it disables the region borders. That is text only:
     * SUPPORT_WORLDGUARD_REGION_BORDERS keeps its own key and can stay true alongside this one.
     */
    SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            37,
            "Support.worldguard.allow-pvp-in-pvp-deny-regions-if-tagged",
            false,
            "&eWorldGuard: &bAllow pvp in deny regions if tagged",
            "Allows pvp in pvp deny regions if the players are combat tagged.",
            "This option disables the region borders;Requires the WorldGuard Addon"
    ),
    /**
     * Holds 38, the highest position in SUPPORT_WORLDGUARD. Its key ends in
     * 'pushforward-to-victim'.
     */
    SUPPORT_WORLDGUARD_PUSH_TO_VICTIM_ON_TAG(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            38,
            "Support.worldguard.pushforward-to-victim",
            false,
            "&eWorldGuard: &bPush to Victim on Tag",
            "If enabled, the plugin will give the damager an knockback effect towards the victim. This prevents players from trying to glitch into the worldguard border.",
            "Requires the WorldGuard Addon"
    ),
    /**
     * At 30, right after the region blacklist mode at 29. It has its own key and defaults to
     * false.
     */
    SUPPORT_WORLDGUARD_CORPSES_ONLY_IN_ALLOWED_REGIONS(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            30,
            "Support.worldguard.corpses-only-in-allowed-regions",
            false,
            "&eWorldguard: &bCorpses only in whitelisted regions",
            "Denies corpse spawn in unwhitelisted regions.",
            "Requires the WorldGuard Addon"
    ),
    /**
     * Split on ';', the notes give three entries. The default false is whitelist mode by these
     * notes.
     */
    SUPPORT_WORLDGUARD_REGIONS_BLACKLIST_MODE(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            29,
            "Support.worldguard.allowed-regions-blacklist-mode",
            false,
            "&eWorldguard: &bWhitelised regions: &cBlacklist mode",
            "You can switch from whitelist to blacklist mode here.",
            "Blacklist: Combat tagger is only disabled in these regions;Whitelist: Combat tagger is only enabled in these regions;Requires the WorldGuard Addon"
    ),
    /**
     * The key ends in 'combat_throw_out_of_region', which does not follow the constant name. The
     * key string alone ties the value to the file, so keep it unchanged when renaming the
     * constant.
     */
    SUPPORT_WORLDGUARD_REGION_BORDERS(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            19,
            "Support.worldguard.combat_throw_out_of_region",
            false,
            "&eWorldguard: &bRegion Borders",
            "Prevent players from entering pvp deny regions during combat.",
            "Requires the WorldGuard Addon"
    ),
    /**
     * Its key adds a 'border' level ('Support.worldguard.border.send-block-change-sync') that no
     * other worldguard key in this enum uses. Split on ';', the notes give two entries.
     */
    SUPPORT_WORLDGUARD_SEND_BLOCK_CHANGE_SYNC(
            null,
            SubConfigSections.SUPPORT_WORLDGUARD,
            22,
            "Support.worldguard.border.send-block-change-sync",
            false,
            "&eWorldGuard: &bRegion Borders: &cSend Blocks Sync",
            "Sends the fake border blocks on the main server thread instead of asynchronously.",
            "Enable this if the border blocks do not show up or cause errors;Requires Minecraft 1.13 or newer"
    ),
    /**
     * The three region-barrier options in this subsection take 19, 28 and 37, each nine apart.
     */
    SUPPORT_GRIEFPREVENTION_REGION_BORDERS(
            null,
            SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION,
            19,
            "Support.griefprevention.region-barrier",
            false,
            "&eGriefPrevention: &bRegion Borders",
            "Prevent players from entering pvp deny regions during combat.",
            "Requires GriefPrevention to be installed."
    ),
    /**
     * Shares its description text with the other barrier options. Only its key,
     * 'Support.griefdefender.region-barrier', keeps its value apart from theirs.
     */
    SUPPORT_GRIEFDEFENDER_REGION_BORDERS(
            null,
            SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION,
            28,
            "Support.griefdefender.region-barrier",
            false,
            "&eGriefDefender: &bRegion Borders",
            "Prevent players from entering pvp deny regions during combat.",
            "Requires GriefDefender to be installed."
    ),
    /**
     * Holds 37, the highest of the three positions in its subsection. Its note names a plugin that
     * must be installed, but that is not checked here.
     */
    SUPPORT_REDPROTECT_REGION_BORDERS(
            null,
            SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION,
            37,
            "Support.redprotect.region-barrier",
            false,
            "&eRedProtect: &bRegion Borders",
            "Prevent players from entering pvp deny regions during combat.",
            "Requires RedProtect to be installed."
    ),
    /**
     * At 37 in SUPPORT_OTHERS, followed by SUPPORT_VANISHNOPACKET_UNVANISH_ON_COMBAT at 38. Both
     * keys sit under 'Support.vanishnopacket'.
     */
    SUPPORT_VANISHNOPACKET_DENY_VANISH(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            37,
            "Support.vanishnopacket.deny_vanish",
            false,
            "&eVanishPlugins: &bDeny vanish",
            "Prevents vanished players from hitting other players",
            ""
    ),
    /**
     * Its note names an addon requirement. Both vanish options default to false and can be true
     * together, since nothing here makes them exclusive.
     */
    SUPPORT_VANISHNOPACKET_UNVANISH_ON_COMBAT(
            null,
            SubConfigSections.SUPPORT_OTHERS,
            38,
            "Support.vanishnopacket.unvanish_on_combat",
            false,
            "&eVanishPlugins: &bUnvanish on combat",
            "This option unvanishes players when they hit other players while they are vanished",
            "Requires the Essentials Addon"
    ),
    /**
     * Holds 41, the highest position in COMBAT_VARIOUS. Its key is under Combat.tagger, and its
     * note is a single permission entry.
     */
    COMBAT_TAGGER_BYPASS_PERMISSION(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            41,
            "Combat.tagger.bypass-permission",
            false,
            "&eCombat tagger: &bBypass Permission",
            "If enabled, all players, that have the permission listed below, wont be tagged during a fight",
            "Permission: deluxecombat.bypass.tagger"
    ),
    /**
     * Its key, 'block-commands.aggressive', is separate from the 'block_all_commands' key of
     * COMBAT_BLOCKALLCOMMANDS. The two are also listed in different subsections: this one in
     * COMBAT_VARIOUS, that one in COMBAT_TAGGER_SETTINGS.
     */
    COMBAT_TAGGER_COMMANDS_BLOCK_AGGRESSIVE(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            39,
            "Combat.tagger.block-commands.aggressive",
            false,
            "&eCombat Tagger: &bBlock All Commands: &cAggressive",
            "This enables the aggressive command blocking mode. That means that the command gets overriden by a randomly generated string.",
            "Only activate this if commands still  can be executed"
    ),
    /**
     * At 25 in COMBAT_VARIOUS. Its key is directly under Combat.tagger with no '.enable' suffix.
     */
    COMBAT_TAGGER_PREVENT_ENTITY_INTERACTION_CITIZENS(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            25,
            "Combat.tagger.disable-citizens-npc-interaction",
            false,
            "&eCombat tagger: &bDisable Cititens Interaction",
            "Disables the interaction with citizens npcs during combat.",
            ""
    ),
    /**
     * Position 28. DAMAGE_INDICATOR_MOBS, at 34, nests its key one level deeper under
     * 'damage-indicator.mobs'.
     */
    DAMAGE_INDICATOR(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            28,
            "Combat.tagger.damage-indicator.enable",
            false,
            "&eDamage Indicator",
            "Drops an item which indicates, how much damage you have dealt.",
            ""
    ),
    /**
     * As far as this enum goes, it is independent of DAMAGE_INDICATOR: each has its own key and
     * can be loaded or set without the other.
     */
    DAMAGE_INDICATOR_MOBS(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            34,
            "Combat.tagger.damage-indicator.mobs.enable",
            false,
            "&eDamage Indicator: &bFor Mobs",
            "Drops an item which indicates, how much damage you have dealt to a mob.",
            ""
    ),
    /**
     * The key lives under Combat.tagger, while the option is listed with the combat-log
     * punishments.
     */
    IGNORE_KICK(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            24,
            "Combat.tagger.ignore-kick",
            false,
            "&eCombat tagger: &bIgnore kick",
            "If activated, a kick will be handled as a combatlog.",
            ""
    ),
    /**
     * Holds 43, the highest position in COMBAT_TAGGER_SETTINGS, and is declared first in that
     * group.
     */
    COMBAT_TAGGER_PREVENT_KILL_STEAL(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            43,
            "Combat.tagger.prevent-kill-steal",
            false,
            "&eCombat tagger: &bPrevent Kill stealing",
            "Prevents other players from hitting you while you are in combat with someone else.",
            ""
    ),
    /**
     * At 42, one below the kill-steal option, in COMBAT_TAGGER_SETTINGS.
     */
    COMBAT_TAGGER_PREVENT_BUILDING(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            42,
            "Combat.tagger.prevent-building-during-combat",
            false,
            "&eCombat tagger: &bPrevent Building",
            "Prevents players from placing and breaking blocks during combat.",
            ""
    ),
    /**
     * Listed in COMBAT_VARIOUS at 21, not in COMBAT_TAGGER_SETTINGS, even though its display name
     * starts with 'Combat tagger:'.
     */
    COMBAT_TAGGER_GLOW(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            21,
            "Combat.tagger.glow-on-tag",
            false,
            "&eCombat tagger: &bGlow on tagged",
            "Let your players glow if they are tagged.",
            ""
    ),
    /**
     * Its note asks for PVP_DISABLE_BOW_BOOST to be off. That option is listed in PVP_PREVENTION,
     * and the dependency is not enforced here; both default to false.
     */
    COMBAT_TAGGER_REFRESH_ON_BOW_BOOST(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            22,
            "Combat.tagger.refresh-on-bow-boost",
            false,
            "&eCombat tagger: &bRefresh on Bow Boost",
            "Refreshes the combat tag, when a player tries to escape a fight with bow boosting.",
            "Requires the option 'Disable Bow Boost' to be disabled"
    ),
    /**
     * Holds the lowest position, 19, in COMBAT_VARIOUS. Per its description, false widens the ban
     * to all times rather than removing it.
     */
    BAN_POTIONS_ONLY_IN_COMBAT(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            19,
            "Combat.tagger.ban-potions-only-during-combat",
            false,
            "&eBan Potions during Combat",
            "Bans all potions from the potion blacklist only during combat. If deactivated, all potions from the blacklist are disabled in general.",
            ""
    ),
    /**
     * Position 20 mirrors the potion option above, with its own key under Combat.tagger.
     */
    BAN_ENCHANTMENTS_ONLY_IN_COMBAT(
            null,
            SubConfigSections.COMBAT_VARIOUS,
            20,
            "Combat.tagger.ban-enchantments-only-during-combat",
            false,
            "&eBan Enchantments during Combat",
            "Bans all enchantments from the enchantment blacklist only during combat. If deactivated, all enchantments from the blacklist are disabled in general.",
            ""
    ),
    /**
     * Defaults to true, like COMBAT_PUNISHMENTS, so a fresh config starts with both on.
     */
    COMBAT_LOG_COMMANDS_ON_LEAVE(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            20,
            "Combat.tagger.punishment.commands.enable",
            true,
            "&ePunishment: &bCommands",
            "Runs commands as the console when a player quits the server during combat",
            ""
    ),
    /**
     * At 37, paired with COMBAT_BROADCASTITEMS at 38. Its key has no '.enable' suffix.
     */
    COMBAT_BROADCAST(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            37,
            "Combat.tagger.punishment.broadcast",
            true,
            "&ePunishment: &bBroadcast",
            "Broadcasts if a player has combat logged",
            ""
    ),
    /**
     * Its note depends on an inventory action setting that is not a boolean and has no constant in
     * this enum.
     */
    COMBAT_BROADCASTITEMS(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            38,
            "Combat.tagger.punishment.broadcast_items_location",
            true,
            "&ePunishment: &bBroadcast item location",
            "Broadcasts the item location of the player who has combat logged.",
            "Only, if the inventory action isn't set to CLEAR"
    ),
    /**
     * Its key, 'entity.ai', sits one level below 'punishment'. It defaults to false, while
     * GHOST_PLAYERS_AI defaults to true.
     */
    COMBAT_NPC_AI(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            30,
            "Combat.tagger.punishment.entity.ai",
            false,
            "&ePunishment: &bCombatlog NPC: &cAI",
            "If activated, the spawned npc with the players inventory in it, has an ai (The npc can hit other players, makes noises and will change its location)",
            ""
    ),
    /**
     * Holds the lowest position, 19, in COMBATLOG_PUNISHMENTS. Four of the six options there
     * default to true, this one included.
     */
    COMBAT_PUNISHMENTS(
            null,
            SubConfigSections.COMBATLOG_PUNISHMENTS,
            19,
            "Combat.tagger.punishment.enable",
            true,
            "&ePunishment System",
            "The punishment system punishes every player who quits the server during combat",
            ""
    ),
    /**
     * Defaults to true and holds position 37 in COMBAT_TAGGER_SETTINGS.
     */
    COMBAT_CRYSTAL_PVP(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            37,
            "Combat.tagger.crystal-pvp",
            true,
            "&eCombat tagger: &bCrystal PvP",
            "If enabled, players damaged by endercrystals will be combat tagged plus the person that caused the explosion.",
            ""
    ),
    /**
     * true means the command list is a blacklist: only listed commands are blocked. false means
     * only listed commands are allowed. The default is false.
     */
    COMBAT_COMMANDLIST_MODE(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            29,
            "Combat.tagger.command_list_blacklist_mode",
            false,
            "&eCombat tagger: &bBlock all commands: &cBlacklist mode",
            "You can switch from whitelist to blacklist mode here.",
            "Blacklist: Blocks only cmds from the list;Whitelist: Allows only cmds from the list"
    ),
    /**
     * Defaults to true while COMBAT_COMMANDLIST_MODE defaults to false. By the texts, a fresh
     * config therefore starts with command blocking on and the list read as a whitelist.
     */
    COMBAT_BLOCKALLCOMMANDS(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            28,
            "Combat.tagger.block_all_commands",
            true,
            "&eCombat tagger: &bBlock all commands",
            "Blocks all commands a player tries to run during a combat",
            ""
    ),
    /**
     * The display name says 'Reset on Move' while the key ends in 'countdown-dont-move'. Storage
     * goes by the key only.
     */
    COMBAT_TAGGER_COUNTDOWN_DONT_MOVE(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            22,
            "Combat.tagger.countdown-dont-move",
            false,
            "&eCombat tagger: &bReset on Move",
            "Resets the combat tagger everytime the player moves. That means, the player can only escape from combat if he doesnt move.",
            ""
    ),
    /**
     * Position 21, just after COMBAT_TAGGER at 19. Position 20 is not used in
     * COMBAT_TAGGER_SETTINGS.
     */
    COMBAT_TAGGER_KEEP_TAGGED_AFTER_KILL(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            21,
            "Combat.tagger.keep-tagged-after-kill.enable",
            false,
            "&eCombat tagger: &bKeep tagged after kill",
            "Keeps the combat tag after the player has killed his opponent",
            ""
    ),
    /**
     * Base option of COMBAT_TAGGER_SETTINGS at 19, with a default of true. Its one note is display
     * text.
     */
    COMBAT_TAGGER(
            null,
            SubConfigSections.COMBAT_TAGGER_SETTINGS,
            19,
            "Combat.tagger.enable",
            true,
            "&eCombat tagger",
            "The combat tagger tags two players who are fighting",
            "Enable if you want a combat-log prevention"
    ),
    /**
     * The only option in COMBAT_TAGGER_DISPLAY. It defaults to true.
     */
    COMBAT_TAGGER_DISPLAYTIME(
            null,
            SubConfigSections.COMBAT_TAGGER_DISPLAY,
            19,
            "Combat.tagger.display-time.enable",
            true,
            "&eCombat tagger: &bDisplay Time",
            "Displays the remaining combat time if you are tagged.",
            ""
    ),
    /**
     * Its description ends in '...' and is completed by the two notes. With the default false, the
     * second note describes the behaviour.
     */
    COMBAT_TAGGER_ENTITIES_BLACKLIST_NAME_MODE(
            null,
            SubConfigSections.COMBAT_TAGGER_ENTITIES,
            24,
            "Combat.tagger.entities.blacklist-mode",
            false,
            "&eEntity tagger: &bWhitelist: &cBlacklist Mode",
            "Entity names / types on the whitelist will...",
            "If activated, trigger the tagger;If deactivated, not trigger the tagger"
    ),
    /**
     * Holds the lowest position in COMBAT_TAGGER_ENTITIES. It defaults to false, while
     * COMBAT_TAGGER defaults to true.
     */
    COMBAT_TAGGER_ENTITIES(
            null,
            SubConfigSections.COMBAT_TAGGER_ENTITIES,
            19,
            "Combat.tagger.entities.enable",
            false,
            "&eEntity tagger",
            "The entitiy tagger tags players who are fighting with hostile entities.",
            ""
    ),
    /**
     * Holds 32, the highest position in PVP_VARIOUS. Its key is under
     * 'PvP_Settings.command-warmup'.
     */
    COMMAND_WARMUP(
            null,
            SubConfigSections.PVP_VARIOUS,
            32,
            "PvP_Settings.command-warmup.enable",
            false,
            "&eCommand Warmup",
            "With command warmups, you can setup a time period, in which the player needs to stand still in order to execute the command that has been entered in the chat.",
            ""
    ),
    /**
     * At 21, after PVP_INTERVAL at 20. Position 19 is not used in PVP_INTERVAL.
     */
    PVP_INTERVAL_END_FIGHT_DIRECTLY(
            null,
            SubConfigSections.PVP_INTERVAL,
            21,
            "PvP_Settings.pvp-interval.end-all-fights",
            false,
            "&ePvP Interval: &bEnd all fights",
            "If enabled, the plugin will end all current fights when a pvp interval is about to end.",
            ""
    ),
    /**
     * Both interval options default to false, so a first load writes false for each key.
     */
    PVP_INTERVAL(
            null,
            SubConfigSections.PVP_INTERVAL,
            20,
            "PvP_Settings.pvp-interval.enable",
            false,
            "&ePvP Interval",
            "PvP Intervals are time intervals, in which the pvp is enabled in a specific world.",
            ""
    ),
    /**
     * Holds 41, the highest position in PVP_GRACE. Its key ends in '.disable-confirmation.enable'.
     */
    NEWBIE_PROTECTION_DISABLE_CONFIRMATION(
            null,
            SubConfigSections.PVP_GRACE,
            41,
            "PvP_Settings.newbie-protection.disable-confirmation.enable",
            false,
            "&eNewbie Protection: &bDisable Confirmation",
            "If enabled, the player has to confirm if he wants to actually disable his newbie protection with /grace disable confirm. This prevents players from unwillingly disable the newbie protection.",
            ""
    ),
    /**
     * The key ends in 'disabled-regions.whitelist'. Per the display text, true limits the
     * protection to the listed regions, and the default false leaves that off.
     */
    NEWBIE_REGION_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_GRACE,
            25,
            "PvP_Settings.newbie-protection.disabled-regions.whitelist",
            false,
            "&eNewbie Protection: &bDisabled Regions: &cWhitelist Mode",
            "If enabled, the newbie protection will only be enabled in the regions added to this list.",
            ""
    ),
    /**
     * At 28 in PVP_GRACE, with a single requirement note that is not checked here.
     */
    NEWBIE_PROTECTION_REGION_BARRIER(
            null,
            SubConfigSections.PVP_GRACE,
            28,
            "PvP_Settings.newbie-protection.region-barrier.enable",
            false,
            "&eNewbie Protection: &bRegion border",
            "If enabled, players with an newbie protection cannot leave pvp deny regions",
            "Requires the WorldGuard Addon"
    ),
    /**
     * This option defaults to true, which blocks the listed commands. false allows only the listed
     * commands.
     */
    NEWBIE_PROTECTION_BLOCKED_COMMANDS_BLACKLIST(
            null,
            SubConfigSections.PVP_GRACE,
            39,
            "PvP_Settings.newbie-protection.blocked-commands.mode",
            true,
            "&eNewbie protection: &bBlocked Commands: &cBlacklist Mode",
            "Commands that can or cannot be used during the newbie protection.",
            "If activated, the commands on this list will be blocked;If deactivated, only commands on this list are allowed"
    ),
    /**
     * At 32, just before NEWBIE_ALLOW_BED_PLACE_NETHER at 33.
     */
    NEWBIE_PREVENT_ITEM_PICKUP(
            null,
            SubConfigSections.PVP_GRACE,
            32,
            "PvP_Settings.newbie-protection.prevent-item-pickup",
            false,
            "&eNewbie protection: &bPrevent Item Pickup",
            "If enabled, players with a newbie protection cant pickup items",
            ""
    ),
    /**
     * Defaults to false. Its key ends in 'allow-nether-bed-place' under the newbie-protection
     * section.
     */
    NEWBIE_ALLOW_BED_PLACE_NETHER(
            null,
            SubConfigSections.PVP_GRACE,
            33,
            "PvP_Settings.newbie-protection.allow-nether-bed-place",
            false,
            "&eNewbie protection: &bAllow Nether Bed Place",
            "Allows beds to be placed near newbies in the nether.",
            ""
    ),
    /**
     * Base of the BOUNTY subsection at 19. Its key ends in '.activate' rather than '.enable', and
     * it must be kept that way for stored values to be found.
     */
    BOUNTY(
            null,
            SubConfigSections.BOUNTY,
            19,
            "PvP_Settings.bounty.activate",
            false,
            "&eBounty",
            "Players can set bounties on others with the /bounty command. If the target has been killed, the killer gets the bounty.",
            ""
    ),
    /**
     * Position 20. BOUNTY positions run from 19 to 22, then jump to 33.
     */
    BOUNTY_MARK_AS_COMBAT(
            null,
            SubConfigSections.BOUNTY,
            20,
            "PvP_Settings.bounty.mark-as-combat",
            false,
            "&eBounty: &bMark as in combat",
            "Sets the target in combat mode with the initiator of the bounty. If the target quits the server within the bounty period, it will count asa combatlog.",
            ""
    ),
    /**
     * At 21. It is separate from COMBAT_TAGGER_GLOW and has its own key under
     * 'PvP_Settings.bounty'.
     */
    BOUNTY_GLOW(
            null,
            SubConfigSections.BOUNTY,
            21,
            "PvP_Settings.bounty.glow-on-bounty",
            false,
            "&eBounty: &bGlow on bounty",
            "Let the target player glow on an active bounty.",
            ""
    ),
    /**
     * Its key ends in '.tablist-prefix.enable', one level deeper than most bounty keys.
     */
    BOUNTY_TABLIST_PREFIX(
            null,
            SubConfigSections.BOUNTY,
            22,
            "PvP_Settings.bounty.tablist-prefix.enable",
            false,
            "&eBounty: &bTablist prefix",
            "Sets a special prefix for the target player on bounty.",
            ""
    ),
    /**
     * At 33 in BOUNTY, the first position after the gap that follows 22.
     */
    BOUNTY_STOP_COUNTING_DISABLED_WORLDS(
            null,
            SubConfigSections.BOUNTY,
            33,
            "PvP_Settings.bounty.stop-countdown-disabled-worlds",
            false,
            "&eBounty: &bDisabled Worlds: &cStop Countdown",
            "If enabled the bounty expire countdown will stop counting when the player is in a disabled bounty world.",
            ""
    ),
    /**
     * Defaults to true. It is one of two BOUNTY options that do; the other is
     * BOUNTY_DISABLE_COMMAND at 38.
     */
    BOUNTY_IGNORE_PLAYER_CHECKS(
            null,
            SubConfigSections.BOUNTY,
            37,
            "PvP_Settings.bounty.ignore-player-checks",
            true,
            "&eBounty: &bIgnore major player checks",
            "This option will ignore all player checks e.g if the player is in a pvp deny region, except if the player has a grace period / pvp disabled.",
            ""
    ),
    /**
     * Defaults to true while BOUNTY defaults to false, so a fresh config has the bounty feature
     * off and this option on.
     */
    BOUNTY_DISABLE_COMMAND(
            null,
            SubConfigSections.BOUNTY,
            38,
            "PvP_Settings.bounty.disable-command",
            true,
            "&eBounty: &bDisable command",
            "You have another bounty plugin installed and you dont want to use the one of DeluxeCombat? Then you can disable the bounty command of DeluxeCombat to prevent overriding it.",
            ""
    ),
    /**
     * At 40. Position 39 is not used in BOUNTY.
     */
    BOUNTY_ALLOW_STACKING(
            null,
            SubConfigSections.BOUNTY,
            40,
            "PvP_Settings.bounty.allow-stacking",
            false,
            "&eBounty: &bAllow Stacking",
            "If enabled, players can set multiple bounties on a single player. Each time, the bounty value willbe added to the original value.",
            ""
    ),
    /**
     * Its description refers to the compass option, but nothing here ties this value to
     * BOUNTY_COMPASS.
     */
    BOUNTY_INVENTORY_LIST(
            null,
            SubConfigSections.BOUNTY,
            41,
            "PvP_Settings.bounty.inventory-list",
            false,
            "&eBounty: &bInventory List",
            "If enabled, all active bounties will be displayed in a gui. If the compass option is enabled, you can simply click on the bounty in order to point the compass to the bounty.",
            ""
    ),
    /**
     * Holds 42, the highest position in BOUNTY.
     */
    BOUNTY_COMPASS(
            null,
            SubConfigSections.BOUNTY,
            42,
            "PvP_Settings.bounty.compass.enable",
            false,
            "&eBounty: &bCompass",
            "The compass option allows players to link their compass to an active bounty.",
            ""
    ),
    /**
     * BOUNTY_TWO is a separate subsection, so its positions start again at 19 without clashing
     * with those in BOUNTY.
     */
    BOUNTY_EXPIRE_BY_INITIATOR(
            null,
            SubConfigSections.BOUNTY_TWO,
            19,
            "PvP_Settings.bounty.expire-by-initiator.enable",
            false,
            "&eBounty: &bExpire by Initiator",
            "Gives the initiator the opportunity to expire the bounty he has set on another player.",
            ""
    ),
    /**
     * Its key, 'expire-by-initiator.fee', is a sibling of the '.enable' key of
     * BOUNTY_EXPIRE_BY_INITIATOR.
     */
    BOUNTY_EXPIRE_BY_INITIATOR_FEE(
            null,
            SubConfigSections.BOUNTY_TWO,
            20,
            "PvP_Settings.bounty.expire-by-initiator.fee",
            false,
            "&eBounty: &bExpire by Initiator: &cFee",
            "If enabled, the initiator needs to pay a fee when they expire a bounty they have set.",
            ""
    ),
    /**
     * Its first note starts with a colour code, so colour codes appear in notes as well as names.
     * Split on ';', the notes give two entries.
     */
    OLD_NO_DAMAGE_TICKS(
            null,
            SubConfigSections.OLD_PVP_THREE,
            19,
            "Old_PvP.old-no-damage-ticks.enable",
            false,
            "&eOld No Damage Ticks",
            "Activate the old no damage ticks.",
            "&cEnable with care!;This option changes combat a lot, since players are more likely to spam hit players"
    ),
    /**
     * Holds the lowest position, 19, in OLD_PVP_TWO. Its key names 'armor-durability' while the
     * constant names item damage.
     */
    OLD_ARMOR_ITEM_DAMAGE(
            null,
            SubConfigSections.OLD_PVP_TWO,
            19,
            "Old_PvP.old-armor-durability.enable",
            false,
            "&eOld Armor Durability",
            "Brings back the old armor damage system from 1.8",
            ""
    ),
    /**
     * At 23 in OLD_PVP_TWO. Its key ends in '.enable' under 'old-armor-strength'.
     */
    OLD_ARMOR_STRENGTH(
            null,
            SubConfigSections.OLD_PVP_TWO,
            23,
            "Old_PvP.old-armor-strength.enable",
            false,
            "&eOld Armor Strength",
            "Brings back the old armor strength.",
            ""
    ),
    /**
     * Shares its display name, '&eOld Burn Delay', with OLD_BURN_DELAY_ONLY_PVP. Only the position
     * (28 against 29), key and description tell them apart.
     */
    OLD_BURN_DELAY(
            null,
            SubConfigSections.OLD_PVP_TWO,
            28,
            "Old_PvP.old-burn-delay.enable",
            false,
            "&eOld Burn Delay",
            "Activate the old burn delay.",
            ""
    ),
    /**
     * Its key, 'old-burn-delay.only-in-fight', sits beside the '.enable' key of OLD_BURN_DELAY.
     */
    OLD_BURN_DELAY_ONLY_PVP(
            null,
            SubConfigSections.OLD_PVP_TWO,
            29,
            "Old_PvP.old-burn-delay.only-in-fight",
            false,
            "&eOld Burn Delay",
            "Activates the old burn delay only in a fight.",
            ""
    ),
    /**
     * Split on ';', the notes give three entries. Position 37 is the highest in OLD_PVP_TWO.
     */
    CUSTOM_TOOL_DAMAGE(
            null,
            SubConfigSections.OLD_PVP_TWO,
            37,
            "Old_PvP.custom-tool-damage.enable",
            false,
            "&eCustom Tool Damage",
            "Apply a custom damage value to all tools.",
            "Value can be changed in the Tool Damage Editor;Damage values are only changed if this is activated;Damage values won't get displayed in the tool info"
    ),
    /**
     * At 32, between the burn delay options at 28 and 29 and tool damage at 37.
     */
    OLD_PLAYER_REGENERATION(
            null,
            SubConfigSections.OLD_PVP_TWO,
            32,
            "Old_PvP.old-regeneration.enable",
            false,
            "&eOld Regeneration",
            "Customize or replicate the player regeneration like it was in version 1.8.",
            ""
    ),
    /**
     * At 37 in OLD_PVP. Its key has no '.enable' suffix.
     */
    DISABLE_PROJECTILE_RANDOMNESS(
            null,
            SubConfigSections.OLD_PVP,
            37,
            "Old_PvP.disable-projectile-randomness",
            false,
            "&eDisable Projectile Randomness",
            "Removes projectile randomness introduced in minecraft 1.9. This will make arrows go straight.",
            ""
    ),
    /**
     * Holds 40, the highest position in OLD_PVP.
     */
    OLD_SNOW_EGG_PERL_KNOCKBACK(
            null,
            SubConfigSections.OLD_PVP,
            40,
            "Old_PvP.old-snowball-egg-enderpearl-knockback",
            false,
            "&eSnowball, Egg, Enderpearl Knockback",
            "Brings back the old knockback when getting shot by a snowball, egg or enderpearl.",
            ""
    ),
    /**
     * At 38 in OLD_PVP, with its key directly under Old_PvP.
     */
    DISABLE_SHIELD(
            null,
            SubConfigSections.OLD_PVP,
            38,
            "Old_PvP.disable-shield",
            false,
            "&eDisable Shield",
            "Disables the in minecraft 1.9 introduced shield. Enabled, the plugin simply drops the shield the player tries to block with.",
            ""
    ),
    /**
     * Listed in OLD_PVP_THREE at 28, with its item-list mode at 29.
     */
    DISABLE_OFFHAND(
            null,
            SubConfigSections.OLD_PVP_THREE,
            28,
            "Old_PvP.disable-offhand.enable",
            false,
            "&eDisable Offhand",
            "Disables the in minecraft 1.9 newly introduced offhand completely.",
            ""
    ),
    /**
     * Split on ';', the notes give two entries, one for each mode. It defaults to false.
     */
    DISABLE_OFFHAND_ITEM_BLACKLIST_MODE(
            null,
            SubConfigSections.OLD_PVP_THREE,
            29,
            "Old_PvP.disable-offhand.item-whitelist-mode",
            false,
            "&eDisable Offhand: &bItem Whitelist: &cBlacklist Mode",
            "You can switch from whitelist to blacklist mode here.",
            "Blacklist: Every item can be used in the offhand, except the item types that are clarified on the item list.;Whitelist: Only the items that are clarified on the list can be used in the offhand."
    ),
    /**
     * At 30, after FISHING_ROD_KNOCKBACK at 28. Both keys sit under 'Old_PvP.rod_knockback'.
     */
    DISABLE_FISHING_ROD_PULL(
            null,
            SubConfigSections.OLD_PVP,
            30,
            "Old_PvP.rod_knockback.disable-player-pull",
            false,
            "&eFishing Rod: &bDisable player pull",
            "Disables pulling players with fishing rods.",
            "Requires Minecraft 1.13 or newer"
    ),
    /**
     * Carries the same version note as the pull option. Notes belong to each constant and are not
     * shared.
     */
    FISHING_ROD_KNOCKBACK(
            null,
            SubConfigSections.OLD_PVP,
            28,
            "Old_PvP.rod_knockback.enable",
            false,
            "&eFishing Rod Knockback",
            "Brings back the old fishing rod knockback.",
            "Requires Minecraft 1.13 or newer"
    ),
    /**
     * Colour codes appear inside the description text here, not only in names and notes.
     */
    DISABLE_SWEEP_ATTACKS(
            null,
            SubConfigSections.OLD_PVP,
            39,
            "Old_PvP.no-sweep-attacks",
            false,
            "&eDisable Sweep Attacks",
            "Cancel all sweep attacks.&c&oAnimation can be removed by installing PacketEvents",
            ""
    ),
    /**
     * At 20, after REMOVE_COOLDOWN at 19. Both keys sit under 'Old_PvP.old-cooldown'.
     */
    REMOVE_COOLDOWN_ONLY_DURING_COMBAT(
            null,
            SubConfigSections.OLD_PVP,
            20,
            "Old_PvP.old-cooldown.only-during-combat",
            false,
            "&eNo weapon cooldown: &bOnly during combat",
            "Enabled, the weapon cooldown will only be removed during combat",
            ""
    ),
    /**
     * Holds the lowest position, 19, in OLD_PVP.
     */
    REMOVE_COOLDOWN(
            null,
            SubConfigSections.OLD_PVP,
            19,
            "Old_PvP.old-cooldown.enable",
            false,
            "&eNo weapon cooldown",
            "Enabled, the weapon cooldown that was introduced in minecraft 1.9 gets removed.",
            ""
    ),
    /**
     * Its key, 'modified_knockback.non-packet-based.enable', lies under PvP_Settings, while the
     * option is listed in the CUSTOM_KNOCKBACK subsection.
     */
    CUSTOM_KNOCKBACK(
            null,
            SubConfigSections.CUSTOM_KNOCKBACK,
            19,
            "PvP_Settings.modified_knockback.non-packet-based.enable",
            false,
            "&eCustom Knockback",
            "Enable your own custom knockback.",
            ""
    ),
    /**
     * At 21. Position 20 is not used in CUSTOM_KNOCKBACK.
     */
    MODIFIED_KNOCKBACK_ADD_NETHERITE_KNOCKBACK(
            null,
            SubConfigSections.CUSTOM_KNOCKBACK,
            21,
            "PvP_Settings.modified_knockback.netherite-knockback",
            false,
            "&eCustom Knockback: &bNetherite Armor Knockback",
            "If enabled, the netherite armor knockback resistence gets removed.",
            ""
    ),
    /**
     * At 20 in PVP_VARIOUS. Its key ends in 'check-for-same-ip'.
     */
    IP_ADDRESS_LOOKUP(
            null,
            SubConfigSections.PVP_VARIOUS,
            20,
            "PvP_Settings.check-for-same-ip",
            false,
            "&eIP Address Lookup",
            "If enabled, the plugin compares the ip address of the killer with the ip of the victim. If they are the same, the killer wont get any rewards.",
            ""
    ),
    /**
     * Defaults to true. Its key ends in '.only-during-combat' under 'disable-item-interact'.
     */
    DISABLE_INTERACT_ITEMS_ONLY_DURING_COMBAT(
            null,
            SubConfigSections.PVP_VARIOUS,
            28,
            "PvP_Settings.disable-item-interact.only-during-combat",
            true,
            "&eDisable Items Interact: &bOnly during Combat",
            "If enabled, you can only interact with items, made out of the materials on the disable items interact materials list, when you are not in combat.",
            ""
    ),
    /**
     * At 21 in PVP_PREVENTION, with its key directly under PvP_Settings.
     */
    PVP_DISABLE_SLEEPING(
            null,
            SubConfigSections.PVP_PREVENTION,
            21,
            "PvP_Settings.disable-sleeping-during-combat",
            false,
            "&eDisable Sleeping",
            "Prevent players from sleeping during combat.",
            ""
    ),
    /**
     * Its key ends in '.enable' under 'disable-armor-change'. It sits at 29.
     */
    PVP_DISABLE_ARMOR_CHANGE(
            null,
            SubConfigSections.PVP_PREVENTION,
            29,
            "PvP_Settings.disable-armor-change.enable",
            false,
            "&eDisable Armor Change",
            "If enabled, players cannot change their armor during combat.",
            ""
    ),
    /**
     * At 30 in PVP_PREVENTION, right after the armor change option at 29.
     */
    PVP_DISABLE_CRITICAL_HITS(
            null,
            SubConfigSections.PVP_PREVENTION,
            30,
            "PvP_Settings.disable-critical-hits",
            false,
            "&eDisable Critical Hits",
            "If enabled, players can't deal critical hits to other players.",
            ""
    ),
    /**
     * COMBAT_TAGGER_REFRESH_ON_BOW_BOOST has a note that depends on this being off. Both default
     * to false.
     */
    PVP_DISABLE_BOW_BOOST(
            null,
            SubConfigSections.PVP_PREVENTION,
            28,
            "PvP_Settings.disable-bowboost",
            false,
            "&eDisable Bow Boost",
            "If enabled, players cannot boost themselves with a bow.",
            ""
    ),
    /**
     * At 37. Its note describes what still happens when the option is false, so it applies to both
     * values.
     */
    PVP_DISABLE_RESPAWN_ANCHOR_OVERCHARGE(
            null,
            SubConfigSections.PVP_PREVENTION,
            37,
            "PvP_Settings.respawn-anchor.disable-overcharge",
            false,
            "&eDisable Anchor Overcharge",
            "Prevents players from overcharging their respawn anchors and so causing an explosion which can damage others.",
            "Even if enabled, players will be prevented from overcharging while players with a newbie protection or disabled pvp are in range."
    ),
    /**
     * At 31 in PVP_TOGGLE, under the 'pvptogglecommand' key parent.
     */
    PVP_TOGGLE_COOLDOWN_ON_KILL(
            null,
            SubConfigSections.PVP_TOGGLE,
            31,
            "PvP_Settings.pvptogglecommand.cooldown-on-kill",
            false,
            "&ePvP Toggle Command: &bCooldown on kill",
            "Enabled, the killer will get an cooldown on the toggle command, if he kills a player. This allows, that the victim can take revenge on the attacker, before he can disable pvp again.",
            ""
    ),
    /**
     * Defaults to true. Its description says it takes precedence over PVP_TOGGLED_ON_JOIN, which
     * also defaults to true; that precedence exists only in text here.
     */
    PVP_TOGGLED_SAVED_ON_QUIT(
            null,
            SubConfigSections.PVP_TOGGLE,
            30,
            "PvP_Settings.pvptogglecommand.save-on-quit",
            true,
            "&ePvP Toggle Command: &bSave on disconnect",
            "Saves the current pvp status ofa player on disconnect and re applies it on rejoin. This overrides the PvP Toggle on join option.",
            ""
    ),
    /**
     * Its key, 'PvP_Settings.pvp.enabled-on-join', sits beside the 'pvp.enable' key of PVP_TOGGLE.
     */
    PVP_TOGGLED_ON_JOIN(
            null,
            SubConfigSections.PVP_TOGGLE,
            20,
            "PvP_Settings.pvp.enabled-on-join",
            true,
            "&ePvP: &bEnabled on join",
            "If activated, the player will join and his pvp will get enabled. If deactivated, the player will join with pvp disabled.",
            ""
    ),
    /**
     * Base of PVP_TOGGLE at 19, with a default of true. Its note advises against turning it off
     * but does not prevent it.
     */
    PVP_TOGGLE(
            null,
            SubConfigSections.PVP_TOGGLE,
            19,
            "PvP_Settings.pvp.enable",
            true,
            "&ePvP",
            "Activate or deactivate pvp on your entire server.",
            "Not recommended to be deactivated"
    ),
    /**
     * Its key is under 'pvptogglecommand', the parent of the other toggle-command keys.
     */
    PVP_TOGGLECOMMAND(
            null,
            SubConfigSections.PVP_TOGGLE,
            28,
            "PvP_Settings.pvptogglecommand.enable",
            true,
            "&ePvP Toggle Command",
            "With the pvp toggle command your players can choose if they want to pvp or not. This is especially useful for pvp and freebuild servers.",
            ""
    ),
    /**
     * Split on ';', the notes give three entries. Its key says scoreboard, while its display name
     * says tab list.
     */
    PVP_TOGGLECOMMAND_SHOW_IN_SCOREBOARD(
            null,
            SubConfigSections.PVP_TOGGLE,
            37,
            "PvP_Settings.pvptogglecommand.show-in-scoreboard",
            false,
            "&ePvP Toggle Command: &bShow in tablist",
            "This shows the current pvp status in the tab list.",
            "RED if pvp is disabled;GREEN if pvp is enabled;The colors can be changed"
    ),
    /**
     * Split on ';', the notes give two entries, one saying a restart is needed. A runtime setValue
     * changes only the in-memory value and the config entry.
     */
    PVP_TOGGLECOMMAND_USE_SCOREBOARD_GROUPS(
            null,
            SubConfigSections.PVP_TOGGLE,
            38,
            "PvP_Settings.pvptogglecommand.use-scoreboard-groups",
            false,
            "&ePvP Toggle Command: &bUse Scoreboard groups",
            "Enabled, the plugin will create a scoreboard team for players that have pvp enabled and one for who haven't.Disabled, the plugin will just colorize the players name in the tab list. This might help you if you have plugins that depend on a scoreboard team.",
            "Not compatible with Minecraft 1.8;Requires a server restart"
    ),
    /**
     * Holds 42, the highest position in PVP_TOGGLE.
     */
    PVP_TOGGLECOMMAND_TOGGLE_CONFIRMATION(
            null,
            SubConfigSections.PVP_TOGGLE,
            42,
            "PvP_Settings.pvptogglecommand.toggle-confirmation.enable",
            false,
            "&ePvP Toggle Command: &bToggle Confirmation",
            "If enabled, the player needs to confirm the pvp toggle with the /togglepvp confirm command. Additionally, you will get a message which warns you that you are about to toggle your pvp.",
            ""
    ),
    /**
     * Holds the lowest position, 19, in PVP_PREVENTION. Its key is 'disable_fly', with an
     * underscore.
     */
    DISABLE_FLY(
            null,
            SubConfigSections.PVP_PREVENTION,
            19,
            "PvP_Settings.disable_fly",
            false,
            "&eDisable Fly",
            "Disable Fly when a player hits another player",
            ""
    ),
    /**
     * Split on ';', the notes give two entries; the second starts with a colour code.
     */
    POTIONSTACK(
            null,
            SubConfigSections.PVP_POTIONS,
            19,
            "PvP_Settings.potion-stack.enable",
            false,
            "&ePotion Stack",
            "Enable / disable the potion stack functionality. This also enables the potion stack command.",
            "Plugins like IllegalStack or Confiscate can cause false positives;&cOnly available in minecraft 1.9+"
    ),
    /**
     * At 28. POTION_INSTANT_APPLY_REMOVE_EMPTY_BOOTLES, at 29, nests under the same
     * 'potion-instant-apply' key.
     */
    POTION_INSTANT_APPLY(
            null,
            SubConfigSections.PVP_POTIONS,
            28,
            "PvP_Settings.potion-instant-apply.enable",
            false,
            "&ePotion Instant Apply",
            "Disables the drinking animation and instant applies the potion effects to the player.",
            "&cOnly available in minecraft 1.9+"
    ),
    /**
     * Its key is read exactly as written by loadValue, so it must stay unchanged for stored values
     * to be found.
     */
    POTION_INSTANT_APPLY_REMOVE_EMPTY_BOOTLES(
            null,
            SubConfigSections.PVP_POTIONS,
            29,
            "PvP_Settings.potion-instant-apply.remove-empty-bootles",
            false,
            "&ePotion Instant Apply: &bRemove Bottles",
            "If potion instant apply is enabled and this option you will not get an empty bottle when drinking a potion.",
            ""
    ),
    /**
     * Holds 39, the highest position in PVP_ENDERPEARL.
     */
    ENDERPEARL_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            39,
            "PvP_Settings.enderpearls.regions-whitelist-mode",
            false,
            "&eEnderpearl: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the enderpearl settings.",
            ""
    ),
    /**
     * Its key is under 'gold-apple', not under 'gold-apple-cooldown', the parent of the key of
     * APPLE_COOLDOWN.
     */
    APPLE_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            25,
            "PvP_Settings.gold-apple.regions-whitelist-mode",
            false,
            "&eGold Apple Cooldown: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the gold apple settings.",
            ""
    ),
    /**
     * Its key is under 'god-apple', not under 'god-apple-cooldown', the parent of the key of
     * GAPPLE_COOLDOWN.
     */
    GAPPLE_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            34,
            "PvP_Settings.god-apple.regions-whitelist-mode",
            false,
            "&eGod Apple Cooldown: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the god apple settings.",
            ""
    ),
    /**
     * At 43, just before CHORUSFRUIT_RETAG_ON_TELEPORT at 44 in PVP_CHORUS_APPLE.
     */
    CHORUSFRUIT_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            43,
            "PvP_Settings.chorus_fruits.regions-whitelist-mode",
            false,
            "&eChorus Fruits: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the chorus fruit settings.",
            ""
    ),
    /**
     * Position 44 is the highest any constant in this enum uses.
     */
    CHORUSFRUIT_RETAG_ON_TELEPORT(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            44,
            "PvP_Settings.chorus_fruits.retag-on-teleport",
            false,
            "&eChorus Fruits: &bRetag on Teleport",
            "Resets the combat timer if a player teleports with an chorus fruit during combat.",
            ""
    ),
    /**
     * At 34 in PVP_ELYTRA_TOTEM, directly before TOTEM_OF_UNDYING_ANYWHERE_IN_INVENTORY at 35.
     */
    TOTEM_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            34,
            "PvP_Settings.totem-of-undying.regions-whitelist-mode",
            false,
            "&eTotem of undying: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the totem settings.",
            ""
    ),
    /**
     * Holds 43, the highest position in PVP_ELYTRA_TOTEM. It is a trident option listed with the
     * elytra and totem options.
     */
    TRIDENT_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            43,
            "PvP_Settings.trident.regions-whitelist-mode",
            false,
            "&eTrident: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the trident settings.",
            ""
    ),
    /**
     * Takes 25, the lower of the two PVP_TNT positions.
     */
    TNT_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_TNT,
            25,
            "PvP_Settings.tnt.regions-whitelist-mode",
            false,
            "&eTNT: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the tnt settings.",
            ""
    ),
    /**
     * Has a single permission note, at 28 in PVP_TNT.
     */
    TNT_INSTANT_IGNITE(
            null,
            SubConfigSections.PVP_TNT,
            28,
            "PvP_Settings.tnt.instant-ignite.enable",
            false,
            "&eTNT: &bInstant Ignite",
            "If enabled, the tnt will instantly ignite when placed.",
            "Permission: deluxecombat.tnt.instantignite"
    ),
    /**
     * At 35, right after TOTEM_REGIONS_WHITELIST_MODE at 34.
     */
    TOTEM_OF_UNDYING_ANYWHERE_IN_INVENTORY(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            35,
            "PvP_Settings.totem-of-undying.anywhere-in-inventory",
            false,
            "&eTotem of undying: &bAnywhere in Inventory",
            "If enabled, the totem of undying can be anywhere in the inventory of the player inorder to use it.",
            ""
    ),
    /**
     * At 30 in PVP_POTIONS. Its key is under 'potions', not 'potion-stack'.
     */
    POTION_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_POTIONS,
            30,
            "PvP_Settings.potions.regions-whitelist-mode",
            false,
            "&ePotions: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the potion settings.",
            ""
    ),
    /**
     * At 25 in PVP_ELYTRA_TOTEM. loadValue and saveValue use its key unchanged, character for
     * character.
     */
    ELYTRA_REGIONS_WHITELIST_MODE(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            25,
            "PvP_Settings.elytra .regions-whitelist-mode",
            false,
            "&eElytra: &bRegion: &cWhitelist Mode",
            "If enabled, only the regions added to the list will listen to the elytren settings.",
            ""
    ),
    /**
     * Mirrors CHORUSFRUIT_RETAG_ON_TELEPORT but has its own key, and sits at 25.
     */
    ENDERPEARL_RETAG_ON_TELEPORT(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            25,
            "PvP_Settings.enderpearls.retag-on-teleport",
            false,
            "&eEnderpearl: &bRetag on Teleport",
            "Resets the combat timer if a player teleports with an enderpearl during combat.",
            ""
    ),
    /**
     * Holds the lowest position, 24, in PVP_ENDERPEARL. It relates to RESPAWN_PROTECTION only
     * through text.
     */
    ENDERPEARL_BLOCK_ON_RESPAWN_PROTECTION(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            24,
            "PvP_Settings.enderpearls.deny-on-respawn-protection",
            false,
            "&eEnderpearl: &bBlock on Respawn Protection",
            "Blocks the teleportation with an enderpearl if the player has an active respawn protection. This also prevents enderpearls from landing after death.",
            ""
    ),
    /**
     * Its key ends in 'anti-glitch', which does not follow the constant name.
     */
    INVALID_ENDERPEARL_BLOCK_CHECK(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            28,
            "PvP_Settings.enderpearls.anti-glitch",
            false,
            "&eEnderpearl: &bAnti Block Glitch",
            "Enabled, the plugin checks for multiple enderpearl glitches, if a players throws one. This option contains teleport, block and reach checks.",
            ""
    ),
    /**
     * At 29 in PVP_ENDERPEARL, between the anti-glitch check at 28 and the refund at 30.
     */
    ENDERPEARL_DENY_BETWEEN_TWO_BLOCKS(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            29,
            "PvP_Settings.enderpearls.deny-tp-between-two-blocks",
            false,
            "&eEnderpearl: &bDeny teleport between two blocks",
            "Prevents players from teleporting themselves between two blocks with only one block of air between them.",
            ""
    ),
    /**
     * The only PVP_ENDERPEARL option that defaults to true.
     */
    ENDERPEARL_REFUND(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            30,
            "PvP_Settings.enderpearls.refund-on-deny",
            true,
            "&eEnderpearl: &bRefund on deny",
            "Refunds the enderpearl, if the usage has been blocked by the plugin.",
            ""
    ),
    /**
     * At 31 in PVP_ENDERPEARL, directly after the refund option.
     */
    ENDERPEARL_ROOF_CHECK(
            null,
            SubConfigSections.PVP_ENDERPEARL,
            31,
            "PvP_Settings.enderpearls.roof-check",
            false,
            "&eEnderpearl: &bRoof Check",
            "Checks, if the player wants to glitch through a roof made out of blocks.",
            ""
    ),
    /**
     * Defaults to true. Its display name says 'Force Toggle', but it sits in PVP_TOGGLE at 34.
     */
    DENY_TOGGLECOMMAND_IN_FORCE_WORLDS(
            null,
            SubConfigSections.PVP_TOGGLE,
            34,
            "PvP_Settings.pvptogglecommand.deny-cmd-in-forceworlds",
            true,
            "&ePvP Force Toggle: &bDeny Togglecmd in force worlds",
            "This option prevents players from using the toggle command in the forced pvp worlds.",
            ""
    ),
    /**
     * Holds 37, the highest position in PVP_POTIONS.
     */
    REMOVE_INSIVIBILITY_POTION(
            null,
            SubConfigSections.PVP_POTIONS,
            37,
            "PvP_Settings.remove-potion-of-invisibility",
            false,
            "&eRemove Potion of Invisibility",
            "Completely disabled the usage of the invisibility potion.",
            ""
    ),
    /**
     * At 20 in PVP_PREVENTION. Its key is 'deny_gamemode', with an underscore.
     */
    DENY_GAMEMODE(
            null,
            SubConfigSections.PVP_PREVENTION,
            20,
            "PvP_Settings.deny_gamemode",
            false,
            "&eDeny GameMode",
            "If enabled, you can't hit other players while you are in creative / spectator mode",
            ""
    ),
    /**
     * At 24 in PVP_VARIOUS. Its key is 'hit_delay_pve', with underscores.
     */
    HIT_DELAY_PVE(
            null,
            SubConfigSections.PVP_VARIOUS,
            24,
            "PvP_Settings.hit_delay_pve",
            false,
            "&eHit Delay: &bPvE",
            "If enabled, the hit delay will also be applied to PvE.",
            ""
    ),
    /**
     * Holds the lowest position in PVP_VARIOUS and defaults to true.
     */
    DISPLAY_COOLDOWN_ACTIONBAR(
            null,
            SubConfigSections.PVP_VARIOUS,
            19,
            "PvP_Settings.display-cooldown-in-actionbar",
            true,
            "&eDisplay Cooldown in actionbar",
            "Displays the cooldown of an item in the actionbar.",
            ""
    ),
    /**
     * At 35. Its key is under 'apples'.
     */
    APPLE_INSTANT_EAT(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            35,
            "PvP_Settings.apples.instant-eat",
            false,
            "&eApple Instant Eat",
            "Some minecraft versions have known issues from which players cant eat gold / god apples during a fight. If this option is enabled, you will instantly eat an apple once right clicked.",
            ""
    ),
    /**
     * At 23. Its key's parent, 'anti-kill-abuse', also holds the keys of two other options.
     */
    ANTI_KILL_ABUSE(
            null,
            SubConfigSections.PVP_PREVENTION,
            23,
            "PvP_Settings.anti-kill-abuse.enable",
            false,
            "&eAnti Kill Abuse",
            "Prevent players from K/D farming or from targeting newbies",
            ""
    ),
    /**
     * Its notes are '1) ...; 2) ...; 3) ...'. Split on ';', they give three parts, and the last
     * two begin with a space.
     */
    ANTI_KILL_ABUSE_ENABLE_KILL_DISABLE_REWARDS(
            null,
            SubConfigSections.PVP_PREVENTION,
            34,
            "PvP_Settings.anti-kill-abuse.enable-kill-disable-rewards",
            false,
            "&eAnti Kill Abuse: &bEnable Kill & Disable Rewards",
            "This option lets kill abuse banned players still kill the abuse protected victim, but will prevent the killer from getting any type of reward.",
            "1) The pvp stats of the victim do not change; 2) The pvp stats of the killer do not change; 3) The killer does not get any reward"
    ),
    /**
     * Holds 41, the highest position in PVP_PREVENTION.
     */
    ANTI_KILL_ABUSE_PREVENT_KILLSTREAK_COUNT(
            null,
            SubConfigSections.PVP_PREVENTION,
            41,
            "PvP_Settings.anti-kill-abuse.do-no-count-killstreaks",
            false,
            "&eAnti Kill Abuse: &bStop Killstreak Count",
            "If this option is enabled, the killstreak counter only goes up when you kill unique players.",
            ""
    ),
    /**
     * Base of PVP_GRACE at 19. It defaults to false, so on a fresh config the feature starts off.
     */
    NEWBIE_PROTECTION(
            null,
            SubConfigSections.PVP_GRACE,
            19,
            "PvP_Settings.newbie-protection.enable",
            false,
            "&eNewbie protection (Grace)",
            "Gives new players a protection fora configured time. In this time they cant pvp and they wont get any type of damage",
            ""
    ),
    /**
     * Holds the lowest position, 19, in PVP_CHORUS_APPLE.
     */
    APPLE_COOLDOWN(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            19,
            "PvP_Settings.gold-apple-cooldown.enable",
            false,
            "&eGold Apple Cooldown",
            "Applies a cooldown to the usage of normal gold apples",
            ""
    ),
    /**
     * Defaults to true. Split on ';', the notes give two entries, and the first contains a colour
     * code and a command.
     */
    APPLE_RECIPE(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            21,
            "PvP_Settings.gold-apple.custom-recipe.enable",
            true,
            "&eGold Apple: &bCustom Recipe",
            "Create a custom recipe fora normal gold apple",
            "The recipe can be edited with: &e/dc apple gold recipe;Requires a server restart"
    ),
    /**
     * At 28 in PVP_CHORUS_APPLE, under the 'god-apple-cooldown' key parent.
     */
    GAPPLE_COOLDOWN(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            28,
            "PvP_Settings.god-apple-cooldown.enable",
            false,
            "&eGod Apple Cooldown",
            "Applies a cooldown to the use of god apples",
            ""
    ),
    /**
     * Defaults to true, like APPLE_RECIPE. Its restart note means a setValue alone changes only
     * the in-memory value and the config entry.
     */
    GAPPLE_RECIPE(
            null,
            SubConfigSections.PVP_CHORUS_APPLE,
            30,
            "PvP_Settings.god-apple.custom-recipe.enable",
            true,
            "&eGod Apple: &bCustom Recipe",
            "Create a custom recipe fora the old god apple.",
            "The recipe can be edited with: &e/dc apple god recipe;Requires a server restart"
    ),
    /**
     * Its key, 'disable.general_disabled', is a sibling of 'disable.only_in_combat' in
     * COMBAT_TOTEM_OF_UNDYING_PVP. Both default to false.
     */
    TOTEM_OF_UNDYING_PVP(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            29,
            "PvP_Settings.totem-of-undying.disable.general_disabled",
            false,
            "&eTotem of undying: &bGeneral",
            "Disable totems of undying on your server",
            ""
    ),
    /**
     * At 28, one below the general option at 29.
     */
    COMBAT_TOTEM_OF_UNDYING_PVP(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            28,
            "PvP_Settings.totem-of-undying.disable.only_in_combat",
            false,
            "&eTotem of undying: &bIn Combat",
            "Disable totems of undying only during combat",
            ""
    ),
    /**
     * At 20. Its single note begins with a colour code.
     */
    ELYTRA_KEEP_EQUIPPED(
            null,
            SubConfigSections.PVP_ELYTRA_TOTEM,
            20,
            "PvP_Settings.elytra.keep-equipped",
            false,
            "&eElytra: &bKeep equipped",
            "If enabled, we do not try to unequip the elytra when the player tries to use it during combat. Only recommended when the elytra is required as a part of the armor.",
            "&cOption is not recommended to be enabled"
    ),
    /**
     * The last constant that uses a subsection. It sits at 21 in PVP_VARIOUS.
     */
    COMBAT_DISABLE_REPAIRING(
            null,
            SubConfigSections.PVP_VARIOUS,
            21,
            "PvP_Settings.repairing.disable-mending-in-combat",
            false,
            "&eRepairing: &bMending during combat",
            "If enabled, the players cannot repair their armor with the mending enchantment during combat anymore.",
            "Requires Minecraft 1.13 or newer"
    ),
    /**
     * From here on, options belong to a top-level section and pass null as the subsection. Every
     * constant above passes null as the section instead.
     */
    KEEP_STREAK_AFTER_LOGOUT(
            ConfigSections.STATS_SYSTEM,
            null,
            33,
            "Point-Ranking-System.keep-streak-after-logout",
            true,
            "&eStats System: &bKeep Killstreak after logout",
            "Saves the current kill streak of a player to the database after logout. If disabled the kill streak gets set to 0 on rejoin.",
            ""
    ),
    /**
     * At 32 in STATS_SYSTEM, directly before the killstreak option at 33.
     */
    ONLY_COUNT_PVP_DEATHS(
            ConfigSections.STATS_SYSTEM,
            null,
            32,
            "Point-Ranking-System.only-count-pvp-deaths",
            false,
            "&eStats System: &bOnly count pvp deaths",
            "Enable to only count a pvp death as a death or disable it to adda death everytime you die",
            ""
    ),
    /**
     * Defaults to true. Its key must be kept exactly as written for stored values to be found.
     */
    DISPLAYNAMES_RANKSYSTEM(
            ConfigSections.STATS_SYSTEM,
            null,
            20,
            "Point-Ranking-System.enable-diplaynames",
            true,
            "&eStats System: &bDisplaynames",
            "Enable / Disable the display names for ranks in the tab list",
            ""
    ),
    /**
     * Base of STATS_SYSTEM at 19. Its display name ends with a trailing space, which getName
     * returns as is.
     */
    ENABLE_RANKSYTEM(
            ConfigSections.STATS_SYSTEM,
            null,
            19,
            "Point-Ranking-System.enable",
            true,
            "&eStats System ",
            "The stats system collects data such as kills, deaths, points and combat logs of an player. Based on this data the plugin can create leaderboards and ranks.",
            ""
    ),
    /**
     * Split on ';', the notes give three entries. Position 41 is the highest in STATS_SYSTEM.
     */
    ENABLE_ELO_SYSTEM(
            ConfigSections.STATS_SYSTEM,
            null,
            41,
            "Point-Ranking-System.enable-elo",
            false,
            "&eStats System: &bElo System",
            "The elo system is a ranking system that is used in many games. It uses the victims / killer points difference to calculate points won and lost for the victim / killer. For more information please take a look at the config.yml",
            "If enabled, the points-won / lost will be calculated based on the elo system and no longer be based on the points system!;Excluded are non-pvp deaths which still use the points lost on death value.;Enabling this will also deactivate the max-points-range option."
    ),
    /**
     * Split on ';', the notes give two entries; the second includes a placeholder written in angle
     * brackets.
     */
    HEX_COLOR_SUPPORT(
            ConfigSections.GENERAL,
            null,
            30,
            "General.hex-color-support",
            false,
            "&eHex Color Support &c(Experimental)",
            "Introduced in minecraft 1.16, you can now use hexadecimal color codes in chat messages.",
            "Requires Minecraft 1.16 or newer;Use &6&<HEX CODE> &7(with leading #) in your messages"
    ),
    /**
     * At 29 in GENERAL, directly before the hex colour option at 30.
     */
    CUSTOM_PLACEHOLDER_REPLACEMENTS(
            ConfigSections.GENERAL,
            null,
            29,
            "General.use-custom-placeholder-values",
            false,
            "&eUse custom placeholder values",
            "This option disables the placeholder values e.g true / false with the ones from the lang.yml",
            ""
    ),
    /**
     * Defaults to true and sits at 20 in GENERAL.
     */
    CHECK_FOR_NEW_LANG_CHANGES(
            ConfigSections.GENERAL,
            null,
            20,
            "General.check_for_new_language_changes",
            true,
            "&eCheck for lang.yml changes",
            "When your server starts, the plugin will check if there are any missing messages in the language file and then add them.",
            ""
    ),
    /**
     * Rewards.* keys are listed in the GENERAL section even though their path root is not General.
     */
    REWARDS_ACTIVE(
            ConfigSections.GENERAL,
            null,
            32,
            "Rewards.enable",
            false,
            "&eRewards",
            "Give your players rewards for any types of kills. You can send messages and can run any type of commands (Such as /give %player% stone)",
            ""
    ),
    /**
     * At 33, after REWARDS_ACTIVE at 32. Its key is under the same Rewards root.
     */
    REWARDS_BREAK_AFTER_FIRST_SUCCESS(
            ConfigSections.GENERAL,
            null,
            33,
            "Rewards.break-after-first-success",
            false,
            "&eRewards: &bBreak after first success",
            "If enabled, the plugin will stop applying rewards to a player, after the first one got successfully applied. This prevents you from getting multiple rewards.",
            ""
    ),
    /**
     * At 34, the last of the three Rewards options in GENERAL.
     */
    REWARDS_TAGGING_CHECK(
            ConfigSections.GENERAL,
            null,
            34,
            "Rewards.tagging-check",
            false,
            "&eRewards: &bTagging Check",
            "If a player reward gets executed, the plugin will check if the two players were able to get tagged in the first place. This prevents e.g clan members from farming kill rewards.",
            ""
    ),
    /**
     * Defaults to true and sits at 37 in GENERAL.
     */
    USE_METRICS(
            ConfigSections.GENERAL,
            null,
            37,
            "General.use_metrics",
            true,
            "&eMetrics",
            "Activate or deactivate that metrics (statistical data) will be send to bstats.org. Please keep this activated!",
            ""
    ),
    /**
     * Split on ';', the notes give two entries. The description ends with a trailing space.
     */
    COMBAT_DEBUGGER(
            ConfigSections.GENERAL,
            null,
            38,
            "General.combat-debugger",
            false,
            "&eCombat Debugger",
            "DeluxeCombat evaluates on each hit, if two players can fight with each other. Therefore multiple checks have been added to the plugin. If for some reason, you cannot hit a player, the debugger can print useful information into the chat. ",
            "Permission: deluxecombat.admin;&cOnly enable if needed!"
    ),
    /**
     * Holds the lowest position, 19, in GENERAL, and defaults to true.
     */
    CHECK_FOR_UPDATES(
            ConfigSections.GENERAL,
            null,
            19,
            "General.check_for_new_updates",
            true,
            "&eCheck for new updates",
            "Checks, if a new version of DeluxeCombat is available",
            ""
    ),
    /**
     * Holds 43, the highest position in GENERAL. Its note is a single permission entry.
     */
    NOTIFY_ADMIN_ON_CURSE(
            ConfigSections.GENERAL,
            null,
            43,
            "General.curse.notify-admin",
            false,
            "&eNotify On Cursed-Word-Usage",
            "If a player uses words from the blocked words list, an admin will be notified.",
            "Permission: deluxecombat.admin"
    ),
    /**
     * The last constant. The ';' after it ends the constant list.
     */
    LOADING_STATS_MESSAGE(
            ConfigSections.GENERAL,
            null,
            41,
            "General.loading-stats-message",
            false,
            "&eLoading data message",
            "Activate or deactivate the loading data message.",
            ""
    );


    /**
     * Only value changes after construction. Enum constants are single shared instances, so a
     * change to value is seen by every caller.
     */
    private ConfigSections section;
    /**
     * Non-null for every constant up to COMBAT_DISABLE_REPAIRING and null for the rest. Callers
     * must check which of getSection and getSubSection is non-null.
     */
    private SubConfigSections subsection;
    /**
     * Meaningful only within the group given by section or subsection, since the same number
     * recurs across groups.
     */
    private int position;
    /**
     * The dotted key into the data config, used unchanged by loadValue and saveValue. If it is
     * changed on an existing install, loadValue finds no entry, writes the current value under the
     * new key and leaves the old entry in place.
     */
    private String path;
    /**
     * Holds the declared default until loadValue or setValue replaces it. No separate copy of the
     * default is kept, so once loaded, the default can no longer be read back.
     */
    private boolean value;
    /**
     * The display name, with colour codes still in their '&' form.
     */
    private String settingName;
    /**
     * Free text that may itself contain '&' codes, as DISABLE_SWEEP_ATTACKS does.
     */
    private String description;
    /**
     * Either empty or notes joined by ';'. No constant here passes null.
     */
    private String additionalInformation;

    /**
     * The plugin is reached through the static accessor on every call. Constructing the constants
     * never calls it; only the load and save methods do.
     */
    private DeluxeCombat getPlugin() {
        // Looked up on each call rather than kept in a field, so the enum holds no reference to
        // the plugin.
        return DeluxeCombat.getInstance();
    }

    /**
     * Every config access in the load and save methods goes through here, with one file manager
     * lookup per call.
     */
    private FileManager getFM() {
        return getPlugin().getFileManager();
    }


    /**
     * Arguments are stored as given, with no validation, so a null or empty path or text passes
     * straight through.
     */
    BooleanSetting(ConfigSections section,
                   SubConfigSections subsection,
                   int position,
                   String path,
                   boolean value,
                   String settingName,
                   String description,
                   String additionalInformation) {
        // Each argument is assigned to the field of the same name, so the argument order in the
        // constructor decides what each constant's eight values mean.
        this.section = section;
        this.subsection = subsection;
        this.position = position;
        this.path = path;
        this.value = value;
        this.settingName = settingName;
        this.description = description;
        this.additionalInformation = additionalInformation;
    }

    /**
     * Returns null for every constant declared before KEEP_STREAK_AFTER_LOGOUT.
     */
    public ConfigSections getSection() {
        return this.section;
    }

    /**
     * Returns null for KEEP_STREAK_AFTER_LOGOUT and every constant after it.
     */
    public SubConfigSections getSubSection() {
        return this.subsection;
    }

    /**
     * Within each section or subsection, the positions used here do not repeat, while the same
     * numbers recur across different groups (19 appears in many). A new option should take a
     * position unused in its own group.
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * loadValue and saveValue both read the key through this getter.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Returns the current in-memory value, which is the declared default only until loadValue or
     * setValue runs.
     */
    public boolean getValue() {
        return this.value;
    }

    /**
     * Returned as stored; nothing here translates the '&' codes.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the display name, not the enum constant's name(). For example, COMBAT_TAGGER returns
     * '&eCombat tagger'.
     */
    public String getName() {
        return this.settingName;
    }

    /**
     * Returns the raw joined string. Splitting on ';' is left to callers, and an empty string
     * means there are no notes.
     */
    public String getAdditionalInformation() {
        return this.additionalInformation;
    }

    /**
     * Updates the in-memory value and the data config entry, but does not write the data file. A
     * caller that needs the change on disk must save the file itself.
     */
    public void setValue(boolean value) {
        // The field is assigned before saveValue runs, since saveValue reads it through getValue;
        // in the reverse order, the old value would be written.
        this.value = value;
        // When called from loadValue, this writes back the value just read from the same key.
        saveValue();
    }

    /**
     * Adopts the stored value when the key exists. Otherwise it writes the current value (the
     * default on a first load) into the config and saves the file, so a missing key is created on
     * disk with that value.
     */
    public void loadValue() {
        // Presence is tested with get(...) != null instead of reading the boolean directly, so a
        // stored false is told apart from a missing key. Going through setValue writes the same
        // value straight back into the config.
        if (getFM().getDataConfig().get(getPath()) != null) setValue(getFM().getDataConfig().getBoolean(getPath()));
        else {
            // The entry is set before the file is saved, so the saved file already contains the
            // new key.
            saveValue();
            // The file is saved only on this missing-key branch, so each absent key causes its own
            // save: with three missing keys, loading every constant saves the file three times.
            getFM().saveDataFile();
        }
    }

    /**
     * Writes only to the data config in memory. Persisting it to disk is left to saveDataFile.
     */
    public void saveValue() {
        // getValue is read at call time, so this stores the shared value as it stands at that
        // moment.
        getFM().getDataConfig().set(getPath(), getValue());
    }
}
