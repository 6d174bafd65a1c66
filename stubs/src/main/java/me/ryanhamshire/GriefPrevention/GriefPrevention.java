package me.ryanhamshire.GriefPrevention;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for GriefPrevention's main class me.ryanhamshire.GriefPrevention.GriefPrevention: the static instance, its
 * data store and the two combat rules of its config. The stand-in plugin standin.plugins.GriefPrevention extends it.
 */
public abstract class GriefPrevention extends JavaPlugin {
    public static GriefPrevention instance;

    public DataStore dataStore;

    public boolean config_pvp_noCombatInPlayerLandClaims = true;

    public boolean config_pvp_noCombatInAdminLandClaims = true;

    public abstract boolean claimsEnabledForWorld(World world);
}
