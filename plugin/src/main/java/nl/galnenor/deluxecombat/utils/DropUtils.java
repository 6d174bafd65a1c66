package nl.galnenor.deluxecombat.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.hooks.HookManager;
import nl.galnenor.deluxecombat.hooks.template.ItemHook;
import nl.galnenor.deluxecombat.shaded.xseries.XEnchantment;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Static helper that keeps per-player drop state keyed by the killed player's UUID. Entries live
 * until they are read back or replaced.
 */
public class DropUtils {

    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private static HookManager getHooks() {
        return getPlugin().getHookManager();
    }

    private static Settings getSettings() {
        return getPlugin().getSettings();
    }

    private static HashMap<UUID, ItemStack> head_drop = new HashMap<>();

    /**
     * This contains all the killed players and their valid drops
     */
    private static HashMap<UUID /*Killed player*/, List<ItemStack>> drops = new HashMap<>();
    public static HashMap<UUID, List<ItemStack>> getDrops() {
        return DropUtils.drops;
    }

    /**
     * This will contain all the killed players their uncommon drops to restore later
     */
    private static HashMap<UUID, List<ItemStack>> saved_drops = new HashMap<>();
    private static HashMap<UUID, List<ItemStack>> getSavedDrops() {
        return DropUtils.saved_drops;
    }

    /**
     * Saves the drops of the killed player and manages their uncommon items
     * @param location The location of the killed player
     * @param uuid The UUID of the killed player
     * @param e PlayerDeathEvent
     */

    public static void generateDrops(final Location location, final UUID uuid, final PlayerDeathEvent e) {

        if (BooleanSetting.DISABLE_DROP_HANDLING.getValue()) return;

        // May be null when the player is not online. The bypass-permission check below only
        // applies when it is not null.
        Player p = PlayerUtils.getPlayer(uuid);

        if (e.getKeepInventory()) {
            getPlugin().getMessageUtils().debug("Skipping drop generation since the PlayerDeathEvent has an active keep inventory flag.");
            return; /* No need to drop anything IF KeepInventory was active! */
        }

        if (e.getDrops().isEmpty()) return; /* No need to drop anything IF the killed player did not drop anything :) */

        if (BooleanSetting.DISABLE_DROP_HANDLING_PERMISSION.getValue() && p != null && p.hasPermission("deluxecombat.bypass.drops")) { // Skip if they got bypass perm
            getPlugin().getMessageUtils().debug("Player has deluxecombat.bypass.drops permission for drops.");
            return;
        }

        // Passes the event's own drop list, so the overload works on that list directly rather
        // than on a copy.
        DropUtils.generateDrops(location, uuid, e.getDrops(), true, e);
    }

    /**
     * Saves the drops of the killed player and manages their uncommon items
     * @param location The location where to drop the items
     * @param uuid The UUID of the killed player
     * @param manual IF true the items held back by hooks are saved so they can be restored later.
     */
    public static void generateDrops(final Location location, final UUID uuid, final List<ItemStack> drops, boolean manual, PlayerDeathEvent e) {

        // This is the caller's list, not a copy. When called from the event overload, it is the
        // event's drop list.
        List<ItemStack> default_drops = drops;
        Player p = PlayerUtils.getPlayer(uuid);

        // When any keep-inventory source applies, nothing is stored and the event's drops are left
        // untouched.
        if (/*If player does not have keep inventory*/!DropUtils.doKeepInventory(uuid, location)) {

            List<ItemStack> allowed_drops = new ArrayList<>();
            // A separate copy, so clearing the event list later does not empty what gets stored or
            // re-added.
            for (ItemStack drop : default_drops) allowed_drops.add(drop); // The list the killed player will eventually drop and will be saved in a hashmap, default just the original drops

            /** Check and filter these items when killed */
            List<ItemStack> uncommon_drops = new ArrayList<>();

            // The offline handle is fetched only when there is no online player. Hooks get
            // whichever of the two is non-null.
            OfflinePlayer offline = (p == null ? Bukkit.getOfflinePlayer(uuid) : null);

            for (ItemStack drop : default_drops) {

                if (drop == null) continue;

                if (hasCurseVanishing(drop)) {
                    getPlugin().getMessageUtils().debug("Item has curse of vanishing, removing " + drop.getType().name() + " from drops.");
                    // remove() drops the first equal stack. Since each duplicate in the source
                    // list triggers its own removal, the counts stay matched.
                    allowed_drops.remove(drop);
                    continue;
                }

                // An item is held back as soon as any hook refuses it. Refusals are collected so
                // they can be given back later.
                for (ItemHook hook : getHooks().getItemHooks()) {

                    if (!hook.canDrop(drop, (p == null ? offline : p))) {
                        getPlugin().getMessageUtils().debug("Item " + drop.getType().name() + " was prevented from dropping by " + hook.getPluginname() + " hook.");
                        allowed_drops.remove(drop);
                        uncommon_drops.add(drop);
                        break;
                    } else getPlugin().getMessageUtils().debug("Item " + drop.getType().name() + " was allowed to drop by " + hook.getPluginname() + " hook.");
                }
            }

            /** Save the uncommon items in the HashMap so they can be restored later */
            if (!uncommon_drops.isEmpty() && manual) DropUtils.getSavedDrops().put(uuid, uncommon_drops);

            /** Manually handle drops and just clear PlayerDeathEvent afterwards */
            if (e == null || (e != null && BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.getValue())) {
                DropUtils.getDrops().put(uuid, allowed_drops);
                if (e != null) e.getDrops().clear();
                return;
            }

            /* Otherwise modify the drops of the PlayerDeathEvent directly */
            DropUtils.overrideDrops(e, allowed_drops);
        }
    }

    /**
     * Always false on servers where the vanishing curse enchantment is not supported.
     */
    private static boolean hasCurseVanishing(final ItemStack item) {

        if (item == null) return false;

        if (!XEnchantment.VANISHING_CURSE.isSupported()) return false;

        if (item.getEnchantments() == null) return false;
        if (item.getEnchantments().isEmpty()) return false;

        if (item.getEnchantments().containsKey(XEnchantment.VANISHING_CURSE.getEnchant())) return true;

        return false;
    }
    /*
    Checks if the inventory should be kept (CMI permission, WorldGuard flag or the keepInventory game rule)
     */
    private static boolean doKeepInventory(final UUID uuid, final Location location) {

        /* Counts every source that asks to keep the inventory. */
        int val = 0;

        /* CMI */
        if (getPlugin().getAddonManager().getInstalledAddons().containsKey("cmi")) {
            Player p = PlayerUtils.getPlayer(uuid);
            if (p != null && p.hasPermission("cmi.keepinventory")) {
                getPlugin().getMessageUtils().debug("Player has CMI (cmi.keepinventory) keep inventory permission.");
                val++;
            }
        }

        /* WorldGuard */
        if (getPlugin().getHookManager().getHookWorldguard()) {
            boolean vr_g = getPlugin().getHookManager().getWorldGuard().getImplementation().isKeepInventory(location);
            getPlugin().getMessageUtils().debug("WorldGuard keep inventory: " + vr_g);
            val += (vr_g ? 1 : 0);
        }

        /* GameRule (New Minecraft versions) */
        if (getPlugin().isNewMC()) {
            // Newer servers expose the game rule as a typed Boolean.
            boolean vr_r = location.getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY);
            getPlugin().getMessageUtils().debug("GameRule keep inventory (New Minecraft versions): " + vr_r);
            val += (vr_r ? 1 : 0);
        } else { /* GameRule (Old Minecraft versions) */
            // Older servers only return the rule as a string, so it is compared to "true" ignoring
            // case.
            boolean vr_r = location.getWorld().getGameRuleValue("keepInventory").equalsIgnoreCase("true");
            getPlugin().getMessageUtils().debug("GameRule keep inventory (Old Minecraft versions): " + vr_r);
            val += (vr_r ? 1 : 0);
        }

        getPlugin().getMessageUtils().debug("Keeping the inventory: " + (val != 0));

        return (val != 0 /* Not zero, so keep inventory is active and IS supposed to keep their inventory */);
    }

    /*
    Replaces the drops of the PlayerDeathEvent with the given allowed drops
     */
    private static void overrideDrops(final PlayerDeathEvent e, final List<ItemStack> allowed_drops) {

        // Cleared before re-adding. This is fine only because allowed_drops is a different list
        // from the event's.
        e.getDrops().clear();

        /* Add the allowed drops if there's any */
        for (ItemStack allowed : allowed_drops) e.getDrops().add(allowed);
    }

    /*
    Restores the items that were held back from dropping to the player
     */
    public static void restoreSavedDrops(final Player p) {

        /* Restore all uncommon items */
        UUID uuid = p.getUniqueId();

        if (DropUtils.getSavedDrops().containsKey(uuid)) {

            List<ItemStack> to_restore = new ArrayList<>();

            for (ItemStack drop : DropUtils.getSavedDrops().get(uuid)) { /* For every dropped ItemStack */

                /* Check if player already has item :) */
                if (p.getInventory().contains(drop)) continue;
                if (Arrays.stream(p.getInventory().getArmorContents()).anyMatch(a -> a != null && a.equals(drop))) continue; // So player does not get an item restored he got while he was dead
                if (Arrays.stream(p.getInventory().getExtraContents()).anyMatch(a -> a != null && a.equals(drop))) continue; // So player does not get an item restored he got while he was dead

                to_restore.add(drop);
            }

            /* Add the items to the inventory */
            for (ItemStack drop : to_restore) p.getInventory().addItem(drop);

            /* Remove the cache */
            DropUtils.getSavedDrops().remove(uuid);
        }
    }

    /**
     * Returns the dropping of percentage of the skull of given player WITHOUT the % symbol!
     */
    public static int getHeadDropPercentage(final Player killed) {

        for (PermissionAttachmentInfo ptt : killed.getEffectivePermissions()) { // get percentage via perms

            String perm = ptt.getPermission();

            if (!ptt.getValue()) continue;

            if (!perm.startsWith("deluxecombat.bypass.headdrop.")) continue;

            String chose = perm.replaceAll("deluxecombat.bypass.headdrop.", "");

            // A non-numeric suffix stops the search and falls back to the configured default.
            if (MathUtils.isANumber(chose)) return Integer.parseInt(chose);
            else {
                getPlugin().getMessageUtils().sendConsoleError("The player " + killed.getName() + " has an invalid permission: " + perm);
                break;
            }
        }
        return IntegerSetting.DROP_HEAD_PERCENTAGE.getValue();
    }

    /**
     * Transfers the items of given killed player to given killer
     * @param killer The killer of the killed player (They will receive said items)
     * @param e PlayerDeathEvent
     */
    public static void transferItemsToKiller(final Player killer, final PlayerDeathEvent e) {

        if (killer == null) return;

        if (e.getDrops().isEmpty()) return;

        List<ItemStack> failed_to_be_transfered = new ArrayList<>();

        for (ItemStack killed_drops : e.getDrops()) {

            // Null and air entries are skipped and are not kept in the event drops either.
            if (killed_drops == null || killed_drops.getType().equals(XMaterial.AIR.get())) continue;

            if (getPlugin().getItemUtils().freeSlots(killer) > 0) {
                killer.getInventory().addItem(killed_drops);
            }
            else failed_to_be_transfered.add(killed_drops);
        }

        // The event is left with only the items that did not fit, so transferred items are not
        // also dropped on the ground.
        e.getDrops().clear();
        e.getDrops().addAll(failed_to_be_transfered);
    }
}
