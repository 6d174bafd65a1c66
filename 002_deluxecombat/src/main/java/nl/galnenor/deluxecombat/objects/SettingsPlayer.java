package nl.galnenor.deluxecombat.objects;

import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;

/**
 * Per-player state of the settings editor: the list view options (page, filter, selected-only
 * toggle) and which section and setting value is being edited.
 */
public class SettingsPlayer {

	// General info
	private int page;
	/**
	 * Null means no filter is set; clearFilter restores that state.
	 */
	private String filter;
	private boolean show_selected, configuring_filter;

	// Configuration
	private ConfigSections current_work = ConfigSections.NONE;
	/**
	 * Null means no sub section. flush resets this to null, while current_work goes back to NONE
	 * and is never null after that.
	 */
	private SubConfigSections current_sub_work;
	private BooleanSetting b_setting; // Determines what value we're changing
	private StringSetting s_setting; // " " " "
	private IntegerSetting i_setting; // " " " "
	private DoubleSetting d_setting; // " " " "
	private ListSetting l_setting; // " " " "
	private String addon_setting; // ""

	/*
	 * General getters and setters
	 */

	public int getPage() {
		return page;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void clearFilter() {
		filter = null;
	}

	/**
	 * Whether the player is waiting for a filter to be entered
	 * 
	 * @return true if the player is waiting for chat input
	 */
	public boolean isConfiguringFilter() {
		return configuring_filter;
	}

	/**
	 * Set whether the player in currently waiting for a message
	 * 
	 * @param configuring_filter
	 *            - configuring state
	 */
	public void setConfiguringFilter(boolean configuring_filter) {
		this.configuring_filter = configuring_filter;
	}

	/**
	 * Whether selectable selected options should be shown
	 * 
	 * @return true if should be shown
	 */
	public boolean getShowSelected() {
		return show_selected;
	}

	/**
	 * Toggles rather than sets, so two calls restore the previous state. Use clearSelectorOptions
	 * to force it off.
	 */
	public void showSelected() {
		show_selected = !show_selected;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/*
	 * Settings getters and setters
	 */

	public ConfigSections getConfigSection() {
		return current_work;
	}

	public SubConfigSections getSubConfigSection() {
		return current_sub_work;
	}

	public void setConfigSection(ConfigSections current_work) {
		this.current_work = current_work;
	}

	public void setSubConfigSection(SubConfigSections current_sub_work) {
		this.current_sub_work = current_sub_work;
	}

	public BooleanSetting getBooleanSetting() {
		return b_setting;
	}

	public StringSetting getStringSetting() {
		return s_setting;
	}

	public IntegerSetting getIntegerSetting() {
		return i_setting;
	}

	public DoubleSetting getDoubleSetting() {
		return d_setting;
	}

	public ListSetting getListSetting() {
		return l_setting;
	}

	public String getAddonSetting() {
		return addon_setting;
	}

	public void setBooleanSetting(BooleanSetting b_setting) {
		this.b_setting = b_setting;
	}

	public void setStringSetting(StringSetting s_setting) {
		this.s_setting = s_setting;
	}

	public void setIntegerSetting(IntegerSetting i_setting) {
		this.i_setting = i_setting;
	}

	public void setDoubleSetting(DoubleSetting d_setting) {
		this.d_setting = d_setting;
	}

	public void setListSetting(ListSetting l_setting) {
		this.l_setting = l_setting;
	}

	public void setAddonSetting(String addon_setting) {
		this.addon_setting = addon_setting;
	}

	/**
	 * Remove all settings (including addons)
	 */
	public void clearSettings() {
		// Every kind is cleared at once, so the next edit starts with no setting selected,
		// whatever type was chosen before.
		b_setting = null;
		s_setting = null;
		i_setting = null;
		d_setting = null;
		l_setting = null;
		addon_setting = null;
	}

	/**
	 * Remove selector options (Page number, filter, selected only toggle)
	 */
	public void clearSelectorOptions() {
		show_selected = false;
		// Page 0 is the first page.
		setPage(0);
		clearFilter();
	}

	/**
	 * Remove all data (Combination of {@link #clearSettings()} and
	 * {@link #clearSelectorOptions()}
	 */
	public void flush() {
		// Performs the resets of clearSettings and clearSelectorOptions, then also resets the
		// section and sub section. configuring_filter is left unchanged.
		clearSettings();
		clearFilter();
		setPage(0);
		show_selected = false;
		setConfigSection(ConfigSections.NONE);
		setSubConfigSection(null);
	}

}
