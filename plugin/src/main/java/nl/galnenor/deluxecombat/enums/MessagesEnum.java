/*
 * Gives every message a fixed dotted path into a sectioned message configuration, and can pick out
 * the constants that name items. Each constant stores one path string when the enum loads, and
 * that string never changes afterwards. Callers pass a constant and read its path through
 * enumValue(). The getAllItems method walks every constant in declaration order and keeps the ones
 * whose names match a prefix. The constants share no other state, and the methods can be called in
 * any order.
 */
package nl.galnenor.deluxecombat.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant carries a dotted path that names one message in the message configuration. The
 * path, not the constant name, is what gets looked up. Renaming a constant leaves the path
 * unchanged, but editing the string points the constant at a different entry.
 */
public enum MessagesEnum {
    
    /**
     * Declaration order sets the ordinal of each constant and the order that values() returns, so
     * moving a constant changes both. The order in getAllItems follows from this as well. Every
     * constant from here down to BOUNTY_NO_BOUNTY_ON_YOU uses the bounty. prefix.
     */
    BOUNTY("bounty.bounty"),
    BOUNTY_SOMEONE("bounty.someone"),
    /**
     * The _LIST suffix is part of the constant name only. This enum treats such a constant like
     * any other and holds a single path string for it.
     */
    BOUNTY_CREATED_LIST("bounty.created-message-list"),
    BOUNTY_ON_YOU_LIST("bounty.bounty-on-you-message-list"),
    BOUNTY_BROADCAST_LIST("bounty.bounty-broadcast-message-list"),
    BOUNTY_CLAIMED_BROADCAST("bounty.bounty-claimed-broadcast"),
    BOUNTY_CLAIMED("bounty.bounty-claimed"),
    BOUNTY_EXPIRED_BROADCAST("bounty.bounty-expired-broadcast"),
    BOUNTY_EXPIRED_INITIATOR("bounty.bounty-expired-initiator"),
    /**
     * Item and lore text come in pairs, such as bounty.accept-item and bounty.accept-item-lore.
     * The lore key is its own entry, so changing one path does not move the other.
     */
    BOUNTY_ACCEPT_ITEM("bounty.accept-item"),
    BOUNTY_ACCEPT_ITEM_LORE("bounty.accept-item-lore"),
    BOUNTY_CANCEL_ITEM("bounty.cancel-item"),
    BOUNTY_CANCEL_ITEM_LORE("bounty.cancel-item-lore"),
    BOUNTY_ANONYMOUS_ITEM_ON("bounty.anonymous-item-on"),
    BOUNTY_ANONYMOUS_ITEM_ON_LORE("bounty.anonymous-item-on-lore"),
    BOUNTY_ANONYMOUS_ITEM_OFF("bounty.anonymous-item-off"),
    BOUNTY_ANONYMOUS_ITEM_OFF_LORE("bounty.anonymous-item-off-lore"),
    BOUNTY_TARGET_ITEM("bounty.target-item"),
    BOUNTY_TARGET_ITEM_LORE("bounty.target-item-lore"),
    BOUNTY_AMOUNT_ITEM("bounty.bounty-amount-item"),
    BOUNTY_AMOUNT_ITEM_LORE("bounty.bounty-amount-item-lore"),
    /**
     * The key ends in targetname although the constant ends in TARGET. A search of the
     * configuration has to use the path string.
     */
    BOUNTY_TYPE_IN_TARGET("bounty.type-in-targetname"),
    BOUNTY_TYPE_IN_BOUNTY("bounty.type-in-bounty"),
    BOUNTY_INFORMATION_LIST("bounty.bounty-information-list"),
    BOUNTY_ALREADY_ON_TARGET("bounty.already-bounty-on-target"),
    BOUNTY_SETUP_CANCELLED("bounty.setup-cancelled"),
    BOUNTY_NO_BOUNTY_ON_TARGET("bounty.no-bounty-on-target"),
    /**
     * The key spells cant without the n, while the constant says CANNOT. The lookup uses the key
     * spelling.
     */
    BOUNTY_CANNOT_BOUNTY_YOURSELF("bounty.cant-set-bounty-on-yourself"),
    /**
     * The key says able-to-fight, not ready-to-fight. Keep that wording when adding the entry to a
     * configuration.
     */
    BOUNTY_TARGET_NOT_READY_TO_FIGHT("bounty.target-not-able-to-fight"),
    BOUNTY_STACK_ADDED("bounty.bounty-stack-added"),
    BOUNTY_TARGET_IMMUNE("bounty.target-immune-against-bounty"),
    BOUNTY_LIST_MESSAGE_LIST("bounty.bounty-list-message-list"),
    BOUNTY_LIST_MESSAGE_ENTRY("bounty.bounty-list-message-entry"),
    BOUNTY_NO_ACTIVE_BOUNTIES("bounty.no-bounties-active"),
    BOUNTY_HELP_LIST("bounty.bounty-help-message-list"),
    BOUNTY_REMOVED("bounty.bounty-successfully-removed"),
    BOUNTY_LIST_MENU_TITLE("bounty.bounty-list-menu-title"),
    BOUNTY_LIST_ITEM_NAME("bounty.bounty-entry-item-title"),
    BOUNTY_LIST_ITEM_LORE("bounty.bounty-entry-item-lore"),
    BOUNTY_COMPASS_LINKED("bounty.bounty-compass-linked"),
    BOUNTY_NO_COMPASS_IN_HAND("bounty.bounty-no-compass-in-hand"),
    BOUNTY_TOO_MANY_COMPASS("bounty.bounty-too-many-compass"),
    BOUNTY_COMPASS_COOLDOWN("bounty.bounty-compass-cooldown"),
    BOUNTY_COMPASS_TITLE("bounty.bounty-compass-title"),
    BOUNTY_COMPASS_LORE("bounty.bounty-compass-lore"),
    BOUNTY_COMPASS_UPDATED("bounty.bounty-compass-update"),
    /**
     * This path leaves out the word compass, which the constant name and the nearby compass keys
     * contain.
     */
    BOUNTY_COMPASS_IS_CUSTOMIZED("bounty.bounty-is-customized"),
    BOUNTY_EXPIRED_BY_INITIATOR("bounty.bounty-expired-by-initiator"),
    BOUNTY_NO_BOUNTY_ON_YOU("bounty.no-bounty-on-you"),
    /**
     * The general. section begins here, but it is not kept in one block. Later in the list,
     * general constants are mixed with combat-logger and Points-Ranking-System constants.
     */
    BORDER_INTERACT_TITLE("general.border-interact-title"),
    BORDER_INTERACT_SUBTITLE("general.border-interact-subtitle"),
    LOGIN_FROM_ANOTHER_LOCATION_DURING_COMBAT("general.login-from-another-location-during-combat"),
    ENABLED("general.enabled"),
    DISABLED("general.disabled"),
    YOU_CANT_DO_THAT_WORLD("general.you-cant-do-that-world"),
    YOU_CANT_DO_THAT_REGION("general.you-cant-do-that-region"),
    YOU_HAVE_BEEN_RESCUED("general.you-have-been-rescued"),
    INTERVAL_HAS_STARTED("general.interval-started-msg"),
    INTERVAL_HAS_ENDED("general.interval-ended-msg"),
    PVP_ENABLED_TITLE("general.pvp-enabled-title"),
    PVP_ENABLED_SUBTITLE("general.pvp-enabled-subtitle"),
    PVP_DISABLED_TITLE("general.pvp-disabled-title"),
    PVP_DISABLED_SUBTITLE("general.pvp-disabled-subtitle"),
    INTERVAL_TOGGLE_NOT_ALLOWED("general.interval-toggle-not-allowed"),
    INTERVAL_WRLDGRD_INFO("general.pvp-enabled-wrldgrd-info"),
    BLACKLISTED_ENCHANTMENT_TITLE("general.blacklisted-enchantment-title"),
    BLACKLISTED_ENCHANTMENT_SUBTITLE("general.blacklisted-enchantment-subtitle"),
    BLACKLISTED_ENCHANTMENT_MSG("general.blacklisted-enchantment-msg"),
    /**
     * Every constant whose name starts with ITEM_ goes into getAllItems. Adding such a constant
     * anywhere in this enum, even outside this block, also adds it to that list.
     */
    ITEM_TNT("general.items.tnt"),
    ITEM_TNT_PLURAL("general.items.tnt-plural"),
    ITEM_CHORUS_FRUIT("general.items.chorus-fruit"),
    ITEM_CHORUS_FRUIT_PLURAL("general.items.chorus-fruit-plural"),
    ITEM_ENDERPEARL("general.items.enderpearl"),
    ITEM_ENDERPEARL_PLURAL("general.items.enderpearl-plural"),
    /**
     * The key says gold-apple, not golden-apple. The next pair uses god-apple.
     */
    ITEM_GOLDEN_APPLE("general.items.gold-apple"),
    ITEM_GOLDEN_APPLE_PLURAL("general.items.gold-apple-plural"),
    ITEM_GOD_APPLE("general.items.god-apple"),
    ITEM_GOD_APPLE_PLURAL("general.items.god-apple-plural"),
    ITEM_ELYTRA("general.items.elytra"),
    ITEM_ELYTRA_PLURAL("general.items.elytra-plural"),
    ITEM_TOTEM("general.items.totem-of-undying"),
    ITEM_TOTEM_PLURAL("general.items.totem-of-undying-plural"),
    ITEM_TRIDENT("general.items.trident"),
    ITEM_TRIDENT_PLURAL("general.items.trident-plural"),
    ITEM_POTION("general.items.potion"),
    ITEM_POTION_PLURAL("general.items.potion-plural"),
    /**
     * No ITEM_PLAYER_HEAD_PLURAL constant exists, so valueOf with that name throws
     * IllegalArgumentException.
     */
    ITEM_PLAYER_HEAD("general.items.player-head"),
    COMMAND_WARMUP_ACTIONBAR("general.command-warmup-actionbar"),
    COMMAND_WARMUP_CANCELLED("general.command-warmup-cancelled"),
    PLEASE_WAIT_ITEM("general.please-wait-item"),
    DISABLED_ITEM("general.disabled-item"),
    /**
     * The key here is general.combat-only, which does not end in -item even though the constant
     * name does.
     */
    COMBAT_ONLY_ITEM("general.combat-only"),
    NO_COMBAT_ONLY_ITEM("general.no-combat-only"),
    KILL_BUT_NO_REWARD("general.kill-but-no-reward"),
    SAME_IP_DETECTED("general.same-ip-detected"),
    NPC_INVULNERABLE("general.npc-invulnerable"),
    /**
     * Each dot adds a level of nesting. These stattrak keys sit two levels below the root, inside
     * general.stattrak.
     */
    STATTRAK_MESSAGE_LIST("general.stattrak.inspect-message-list"),
    STATTRAK_TITLE("general.stattrak.title"),
    STATTRAK_SUBTITLE("general.stattrak.subtitle"),
    STATTRAK_ITEM_HAS_NO_STATTRAK("general.stattrak.item-has-no-stattrak"),
    STATTRAK_ITEM_REGISTERED("general.stattrak.item-stattrak-registered"),
    STATTRAK_ITEM_IS_NOT_ALLOWED("general.stattrak.item-not-allowed"),
    STATTRAK_CHANGE_OWNER("general.stattrak.change-owner"),
    STATTRAK_YOU_ARE_NOT_THE_OWNER("general.stattrak.you-are-not-the-owner"),
    STATTRAK_RESETED("general.stattrak.reseted"),
    STATTRAK_HELP_LIST("general.stattrak.help-list"),
    STATTRAK_ALREADY_REGISTERED("general.stattrak.item-stattrak-already-registered"),
    STATTRAK_ACTIONBAR_MESSAGE("general.stattrak.actionbar-message"),
    /**
     * Some combat restrictions live under combat-logger rather than general. The section prefix in
     * the path is what places a message, regardless of how the constant is grouped in this list.
     */
    BUILDING_DISABLED_DURING_COMBAT("combat-logger.building-disabled-during-combat"),
    PLAYER_ALREADY_FIGHTING("combat-logger.player-is-already-fighting"),
    /**
     * The placeholder texts are nested one level deeper, under general.placeholder-messages.
     */
    PLACEHOLDER_YES("general.placeholder-messages.yes-message"),
    PLACEHOLDER_NO("general.placeholder-messages.no-message"),
    PLACEHOLDER_PVP("general.placeholder-messages.pvp"),
    PLACEHOLDER_PVE("general.placeholder-messages.pve"),
    PLACEHOLDER_QUESTION("general.placeholder-messages.question-message"),
    FIRE("general.fire"),
    LAVA("general.lava"),
    LAVA_FIRE_PLACE_NOT_ALLOWED("general.lava-fire-not-allowed"),
    NUMBER_BETWEEN("general.number-between"),
    NOT_A_NUMBER("general.not-a-number"),
    /**
     * The key is under general.kill-recap even though the constant is declared far from the other
     * kill-recap constants.
     */
    FISTS("general.kill-recap.fists"),
    KILLER_DROPS_LOCKED_NEXT("general.killer-drops-are-locked-next"),
    KILLER_DROPS_UNLOCKED("general.killer-drops-are-unlocked"),
    KILLER_DROP_UNLOCK_IN("general.killer-drops-unlocked-in"),
    VICTIM_DROP_UNLOCKED("general.victim-drops-unlocked-notification"),
    ENDERPEARLS_NOT_ENOUGH_SPACE("general.enderpearls-not-enough-space"),
    ENDERPEARL_HAS_EXPIRED("general.enderpearl-has-expired"),
    GHOST_KILLED("general.ghost-killed"),
    GHOST_NAME("general.ghost-name"),
    GHOST_INVULNERABLE("general.ghost-invulnerable"),
    DAMAGE_INDICTOR_DAMAGE_ITEM("general.damage-indicator.normal-damage"),
    DAMAGE_INDICTOR_CRITICAL_ITEM("general.damage-indicator.critical"),
    ENDERPEARL_INVALID_BLOCK("general.enderpearls-block-invalid"),
    PLEASE_WAIT_ACTIONBAR("general.please-wait-actionbar"),
    SPAWNPOINT_TELEPORTED_MSG("general.spawnpoint-msg"),
    SPAWNPOINT_TELEPORTED_TITLE("general.spawnpoint-title"),
    SPAWNPOINT_TELEPORTED_SUBTITLE("general.spawnpoint-subtitle"),
    SELLHEAD_LORE("general.sellhead-lore"),
    SELLHEAD_UNKONWN_HEAD("general.sellhead-unknown-head"),
    SELLHEAD_ALREADY_REDEEMED("general.sellhead-already-redeemed"),
    SELLHEAD_SUCCESSFULLY_REDEEMED("general.sellhead-successfully-redeemed"),
    
    /**
     * The pvp toggle constants run down to NOTHING_TO_CONFIRM. Their keys all use the pvp-toggle
     * wording, apart from WARNING and NOTHING_TO_CONFIRM.
     */
    PVP_TOGGLE_COMMAND_HAS_BEEN_DISABLED("general.pvp-toggle-cmd-has-been-disabled"),
    PLAYER_HAS_PVP_DISABLED("general.player-has-pvp-disabled"),
    PVP_STILL_DISABLED("general.pvp-still-disabled"),
    PVP_TOGGLE_ENABLED("general.pvp-toggle-enabled"),
    PVP_TOGGLE_DISABLED("general.pvp-toggle-disabled"),
    PVP_TOGGLE_CMD_DISABLED_IN_THIS_WORLD("general.pvp-toggle-cmd-disabled-in-this-world"),
    PVP_TOGGLE_CONFIRMATION_NEEDED("general.pvp-toggle-confirmation-needed"),
    /**
     * The key ends in -information, not -list. The INFO_LIST name does not show up in the path.
     */
    PVP_TOGGLE_CONFIRMATION_INFO_LIST("general.pvp-toggle-confirmation-information"),
    PVP_TOGGLE_CONFIRMATION_SUBTITLE("general.pvp-toggle-confirmation-subtitle"),
    PVP_TOGGLE_CONFIRMATION_EXPIRED("general.pvp-toggle-confirmation-expired"),
    PVP_TOGGLE_CONFIRMATION_DENIED("general.pvp-toggle-confirmation-denied"),
    WARNING("general.warning"),
    NOTHING_TO_CONFIRM("general.nothing-to-confirm"),
    
    PLEASE_WAIT_BEFORE("general.please-wait-before"),
    TELEPORTED_TO_DEATH_LOCATION("general.teleported-to-death-location"),
    CANNOT_TELEPORT_TO_DEATH_LOCATION("general.cannot-teleport-to-death-location"),
    HEALTHBAR_MESSAGE("general.healthbar-bossbar-message"),

    /**
     * The key for HEAD_LOSS is vault-remove-money-lost-head, so the name and the key put the words
     * in a different order.
     */
    VAULT_ADD_MONEY_KILL("general.vault-add-money-kill"),
    VAULT_REMOVE_MONEY_DEATH("general.vault-remove-money-death"),
    VAULT_REMOVE_MONEY_HEAD_LOSS("general.vault-remove-money-lost-head"),
    VAULT_NOT_ENOUGH_MONEY("general.vault-not-enough-money"),
    
    /**
     * This key sits under combat-logger, while the similar POTION_DISABLED below sits under
     * general. The two are separate entries.
     */
    POTION_DISABLED_DURING_COMBAT("combat-logger.potion-disabled-during-combat"),
    POTION_DISABLED("general.potion-disabled"),
    
    GRACE_DISABLED_BY_ADMIN("general.grace-disabled-by-admin"),
    GRACE_DISABLED("general.grace-disabled"),
    GRACE_YOU_CANT_DO_THAT("general.grace-you-cant-do-that"),
    
    /**
     * This group uses the same five endings as the PVP_TOGGLE_CONFIRMATION constants above:
     * needed, information, subtitle, expired and denied. Each one has its own grace-disable key.
     */
    GRACE_DISABLE_CONFIRMATION_NEEDED("general.grace-disable-confirmation-needed"),
    GRACE_DISABLE_CONFIRMATION_INFO_LIST("general.grace-disable-confirmation-information"),
    GRACE_DISABLE_CONFIRMATION_SUBTITLE("general.grace-disable-confirmation-subtitle"),
    GRACE_DISABLE_CONFIRMATION_EXPIRED("general.grace-disable-confirmation-expired"),
    GRACE_DISABLE_CONFIRMATION_DENIED("general.grace-disable-confirmation-denied"),
    
    NO_GRACE_ACTIVE("general.no-grace-active"),
    GRACE_LEFT("general.grace-left"),
    YOU_HAVE_GRACE_ACTIVE("general.you-have-grace-active"),
    PLAYER_HAS_GRACE_AKTIVE("general.player-has-grace-active"),
    
    REACHED_KILL_MAX("general.reached-kill-max"),
    ANTI_KILL_ABUSE("general.anti-kill-abuse"),
    
    /**
     * Days, minutes and seconds each have a plural key and a singular key. TIME_DAYS maps to
     * general.time.days and TIME_DAY to general.time.day, for example.
     */
    TIME_DAYS("general.time.days"),
    TIME_DAY("general.time.day"),
    TIME_HOURS("general.time.hours"),
    /**
     * This path is the same string as TIME_HOURS above, so both constants resolve to one entry.
     */
    TIME_HOUR("general.time.hours"),
    TIME_MINUTES("general.time.minutes"),
    TIME_MINUTE("general.time.minute"),
    TIME_SECONDS("general.time.seconds"),
    TIME_SECOND("general.time.second"),

    
    /**
     * Section names are case sensitive as written. The Points-Ranking-System keys start with
     * capitals, unlike the lower-case bounty, general and combat-logger sections.
     */
    UNKNOWN_INPUT_STATS("Points-Ranking-System.unknown-input-stats"),
    NOT_LOADED_ATM("Points-Ranking-System.not-loaded-atm"),
    
    CLICK_TO_VIEW_RECAP("general.kill-recap.click-to-view-recap"),
    /**
     * This key sits directly under general and is not part of kill-recap, although it is declared
     * among the recap constants.
     */
    HEADSHOT_ACTIONBAR("general.headshot-actionbar"),
    KILL_RECAP_NO_RECAPS("general.kill-recap.no-recaps"),
    /**
     * POTIONEFFECTS_LORE and POTIONEFFECT_LORE differ by one letter, yet they point to separate
     * keys. Using the wrong one would fetch a different text.
     */
    KILL_RECAP_POTIONEFFECTS_LORE("general.kill-recap.potioneffects-lore"),
    KILL_RECAP_POTIONEFFECTS("general.kill-recap.potioneffects"),
    KILL_RECAP_POTIONEFFECT_LORE("general.kill-recap.potioneffect-lore"),
    KILL_RECAP_CLOSE("general.kill-recap.close"),
    KILL_RECAP_CLOSE_LORE("general.kill-recap.close-lore"),
    KILL_RECAP_EXIT("general.kill-recap.exit"),
    KILL_RECAP_EXIT_LORE("general.kill-recap.exit-lore"),
    KILL_RECAP_BACK("general.kill-recap.back"),
    KILL_RECAP_BACK_LORE("general.kill-recap.back-lore"),
    KILL_RECAP_LIST("general.kill-recap.list-recap"),
    KILL_RECAP_LIST_LORE("general.kill-recap.list-recap-lore"),
    KILL_RECAP_KILLER_WEAPON("general.kill-recap.killer-weapon"),
    KILL_RECAP_KILLER_WEAPON_LORE("general.kill-recap.killer-weapon-lore"),
    KILL_RECAP_VICTIM("general.kill-recap.victim"),
    KILL_RECAP_VICTIM_LORE("general.kill-recap.victim-lore"),
    /**
     * The singular ASSISTANT_LORE and the plural ASSISTANTS_LORE are separate keys, just like the
     * potion-effect pair above.
     */
    KILL_RECAP_ASSISTANT_LORE("general.kill-recap.assistant-lore"),
    KILL_RECAP_ASSISTANTS("general.kill-recap.assistants"),
    KILL_RECAP_ASSISTANTS_LORE("general.kill-recap.assistants-lore"),
    KILL_RECAP_KILLER("general.kill-recap.killer"),
    KILL_RECAP_KILLER_LORE("general.kill-recap.killer-lore"),
    KILL_RECAP_DAMAGE_TAKEN("general.kill-recap.damage-taken"),
    KILL_RECAP_DAMAGE_TAKEN_LORE("general.kill-recap.damage-taken-lore"),
    KILL_RECAP_DAMAGE_DEALT("general.kill-recap.damage-dealt"),
    KILL_RECAP_DAMAGE_DEALT_LORE("general.kill-recap.damage-dealt-lore"),
    KILL_RECAP_ACCURACY("general.kill-recap.accuracy"),
    KILL_RECAP_ACCURACY_LORE("general.kill-recap.accuracy-lore"),
    /**
     * The key is the short form inv-name, not inventory-name.
     */
    KILL_RECAP_INVENTORY_NAME("general.kill-recap.inv-name"),
    /**
     * Path strings must match the configuration character for character. The kill-recap paging
     * keys use underscores, as in next_page, while most other keys use hyphens.
     */
    KILL_RECAP_NEXT_PAGE("general.kill-recap.next_page"),
    KILL_RECAP_NEXT_PAGE_LORE("general.kill-recap.next_page-lore"),
    KILL_RECAP_PREVIOUS_PAGE("general.kill-recap.previous_page"),
    KILL_RECAP_PREVIOUS_PAGE_LORE("general.kill-recap.previous_page-lore"),
    KILL_RECAP_PLAYER_NO_RECAP("general.kill-recap.player-not-recap"),
    KILL_RECAP_INVALID_ID("general.kill-recap.invalid-id"),

    /**
     * The key says barrier and no-teleport, while the constant says BORDER and CANNOT_TELEPORT.
     */
    CANNOT_TELEPORT_BEHIND_BORDER("general.no-teleport-behind-barrier"),

    FLY_NOT_ALLOWED_IN_COMBAT("general.flying-not-allowed-during-combat"),
    /**
     * The key is pvp-toggle-list, so the STATUS in the constant name does not appear in the path.
     */
    PVP_STATUS_LIST("general.pvp-toggle-list"),
    PVP_TOGGLE_NO_PLAYERS_FOUND("general.pvp-toggle-no-players-found"),

    /**
     * The two display-time keys are under combat-logger, not general. They differ only in the
     * bossbar or actionbar ending.
     */
    DISPLAY_TIME_BOSSBAR("combat-logger.display-time-bossbar"),
    DISPLAY_TIME_ACTIONBAR("combat-logger.display-time-actionbar"),
    /**
     * The key, deny-pvp-deny-enter, is longer than the constant name suggests.
     */
    DENY_ENTER("combat-logger.deny-pvp-deny-enter"),
    TAGGED_LIST_NOBODY_TAGGED("combat-logger.tagged-list-no-players-tagged"),
    TAGGED_LIST("combat-logger.tagged-list"),

    /**
     * These constants all use the capitalised Points-Ranking-System section, just like the two
     * near the time keys.
     */
    RANKING_RESET("Points-Ranking-System.reset"),
    RANKING_RESET_OTHER("Points-Ranking-System.reset-other"),
    RANKING_DISABLED("Points-Ranking-System.disabled"),
    ADD_KILL("Points-Ranking-System.add-kill"),
    ADD_DEATH("Points-Ranking-System.add-death"),
    ADD_POINTS("Points-Ranking-System.add-points"),
    REMOVE_POINTS("Points-Ranking-System.remove-points"),
    YOUR_RANK("Points-Ranking-System.your-rank"),
    PLAYERS_RANK("Points-Ranking-System.players-rank"),
    RANKING_PLACEHOLDER_FORMAT("Points-Ranking-System.ranking-placeholder-format"),
    SIGN_LAYOUT("Points-Ranking-System.sign-layout"),
    PVP_STATS("Points-Ranking-System.pvp-stats"),
    /**
     * DATA_LOADED maps to stats-loaded, while LOADING_DATA maps to loading-data. The word data
     * appears in only one of the two keys.
     */
    DATA_LOADED("Points-Ranking-System.stats-loaded"),
    LOADING_DATA("Points-Ranking-System.loading-data"),

    /**
     * This path has no section prefix, so it names a top-level entry rather than one nested under
     * general or combat-logger.
     */
    CORPSES_MESSAGES("corpses-messages"),
    ELYTRA_HAS_BEEN_DROPPED("general.elytra-has-been-dropped"),
    PLAYER_NOT_ONLINE("general.player-not-online"),
    PLAYER_NOT_IN_COMBAT("general.player-not-in-combat"),
    PLAYER_IN_COMBAT("general.player-in-combat"),
    NOT_IN_COMBAT("general.not-in-combat"),
    STILL_IN_COMBAT("general.still-in-combat"),
    HELP_LIST("general.help-list"),
    HELP_MESSAGE("general.help-message"),
    NO_PERMISSION("general.no-permission"),
    DENY_GAMEMODE("general.deny-gamemode"),
    NO_ITEM_IN_HAND("general.no-item-in-hand"),
    /**
     * The broadcast keys put broadcast after the action, as in items-broadcast. The constant names
     * put BROADCAST first.
     */
    BROADCAST_ITEMS("combat-logger.items-broadcast"),
    BROADCAST_ENTITY_QUIT("combat-logger.leave-broadcast-entity"),
    BROADCAST_QUIT("combat-logger.leave-broadcast"),
    DISABLED_COMMAND("combat-logger.disabled-command"),
    COMBAT_EXPIRED("combat-logger.combat-expired"),
    COMBAT_EXPIRED_PLAYER("combat-logger.combat-expired-player"),
    COMBAT_ENTER_TITLE("combat-logger.combat-enter-title"),
    COMBAT_ENTER_SUBTITLE("combat-logger.combat-enter-subtitle"),
    COMBAT_LEAVE_TITLE("combat-logger.combat-leave-title"),
    COMBAT_LEAVE_SUBTITLE("combat-logger.combat-leave-subtitle"),
    COMBAT_LEAVE_ACTIONBAR("combat-logger.combat-leave-actionbar"),
    /**
     * This key is in general, but the nearby YOU_CANT_DO_THAT_DURING_COMBAT and sleep keys are in
     * combat-logger.
     */
    YOU_CANT_DO_THAT_RIGHT_NOW("general.you-cant-do-that-right-now"),
    YOU_CANT_DO_THAT_DURING_COMBAT("combat-logger.you-cant-do-that-during-combat"),
    YOU_CANT_SLEEP_DURING_COMBAT("combat-logger.you-cant-sleep-during-combat"),
    /**
     * The key reads to-from, while the constant name reads FROM_TO.
     */
    DAMAGE_FROM_TO_ENTITY("combat-logger.damage-to-from-entity"),
    DAMAGE_FROM_ENEMY("combat-logger.damage-from-enemy"),
    /**
     * The semicolon ends the list of constants. A new constant added after this one needs a comma
     * here, with the semicolon moved after the new constant.
     */
    DAMAGE_TO_ENEMY("combat-logger.damage-to-enemy");

    /**
     * Set once per constant and never changed, so a constant always resolves to the same path.
     */
    private final String value;

    /**
     * Enum constructors are implicitly private, so the only paths that exist are the ones declared
     * above.
     */
    MessagesEnum(String value) {
        // The argument is not checked, so a null path would be stored as is. Every constant
        // declared above passes a non-null literal.
        this.value = value;
    }

    /**
     * Returns the configuration path, not the message text. Callers use it as a lookup key.
     */
    public String enumValue() { return value; }

    /**
     * Returns a new list on each call, in declaration order, because values() yields constants in
     * that order. With the current constants it holds 19 entries: nine singular and plural pairs
     * plus ITEM_PLAYER_HEAD. If no constant matched, the result would be an empty list, never
     * null.
     */
    public static List<MessagesEnum> getAllItems() {
        // A new ArrayList is created on each call, so a caller can change it without affecting
        // later calls.
        List<MessagesEnum> list = new ArrayList<>();
        // values() returns a fresh copy of the constant array on each call, so the loop cannot
        // change the enum.
        for (MessagesEnum me : values()) {
            // Membership is decided by the constant's name, not its key, so renaming a constant
            // into or out of the ITEM_ prefix changes this list. With the constants declared here,
            // no ITEM_ name ends in _LORE, so the second test removes nothing. The _PLURAL entries
            // pass both tests and are included. For example, ITEM_TNT and ITEM_TNT_PLURAL are both
            // returned, but BOUNTY_ACCEPT_ITEM and DISABLED_ITEM are not, because they do not
            // start with ITEM_.
            if (me.name().startsWith("ITEM_") && !me.name().endsWith("_LORE")) {
                list.add(me);
            }
        }
        // The list is built from scratch each time and is never cached, so the result always
        // matches the current constants.
        return list;
    }

}
