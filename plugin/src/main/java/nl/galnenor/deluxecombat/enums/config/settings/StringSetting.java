/*
 * Declares each text-valued plugin setting as an enum constant that carries its own menu metadata
 * and its current value. The metadata is the owning section or subsection, slot position, config
 * path, display name, description, hint lines and allowed-input spec. loadValue copies a value
 * already stored under the constant's path in the FileManager's data config into memory, or writes
 * the built-in default there and saves the data file. Later edits go through setValue, which
 * updates the in-memory value and the config entry together, while acceptInput lets a caller test
 * a candidate string against the spec first. Because enum constants are process-wide singletons,
 * the value field is state shared by every reader of getValue, and it holds the default until
 * loadValue or setValue runs.
 */
package nl.galnenor.deluxecombat.enums.config.settings;

import java.util.TimeZone;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;

import org.bukkit.ChatColor;

/**
 * Each constant passes, in order: parent section, subsection, slot position, config path, default
 * value, display name, description, semicolon-separated hint lines and allowed-input spec. Every
 * constant listed sets exactly one of the first two arguments and leaves the other null. The three
 * with a section (ranking sort, addon URL, prefix) have no subsection.
 */
public enum StringSetting {

	// Death options
	KEEP_INVENTORY_PERMISSION_MODE(null, SubConfigSections.DEATH_DROPS_HANDLE, 34, "PvP_Settings.drop-handling.keep-inventory-permission.mode", "IN_AND_OUTSIDE_PVP", "&eKeep Inventory Permission: &bMode", "Mode, when the keep inventory permission is active.",
			"Use ONLY_PVP for keep inventory during combat;Use ONLY_NOPVP for keep inventory outside combat;Use IN_AND_OUTSIDE_PVP for all situations", "CUSTOM&ONLY_PVP,ONLY_NOPVP,IN_AND_OUTSIDE_PVP"),
	/**
	 * Default KILLER appears in the CUSTOM list, so acceptInput("KILLER") is true. Because the
	 * check is a substring test, "KILLER" would also match inside KILLER_AND_VICTIM even without
	 * its own entry, and the order of the list has no effect.
	 */
	DROP_PICKUP_ONLY_RESTRICTION_MODE(null, SubConfigSections.DEATH_DROPS_HANDLE, 30, "PvP_Settings.drop-handling.pickup-restriction.mode", "KILLER", "&eItem Pickup Restriction: &bMode", "Decide, which players can pickup the items when a player has been killed.",
			"Use KILLER for killer and assistants only;Use VICTIM for the killed player only;Use KILLER_AND_VICTIM for the killer, assistants and the killed player;Use UNTAGGED for untagged players with pvp enabled", "CUSTOM&KILLER,VICTIM,UNTAGGED,KILLER_AND_VICTIM"),

	// PvP Options
	BLOCK_MODE_ENDERPEARL(null, SubConfigSections.PVP_ENDERPEARL, 19, "PvP_Settings.enderpearls.block-mode", "NONE", "&eEnderpearl: &bBlock Mode", "Configure, in which situations the usage of this item is completely blocked.",
			"Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),
	/**
	 * Chorus fruit, gold apple and god apple share one subsection, and each item's block and
	 * cooldown settings sit in adjacent slots: 37/38, 18/19 and 27/28.
	 */
	BLOCK_MODE_CHORUSFRUIT(null, SubConfigSections.PVP_CHORUS_APPLE, 37, "PvP_Settings.chorus_fruits.block-mode", "NONE", "&eChorus Fruits: &bBlock Mode", "Configure, in which situations the usage of this item is completely blocked.",
			"Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),
	BLOCK_MODE_GOLDAPPLE(null, SubConfigSections.PVP_CHORUS_APPLE, 18, "PvP_Settings.gold-apple.block-mode", "NONE", "&eGold Apple: &bBlock Mode", "Configure, in which situations the usage of this item is completely blocked.",
			"Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),
	BLOCK_MODE_GODAPPLE(null, SubConfigSections.PVP_CHORUS_APPLE, 27, "PvP_Settings.god-apple.block-mode", "NONE", "&eGod Apple: &bBlock Mode", "Configure, in which situations the usage of this item is completely blocked.",
			"Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),
	/**
	 * Totem, trident and elytra share PVP_ELYTRA_TOTEM with the same adjacent pattern: totem 28/29
	 * and trident 37/38. The elytra has a block mode at 19 only.
	 */
	BLOCK_MODE_TOTEM(null, SubConfigSections.PVP_ELYTRA_TOTEM, 28, "PvP_Settings.totem-of-undying.block-mode", "NONE", "&eTotem of undying: &bBlock Mode", "Configure, in which situations the usage of this item is completely blocked.",
			"Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),
	BLOCK_MODE_TRIDENT(null, SubConfigSections.PVP_ELYTRA_TOTEM, 37, "PvP_Settings.trident.block-mode", "NONE", "&eTrident: &bBlock Mode", "Configure, in which situations the usage of this item is completely blocked.",
			"Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),
	BLOCK_MODE_ELYTRA(null, SubConfigSections.PVP_ELYTRA_TOTEM, 19, "PvP_Settings.elytra.block-mode", "NONE", "&eElytra: &bBlock Mode", "Configure, in which situations the usage of this item is completely blocked.",
			"Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),
	/**
	 * TNT has its own subsection, where block mode at 19 and cooldown mode at 20 are adjacent, as
	 * for the enderpearl.
	 */
	BLOCK_MODE_TNT(null, SubConfigSections.PVP_TNT, 19, "PvP_Settings.tnt.block-mode", "NONE", "&eTNT: &bBlock Mode", "Configure, in which situations the usage of this item is completely blocked.", "Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),
	/**
	 * Block modes list NONE among their allowed values, so their default NONE also passes
	 * acceptInput, unlike the cooldown modes below.
	 */
	BLOCK_MODE_POTION(null, SubConfigSections.PVP_POTIONS, 21, "PvP_Settings.potions.block-mode", "NONE", "&ePotions: &bBlock Mode", "Configure, in which situations the usage of blacklisted potions is completely blocked.", "Use PVP_ONLY for a blocking during combat;" + "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;Use NONE for no blocking", "CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP,NONE"),

	/**
	 * Defaults bypass acceptInput. These store NONE although the CUSTOM list holds only the three
	 * mode names, so acceptInput("NONE") returns false here. The hint lines name a zero cooldown
	 * duration as the way to switch the cooldown off.
	 */
	COOLDOWN_MODE_ENDERPEARL(null, SubConfigSections.PVP_ENDERPEARL, 20, "PvP_Settings.enderpearls.cooldown-mode", "NONE", "&eEnderpearl: &bCooldown Mode", "Configure, in which situations a cooldown will be applied when using this item.",
			"Use PVP_ONLY for a cooldown during combat only;" + "Use NOPVP_ONLY for a cooldown only in non-pvp situations;Use IN_AND_OUTSIDE_PVP for a cooldown in all situations;Use 0 as a cooldown duration to disable",
			"CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP"),
	COOLDOWN_MODE_TNT(null, SubConfigSections.PVP_TNT, 20, "PvP_Settings.tnt.cooldown-mode", "NONE", "&eTNT: &bCooldown Mode", "Configure, in which situations a cooldown will be applied when using this item.",
			"Use PVP_ONLY for a cooldown during combat only;" + "Use NOPVP_ONLY for a cooldown only in non-pvp situations;Use IN_AND_OUTSIDE_PVP for a cooldown in all situations;Use 0 as a cooldown duration to disable",
			"CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP"),
	COOLDOWN_MODE_CHORUSFRUIT(null, SubConfigSections.PVP_CHORUS_APPLE, 38, "PvP_Settings.chorus_fruits.cooldown-mode", "NONE", "&eChorus Fruits: &bCooldown Mode", "Configure, in which situations a cooldown will be applied when using this item.",
			"Use PVP_ONLY for a cooldown during combat only;" + "Use NOPVP_ONLY for a cooldown only in non-pvp situations;Use IN_AND_OUTSIDE_PVP for a cooldown in all situations;Use 0 as a cooldown duration to disable",
			"CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP"),
	COOLDOWN_MODE_GOLDAPPLE(null, SubConfigSections.PVP_CHORUS_APPLE, 19, "PvP_Settings.gold-apple.cooldown-mode", "NONE", "&eGold Apple: &bCooldown Mode", "Configure, in which situations a cooldown will be applied when using this item.",
			"Use PVP_ONLY for a cooldown during combat only;" + "Use NOPVP_ONLY for a cooldown only in non-pvp situations;Use IN_AND_OUTSIDE_PVP for a cooldown in all situations;Use 0 as a cooldown duration to disable",
			"CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP"),
	COOLDOWN_MODE_GODAPPLE(null, SubConfigSections.PVP_CHORUS_APPLE, 28, "PvP_Settings.god-apple.cooldown-mode", "NONE", "&eGod Apple: &bCooldown Mode", "Configure, in which situations a cooldown will be applied when using this item.",
			"Use PVP_ONLY for a cooldown during combat only;" + "Use NOPVP_ONLY for a cooldown only in non-pvp situations;Use IN_AND_OUTSIDE_PVP for a cooldown in all situations;Use 0 as a cooldown duration to disable",
			"CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP"),
	/**
	 * Totem cooldown sits at 29, next to its block mode at 28 in the same subsection.
	 */
	COOLDOWN_MODE_TOTEM(null, SubConfigSections.PVP_ELYTRA_TOTEM, 29, "PvP_Settings.totem-of-undying.cooldown-mode", "NONE", "&eTotem of undying: &bCooldown Mode", "Configure, in which situations a cooldown will be applied when using this item.",
			"Use PVP_ONLY for a cooldown during combat only;" + "Use NOPVP_ONLY for a cooldown only in non-pvp situations;Use IN_AND_OUTSIDE_PVP for a cooldown in all situations;Use 0 as a cooldown duration to disable",
			"CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP"),
	COOLDOWN_MODE_TRIDENT(null, SubConfigSections.PVP_ELYTRA_TOTEM, 38, "PvP_Settings.trident.cooldown-mode", "NONE", "&eTrident: &bCooldown Mode", "Configure, in which situations a cooldown will be applied when using this item.",
			"Use PVP_ONLY for a cooldown during combat only;" + "Use NOPVP_ONLY for a cooldown only in non-pvp situations;Use IN_AND_OUTSIDE_PVP for a cooldown in all situations;Use 0 as a cooldown duration to disable",
			"CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP"),
	COOLDOWN_MODE_POTION(null, SubConfigSections.PVP_POTIONS, 22, "PvP_Settings.potions.cooldown-mode", "NONE", "&ePotions: &bCooldown Mode", "Configure, in which situations a cooldown will be applied when using a blacklisted potion.",
			"Use PVP_ONLY for a cooldown during combat only;" + "Use NOPVP_ONLY for a cooldown only in non-pvp situations;Use IN_AND_OUTSIDE_PVP for a cooldown in all situations;Use 0 as a cooldown duration to disable",
			"CUSTOM&PVP_ONLY,NOPVP_ONLY,IN_AND_OUTSIDE_PVP"),

	/**
	 * The default is the JVM default time zone ID, read once when this enum class initializes, so
	 * servers with different default zones store different defaults on first load. The spec starts
	 * with "ALL", so acceptInput accepts any text; everything after "ALL" is hint text, not a
	 * value list.
	 */
	PVP_INTERVAL_TIMEZONE(null, SubConfigSections.PVP_INTERVAL, 19, "PvP_Settings.pvp-interval.timezone", TimeZone.getDefault().getID() + "", "&ePvP Interval: &bTimezone",
			"Set the timezone which the plugin uses for the pvp intervals.", "", "ALL, &eThe correct timezones can be found here: &ctinyurl.com/eibpt9cp"),

	// Bounty stuff
	BOUNTY_PREFIX(null, SubConfigSections.BOUNTY, 23, "PvP_Settings.bounty.tablist-prefix.prefix", "&4&lBOUNTY", "&eBounty: &bTablist prefix: &cPrefix", "Set the tab list prefix on an active bounty", "", "ALL"),
	BOUNTY_TAX_ACCOUNT(null, SubConfigSections.BOUNTY, 28, "PvP_Settings.bounty.tax-account", "none", "&eBounty: &bTax Account", "The economy account, the tax will paid to.", "", "ALL"),
	/**
	 * Free text: the ALL spec lets acceptInput pass any alias, including one with spaces or an
	 * empty string.
	 */
	BOUNTY_CMD_ALIAS(null, SubConfigSections.BOUNTY, 39, "PvP_Settings.bounty.cmd-alias", "bounty", "&eBounty: &bCommand alias", "Set an alias for the bounty command.", "", "ALL"),

	// PVP Toggle stuff
	PVP_TOGGLECOMMAND_TABLIST_COLOR_ENABLED(null, SubConfigSections.PVP_TOGGLE, 39, "PvP_Settings.pvptogglecommand.scoreboard-colors.enabled", "a", "&ePvP Toggle Command: &bTablist color: &cPvP Enabled",
			"Sets the tab list color for players that have pvp enabled", "", "CUSTOM&" + getColorCodes()),
	/**
	 * The CUSTOM list is built by getColorCodes while the constants are being constructed: one
	 * character per ChatColor constant, each followed by a comma. The defaults "a" and "c" are
	 * single characters from that list. Because acceptInput tests containment, a lone comma also
	 * passes.
	 */
	PVP_TOGGLECOMMAND_TABLIST_COLOR_DISABLED(null, SubConfigSections.PVP_TOGGLE, 40, "PvP_Settings.pvptogglecommand.scoreboard-colors.disabled", "c", "&ePvP Toggle Command: &bTablist color: &cPvP Disabled",
			"Sets the tab list color for players that have pvp disabled", "", "CUSTOM&" + getColorCodes()),
	/**
	 * Allowed names match the constants of Bukkit's Team.OptionStatus. Per the hint line, a change
	 * applies only after a server restart.
	 */
	PVP_TOGGLECOMMAND_TABLIST_COLLISION_RULE_ENABLED(null, SubConfigSections.PVP_VARIOUS, 37, "PvP_Settings.pvptogglecommand.scoreboard-colors.enabled-collision-rule", "FOR_OTHER_TEAMS",
			"&ePvP Toggle Command: &bScoreboard Groups: &cEnabled Collision Rule", "Set the collision rule for the scoreboard group with pvp enabled.", "Requires a server restart",
			"CUSTOM&FOR_OTHER_TEAMS,FOR_OWN_TEAM,NEVER,ALWAYS"),
	/**
	 * Separate from the enabled-group rule above, so the pvp-enabled and pvp-disabled scoreboard
	 * groups can each get a different collision rule.
	 */
	PVP_TOGGLECOMMAND_TABLIST_COLLISION_RULE_DISABLED(null, SubConfigSections.PVP_VARIOUS, 38, "PvP_Settings.pvptogglecommand.scoreboard-colors.disabled-collision-rule", "FOR_OTHER_TEAMS",
			"&ePvP Toggle Command: &bScoreboard Groups: &cDisabled Collision Rule", "Set the collision rule for the scoreboard group with pvp disabled.", "Requires a server restart",
			"CUSTOM&FOR_OTHER_TEAMS,FOR_OWN_TEAM,NEVER,ALWAYS"),

	// Prevent armor change options
	PVP_DISABLE_ARMOR_CHANGE_MODE(null, SubConfigSections.PVP_PREVENTION, 38, "PvP_Settings.disable-armor-change.mode", "ONLY_PVP", "&eDisable Armor Change: &bMode",
			"Define, in which situations you cannot change your armor.", "Use PVP_ONLY for a blocking during combat;"
					+ "Use NOPVP_ONLY for blocking outside combat;Use IN_AND_OUTSIDE_PVP for blocking in all situations;The option can be disabled entirely in the PvP Prevention menu",
			"CUSTOM&ONLY_PVP,ONLY_NOPVP,IN_AND_OUTSIDE_PVP"),

	// Support => Custom Event Priorities
	EVENT_PRIORITY_HITLISTENER(null, SubConfigSections.SUPPORT_CUSTOM_EVENTPRIORITIES, 21, "Support.eventpriorities.hit-event", "HIGHEST", "&eEvent Priority: &bPlayer Hit Event",
			"Change the event priority of the Player Hit Event. This event handles the combat of the plugin and so cancels or allows it."
					+ " Lowering the event priority of this event can help by fixing problems with other plugins, that e.g like McMMO modify the armor durability on the hit event.",
			"&cChanges may break the plugin!;Only change if you are experiencing issues with other plugins that also depend on the death event!;Use &6HIGHEST &7as default value.",
			"CUSTOM&LOWEST,LOW,NORMAL,HIGH,HIGHEST"),
	/**
	 * The three priority settings offer Bukkit EventPriority names from LOWEST to HIGHEST. MONITOR
	 * is not in any of their lists.
	 */
	EVENTPRIORITY_DEATHLISTENER(null, SubConfigSections.SUPPORT_CUSTOM_EVENTPRIORITIES, 19, "Support.eventpriorities.death-event", "HIGHEST", "&eEvent Priority: &bDeath Event",
			"Change the event priority of the Death Event. This can help you to fix problems with certain inventory sync plugins such as HuskSync.",
			"&cChanges may break the plugin!;Only change if you are experiencing issues with other plugins that also depend on the death event!;Use &6HIGHEST &7as default value.",
			"CUSTOM&LOWEST,LOW,NORMAL,HIGH,HIGHEST"),
	/**
	 * A stored value outside the list is still loaded, because loadValue assigns through setValue
	 * without calling acceptInput.
	 */
	EVENTPRIORITY_LEAVELISTENER(null, SubConfigSections.SUPPORT_CUSTOM_EVENTPRIORITIES, 20, "Support.eventpriorities.quit-event", "HIGHEST", "&eEvent Priority: &bLeave Event",
			"Change the event priority of the Leave Event. This can help you to fix problems with certain inventory sync plugins such as HuskSync.",
			"&cChanges may break the plugin!;Only change if you are experiencing issues with other plugins that also depend on the death event!;Use &6HIGHEST &7as default value.",
			"CUSTOM&LOWEST,LOW,NORMAL,HIGH,HIGHEST"),

	// Support => Shops
	SHOPS_ECONOMY_NAME(null, SubConfigSections.SUPPORT_SHOPS, 37, "Support.shop-plugins.economy-name", "DELUXECOMBAT_POINTS", "&eShop Plugins: &bEconomy Name",
			"Set the DeluxeCombat economy name of the points from the ranking system. That name will be displayed in the external shop plugins, DeluxeCombat has support for.", "", ""),

	// Support => Vault
	SELLHEAD_ALIAS(null, SubConfigSections.SUPPORT_VAULT, 32, "Support.vault.sellhead-cmd-alias", "sellhead", "&eVault: &bSellhead: &cCommand Alias",
			"Set an alternative alias for the sell head command.", "", "ALL"),
	/**
	 * Read as a java.util.Formatter pattern, ',' adds grouping separators and '.2f' rounds to two
	 * decimals. So 1086.109 becomes 1,086.11 or 1.086,11 depending on the locale's separators.
	 */
	MONEY_NUMBER_FORMAT(null, SubConfigSections.SUPPORT_VAULT, 38, "Support.vault.money-number-format", "%,.2f", "&eVault: &bMoney Number Format",
			"Decide how money values get formatted. For e.g 1086,109 gets formatted to 1.086,11 with the default format.", "Default format '%,.2f'", ""),
	/**
	 * The two placeholders are written back to back, so the default puts no space between currency
	 * name and amount. The empty spec means acceptInput only returns true for an empty string.
	 */
	MONEY_DISPLAY_FORMAT(null, SubConfigSections.SUPPORT_VAULT, 39, "Support.vault.money-display-format", "%currency%%amount%", "&eVault: &bMoney Display Format",
			"Decide, how DeluxeCombat should display money figures.", "Use %amount% to display the amount;Use %currency% to display the currency name", ""),

	// Support => Ultimateclaims
	ULTIMATECLAIMS_BORDER_MODE(null, SubConfigSections.SUPPORT_ULTIMATECLAIMS, 29, "Support.ultimateclaims.border.mode", "PHYSICAL", "&eUltimateClaims: &bRegion border: &cMode",
			"Prevents players from entering non-pvp areas during combat.", "Use &6PHYSICAL &fto see a real barrier;" + "Use &6INVISIBLE &fto get a knock-back effect if you touch the border;"
					+ "Use &6BOTH &fto get both a physical barrier and an pushback effect when you try to cross it", "CUSTOM&PHYSICAL,INVISIBLE,BOTH"),
	/**
	 * BLOCK_SELECTOR has no '&' detail and no value list, so acceptInput only returns true for
	 * substrings of "BLOCK_SELECTOR" itself. acceptInput("GLASS") is false, while the default
	 * GLASS is stored without that check.
	 */
	ULTIMATECLAIMS_BORDER_MATERIAL(null, SubConfigSections.SUPPORT_ULTIMATECLAIMS, 30, "Support.ultimateclaims.border.material", "GLASS", "&eUltimateClaims: &bRegion border: &cMaterial",
			"Set the material of the region border.", "", "BLOCK_SELECTOR"),

	// Support => Lands
	LANDS_COMBAT_BORDER_MODE(null, SubConfigSections.SUPPORT_LANDS, 29, "Support.lands.region-borders.mode", "PHYSICAL", "&eLands: &bRegion Borders: &cMode",
			"Prevents players from entering non-pvp areas during combat.", "Use &6PHYSICAL &fto see a real barrier;" + "Use &6INVISIBLE &fto get a knockback effect if you touch the border",
			"CUSTOM&PHYSICAL,INVISIBLE"),
	/**
	 * This border mode offers only PHYSICAL and INVISIBLE, while most neighbouring border modes
	 * also allow BOTH.
	 */
	LANDS_COMBAT_BORDER_MATERIAL(null, SubConfigSections.SUPPORT_LANDS, 30, "Support.lands.region-borders.material", "GLASS", "&eLands: &bRegion Borders: &cMaterial",
			"Set the material of the region barrier.", "", "BLOCK_SELECTOR"),

	// Support => Worldguard
	COMBAT_BORDER_MODE(null, SubConfigSections.SUPPORT_WORLDGUARD, 20, "Support.worldguard.border.mode", "PHYSICAL", "&eWorldguard: &bRegion border: &cMode",
			"Prevents players from entering non-pvp areas during combat.", "Use &6PHYSICAL &fto see a real barrier;" + "Use &6INVISIBLE &fto get a knock-back effect if you touch the border;"
					+ "Use &6BOTH &fto get both a physical barrier and an pushback effect when you try to cross it", "CUSTOM&PHYSICAL,INVISIBLE,BOTH"),
	/**
	 * Every region-border pair here follows one layout: mode at slot n and material at n+1 in the
	 * same subsection. Examples are 20/21 here and 29/30 for the newbie-protection pair.
	 */
	COMBAT_BORDER_MATERIAL(null, SubConfigSections.SUPPORT_WORLDGUARD, 21, "Support.worldguard.border.material", "GLASS", "&eWorldguard: &bRegion border: &cMaterial",
			"Set the material of the region border.", "", "BLOCK_SELECTOR"),

	// Support => Grief Prevention
	GRIEFPREVENTION_BORDER_MODE(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 20, "Support.griefprevention.border.mode", "PHYSICAL", "&eGriefPrevention: &bRegion border: &cMode",
			"Prevents players from entering non-pvp areas during combat.", "Use &6PHYSICAL &fto see a real barrier;" + "Use &6INVISIBLE &fto get a knock-back effect if you touch the border;"
					+ "Use &6BOTH &fto get both a physical barrier and an pushback effect when you try to cross it", "CUSTOM&PHYSICAL,INVISIBLE,BOTH"),
	/**
	 * Three border integrations share SUPPORT_GRIEFDEFENDER_PREVENTION. Their mode/material pairs
	 * occupy 20/21, 29/30 and 38/39 in that one menu.
	 */
	GRIEFPREVENTION_BORDER_MATERIAL(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 21, "Support.griefprevention.border.material", "GLASS", "&eGriefPrevention: &bRegion border: &cMaterial",
			"Set the material of the region border.", "", "BLOCK_SELECTOR"),

	// Support => Grief Defender
	GRIEFDEFENDER_BORDER_MODE(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 29, "Support.griefdefender.border.mode", "PHYSICAL", "&eGriefDefender: &bRegion border: &cMode",
			"Prevents players from entering non-pvp areas during combat.", "Use &6PHYSICAL &fto see a real barrier;" + "Use &6INVISIBLE &fto get a knock-back effect if you touch the border;"
					+ "Use &6BOTH &fto get both a physical barrier and an pushback effect when you try to cross it", "CUSTOM&PHYSICAL,INVISIBLE,BOTH"),
	GRIEFDEFENDER_BORDER_MATERIAL(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 30, "Support.griefdefender.border.material", "GLASS", "&eGriefDefender: &bRegion border: &cMaterial",
			"Set the material of the region border.", "", "BLOCK_SELECTOR"),

	// Support => Redprotect
	REDPROTECT_BORDER_MODE(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 38, "Support.redprotect.border.mode", "PHYSICAL", "&eRedProtect: &bRegion border: &cMode",
			"Prevents players from entering non-pvp areas during combat.", "Use &6PHYSICAL &fto see a real barrier;" + "Use &6INVISIBLE &fto get a knock-back effect if you touch the border;"
					+ "Use &6BOTH &fto get both a physical barrier and an pushback effect when you try to cross it", "CUSTOM&PHYSICAL,INVISIBLE,BOTH"),
	REDPROTECT_BORDER_MATERIAL(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 39, "Support.redprotect.border.material", "GLASS", "&eRedProtect: &bRegion border: &cMaterial",
			"Set the material of the region border.", "", "BLOCK_SELECTOR"),

	// Newbie protection
	NEWBIE_PROTECTION_BORDER_MODE(null, SubConfigSections.PVP_GRACE, 29, "PvP_Settings.newbie-protection.region-barrier.mode", "PHYSICAL", "&eNewbie protection: &bRegion border: &cMode",
			"The mode of the combat borders.", "Use &6PHYSICAL &fto see a real barrier;" + "Use &6INVISIBLE &fto get a knockback effect if you touch the border", "CUSTOM&PHYSICAL,INVISIBLE"),
	/**
	 * The default GLASS is a Bukkit Material name stored as plain text.
	 */
	NEWBIE_PROTECTION_BORDER_MATERIAL(null, SubConfigSections.PVP_GRACE, 30, "PvP_Settings.newbie-protection.region-barrier.material", "GLASS", "&eNewbie protection: &bRegion border: &cMaterial",
			"Material of the physical border", "", "BLOCK_SELECTOR"),

	// Combat Tagging => Damage indicators
	DAMAGE_INDICATOR_DAMAGE_ITEM(null, SubConfigSections.COMBAT_VARIOUS, 30, "Combat.tagger.damage-indicator.damage-item.material", "ORANGE_DYE", "&eDamage Indicator: &cDamage Item",
			"Material of the damage item", "", "ITEM_SELECTOR"),
	/**
	 * Like the block selectors, ITEM_SELECTOR carries no value list. The defaults ORANGE_DYE and
	 * RED_DYE are Material names that never pass through acceptInput.
	 */
	DAMAGE_INDICATOR_CRITICAL_ITEM(null, SubConfigSections.COMBAT_VARIOUS, 32, "Combat.tagger.damage-indicator.critical-item.material", "RED_DYE", "&eDamage Indicator: &cCritical Item",
			"Material of the critical hit item", "", "ITEM_SELECTOR"),

	// Combat Tagging => Combatlog Punishments
	COMBAT_PUNISHMENT_NPC_TYPE(null, SubConfigSections.COMBATLOG_PUNISHMENTS, 29, "Combat.tagger.punishment.entity.type", "ZOMBIE", "&ePunishment: &bCombatlog NPC: &cType",
			"Select the entity type of the combat log npc", "", "ENTITY_SELECTOR&TRUE"),
	/**
	 * Per its description, COMBAT_PUNISHMENT_INV_BLOCK below supplies the block type for the BLOCK
	 * action listed here.
	 */
	COMBAT_PUNISHMENT_INV_ACTION(null, SubConfigSections.COMBATLOG_PUNISHMENTS, 28, "Combat.tagger.punishment.inventory_action", "CLEAR", "&ePunishment: &bInventory action",
			"Defines, which action will be executed with the inventory of the combat logger. You can choose between various options.", "", "CUSTOM&CLEAR,NONE,DROP,NPC,SIGN,CORPSE,BLOCK"),
	COMBAT_PUNISHMENT_INV_BLOCK(null, SubConfigSections.COMBATLOG_PUNISHMENTS, 32, "Combat.tagger.punishment.inventory_block", "STONE", "&ePunishment: &bInventory action: &cBlock",
			"Block type of the block inventory action", "", "BLOCK_SELECTOR"),

	// Combat Tagging => Combat display
	COMBAT_ACTIONBAR_PROGRESS_PASSED_COLOR(null, SubConfigSections.COMBAT_TAGGER_DISPLAY, 30, "Combat.tagger.display-time.progressbar.passed-color", "a", "&eCombat tagger: &bDisplay Time: &cPassed Color",
			"The color of the passed time in the progressbar displayed by the symbol.", "",
			"ALL&All colorcodes such" + " as " + getColorCodes() + " WITHOUT a leading '&' are allowed. Custom hex colorcodes can be used with a leading #"),
	/**
	 * The ALL& prefix means any input passes. The detail text embeds the getColorCodes output and,
	 * per the hint, accepts a leading # for hex colors.
	 */
	COMBAT_ACTIONBAR_PROGRESS_LEFT_COLOR(null, SubConfigSections.COMBAT_TAGGER_DISPLAY, 29, "Combat.tagger.display-time.progressbar.left-color", "c", "&eCombat tagger: &bDisplay Time: &cLeft Color",
			"The color of the left time in the progressbar displayed by the symbol.", "",
			"ALL&All colorcodes such" + " as " + getColorCodes() + " WITHOUT a leading '&' are allowed. Custom hex colorcodes can be used with a leading #"),
	/**
	 * Accepted freely because of ALL. The three-character limit in the hint is not enforced by
	 * acceptInput or setValue.
	 */
	COMBAT_ACTIONBAR_PROGRESS_BAR_SYMBOL(null, SubConfigSections.COMBAT_TAGGER_DISPLAY, 28, "Combat.tagger.display-time.progressbar.symbol", "|", "&eCombat tagger: &bDisplay Time: &cProgressbar Symbol",
			"If you have selected ACTIONBAR as the display type, you can change the progressbar symbol here.", "&cDon't use more than 3 chars!", "ALL"),
	/**
	 * Allowed values match Bukkit's BarColor constants.
	 */
	COMBAT_BOSSBAR_COLOR(null, SubConfigSections.COMBAT_TAGGER_DISPLAY, 37, "Combat.tagger.display-time.color", "RED", "&eCombat tagger: &bDisplay Time: &cBossbar Color",
			"If you selected BOSSBAR as the display type, you can change the color here", "", "CUSTOM&RED,WHITE,YELLOW,PURPLE,PINK,GREEN,BLUE"),
	/**
	 * COMBAT_BOSSBAR_COLOR's description ties that color to the BOSSBAR choice here.
	 */
	COMBAT_DISPLAY_TYPE(null, SubConfigSections.COMBAT_TAGGER_DISPLAY, 20, "Combat.tagger.display-time.type", "ACTIONBAR", "&eCombat tagger: &bDisplay Time: &cType",
			"Where should the tagged time be displayed?", "", "CUSTOM&ACTIONBAR,BOSSBAR"),

	// Healthbar
	HEALTHBAR_BOSSBAR_COLOR(null, SubConfigSections.HEALTHBAR, 22, "Healthbar.bossbar.color", "PINK", "&eHealthbar: &bBossbar: &cColor",
			"If you selected BOSSBAR as the health bar mode, you can select a bar color here.", "", "CUSTOM&RED,WHITE,YELLOW,PURPLE,PINK,GREEN,BLUE"),
	/**
	 * HEALTHBAR_BOSSBAR_COLOR's description ties that color to the BOSSBAR mode. BOTH is a third
	 * option in the same list.
	 */
	HEALTHBAR_MODE(null, SubConfigSections.HEALTHBAR, 21, "Healthbar.mode", "BELOW_NAME", "&eHealthbar: &bMode", "Where should the health bar be displayed?", "", "CUSTOM&BELOW_NAME,BOSSBAR,BOTH"),
	/**
	 * The default is an ampersand color code followed by one Unicode escape character. ALL means
	 * any icon text is accepted.
	 */
	HEALTHBAR_ICON(null, SubConfigSections.HEALTHBAR, 20, "Healthbar.icon", "&c\u2764", "&eHealthbar: &bBelow name: &cIcon", "Set a color and an icon for your health bar.", "", "ALL"),

	// Ranking
	SORT_AFTER_RANKING(ConfigSections.STATS_SYSTEM, null, 23, "Point-Ranking-System.sort-after", "KILLS", "&eStats System: &bSort After", "The stats type the ranking system is sorting the players after.", "", "CUSTOM&KILLS,DEATHS,COMBATLOGS,POINTS,MAX_STREAK"),

	// Kill recaps
	KILL_RECAPS_DATE_FORMAT(null, SubConfigSections.DEATH_KILLRECAPS, 28, "Death.kill-recaps.date-format", "MM-dd HH:mm:ss", "&eKill recaps: &bDate format",
			"The date format of the displayed date on the kill recap item in the kill recaps list menu.", "Example: MM-dd HH:mm will be 11-25 10:23", "ALL"),
	/**
	 * As with the other ITEM_SELECTOR settings, the default PLAYER_HEAD is stored without passing
	 * acceptInput.
	 */
	KILL_RECAPS_MENU_ITEM_TYPE(null, SubConfigSections.DEATH_KILLRECAPS, 25, "Death.kill-recaps.menu-item-type", "PLAYER_HEAD", "&eKill recaps: &bMenu Item Type",
			"Set the item type of the kill recaps list menu items", "", "ITEM_SELECTOR"),

	// Death options
	CUSTOM_DEATH_MESSAGE_PERMISSION(null, SubConfigSections.DEATH_VARIOUS, 22, "Death.custom-death-messages.permission", "NONE", "&eCustom death messages: &bPermission",
			"The permission you need in order to receive death messages.", "Use NONE to disable", "ALL"),

	// Death => Ghost players
	GHOST_PLAYERS_NPC_TYPE(null, SubConfigSections.DEATH_GHOSTPLAYERS, 21, "Death.ghost-players.npc-type", "ZOMBIE", "&eGhost players: &bNPC: &cType", "Type of the ghost player npc", "", "ENTITY_SELECTOR&TRUE"),

	// Death => Corpses
	CORPSES_HEAD_OWNER_OVERRIDE(null, SubConfigSections.DEATH_CORPSES, 39, "Death.corpses.head-owner-override", "NONE", "&eCorpses: &bHead Owner Override",
			"If you dont want that the corpses have the skin of the dead player, you can override the skin with a custom value here.", "Use NONE as default value;You can use player names;You can use skin hashes",
			"ALL"),
	/**
	 * Allowed values are Bukkit GameMode names. The setting holds one string, so exactly one mode
	 * can be chosen.
	 */
	CORPSES_ALLOWED_GAMEMODE(null, SubConfigSections.DEATH_CORPSES, 38, "Death.corpses.allowed-gamemode.gamemode", "SURVIVAL", "&eCorpses: &bOnly allow gamemode: &cGameMode",
			"Only allows opening a corpse with this gamemode", "", "CUSTOM&SURVIVAL,CREATIVE,ADVENTURE,SPECTATOR"),
	/**
	 * ALL& accepts any text. The default combines an ampersand color code with a %player%
	 * placeholder.
	 */
	CORPSES_INVENTORY_NAME(null, SubConfigSections.DEATH_CORPSES, 23, "Death.corpses.inventory-name", "&4#%player%", "&eCorpses: &bInventory Name", "The inventory name of the corpse.",
			"You can use PlaceholderAPI placeholders here", "ALL&All PAPI compatible placeholders can be used."),

	// General options
	ADDON_STORE_URL(ConfigSections.GENERAL, null, 39, "General.addon-store-url", "https://marketplace.example/api/addons", "&eAddon Marketplace URL",
			"This is the marketplace url where the addon store information gets fetched."
					+ " In case you are having trouble connecting to the url on server startup, or if you don't want the plugin to be connected to the internet disable this option.",
			"&cChanges may break the plugin!;Only change if you are asked to!;Use &6NONE &7to disable", "ALL"),
	/**
	 * The semicolon ends the constant list. Per the hint, NONE disables the prefix; NONE is an
	 * ordinary string here that acceptInput accepts through ALL.
	 */
	PREFIX(ConfigSections.GENERAL, null, 28, "General.prefix", "&c&lDC &r&8> &r", "&ePrefix",
			"Specify a prefix for the plugin. The prefix will be printed in front of every message of the plugin.", "Use &6NONE &7to disable", "ALL");

	// Config setting values
	private ConfigSections section;
	/**
	 * Subsection menu the setting appears in; it is null for the three constants that belong
	 * directly to a section.
	 */
	private SubConfigSections subsection;
	/**
	 * Slot in the section or subsection menu; the values passed in range from 18 to 40.
	 */
	private int position;
	/**
	 * Dot-separated key into the data config; loadValue and saveValue both address the stored
	 * entry through it.
	 */
	private String path;
	/**
	 * Starts as the built-in default and is replaced by loadValue or setValue. Since each constant
	 * is a singleton, any change is seen by all code reading getValue.
	 */
	private String value;
	/**
	 * Display name with ampersand color codes, returned by getName rather than by the enum's own
	 * name().
	 */
	private String settingName;
	private String description;
	/**
	 * Semicolon-separated hint lines; an empty string when a setting has none.
	 */
	private String additionalInformation;
	/**
	 * Form is a tag, optionally followed by '&' and details, e.g. "CUSTOM&A,B", "ALL&note",
	 * "ENTITY_SELECTOR&TRUE". It may also be empty.
	 */
	private String allowed_input;

	// Get the DeluxeCombat instance
	private DeluxeCombat getPlugin() {
		// Looked up on each call instead of stored, so the constants, created when the class
		// loads, hold no plugin reference.
		return DeluxeCombat.getInstance();
	}

	// Get the FM
	private FileManager getFM() {
		// Every config read and write in this enum goes through this file manager.
		return getPlugin().getFileManager();
	}

	// Constructor
	StringSetting(ConfigSections section, SubConfigSections subsection, int position, String path, String value, String settingName, String description, String additionalInformation, String allowed_input) {
		// Arguments are assigned one-to-one and nothing is validated, so no default is checked
		// against the allowed-input spec.
		this.section = section;
		this.subsection = subsection;
		this.position = position;
		this.path = path;
		this.value = value;
		this.settingName = settingName;
		this.description = description;
		this.additionalInformation = additionalInformation;
		this.allowed_input = allowed_input;
	}

	// Get section type
	public ConfigSections getSection() {
		// Non-null only for the three top-level settings, so code grouping settings by menu has to
		// handle null from either this getter or getSubSection.
		return this.section;
	}

	// Get subsection type
	public SubConfigSections getSubSection() {
		return this.subsection;
	}

	// Get the allowed input
	public String getAllowedInput() {
		// Returns the raw spec string; acceptInput depends on its leading tag.
		return this.allowed_input;
	}

	// Get the inventory position
	public int getPosition() {
		return this.position;
	}

	// Get the data path
	public String getPath() {
		// The path is the setting's identity in the data file. Renaming it leaves the old entry in
		// place and makes loadValue treat the setting as missing, writing the default.
		return path;
	}

	// Get the value
	public String getValue() {
		// Returns the in-memory value and never reads the config directly.
		return value;
	}

	// Get setting description
	public String getDescription() {
		return this.description;
	}

	// Get the setting name
	public String getName() {
		// Distinct from Enum.name(): this returns the colored display name.
		return this.settingName;
	}

	// Additional information
	public String getAdditionalInformation() {
		return this.additionalInformation;
	}

	// Get a string of all available color codes
	private static String getColorCodes() {
		// Runs while the enum constants are being constructed. It may therefore use only its
		// locals and other classes, never static fields of this enum, which are not yet
		// initialized at that point.
		String s = "";
		for (ChatColor color : ChatColor.values()) {
			// Each character is followed by a comma, so the result always ends with a trailing
			// comma; two colors would give "a,b,".
			s += color.getChar() + ",";
		}
		return s;
	}

	// Check if the given input is allowed for this setting
	public boolean acceptInput(String s) {
		// Any input passes when the spec starts with ALL, whatever follows. CUSTOM& specs,
		// selector tags and the empty spec fall through to the containment test.
		if (!getAllowedInput().startsWith("ALL")) {
			// Substring test on the whole spec, case-sensitive. For
			// "CUSTOM&PHYSICAL,INVISIBLE,BOTH", "BOTH" returns true, "physical" returns false, and
			// fragments such as "PHYS" or "CUSTOM" return true. For an empty spec only the empty
			// string matches, and a null argument throws NullPointerException from
			// String.contains.
			if (getAllowedInput().contains(s)) {
				return true;
			}
			return false;
		}
		return true;
	}

	// Change its value
	public void setValue(String value) {
		// No acceptInput check happens here; callers wanting validation call it first.
		this.value = value;
		// Writes into the in-memory data config only. Unlike the missing-key branch of loadValue,
		// the file is not saved here.
		saveValue();
	}

	// Load value from the data file
	public void loadValue() {
		// Any stored entry, even one that is not text, takes the first branch; only a missing key
		// falls through to writing the default.
		if (getFM().getDataConfig().get(getPath()) != null) {
			// Goes through setValue, so the loaded text is also written back under the same path,
			// without saving the file.
			setValue(getFM().getDataConfig().getString(getPath()));
		} else {
			// For a missing key, the in-memory value (the default unless setValue ran earlier) is
			// written into the config. The file is then saved at once, so the entry exists on disk
			// after the first load.
			saveValue();
			getFM().saveDataFile();
		}
	}

	// Save value into the data config
	public void saveValue() {
		// Overwrites whatever is stored under the path with the in-memory value. Writing to disk
		// is left to the file manager's saveDataFile.
		getFM().getDataConfig().set(getPath(), getValue());
	}
}
