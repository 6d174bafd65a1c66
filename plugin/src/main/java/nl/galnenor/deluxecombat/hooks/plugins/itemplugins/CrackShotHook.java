/*
 * Connects a gun plugin to combat tagging and death drops. The constructor registers the listener,
 * then scans the gun plugin's data folder and its direct subfolders for files whose base names are
 * configured, and stores each weapon's Death_No_Drop flag in a name-to-boolean map. canDrop checks
 * that map and, when hooked, the CrackShotPlus hook, and keeps the weapon if either marks it
 * no-drop. Gun hits on other players go through the shared combat check and, when allowed, update
 * the health bar and combat tagging as projectile damage.
 */
package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import com.shampaggon.crackshot.CSUtility;
import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.template.ItemHook;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class CrackShotHook extends ItemHook
        implements Listener {

    /**
     * Set true only after every matching file has been read; while it is false, canDrop allows
     * every drop.
     */
    private boolean config_active;
    private File config_file;
    private YamlConfiguration weaponconfig;

    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }

    private CSUtility csutility = new CSUtility();
    /**
     * Weapon title mapped to its Death_No_Drop value, filled by loadDropAbleWeapons; a later file
     * overwrites an earlier entry with the same weapon name.
     */
    private HashMap<String, Boolean> dropable_weapons = new HashMap<>();

    public boolean isConfigActive() {
        return config_active;
    }

    private File getConfigFile() {
        return config_file;
    }

    private YamlConfiguration getConfig() {
        return weaponconfig;
    }

    private HashMap<String, Boolean> getDropableWeapons() {
        return dropable_weapons;
    }

    private CSUtility getCS() {
        return csutility;
    }

    public CrackShotHook() {
        super("CrackShot", "0.98.11");

        try {
            getPlugin().getServer().getPluginManager().registerEvents(this, getPlugin());

            // Config loading catches its own errors and disables the hook itself, so its failures
            // do not reach this catch.
            this.loadCSConfig();

            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    private void loadCSConfig() {

        try {

            List<File> weaponFiles = new ArrayList<>();

            // Only the top level and one level of subfolders are searched; files in deeper folders
            // are never read.
            for (File file : Bukkit.getPluginManager().getPlugin("CrackShot").getDataFolder().listFiles()) {
                if (file.isDirectory()) {
                    for (File file2 : file.listFiles()) {

                        // Names are compared after the extension is stripped, so a listed entry
                        // such as guns matches guns.yml.
                        String fileName = file2.getName().replaceAll(".yml", "");
                        if (ListSetting.CRACKSHOT_WEAPON_FILE_NAMES.getValue().contains(fileName)) {
                            getPlugin().getMessageUtils().sendConsoleMessage("[CrackShot] Found weapons file: " + file2.getPath());
                            weaponFiles.add(file2);
                        }
                    }
                } else {
                    String fileName = file.getName().replaceAll(".yml", "");
                    if (ListSetting.CRACKSHOT_WEAPON_FILE_NAMES.getValue().contains(fileName)) {
                        getPlugin().getMessageUtils().sendConsoleMessage("[CrackShot] Found weapons file: " + file.getPath());
                        weaponFiles.add(file);
                    }
                }
            }

            for (File configFile : weaponFiles) {
                if (configFile != null) {
                    this.loadDropAbleWeapons(YamlConfiguration.loadConfiguration(configFile));
                }
            }
            this.config_active = true;
        } catch (Exception e) {
            this.config_active = false;
            getPlugin().getMessageUtils().sendConsoleError("Cannot fetch CrackShot Folder or Weapon File. Please check your settings.");
            disable();
        }
    }

    private void loadDropAbleWeapons(YamlConfiguration weaponconfig) {
        // Only top-level keys are read, each taken as a weapon name; a weapon without the flag is
        // stored as false, meaning it may drop.
        for (String weaponName : weaponconfig.getKeys(false)) {
            boolean nodrop = false;
            if (weaponconfig.get(weaponName + ".Abilities.Death_No_Drop") != null) {
                nodrop = weaponconfig.getBoolean(weaponName + ".Abilities.Death_No_Drop");

            }
            this.getDropableWeapons().put(weaponName, nodrop);
        }
    }

    private boolean isWeapon(ItemStack itemStack) {
        String weaponTitle = this.getCS().getWeaponTitle(itemStack);
        return weaponTitle != null;
    }

    @Override
    public boolean canDrop(ItemStack itemStack, OfflinePlayer player) {
        // With the feature off, the config unread, or the item not a gun, the item may drop.
        if (!BooleanSetting.SUPPORT_CRACKSHOT_CHECK_FOR_NON_DROPABLE.getValue()) return true;

        if (!this.isConfigActive()) return true;

        if (!this.isWeapon(itemStack)) return true;

        String weaponName = this.getCS().getWeaponTitle(itemStack);

        // Every source that marks the weapon as no-drop adds a point
        int points = 0;

        // Example: the plus hook says no drop (1 point) and the map says droppable (0 points),
        // giving 1, so the weapon is kept; only 0 points allows the drop.
        if (getPlugin().getHookManager().getHookCrackShotPlus()) {
            points += getPlugin().getHookManager().getCrackPlusHook().canDrop(itemStack, player) ? 0 : 1;
        }

        if (this.getDropableWeapons().containsKey(weaponName)) {
            points += this.getDropableWeapons().get(weaponName) ? 1 : 0;
        }
        return points == 0;
    }

    @EventHandler
    public void onModernGunShot(WeaponDamageEntityEvent event) {

        // An already cancelled hit is only looked at again when the WorldGuard hook is active and
        // its allow-PvP-when-tagged setting is on; otherwise it stays cancelled and nothing else
        // runs.
        if(event.isCancelled()) {
            if(!getPlugin().getHookManager().getHookWorldguard()) return;
            if(!BooleanSetting.SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG.getValue()) {
                return;
            }
        }

        Player source = event.getPlayer();
        if (source == null) return;

        if (!(event.getVictim() instanceof Player)) return;
        Player target = (Player) event.getVictim();

        String worldName = target.getWorld().getName();
        if (ListSetting.DISABLED_WORLDS.getValue().contains(worldName)) return;

        UUID damager_uuid, damagee_uuid;
        damagee_uuid = target.getUniqueId();
        damager_uuid = source.getUniqueId();

        // Self-damage is skipped by comparing the two UUIDs as strings.
        if (damagee_uuid.toString().equalsIgnoreCase(damager_uuid.toString()))
            return;

        // This overwrites any earlier cancellation, so a hit cancelled elsewhere is let through
        // again when the combat check passes.
        event.setCancelled(!getCombatUtils().canCombat(target, source, null));

        if (!event.isCancelled()) {
            getCombatUtils().sendHealthbar(source, target);
            // Tagging uses the weapon's damage and the PROJECTILE cause, while the check above
            // passed a null cause.
            getCombatUtils().executeCombat(target, source, event.getDamage(), EntityDamageEvent.DamageCause.PROJECTILE);
        }

    }

}
