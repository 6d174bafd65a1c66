/*
 * Defines a fixed catalogue of integer settings for the plugin, each constant holding its place in
 * a settings menu, its key in the plugin's data config, a default value, display texts with '&'
 * colour codes, and an inclusive range written as "min&max". The current value lives in a mutable
 * field on the constant. Because enum constants are single JVM-wide instances, every caller reads
 * and writes the same value. loadValue pulls the stored number from the data config through
 * FileManager, or writes the default into it and saves the file when the key is absent. setValue
 * updates the field and mirrors it into the config without saving the file, while isInRange and
 * getRangeDescription parse the range string on each call to check and describe user input.
 */
package nl.galnenor.deluxecombat.enums.config.settings;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;

public enum IntegerSetting {

    /**
     * Arguments are, in order: section, subsection, menu position, config path, default value,
     * display name, description, extra notes and range. Every constant here sets exactly one of
     * section or subsection and passes null for the other. The extra notes join several hints with
     * ';', and an empty string means no notes. This percentage accepts 0 to 100 inclusive.
     */
    BOUNTY_EXPIRE_BY_INITIATOR_PERCENTAGE(null, SubConfigSections.BOUNTY_TWO, 21, "PvP_Settings.bounty.expire-by-initiator.fee-percentage", 20, "&eBounty: &bExpire by Initiator: &cFee: &4Percentage", "Percentage of money of the bounty the initiator needs to pay in order to cancel they bounty they have set.&c&o0 to use the fixed fee", "", "0&100"),
    HEALTHBAR_BOSSBAR_KEEP_TIME(null, SubConfigSections.HEALTHBAR, 23, "Healthbar.bossbar.keep-time", 20, "&eHealthbar: &bBossbar: &cKeep time", "Here you can decide how long the healthbar will stay after the player got hit. ", "Time in seconds", "5&600"),
    BORDER_PUNISHMENT_MIN_COUNT(null, SubConfigSections.SUPPORT_WORLDGUARD, 33, "Support.worldguard.border.barrier-interact-punishments.min-count", 2, "&eWorldGuard: &bBorder Interact: &4Min-Count", "The amount of times, a player can interact with the border until he receives a punishment", "", "0&1000"),
    DEATH_MONEY_LOSS_PERCENTAGE(null, SubConfigSections.SUPPORT_VAULT, 22, "Support.vault.remove-money-per-death-percentage", 0, "&eVault: &bRemove on death: &cMoney loss %", "The percentage of the money from your bank account, that will be removed when you die.", "Overrides the 'Remove Money on Death' option", "0&100"),
    COMBATLOG_MONEY_LOSS_PERCENTAGE(null, SubConfigSections.SUPPORT_VAULT, 24, "Support.vault.remove-money-per-combatlog-percentage", 0, "&eVault: &bRemove on combatlog: &cMoney loss %", "The percentage of the money from your bank account, that will be removed when you combat log.", "Overrides the 'Remove Money on Death' option", "0&100"),
    SELLHEAD_MONEY_LOSS_PERCENTAGE(null, SubConfigSections.SUPPORT_VAULT, 30, "Support.vault.sellhead.money-loss-percentage", 0, "&eVault: &bSellhead: &cMoney loss %", "The percentage that will be removed from your bank account when you lost your head in combat. This amount will be given to the player that redeems the head with /sellhead", "Overrides the 'Remove Money on Head loss' option", "0&100"),
    /**
     * This is one of the constants placed directly under a top-level ConfigSections entry rather
     * than a subsection. Its range "6&60" makes its default of 6 the smallest accepted value.
     */
    DELAY_HOOKING(ConfigSections.SUPPORT, null, 28, "Support.delayed-hooking", 6, "&eDelayed Hooking", "Some plugins need a delayed hooking in order to work with them. The delay can be changed with this option.", "Do not touch this option unless you know what you are doing!", "6&60"),
    COMBAT_DISPLAY_TIME_PROGRESS_BAR_LENGTH(null, SubConfigSections.COMBAT_TAGGER_DISPLAY, 31, "Combat.tagger.display-time.progressbar.length", 40, "&eCombat tagger: &bDisplay Time: &cProgressbar Length", "The length of the progressbar in chars.", "", "2&60"),
    KEEP_TAGGED_AFTER_KILL_TIME(null, SubConfigSections.COMBAT_VARIOUS, 42, "Combat.tagger.keep-tagged-after-kill.time", 0, "&eCombat tagger: &bKeep tagged after kill: &4Time", "Time in seconds, the player will be tagged after he killed another player.", "Time in seconds;Requires Keep Tagged after Kill to be enabled;Use 0 to not refresh the tagged time after the kill.", "0&600"),
    DAMAGE_INDICATOR_ITEM_STAY_TIME(null, SubConfigSections.COMBAT_VARIOUS, 29, "Combat.tagger.damage-indicator.keep-item-time", 3, "&eDamage Indicator: &bKeep Item time", "Time in seconds, the damage indicator will stay on the ground. ", "", "1&60"),
    DAMAGE_INDICATOR_DAMAGE_ITEM_SUBID(null, SubConfigSections.COMBAT_VARIOUS, 31, "Combat.tagger.damage-indicator.damage-item.subid", 3, "&eDamage Indicator: &bDamage Item: &cSub ID", "Sub ID of the damage item ", "", "0&127"),
    DAMAGE_INDICATOR_CRITICAL_ITEM_SUBID(null, SubConfigSections.COMBAT_VARIOUS, 33, "Combat.tagger.damage-indicator.critical-item.subid", 3, "&eDamage Indicator: &bCritical Item: &cSub ID", "Sub ID of the critial hit item ", "", "0&127"),
    /**
     * The range minimum of -1 is a special value that, per its own notes, means removal on server
     * restart rather than a time. Because isInRange splits on '&' and not '-', "-1&86400" parses
     * to the bounds -1 and 86400, so -1 is accepted.
     */
    COMBAT_REMOVE_INV_BLOCK(null, SubConfigSections.COMBATLOG_PUNISHMENTS, 31, "Combat.tagger.punishment.remove_inventory_block", 30, "&eInventory action: &bRemove after", "Time after the spawned inventory block will get removed.", "Time in seconds;Use -1 to remove on server restart", "-1&86400"),
    COMBAT_NPC_VULNERABLE_AFTER(null, SubConfigSections.COMBATLOG_PUNISHMENTS, 39, "Combat.punishment.entity.vulnerable-after", 0, "&ePunishment: &bCombatlog NPC: &cVulnerable After", "Decide when the combat log npc can be attacked by others, after it has been spawned.", "Time in seconds", "0&17472"),
    COMBAT_TIME(null, SubConfigSections.COMBAT_TAGGER_SETTINGS, 20, "Combat.tagger.combat_time", 15, "&eCombat tagger: &bTagged time", "The time you will be marked as in combat.", "Time in seconds", "6&1200"),
    COMBAT_ENTITY_TIME(null, SubConfigSections.COMBAT_TAGGER_ENTITIES, 20, "Combat.tagger.entities.combat-time", 10, "&eEntity tagger: &bTagged time", "The time you will be tagged for being in combat with a hostile entity.", "Time in seconds", "5&1200"),
    GHOST_PLAYER_VULNERABLE_AFTER(null, SubConfigSections.DEATH_GHOSTPLAYERS, 23, "Death.ghost-players.vulnerable-after", 0, "&eGhost player: &bVulnerable After", "Decide when the ghost player can be attacked by others, after it has been spawned", "Time in seconds", "0&17472"),
    GHOST_PLAYER_MAX_LIFE_TIME(null, SubConfigSections.DEATH_GHOSTPLAYERS, 20, "Death.ghost-players.max-live-time", 300, "&eGhost players: &bMax life time", "The time the ghost player will live.", "Time in seconds", "5&17472"),
    DEATH_LOCATION_RANDOM_MIN_X(null, SubConfigSections.DEATH_RESPAWN, 40, "Death.death-location.randomize.min-x", 10, "&e/deathback: &bRandomize location: &cMin X", "Minimum offset in the x direction ", "", "0&500"),
    DEATH_LOCATION_RANDOM_MAX_X(null, SubConfigSections.DEATH_RESPAWN, 41, "Death.death-location.randomize.max-x", 20, "&e/deathback: &bRandomize location: &cMax X", "Maximum offset in the x direction ", "", "0&500"),
    DEATH_LOCATION_RANDOM_MIN_Z(null, SubConfigSections.DEATH_RESPAWN, 42, "Death.death-location.randomize.min-z", 10, "&e/deathback: &bRandomize location: &cMin Z", "Minimum offset in the z direction ", "", "0&500"),
    DEATH_LOCATION_RANDOM_MAX_Z(null, SubConfigSections.DEATH_RESPAWN, 43, "Death.death-location.randomize.max-z", 20, "&e/deathback: &bRandomize location: &cMax Z", "Maximum offset in the z direction ", "", "0&500"),
    RESPAWN_PROTECTION_DURATION(null, SubConfigSections.DEATH_RESPAWN, 30, "Death.respawn-protection.duration", 10, "&eRespawn Protection: &bDuration", "The protection time the player will get after they respawn.", "Time in seconds", "2&300"),
    DROP_HEAD_PERCENTAGE(null, SubConfigSections.DEATH_DROPS_HANDLE, 21, "Death.drop_head.percentage", 100, "&eDrop player head: &bPercentage", "The chance a player's head will drop on death.", "Chance in percentage", "0&100"),
    CORPSES_REMOVE_AFTER(null, SubConfigSections.DEATH_CORPSES, 30, "Death.corpses.remove_after", 30, "&eCorpses: &bRemove after", "The time until a corpse will be removed.", "Time in seconds;Use -1 to remove on server restart", "-1&86400"),
    OLD_ATTACK_SPEED(null, SubConfigSections.OLD_PVP, 21, "Old_PvP.old-cooldown.old-attack-speed", 24, "&eOld Attack Speed", "This is the attack speed that tries to imitate the old Minecraft 1.8 pvp system.", "Use 24 for the best experience", "0&100"),
    NEW_ATTACK_SPEED(null, SubConfigSections.OLD_PVP, 22, "Old_PvP.old-cooldown.new-attack-speed", 4, "&eNew Attack Speed", "This is the attack speed that has been introduced with Minecraft 1.9. It's the fallback attack speed of the newer Minecraft versions.", "Use 4 for the vanilla experience", "0&100"),
    OLD_ARMOR_ITEM_DAMAGE_REDUCE(null, SubConfigSections.OLD_PVP_TWO, 20, "Old_PvP.old-armor-durability.durability-reduction", 1, "&eOld Armor Durability: &bReduction per Hit", "How many durability points should be removed per hit?", "Use 1 for the Minecraft 1.8 experience", "0&10000"),
    OLD_BURN_DELAY_TICKS(null, SubConfigSections.OLD_PVP_TWO, 29, "Old_PvP.old-burn-delay.burn-ticks", 1200, "&eOld Burn Delay: &bFire Ticks", "How many ticks should the player burn?", "", "0&10000"),
    /**
     * Unlike most time settings here, this one is in milliseconds, per its notes. The default of
     * 3990 sits inside the range "10&99999".
     */
    OLD_REGENERATION_INTERVAL(null, SubConfigSections.OLD_PVP_TWO, 33, "Old_PvP.old-regeneration.healing-interval", 3990, "&eOld Regeneration: &bHealing Interval", "The interval in which the player gets healed.", "Use 4000 (~3990ms) for the Minecraft 1.8 experience;Time in milliseconds", "10&99999"),
    OLD_REGENERATION_HEAL_AMOUNT(null, SubConfigSections.OLD_PVP_TWO, 34, "Old_PvP.old-regeneration.healing-amount", 1, "&eOld Regeneration: &bHealing", "How many hearts should the player regain every interval?", "Use 1 for the Minecraft 1.8 experience", "1&40"),
    OLD_REGENERATION_EXHAUSTION(null, SubConfigSections.OLD_PVP_TWO, 41, "Old_PvP.old-regeneration.exhaustion", 3, "&eOld Regeneration: &bExhaustion", "The amount of exhaustion the player gets for healing.", "Use 3 for the Minecraft 1.8 experience;Use 4 for the Minecraft 1.9 experience;Use 6 for the Minecraft 1.11 or newer experience", "0&20"),
    OLD_NO_DAMAGE_TICKS_DELAY(null, SubConfigSections.OLD_PVP_THREE, 20, "Old_PvP.old-no-damage-ticks.ticks", 2, "&eOld No Damage Ticks: &bTicks", "Amount of ticks between each hit a player can deal to a player.", "Use 2 for a authentic minecraft 1.8 combat experience;Use 20 if you want to revert to the old no damage ticks", "2&100"),
    DROP_PICKUP_ONLY_RESTRICTION_TIME(null, SubConfigSections.DEATH_DROPS_HANDLE, 29, "PvP_Settings.drop-handling.pickup-restriction.timelimit", 30, "&eItem Pickup Restriction: &bTime Limit", "Time after that the dropped items get unlocked again.", "Time in seconds", "0&900"),
    BOUNTY_TAX(null, SubConfigSections.BOUNTY, 29, "PvP_Settings.bounty.tax", 19, "&eBounty: &bTax", "Removes a tax from the given bounty.", "Tax in percentage numbers;Use 0 to disable", "0&99"),
    BOUNTY_MAX_TIME(null, SubConfigSections.BOUNTY, 30, "PvP_Settings.bounty.max-time", 30, "&eBounty: &bMax Time", "The time in which the bounty will be active. ", "Time in minutes", "1&10080"),
    BOUNTY_COMPASS_COOLDOWN(null, SubConfigSections.BOUNTY, 43, "PvP_Settings.bounty.compass.cooldown", 5, "&eBounty: &bCompass: &cCooldown", "Cooldown the player needs to wait before he can update his bounty compass again.", "Time in seconds", "5&600"),
    NEWBIE_PROTECTION_DISABLE_CONFIRM_TIME(null, SubConfigSections.PVP_GRACE, 42, "PvP_Settings.newbie-protection.disable-confirmation.time-to-confirm", 15, "&eNewbie Protection: &bDisable Confirmation: &cTime", "Time the player has to confirm the grace disable command.", "Time in seconds", "15&60"),
    COMMAND_WARMUP_TIME(null, SubConfigSections.PVP_VARIOUS, 33, "PvP_Settings.command-warmup.time", 10, "&eCommand Warmup: &bTime", "Time the player needs to wait until the command entered in the chat gets executed.", "Time in seconds", "2&120"),
    PVP_TOGGLECOMMAND_CONFIRM_TIME(null, SubConfigSections.PVP_TOGGLE, 43, "PvP_Settings.pvptogglecommand.toggle-confirmation.time-to-confirm", 15, "&ePvP Toggle Command: &bTime to Confirm", "Time the player has in order to run the /togglepvp confirm command.", "Time in seconds", "15&60"),
    PVP_TOGGLECOMMAND_COOLDOWN(null, SubConfigSections.PVP_TOGGLE, 29, "PvP_Settings.pvptogglecommand.cooldown", 1800, "&ePvP Toggle Command: &bCooldown", "Set a cooldown for the pvp toggle command. This prevents players from spamming the command.", "Time in seconds;Use 0 to disable", "0&432000"),
    HIT_DELAY(null, SubConfigSections.PVP_VARIOUS, 23, "PvP_Settings.hit_delay", 0, "&eHit Delay", "Delay between each hit a player can make.", "Time in milliseconds", "0&10000"),
    POTIONSTACK_MAX_STACK_SIZE(null, SubConfigSections.PVP_POTIONS, 20, "PvP_Settings.potion-stack.max-stack-size", 16, "&ePotion Stack: &bMax Stack Size", "The max stack size of potions.", "", "2&64"),
    ENDER_COOLDOWN(null, SubConfigSections.PVP_ENDERPEARL, 21, "PvP_Settings.chorus_fruits.enderpearls", 0, "&eEnderpearl: &bCooldown", "Cooldown between each usage of the enderpearl.", "Time in seconds;Use 0 to disable", "0&3600"),
    ENDER_PEARL_EXPIRE_AFTER(null, SubConfigSections.PVP_ENDERPEARL, 33, "PvP_Settings.enderpearls.expire-after", 0, "&eEnderpearl: &bExpire after", "Time, after which an enderpearl after it has been thrown expires. This prevents players from escaping combat areas when storing enderpearls in a couldron or pool of water.", "Time in seconds;Use 0 to disable", "0&900"),
    CHORUS_COOLDOWN(null, SubConfigSections.PVP_CHORUS_APPLE, 39, "PvP_Settings.chorus_fruits.chorus_fruits", 0, "&eChorus Fruits: &bCooldown", "Cooldown between each usage of a chorus fruit.", "Time in seconds;Use 0 to disable", "0&3600"),
    ANTI_KILL_ABUSE_KILL_AMOUNT(null, SubConfigSections.PVP_PREVENTION, 24, "PvP_Settings.anti-kill-abuse.kill-amount", 2, "&eAnti Kill Abuse: &bKill Amount", "Amount of times a player can kill a certain player until he gets kill abuse banned. Banned means he cant kill/hit this player anymore for a specified amount of time. This helps to prevent players from K/D farming.", "Use 0 to disable", "0&1000"),
    ANTI_KILL_ABUSE_BANNED_TIME(null, SubConfigSections.PVP_PREVENTION, 25, "PvP_Settings.anti-kill-abuse.banned-time", 10, "&eAnti Kill Abuse: &bBanned time", "Time in seconds a player cant kill a certain player anymore.", "Time in seconds;Use 60 for one minute;Use 3600 for one hour;... and so on", "10&432000"),
    /**
     * The unit is five minutes, not one minute. The default of 24 means 24 × 5 = 120 minutes, and
     * the maximum of 8640 means 8640 × 5 = 43200 minutes, which is thirty days.
     */
    NEWBIE_PROTECTION_DURATION(null, SubConfigSections.PVP_GRACE, 20, "PvP_Settings.newbie-protection.duration", 24, "&eNewbie protection (Grace): &bDuration", "Set the duration of the newbie protection.", "Time in minutes times 5;Use 1 for 5 minutes;Use 12 for one hour;Use 288 for one day;... and so on", "1&8640"),
    APPLE_COOLDOWN(null, SubConfigSections.PVP_CHORUS_APPLE, 20, "PvP_Settings.gold-apple-cooldown.duration", 10, "&eGold Apple Cooldown: &bDuration", "Duration between each usage of gold apples", "Time in seconds;Use 0 to disable", "0&2700"),
    GAPPLE_COOLDOWN(null, SubConfigSections.PVP_CHORUS_APPLE, 29, "PvP_Settings.god-apple-cooldown.duration", 30, "&eGod Apple Cooldown: &bDuration", "Duration between each usage of god apples", "Time in seconds;Use 0 to disable", "0&2700"),
    TOTEM_OF_UNDYING_COOLDOWN(null, SubConfigSections.PVP_ELYTRA_TOTEM, 30, "PvP_Settings.totem-of-undying.cooldown", 120, "&eTotem of undying: &bCooldown", "Cooldown between each usage of the totem of undying ", "Time in seconds;Use 0 to disable", "0&3600"),
    TNT_COOLDOWN(null, SubConfigSections.PVP_TNT, 21, "PvP_Settings.tnt.cooldown", 120, "&eTNT: &bCooldown", "Cooldown between each usage of TNT", "Time in seconds;Use 0 to disable", "0&3600"),
    TRIDENT_COOLDOWN(null, SubConfigSections.PVP_ELYTRA_TOTEM, 39, "PvP_Settings.trident.cooldown", 120, "&eTrident: &bCooldown", "Cooldown between each usage of the trident", "Time in seconds;Use 0 to disable", "0&3600"),
    POTION_COOLDOWN(null, SubConfigSections.PVP_POTIONS, 23, "PvP_Settings.potions.cooldown", 0, "&ePotions: &bCooldown", "Cooldown between each usage of a blacklisted potion", "Time in seconds;Use 0 to disable", "0&3600"),
    /**
     * The default of -1 is documented as disabling the limit, and it still lies inside the
     * symmetric range of minus to plus ten million.
     */
    POINTS_MIN_POINTS(ConfigSections.STATS_SYSTEM, null, 39, "Point-Ranking-System.min-points", -1, "&eStats System: &bMin Points", "The minimum amount of points you can have on your account. After this point limit is reached, you can no longer loose more points.", "Use -1 to disable", "-10000000&10000000"),
    POINTS_MAX_DIFFERENCE(ConfigSections.STATS_SYSTEM, null, 38, "Point-Ranking-System.max-point-difference", 0, "&eStats System: &bPoints Kill: &cMax Difference", "With this option you can configure a max point difference between the victim and the killer. The murder will only get points, if the victim has max +- this point difference.", "Use 0 to disable", "0&10000000"),
    POINTS_DEFAULT_POINTS(ConfigSections.STATS_SYSTEM, null, 37, "Point-Ranking-System.start-points", 0, "&eStats System: &bStart Points", "The amount of points you have on your account when you first join your server.", "", "-10000000&10000000"),
    /**
     * The range's lower bound of 1 keeps this pull limit from ever being set to zero through input
     * validated by isInRange.
     */
    PULL_LIMIT_RANKING(ConfigSections.STATS_SYSTEM, null, 24, "Point-Ranking-System.pull-limit", 15, "&eStats System: &bPull Limit", "The pull limit is the amount of individual stats that get pulled from the database when updating the leaderboards/ display names (e.g 15: the first 15 players with the best stats will get pulled from the database)", "", "1&1000000"),
    UPDATE_INTERVALL_RANKING(ConfigSections.STATS_SYSTEM, null, 25, "Point-Ranking-System.update-ranking-interval", 60, "&eRanking System: &bUpdate interval", "The interval in which the ranking stats will get updated.", "Time in seconds", "5&3600"),
    POINTS_DEATH(ConfigSections.STATS_SYSTEM, null, 29, "Point-Ranking-System.points-death", -10, "&eStats System: &bPoints Death", "Points you will get when you have died.", "Value can be negative", "-10000&10000"),
    POINTS_KILL(ConfigSections.STATS_SYSTEM, null, 28, "Point-Ranking-System.points-kill", 10, "&eStats System: &bPoints Kill", "Points you will get when you have killed a player.", "Value can be negative", "-10000&10000"),
    /**
     * The semicolon ends the constant list. Adding a setting means adding a constant above it with
     * all nine constructor arguments in the same order.
     */
    POINTS_COMBATLOG(ConfigSections.STATS_SYSTEM, null, 30, "Point-Ranking-System.points-combat-log", -50, "&eStats System: &bPoints Combatlog", "Points you will get when you have combat logged.", "Value can be negative", "-10000&10000");

    /**
     * Looks up the plugin singleton on every call instead of keeping it in a field. Enum constants
     * are built when the class loads, and no plugin reference is captured at that point.
     */
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    /**
     * Every config read and write below goes through this FileManager, so its data config must be
     * available before loadValue, setValue or saveValue run.
     */
    private FileManager getFM() {
        return getPlugin().getFileManager();
    }

    /**
     * Top-level menu section. It is null for constants that are grouped under a subsection
     * instead.
     */
    private ConfigSections section = null;
    /**
     * Menu subsection. It is null for constants that sit directly in a top-level section.
     */
    private SubConfigSections subsection = null;
    /**
     * Slot number within the section or subsection. Several constants in different subsections
     * share the same number, so it is only meaningful together with its section.
     */
    private int position;
    /**
     * Dot-separated key in the data config, used both to read the stored value and to write it
     * back.
     */
    private String path;
    /**
     * Starts as the default given in the constant declaration. It is replaced by loadValue and
     * setValue, and every user of the constant sees the change.
     */
    private int value;
    private String settingName;
    /**
     * Long help text shown with the setting. It may contain '&' colour codes.
     */
    private String description;
    /**
     * Extra hints joined by ';', or an empty string when there are none.
     */
    private String additionalInformation;
    /**
     * Inclusive bounds as "min&max". It must contain one '&' with a parsable integer on each side,
     * or isInRange and getRangeDescription fail with an index or number-format exception.
     */
    private String range;

    IntegerSetting(ConfigSections section, SubConfigSections subsection, int position, String path, int value, String settingName, String description, String additionalInformation, String range) {
        this.section = section;
        this.subsection = subsection;
        this.position = position;
        this.path = path;
        this.value = value;
        this.settingName = settingName;
        this.description = description;
        this.additionalInformation = additionalInformation;
        this.range = range;
    }

    public ConfigSections getSection() {
        return section;
    }

    public SubConfigSections getSubSection() {
        return subsection;
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public int getValue() {
        return value;
    }

    public String getRange() {
        return range;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return settingName;
    }

    public String getAdditionalInformation() {
        return additionalInformation;
    }

    /**
     * The value is stored as given, and range checking is left to callers through isInRange. For
     * example, setValue(-5) on a "0&100" setting is kept as is.
     */
    public void setValue(int value) {
        this.value = value;
        // Writing into the config right after the assignment keeps the config in step with the
        // field. Nothing here calls saveDataFile, so the file on disk only changes when something
        // else saves it.
        saveValue();
    }

    /**
     * Splits the range on '&' and compares against both parsed bounds, inclusive at each end. With
     * "0&100", 0 and 100 pass while -1 and 101 fail. With "-10000&10000", -10000 passes. The
     * string is re-split on every call, so a changed range format affects all checks at once.
     */
    public boolean isInRange(int i) {
        return (((i >= Integer.parseInt(getRange().split("&")[0])) && (i <= (Integer.parseInt(getRange().split("&")[1])))));
    }

    /**
     * Builds a colour-coded prompt from the two halves of the range, without parsing them. For
     * "2&60" it returns "&7Enter a number between &c2 &7and &a60". The '&' codes are left
     * untranslated for the caller to convert.
     */
    public String getRangeDescription() {
        return "&7Enter a number between &c" + getRange().split("&")[0] + " &7and &a" + getRange().split("&")[1];
    }

    /**
     * A non-null result from get means the key exists in the data config. In that case the stored
     * number replaces the default through setValue, which also writes that same number back into
     * the config. A loaded number is not checked against the range.
     */
    public void loadValue() {
        if (getFM().getDataConfig().get(getPath()) != null) {
            setValue(getFM().getDataConfig().getInt(getPath()));
        } else {
            // When the key is missing, the default is written into the config first and only then
            // is the file saved, so the saved file contains the new key. Reversing the order would
            // save a file without it.
            saveValue();
            getFM().saveDataFile();
        }
    }

    /**
     * Only sets the key on the config object held by FileManager. Persisting it to disk is up to
     * saveDataFile, which in this enum only loadValue's missing-key branch calls.
     */
    public void saveValue() {
        getFM().getDataConfig().set(getPath(), getValue());
    }
}
