package org.bukkit.plugin;

/** Stand-in for Bukkit's org.bukkit.plugin.ServicesManager: register and look up services. */
public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    void unregisterAll(Plugin plugin);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
