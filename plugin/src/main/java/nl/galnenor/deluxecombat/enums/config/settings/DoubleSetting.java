/*
 * Holds the plugin's double-valued settings, each constant carrying a config path, a default
 * value, display texts, a subsection, a position number and a "min&max" range string. The value
 * starts as the hard-coded default and is kept in step with the plugin's data config through
 * loadValue: a stored double replaces the default, and a missing path gets the default written and
 * the data file saved. setValue changes the in-memory value and puts it into the data config.
 * Because enum constants are single shared instances, the value field is mutable state that every
 * caller sees.
 */
package nl.galnenor.deluxecombat.enums.config.settings;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.FileManager;
import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;

public enum DoubleSetting {

	/**
	 * Every constant here passes null for the section and is grouped only by its subsection. The
	 * last argument is the range read by isInRange, written as lower and upper bound joined by
	 * '&', so "0.0&5.0" allows 0.0 up to 5.0 inclusive.
	 */
	CUSTOM_KNOCKBACK_HORIZONTAL(null, SubConfigSections.CUSTOM_KNOCKBACK, 28, "PvP_Settings.modified_knockback.non-packet-based.x", 0.4, "&eCustom Knockback: &bX", "Edit the horizontal knockback modifier", "", "0.0&5.0"),
    CUSTOM_KNOCKBACK_VERTICAL(null, SubConfigSections.CUSTOM_KNOCKBACK, 29, "PvP_Settings.modified_knockback.non-packet-based.y", 0.4, "&eCustom Knockback: &bY", "Edit the vertical knockback modifier", "","0.0&5.0"),
    CUSTOM_KNOCKBACK_VERTICAL_MAX(null, SubConfigSections.CUSTOM_KNOCKBACK, 30, "PvP_Settings.modified_knockback.non-packet-based.y-max", 0.4, "&eCustom Knockback: &bY Max", "Edit the maximum vertical knockback modifier", "","0.0&5.0"),
    CUSTOM_KNOCKBACK_HORIZONTAL_MULTIPLIER(null, SubConfigSections.CUSTOM_KNOCKBACK, 31, "PvP_Settings.modified_knockback.non-packet-based.x-multiplier", 0.5, "&eCustom Knockback: &bX Multiplier", "Edit the horizontal knockback multiplier", "","0.0&5.0"),
    CUSTOM_KNOCKBACK_VERTICAL_MULTIPLIER(null, SubConfigSections.CUSTOM_KNOCKBACK, 32, "PvP_Settings.modified_knockback.non-packet-based.y-multiplier", 0.1, "&eCustom Knockback: &bY Multiplier", "Edit the vertical knockback multiplier", "","0.0&5.0"),

    OLD_ARMOR_DAMAGE_REDUCTION(null, SubConfigSections.OLD_PVP_TWO, 24, "PvP_Settings.old-armor-strength.damage-reduction-per-point", 0.04, "&eOld Armor Strength: &bDamage reduction per Point", "Damage reduction per armor point.", "&cBe careful editing this option!","0.0&1.0"),
    /**
     * Unlike most constants, this one has a lower bound above zero (0.01), so a multiplier of 0.0
     * fails isInRange.
     */
    OLD_SHARPNESS_DAMAGE_MULTIPLIER(null, SubConfigSections.OLD_PVP_TWO, 38, "Old_PvP.old-sharpness-multiplier", 1.25, "&eCustom Tool Damage: &bSharpness Multiplier", "Sharpness Damage Multiplier for the Custom Tool Damage.", "Use 0.5 for Minecraft 1.9 or newer;Use 1.25 for Minecraft 1.8","0.01&100.0"),

    /**
     * The upper bound 1.7976931348623157E308 is Double.MAX_VALUE, so any finite amount of at least
     * 1.0 passes isInRange.
     */
    BOUNTY_EXPIRE_BY_INITIATOR_FEE_AMOUNT(null, SubConfigSections.BOUNTY_TWO, 22, "PvP_Settings.bounty.expire-by-initiator.fee-amount", 1000.0, "&eBounty: &bExpire by Initiator: &cFee: &4Amount", "A fixed fee the initiator needs to pay to expire the bounty they have set.", "","1.0&1.7976931348623157E308"),
    BOUNTY_MIN_AMOUNT(null, SubConfigSections.BOUNTY, 24, "PvP_Settings.bounty.min-amount", 100.0, "&eBounty: &bMin. cash amount", "Min amount of money the bounty can have.", "","0.0&1.7976931348623157E308"),
    BOUNTY_MAX_AMOUNT(null, SubConfigSections.BOUNTY, 25, "PvP_Settings.bounty.max-amount", 100000.0, "&eBounty: &bMax. cash amount", "Max amount of money the bounty can have.", "","0.1&1.7976931348623157E308"),

    FISHING_ROD_DAMAGE(null, SubConfigSections.OLD_PVP, 29, "Old_PvP.rod_knockback.damage", 0.01, "&eFishing Rod Knockback: &bDamage", "The damage, the fishing rod should deal. Keep this low for the original feeling.", "","0.0&9999.99"),

    /**
     * The upper bound is written as "5" without a decimal; Double.parseDouble still reads it as
     * 5.0, but getRangeDescription shows it as "5".
     */
    INVISIBLE_BORDER_STRENGTH(null, SubConfigSections.SUPPORT_WORLDGUARD, 24, "Support.worldguard.invisible-border-knockback", 1.5, "&eWorldGuard: &bRegion Borders: &cInvisible: &4Strength", "The knockback strength of the invisible border.", "","0.0&5"),

    GRIEFPREVENTION_INVISIBLE_BORDER_STRENGTH(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 23, "Support.griefprevention.invisible-border-knockback", 1.5, "&eGriefPrevention: &bRegion Borders: &cInvisible: &4Strength", "The knockback strength of the invisible border.", "","0.0&5"),

    GRIEFDEFENDER_INVISIBLE_BORDER_STRENGTH(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 32, "Support.griefdefender.invisible-border-knockback", 1.5, "&eGriefDefender: &bRegion Borders: &cInvisible: &4Strength", "The knockback strength of the invisible border.", "","0.0&5"),

    REDPROTECT_INVISIBLE_BORDER_STRENGTH(null, SubConfigSections.SUPPORT_GRIEFDEFENDER_PREVENTION, 41, "Support.redprotect.invisible-border-knockback", 1.5, "&eRedProtect: &bRegion Borders: &cInvisible: &4Strength", "The knockback strength of the invisible border.", "","0.0&5"),

    ULTIMATECLAIMS_INVISIBLE_BORDER_STRENGTH(null, SubConfigSections.SUPPORT_ULTIMATECLAIMS, 33, "Support.ultimateclaims.invisible-border-knockback", 1.5, "&eUltimateClaims: &bRegion Borders: &cInvisible: &4Strength", "The knockback strength of the invisible border.", "","0.0&5"),

    STATTRACK_PURCHASE_COST(null, SubConfigSections.STATTRAK, 20, "Support.nbt-api.stattrack.purchase-cost", 1000.0, "&eStatTrak: &bCost", "The amount of money the player needs to spend, to purchase a StatTrack for their item.", "Requires the Vault Addon","0.0&1.7976931348623157E308"),

    MIN_MONEY_LIMIT(null, SubConfigSections.SUPPORT_VAULT, 37, "Support.vault.min-money-limit", 0.0, "&eVault: &bMin. Money limit", "Once this money limit is reached the player can't loose more money from any of the DeluxeCombat economy features.", "Use 0.0 to disable","0.0&1.7976931348623157E308"),
    ADD_MONEY_KILL(null, SubConfigSections.SUPPORT_VAULT, 20, "Support.vault.add-money-per-kill", 0.0, "&eVault: &bAdd money on kill", "Adds money to the killer's bank account.", "Use 0.0 to disable","0.0&1.7976931348623157E308"),
    REMOVE_MONEY_DEATH(null, SubConfigSections.SUPPORT_VAULT, 21, "Support.vault.remove-money-per-death", 0.0, "&eVault: &bRemove money on death", "Removes money from the victim's bank account.", "Use 0.0 to disable","0.0&1.7976931348623157E308"),
    REMOVE_MONEY_LOST_HEAD(null, SubConfigSections.SUPPORT_VAULT, 28, "Support.vault.remove-money-lost-head", 0.0, "&eVault: &bRemove money on head loss", "Removes money from the victim when he lost his head during a fight.", "Requires the 'Drop Player Head' option to be enabled;Use 0.0 to disable","0.0&1.7976931348623157E308"),
    REMOVE_MONEY_COMBATLOG(null, SubConfigSections.SUPPORT_VAULT, 23, "Support.vault.remove-money-per-combatlog", 0.0, "&eVault: &bRemove money on combatlog", "Removes money from the combat logger.", "Use 0.0 to disable","0.0&1.7976931348623157E308");

    //values
    private ConfigSections section;
    private SubConfigSections subsection;
    private int position;
    private String path;
    /**
     * Starts as the default from the constant declaration and is overwritten by setValue,
     * including the call loadValue makes when the config holds the path.
     */
    private double value;
    private String settingName;
    private String description;
    private String additionalInformation;
    /**
     * Format is "min&max"; isInRange and getRangeDescription split on '&' and use parts 0 and 1,
     * so a string without '&' makes them throw ArrayIndexOutOfBoundsException.
     */
    private String range;
    
    /**
     * The plugin instance is looked up on every call, so no plugin reference is stored in the enum
     * constants.
     */
    private DeluxeCombat getPlugin() {
    	return DeluxeCombat.getInstance();
    }
    private FileManager getFM() {
    	return getPlugin().getFileManager();
    }

    DoubleSetting(ConfigSections section, SubConfigSections subsection, int position, String path, double value, String settingName, String description, String additionalInformation, String range) {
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
    //getter
    public ConfigSections getSection(){
        return section;
    }
    public SubConfigSections getSubSection(){
        return subsection;
    }
    public int getPosition(){
        return position;
    }
    public String getPath(){
        return path;
    }
    public double getValue(){
        return value;
    }
    public String getRange(){
        return range;
    }
    public String getDescription(){
        return description;
    }
    public String getName(){
        return settingName;
    }
    public String getAdditionalInformation(){
        return additionalInformation;
    }

    //setter
    public void setValue(double value){
        this.value = value;
        // saveValue only puts the value into the in-memory data config; writing it to disk needs a
        // separate getFM().saveDataFile() call, which this method does not make.
        saveValue();
    }

    /**
     * Both bounds are inclusive and parsed again on every call. For "0.0&5.0", 5.0 returns true
     * and 5.01 returns false. NaN returns false because all comparisons with it are false, and a
     * non-numeric bound throws NumberFormatException.
     */
    public boolean isInRange(double value){
        return value >= Double.parseDouble(getRange().split("&")[0]) && value <= Double.parseDouble(getRange().split("&")[1]);
    }
    public String getRangeDescription(){
        // Reuses the raw range text, so "0.0&5" produces "&7Enter a double between &c0.0 &7and
        // &a5"; the '&' letter pairs are colour codes, separate from the '&' used as the range
        // separator.
        return "&7Enter a double between &c" + getRange().split("&")[0] + " &7and &a" + getRange().split("&")[1];
    }
    //methods

    public void loadValue() {
        // Presence is tested with get(path) != null before getDouble, so an existing key overrides
        // the default. That branch goes through setValue, which writes the same value back into
        // the config but does not save the file.
        if(getFM().getDataConfig().get(getPath()) != null)
            setValue(getFM().getDataConfig().getDouble(getPath()));
        else {
            // With no stored value, the current default is written at the path and the data file
            // saved at once, so the key appears in the file on first load.
            saveValue();
            getFM().saveDataFile();
        }
    }
    public void saveValue() {

        // Overwrites whatever is at the path with the current value.
        getFM().getDataConfig().set(getPath(), getValue());

    }


}
