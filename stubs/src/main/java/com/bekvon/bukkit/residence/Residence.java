package com.bekvon.bukkit.residence;

import org.bukkit.plugin.java.JavaPlugin;

import com.bekvon.bukkit.residence.protection.ResidenceManager;

/** Stand-in for Residence's main class com.bekvon.bukkit.residence.Residence: the static instance and its residence manager. The stand-in plugin standin.plugins.Residence extends it. */
public abstract class Residence extends JavaPlugin {
    protected static Residence instance;

    public static Residence getInstance() {
        return instance;
    }

    public abstract ResidenceManager getResidenceManager();
}
