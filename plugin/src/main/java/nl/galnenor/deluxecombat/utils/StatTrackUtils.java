/*
 * Stores a per-item kill counter and owner UUID in NBT through NBTUtils, and shows the kill count
 * on the action bar when a player switches to a tracked item. The listener registers itself with
 * Bukkit when constructed. Each hotbar change that passes the config, whitelist and tracking
 * checks starts a repeating task that sends the count a fixed number of times. A shared list of
 * player UUIDs keeps at most one such task running per player.
 */
package nl.galnenor.deluxecombat.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Actionbar;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class StatTrackUtils implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    /**
     * The item counts as tracked when the kill key is present; the owner key only holds the
     * owner's UUID string.
     */
    private String stattrack_key = "DeluxeCombat-StatTrack-Kills";
    private String stattrack_owner_key = "DeluxeCombat-StatTrack-Owner";

    /**
     * UUIDs of players whose action-bar task is running; a UUID is added before its task starts
     * and removed when the task cancels itself.
     */
    private List<UUID> stattrak_actionbar_display = new ArrayList<>();

    private List<UUID> getActionbarDisplays() {
        return stattrak_actionbar_display;
    }

    public StatTrackUtils() {
        Bukkit.getPluginManager().registerEvents(this, getPlugin());
    }

    public boolean hasStatTrack(ItemStack stack) {
        return NBTUtils.hasKey(stack, stattrack_key);
    }

    public int getKills(ItemStack stack) {
        if (hasStatTrack(stack)) {
            return NBTUtils.getIntValue(stack, stattrack_key);
        }
        return 0;
    }

    public String getOwner(ItemStack stack) {
        if (hasStatTrack(stack)) {
            return NBTUtils.getStringValue(stack, stattrack_owner_key);
        }
        // An untracked item returns the literal string "null", not a null reference.
        return "null";
    }

    public void setOwner(Player player, ItemStack stack) {
        NBTUtils.setString(stack, stattrack_owner_key, player.getUniqueId().toString());
    }

    /**
     * An item without the kill key reads as 0, so the first addKill writes 1 and does not set an
     * owner.
     */
    public void addKill(ItemStack stack) {
        setKills(stack, getKills(stack) + 1);
    }

    public void setKills(ItemStack stack, int kills) {
        NBTUtils.setInt(stack, stattrack_key, kills);
    }

    /**
     * Only the kill key is removed; the owner key stays, but getOwner then returns "null" because
     * hasStatTrack is false.
     */
    public void deleteStatTrak(ItemStack stack) {
        NBTUtils.removeKey(stack, stattrack_key);
    }

    /**
     * Returns false for an already tracked item; otherwise writes the owner and zero kills and
     * reports whether the kill key was really stored.
     */
    public boolean registerStatTrack(Player player, ItemStack stack) {
        if (hasStatTrack(stack)) {
            // Already has a StatTrack
            return false;
        }

        NBTUtils.setString(stack, stattrack_owner_key, player.getUniqueId().toString());
        NBTUtils.setInt(stack, stattrack_key, 0);

        return hasStatTrack(stack);
    }

    @EventHandler
    public void onSlotSwap(PlayerItemHeldEvent event) {
        final Player p = event.getPlayer();

        final ItemStack i = p.getInventory().getItem(event.getNewSlot());
        if (i == null) {
            return;
        }

        final Material type = i.getType();

        if (type.equals(XMaterial.AIR.get())) {
            return;
        }

        if (!BooleanSetting.SUPPORT_NBTAPI_STATTRACK_ENABLE.getValue()) {
            return;
        }

        if (!BooleanSetting.SUPPORT_NBTAPI_STATTRAK_ACTIONBAR_HOVER.getValue()) {
            return;
        }

        // An empty whitelist allows every material.
        if (!ListSetting.SUPPORT_NBTAPI_STATTRACK_MATERIAL_WHITELIST.getValue().isEmpty() &&
                !ListSetting.SUPPORT_NBTAPI_STATTRACK_MATERIAL_WHITELIST.getValue().contains(type.name())) {
            return;
        }

        if (getActionbarDisplays().contains(p.getUniqueId())){
                return;
        }

        if (!hasStatTrack(i)) {
            return;
        }

        getActionbarDisplays().add(p.getUniqueId());

        // Runs at once and then every 40 ticks. An owner gets sends at ticks 0 and 40 and the task
        // ends at 80; anyone else gets sends through tick 160 and the task ends at 200.
        new BukkitRunnable() {

            boolean error = false;
            final int kills = getKills(i);
            final String own_uid = getOwner(i), owner = Bukkit.getOfflinePlayer(UUID.fromString(own_uid)).getName();
            // When the different-owner setting is on, every holder is treated as the owner.
            final boolean is_owner = BooleanSetting.SUPPORT_NBTAPI_STATTRACK_COUNT_ON_DIFFERENT_OWNER.getValue() ? true : own_uid.equalsIgnoreCase(p.getUniqueId().toString());

            // Sets how many times the message is sent: twice for owners, five times for others.
            int error_times = is_owner ? 2 : 5;

            HashMap<String, String> replace = new HashMap<>();

            @Override
            public void run() {
                // Fills %owner% on the first run; for non-owners it is set again, to the same
                // name, when the counter reaches 2.
                if (error_times == 5 || error_times == 2) {
                    replace.put("%owner%", owner);
                }
                if (error_times <= 0) {
                    getActionbarDisplays().remove(p.getUniqueId());
                    cancel();
                    return;
                }

                // For non-owners the text alternates, starting with the count: kills, ERROR!,
                // kills, ERROR!, kills.
                replace.put("%kills%", (!error || is_owner) ? "" + kills : "ERROR!");
                error = !error;

                Actionbar.sendActionBar(p, MessageManager.formatMessage(MessagesEnum.STATTRAK_ACTIONBAR_MESSAGE, replace));

                error_times--;
            }
        }.runTaskTimer(getPlugin(), 0, (8 * 5));
    }


}
