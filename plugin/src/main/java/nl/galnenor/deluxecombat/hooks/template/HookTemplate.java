/*
 * Common base for every hook: it stores the plugin name and version and reaches the plugin,
 * settings and hook manager through the static instance. A hook that fails during construction
 * calls disable() before register(), so register() records the plugin as unsupported instead of
 * registering it.
 */
package nl.galnenor.deluxecombat.hooks.template;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.hooks.HookManager;

public abstract class HookTemplate {

    public DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }
    public Settings getSettings() {
        return getPlugin().getSettings();
    }
    public HookManager getHooks() {
        return getPlugin().getHookManager();
    }

    private String pluginname;
    private String version;

    public HookTemplate(String pluginName, String version) {
        this.pluginname = pluginName;
        this.version = version;
    }

    public String getPluginname() {
        return this.pluginname;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Starts true; only disable() changes it, and nothing here sets it back.
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setPluginName(String pluginname) {
        this.pluginname = pluginname;
    }

    public void disable() {
        this.enabled = false;
        // The supported-plugins entry is keyed by the current name, so a later setPluginName does
        // not move this entry.
        this.getHooks().getSupportedPlugins().put(getPluginname(), false);
        this.getPlugin().sendConsoleError("Couldn't hook into " + getPluginname() + " due to a incompatibility. Please report this to the author.");
    }

    public void register() {
        if (!isEnabled()){
            this.getHooks().getSupportedPlugins().put(getPluginname(), false);
            return;
        }
        this.getHooks().registerHook(this);
    }

    public void unregister() {
        // Disabled hooks were never passed to registerHook by register(), so nothing is removed.
        if (!isEnabled()){
            return;
        }
        this.getHooks().unregisterHook(this);
    }

}
