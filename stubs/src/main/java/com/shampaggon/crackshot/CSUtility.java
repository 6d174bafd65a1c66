package com.shampaggon.crackshot;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/** Stand-in for CrackShot's com.shampaggon.crackshot.CSUtility: asks the stand-in plugin standin.plugins.CrackShot. */
public class CSUtility {

    /** The weapon name whose item the stack is, or null (also when CrackShot isn't loaded). */
    public String getWeaponTitle(ItemStack item) {
        return Bukkit.getPluginManager().getPlugin("CrackShot") instanceof standin.plugins.CrackShot cs ? cs.getWeaponTitle(item) : null;
    }
}
