package br.net.fabiozumbi12.RedProtect.Bukkit;

import org.bukkit.plugin.java.JavaPlugin;

import br.net.fabiozumbi12.RedProtect.Bukkit.API.RedProtectAPI;

/** Stand-in for RedProtect's main class br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect: the static instance and its API. The stand-in plugin standin.plugins.RedProtect extends it. */
public abstract class RedProtect extends JavaPlugin {
    protected static RedProtect plugin;

    public static RedProtect get() {
        return plugin;
    }

    public abstract RedProtectAPI getAPI();
}
