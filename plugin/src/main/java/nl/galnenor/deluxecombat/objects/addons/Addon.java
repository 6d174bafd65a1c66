package nl.galnenor.deluxecombat.objects.addons;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.galnenor.deluxecombat.utils.tuple.Pair;

import org.bukkit.event.Listener;

/**
 * Base class of DeluxeCombat addons. An addon jar in plugins/DeluxeCombat/Addons holds a subclass
 * with a public no-arg constructor; AddonManager registers it as a listener, loads its settings
 * from data.yml (Addons.internalName.key) into the maps and then calls register(). Settings are
 * declared by putting a default into one of the maps; the admin menu edits them there.
 */
public abstract class Addon implements Listener {

    private final Map<String, Pair<SettingDescription, Boolean>> boolean_map = new LinkedHashMap<>();
    private final Map<String, Pair<SettingDescription, Integer>> integer_map = new LinkedHashMap<>();
    private final Map<String, Pair<SettingDescription, Double>> double_map = new LinkedHashMap<>();
    private final Map<String, Pair<SettingDescription, String>> string_map = new LinkedHashMap<>();
    private final Map<String, Pair<SettingDescription, List<String>>> list_map = new LinkedHashMap<>();

    /**
     * Unique name; also the jar's file name without ".jar".
     */
    public abstract String getInternalName();

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getAuthor();

    public abstract String getDescription();

    /**
     * XMaterial name of the menu icon.
     */
    public abstract String getMaterial();

    public abstract void register();

    public abstract void unregister();

    /**
     * Plugins the addon needs; empty means none.
     */
    public List<String> getRequiredPlugins() {
        return new ArrayList<>();
    }

    /**
     * When true, one of the required plugins is enough.
     */
    public boolean isOrRequirement() {
        return false;
    }

    public Map<String, Pair<SettingDescription, Boolean>> getBooleanMap() {
        return boolean_map;
    }

    public Map<String, Pair<SettingDescription, Integer>> getIntegerMap() {
        return integer_map;
    }

    public Map<String, Pair<SettingDescription, Double>> getDoubleMap() {
        return double_map;
    }

    public Map<String, Pair<SettingDescription, String>> getStringMap() {
        return string_map;
    }

    public Map<String, Pair<SettingDescription, List<String>>> getListMap() {
        return list_map;
    }

    /**
     * How a setting shows in the addon's 36-slot settings menu. Allowed values are "min&max" for
     * numbers, or a selector keyword such as "ITEM_SELECTOR&..." for texts and lists.
     */
    public static class SettingDescription {

        private final String name, description, allowed_values;
        private final int slot;

        public SettingDescription(String name, String description, int slot, String allowedValues) {
            this.name = name;
            this.description = description;
            this.slot = slot;
            this.allowed_values = allowedValues;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public int getSlot() {
            return slot;
        }

        public String getAllowedValues() {
            return allowed_values;
        }
    }
}
