package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import java.io.File;

import me.DeeCaaD.CrackShotPlus.API;

import nl.galnenor.deluxecombat.hooks.template.ItemHook;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CrackShotPlusHook extends ItemHook {
    public CrackShotPlusHook() {
        super("CrackShotPlus", "1.98");

        try {
            Class.forName("me.DeeCaaD.CrackShotPlus.API");
            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    @Override
    public boolean canDrop(ItemStack itemStack, OfflinePlayer player) {
        if (!this.isEnabled()) return true;

        // CrackShotPlus weapons are CrackShot weapons, named by CrackShot's title.
        String weaponName = API.getCSUtility().getWeaponTitle(itemStack);
        if (weaponName == null) return true;

        Plugin crackShotPlus = Bukkit.getPluginManager().getPlugin("CrackShotPlus");
        if (crackShotPlus == null) return true;

        // Read at each check, so a weapon changed since the start counts as it is now; weapons without the key drop.
        YamlConfiguration weapons = YamlConfiguration.loadConfiguration(new File(crackShotPlus.getDataFolder(), "weapons.yml"));
        return !weapons.getBoolean(weaponName + ".Keep_On_Death");
    }
}
