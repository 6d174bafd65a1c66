/*
 * Holds one user's state while browsing and editing configuration settings: the list page, a text
 * filter, whether filter text is being entered, a show-selected toggle, the current section and
 * subsection, and the setting picked in each setting kind. Callers set these fields as the user
 * moves through the editor. clearSelectorOptions resets only the list view. flush returns
 * everything to the starting state except configuring_filter and blockClosingFlush.
 */
package nl.galnenor.deluxecombat.objects;

import lombok.Getter;
import lombok.Setter;

import nl.galnenor.deluxecombat.enums.config.ConfigSections;
import nl.galnenor.deluxecombat.enums.config.SubConfigSections;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;

public class SettingsPlayer {

    /**
     * Zero-based page index; clearSelectorOptions and flush both put it back to 0.
     */
    private int page;

    /**
     * Null means no filter; clearFilter, clearSelectorOptions and flush all set it back to null.
     */
    private String filter;
    private boolean configuring_filter;

    /**
     * Lombok generates the getter and setter; flush leaves this flag unchanged, so the caller must
     * reset it.
     */
    @Getter @Setter
    private boolean blockClosingFlush;

    private boolean show_selected;

    /**
     * Starts as NONE and flush returns it to NONE, while current_sub_work starts as null and flush
     * returns it to null.
     */
    private ConfigSections current_work = ConfigSections.NONE;
    private SubConfigSections current_sub_work;
    /**
     * One slot per setting kind. The setters never clear the other slots, so more than one can be
     * set at once; clearSettings empties all six.
     */
    private BooleanSetting b_setting;
    private StringSetting s_setting;
    private IntegerSetting i_setting;
    private DoubleSetting d_setting;
    private ListSetting l_setting;
    private String addon_setting;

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

    public boolean isConfiguringFilter() {
        return configuring_filter;
    }

    public void setConfiguringFilter(boolean configuring_filter) {
        this.configuring_filter = configuring_filter;
    }

    public boolean getShowSelected() {
        return show_selected;
    }

    /**
     * Toggles instead of setting, so two calls restore the earlier value; use clearSelectorOptions
     * or flush to force it off.
     */
    public void showSelected() {
        show_selected = !show_selected;
    }

    public void setPage(int page) {
        this.page = page;
    }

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

    public void clearSettings() {
        b_setting = null;
        s_setting = null;
        i_setting = null;
        d_setting = null;
        l_setting = null;
        addon_setting = null;
    }

    /**
     * Resets only the list view (toggle, page, filter) and keeps the section and the picked
     * settings.
     */
    public void clearSelectorOptions() {
        show_selected = false;
        setPage(0);
        clearFilter();
    }

    /**
     * Full reset; it does not touch configuring_filter or blockClosingFlush.
     */
    public void flush() {
        clearSettings();
        clearFilter();
        setPage(0);
        show_selected = false;
        setConfigSection(ConfigSections.NONE);
        setSubConfigSection(null);
    }
}
