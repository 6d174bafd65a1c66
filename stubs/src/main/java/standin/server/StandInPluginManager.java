/*
 * Runs plugins in-process: load builds the main class reflectively while the static pending fields
 * hand JavaPlugin its description, then records commands and permissions. registerEvents stores
 * annotated methods, and callEvent picks and sorts them anew on each call, matching handler lists
 * as Bukkit does.
 */
package standin.server;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** The stand-in server's plugin manager: loads plugins, dispatches events to @EventHandler methods, holds commands and permissions. */
public final class StandInPluginManager implements PluginManager {
    /** What JavaPlugin's constructor picks up, so the description is there before a subclass's field initialisers run. */
    public static PluginDescriptionFile pendingDescription;
    public static File pendingDataFolder;

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
    }

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<PluginCommand> commands = new ArrayList<>();
    private final Map<String, PluginCommand> yamlAliases = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Prints a log line, then the stack trace of t if there is one, one output line each. */
    public static void log(String level, String message, Throwable t) {
        Console.out("[log] " + level + " " + message);
        if (t == null) return;
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        for (String line : w.toString().split("\\R")) Console.out(line);
    }

    /** Instantiates the main class with its description and data folder, registers it, its commands and permissions, then calls onLoad. */
    @SuppressWarnings("unchecked")
    public synchronized Plugin load(PluginDescriptionFile description, File dataFolder) {
        Plugin plugin;
        pendingDescription = description;
        pendingDataFolder = dataFolder;
        try {
            plugin = ((Class<? extends Plugin>) Class.forName(description.getMain())).getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not load plugin " + description.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load plugin " + description.getName(), e);
        } finally {
            pendingDescription = null;
            pendingDataFolder = null;
        }
        plugins.put(description.getName(), plugin);
        description.getCommands().forEach((name, map) -> {
            Object usage = map.get("usage");
            PluginCommand command = new PluginCommand(name, String.valueOf(map.getOrDefault("description", "")),
                    usage == null ? "/" + name : String.valueOf(usage), strings(map.get("aliases")), plugin);
            if (map.get("permission") != null) command.setPermission(String.valueOf(map.get("permission")));
            if (map.get("permission-message") != null) command.setPermissionMessage(String.valueOf(map.get("permission-message")));
            commands.add(command);
            for (String alias : command.getAliases()) yamlAliases.putIfAbsent(alias.toLowerCase(), command);
        });
        for (Permission p : description.getPermissions()) permissions.put(p.getName().toLowerCase(), p);
        plugin.onLoad();
        return plugin;
    }

    private static List<String> strings(Object o) {
        if (o == null) return List.of();
        if (o instanceof List<?> l) return l.stream().map(String::valueOf).toList();
        return List.of(String.valueOf(o));
    }

    /** The command with that name, else the one with that alias from plugin.yml, else one given it by setAliases. */
    public synchronized PluginCommand findCommand(String labelOrAlias) {
        for (PluginCommand c : commands) if (c.getName().equalsIgnoreCase(labelOrAlias)) return c;
        if (yamlAliases.containsKey(labelOrAlias.toLowerCase())) return yamlAliases.get(labelOrAlias.toLowerCase());
        for (PluginCommand c : commands) {
            for (String alias : c.getAliases()) if (alias.equalsIgnoreCase(labelOrAlias)) return c;
        }
        return null;
    }

    /** JavaPlugin.getCommand: the owner's command of that name or alias. */
    public synchronized PluginCommand command(Plugin owner, String name) {
        for (PluginCommand c : commands) if (c.getPlugin() == owner && c.getName().equalsIgnoreCase(name)) return c;
        for (PluginCommand c : commands) {
            if (c.getPlugin() == owner && c.getAliases().stream().anyMatch(name::equalsIgnoreCase)) return c;
        }
        return null;
    }

    @Override
    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase());
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return isPluginEnabled(getPlugin(name));
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        log("INFO", "Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion(), null);
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            log("SEVERE", "Error occurred while enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion() + " (Is it up to date?)", t);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        log("INFO", "Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion(), null);
        callEvent(new PluginDisableEvent(plugin));
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            log("SEVERE", "Error occurred while disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion() + " (Is it up to date?)", t);
        }
        Bukkit.getScheduler().cancelTasks(plugin);
        Bukkit.getServicesManager().unregisterAll(plugin);
        synchronized (this) {
            handlers.removeIf(h -> h.plugin == plugin);
        }
    }

    /** Every @EventHandler method of the listener, in a fixed order so runs repeat. */
    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        // A disabled plugin gets IllegalStateException here, where Bukkit throws its
        // IllegalPluginAccessException, so code catching that type will not catch this.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        List<Method> methods = new ArrayList<>(Arrays.asList(listener.getClass().getMethods()));
        for (Method m : listener.getClass().getDeclaredMethods()) if (!methods.contains(m)) methods.add(m);
        methods.sort(Comparator.comparing(Method::toString));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            // Bukkit logs a severe message for an @EventHandler method with a wrong signature, but
            // this stub skips it silently. This stub also registers a handler whose event type has
            // no handler list, which Bukkit refuses with an exception; callEvent then never calls
            // that handler.
            if (info == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, info));
        }
    }

    public synchronized void unregister(Listener listener) {
        handlers.removeIf(h -> h.listener == listener);
    }

    /** The nearest class declaring getHandlerList, whose list Bukkit calls: a PlayerMoveEvent handler gets no PlayerTeleportEvent. */
    private static Class<?> handlerListOf(Class<?> type) {
        for (Class<?> c = type; c != null && c != Event.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("getHandlerList");
                return c;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return null;
    }

    /** Handlers by priority, then in order of registration; ignoreCancelled ones skip a cancelled event. */
    @Override
    public void callEvent(Event event) {
        // Bukkit throws IllegalStateException when a synchronous event is called off the primary
        // thread or an asynchronous one is called on it; this stub checks no threads and runs
        // handlers on the caller's thread.
        List<Handler> list;
        synchronized (this) {
            list = new ArrayList<>();
            for (Handler h : handlers)
                if (h.method.getParameterTypes()[0].isAssignableFrom(event.getClass()) && handlerListOf(h.method.getParameterTypes()[0]) == handlerListOf(event.getClass())) list.add(h);
        }
        list.sort(Comparator.comparing(h -> h.info.priority()));
        for (Handler h : list) {
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                log("SEVERE", "Could not pass event " + event.getEventName() + " to " + h.plugin.getName() + " v"
                        + h.plugin.getDescription().getVersion(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
