/*
 * Decides what a dead player's items do: drop, vanish, be held back by item hooks for return
 * later, or be stored for pickup-only handling. The event overload of generateDrops screens the
 * death event and then calls the list overload. That overload checks the keep-inventory sources,
 * filters the items and writes the result either into the event or into the static drops map.
 * Items a hook refused are kept per player UUID in saved_drops until restoreSavedDrops gives them
 * back. transferItemsToKiller and getHeadDropPercentage are separate helpers that work on a death
 * event's drops and on a player's permissions.
 */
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
     * Per-UUID item lists filled by generateDrops when it runs without an event or with
     * DROP_PICKUP_ONLY_RESTRICTION on; a later call for the same UUID replaces the earlier list.
     */
    private static HashMap<UUID, List<ItemStack>> drops = new HashMap<>();
    /**
     * Per-UUID items that an item hook refused, recorded only when generateDrops runs with altier
     * true and read back once by restoreSavedDrops.
     */
    private static HashMap<UUID, List<ItemStack>> saved_drops = new HashMap<>();

    public static HashMap<UUID, List<ItemStack>> getDrops() {
        return drops;
    }

    private static HashMap<UUID, List<ItemStack>> getSavedDrops() {
        return saved_drops;
    }

    /**
     * The guards run in order, and each one returns with the event untouched: global handling off,
     * the event already keeping the inventory, no drops, or the bypass permission when
     * DISABLE_DROP_HANDLING_PERMISSION is on. The permission check needs the player online, since
     * an offline target gives null and skips it.
     */
    public static void generateDrops(Location deathLocation, UUID targetUUID, PlayerDeathEvent event) {
        if (BooleanSetting.DISABLE_DROP_HANDLING.getValue()) return;
        Player player = PlayerUtils.getPlayer(targetUUID);
        if(event.getKeepInventory()) { // making sure.
            getPlugin().debug("Skipping drop generation since the PlayerDeathEvent has an active keep inventory flag.");
            return;
        }
        if (event.getDrops().isEmpty()) return;
        if (BooleanSetting.DISABLE_DROP_HANDLING_PERMISSION.getValue() && player != null && player.hasPermission("deluxecombat.bypass.drops")) {
            getPlugin().debug("Player has deluxecombat.bypass.drops permission for drops.");
            return;
        }
        // altier is true here, so items refused by hooks are saved for restoreSavedDrops.
        generateDrops(deathLocation, targetUUID, event.getDrops(), true, event);
    }

    /**
     * When any keep-inventory source applies, nothing is changed. Otherwise the drop list is
     * copied into deaths, vanishing-cursed items are removed so they are destroyed, and
     * hook-refused items move to cancelled. The copy lets the loop remove items without changing
     * the list it walks.
     */
    public static void generateDrops(Location deathLocation, UUID targetUUID, List<ItemStack> drops, boolean altier, PlayerDeathEvent event) {
        List<ItemStack> drops_re = drops;
        Player player = PlayerUtils.getPlayer(targetUUID);
        if (!doKeepInventory(targetUUID, deathLocation)) {
            List<ItemStack> deaths = new ArrayList<>();
            for (ItemStack drop : drops_re) {
                deaths.add(drop);
            }
            List<ItemStack> cancelled = new ArrayList<>();
            // Hooks receive the online Player when there is one, and otherwise an OfflinePlayer
            // looked up by UUID.
            OfflinePlayer offlinePlayer = player == null ? Bukkit.getOfflinePlayer(targetUUID) : null;
            for (ItemStack death : drops_re) {
                if(death == null) continue;
                if (hasCurseVanishing(death)) {
                    getPlugin().debug("Item has curse of vanishing, removing " + death.getType().name() + " from drops.");
                    deaths.remove(death); // removing from drops so it gets destroyed.
                    continue;
                }
                // Hooks are asked in turn until one refuses. A refusal by any one of them keeps the
                // item out of the drops.
                for (ItemHook enforcement : getHooks().getItemHooks()) {
                    if (!enforcement.canDrop(death, player == null ? offlinePlayer : player)) {
                        getPlugin().debug("Item " + death.getType().name() + " was prevented from dropping by " + enforcement.getPluginname() + " hook.");
                        deaths.remove(death);
                        cancelled.add(death);
                        break;
                    } else {
                        getPlugin().debug("Item " + death.getType().name() + " was allowed to drop by " + enforcement.getPluginname() + " hook.");
                    }
                }
            }
            // put replaces any list already saved for this UUID, so only the latest death's
            // refused items are kept.
            if (!cancelled.isEmpty() && altier){
                getSavedDrops().put(targetUUID, cancelled);
            }
            // Without an event, or with the pickup-only restriction on, the kept items go to the
            // drops map and the event's own list is emptied so nothing falls on the ground;
            // otherwise the filtered list replaces the event's drops.
            if(event == null || (event != null && BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.getValue())){
                getDrops().put(targetUUID, deaths);
                if(event != null){
                    event.getDrops().clear(); // we clear the drops.
                }
                return;
            }
            overrideDrops(event, deaths);
        }
    }

    /**
     * Returns false for null items and on servers where the vanishing curse enchantment is not
     * supported, so such items are never treated as cursed.
     */
    private static boolean hasCurseVanishing(ItemStack itemStack) {
        if(itemStack == null) return false;
        if(!XEnchantment.VANISHING_CURSE.isSupported()) return false;
        if(itemStack.getEnchantments() == null) return false;
        if(itemStack.getEnchantments().isEmpty()) return false;
        if(itemStack.getEnchantments().containsKey(XEnchantment.VANISHING_CURSE.getEnchant())) {
            return true;
        }
        return false;
    }

    /**
     * Counts how many sources ask to keep the inventory: the cmi.keepinventory permission when the
     * cmi addon is installed and the player is online, the WorldGuard flag at the death location
     * when that hook is active, and the world's keepInventory game rule. One source is enough; for
     * example, an online player with the CMI permission in a world with the rule off gives a count
     * of 1 and returns true.
     */
    private static boolean doKeepInventory(UUID targetUUID, Location deathLocation) {
        int allow = 0;
        if (getPlugin().getAddonManager().getInstalledAddons().containsKey("cmi")) {
            Player player = PlayerUtils.getPlayer(targetUUID);
            if (player != null && player.hasPermission("cmi.keepinventory")) {
                getPlugin().debug("Player has CMI (cmi.keepinventory) keep inventory permission.");
                ++allow;
            }
        }
        if (getPlugin().getHookManager().getHookWorldguard()) {
            boolean enable = getPlugin().getHookManager().getWorldGuard().getImplementation().isKeepInventory(deathLocation);
            getPlugin().debug("WorldGuard keep inventory: " + enable);
            allow = allow + (enable ? 1 : 0);
        }
        // Newer servers read the rule through the typed GameRule API; older ones only have the
        // string form, which is compared to "true" ignoring case.
        if (getPlugin().isNewMC()) {
            boolean enable = (Boolean) deathLocation.getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY);
            getPlugin().debug("GameRule keep inventory (New Minecraft versions): " + enable);
            allow = allow + (enable ? 1 : 0);
        } else {
            boolean bool = deathLocation.getWorld().getGameRuleValue("keepInventory").equalsIgnoreCase("true");
            getPlugin().debug("GameRule keep inventory (Old Minecraft versions): " + bool);
            allow = allow + (bool ? 1 : 0);
        }
        getPlugin().debug("Keeping the inventory: " + (allow != 0));
        return allow != 0;
    }

    private static void overrideDrops(PlayerDeathEvent event, List<ItemStack> deaths) {
        event.getDrops().clear();
        for(ItemStack items : deaths) {
            event.getDrops().add(items);
        }
    }

    /**
     * Gives back only the saved items that are not already equal to something in the main, armor
     * or extra slots, so an item that came back another way is not duplicated. The saved entry is
     * removed afterwards, so a second call restores nothing.
     */
    public static void restoreSavedDrops(Player player) {
        UUID uuid = player.getUniqueId();
        if(getSavedDrops().containsKey(uuid)) {
            List<ItemStack> restore = new ArrayList<>();
            for (ItemStack items : getSavedDrops().get(uuid)) {
                if(!player.getInventory().contains(items) &&
                 Arrays.stream(player.getInventory().getArmorContents()).noneMatch(item -> item != null && item.equals(items)) &&
                 Arrays.stream(player.getInventory().getExtraContents()).noneMatch(item -> item != null && item.equals(items))) {
                    restore.add(items);
                }
            }
            for (ItemStack items : restore) player.getInventory().addItem(items);
            getSavedDrops().remove(uuid);
        }
    }

    /**
     * Uses the first granted permission found with the deluxecombat.bypass.headdrop. prefix, so
     * deluxecombat.bypass.headdrop.25 gives 25. A non-number suffix logs an error and ends the
     * search. Without a usable match, DROP_HEAD_PERCENTAGE is returned. The set's iteration order
     * decides which permission wins when there are several.
     */
    public static int getHeadDropPercentage(Player player) {
        Set<PermissionAttachmentInfo> permissionAttachmentInfo = player.getEffectivePermissions();
        for (PermissionAttachmentInfo info : permissionAttachmentInfo) {
            String permission = info.getPermission();
            if (!info.getValue() || !permission.startsWith("deluxecombat.bypass.headdrop."))
                continue;
            String v2 = permission.replaceAll("deluxecombat.bypass.headdrop.", "");
            if (MathUtils.isANumber(v2)) {
                return Integer.parseInt(v2);
            }
            getPlugin().sendConsoleError("The player " + player.getName() + " has an invalid permission: " + permission);
            break;
        }
        return IntegerSetting.DROP_HEAD_PERCENTAGE.getValue();
    }

    /**
     * Moves a death's drops into the given player's inventory while ItemUtils.freeSlots reports
     * more than zero, asking again before each item. Null and air entries are skipped and are not
     * kept. Whatever was not moved becomes the event's new drop list, and a null player leaves the
     * drops as they are.
     */
    public static void transferItemsToKiller(Player player, PlayerDeathEvent playerDeathEvent) {
        if(player == null) return;
        if(playerDeathEvent.getDrops().isEmpty()) return;
        List<ItemStack> items = new ArrayList<>();
        for(ItemStack item : playerDeathEvent.getDrops()) {
            if(item == null) continue;
            if(item.getType().equals(XMaterial.AIR.get())) continue;
            if(getPlugin().getItemUtils().freeSlots(player) > 0) {
                player.getInventory().addItem(item);
            } else {
                items.add(item);
            }
        }
        playerDeathEvent.getDrops().clear();
        playerDeathEvent.getDrops().addAll(items);
    }
}
