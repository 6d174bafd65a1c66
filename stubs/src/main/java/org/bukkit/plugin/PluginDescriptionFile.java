package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: what plugin.yml says about a plugin. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final List<Permission> permissions = new ArrayList<>();
    private final List<String> depend;
    private final List<String> softDepend;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        depend = List.of();
        softDepend = List.of();
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        // A missing name, version or main becomes the string "null" here, whereas Bukkit throws
        // InvalidDescriptionException when any of these keys is absent.
        name = String.valueOf(map.get("name"));
        version = String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
        depend = strings(map.get("depend"));
        softDepend = strings(map.get("softdepend"));
        Map<String, Object> cmds = (Map<String, Object>) map.get("commands");
        if (cmds != null) {
            cmds.forEach((k, v) -> commands.put(k, v == null ? new LinkedHashMap<>() : (Map<String, Object>) v));
        }
        Map<String, Object> perms = (Map<String, Object>) map.get("permissions");
        if (perms != null) {
            perms.forEach((k, v) -> {
                Object def = v instanceof Map ? ((Map<String, Object>) v).get("default") : null;
                String description = v instanceof Map ? (String) ((Map<String, Object>) v).get("description") : null;
                // An unrecognised default makes getByName return null, which Permission then turns
                // into OP; Bukkit rejects a permission whose default value it does not know.
                PermissionDefault pd = def == null ? PermissionDefault.OP : PermissionDefault.getByName(String.valueOf(def));
                permissions.add(new Permission(k, description, pd));
            });
        }
    }

    /** A list from YAML, or one string on its own, as plugin.yml allows both. */
    @SuppressWarnings("unchecked")
    static List<String> strings(Object o) {
        if (o == null) return List.of();
        if (o instanceof List) {
            List<String> out = new ArrayList<>();
            for (Object e : (List<Object>) o) out.add(String.valueOf(e));
            return out;
        }
        return List.of(String.valueOf(o));
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }
}
