/*
 * Handles Slimefun items in combat: soulbound items are kept from dropping, and combat-tagged
 * players are stopped from using gear when they start sneaking. On a blocked sneak the Slimefun
 * boots or chestplate are taken off and parked in a per-player map, then handed back one second
 * later by a scheduled task. The same return routine runs on quit and, with keep-inventory, on
 * death; without keep-inventory a death adds the parked pieces to the drops instead. Each return
 * first removes the player's entries from the maps, so a parked item is given back at most once.
 */
package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.utils.SlimefunUtils;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.hooks.template.ItemHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

public class SlimefunHook extends ItemHook
        implements Listener {
    /**
     * Pieces taken from tagged players, keyed by UUID; a player has at most one stack in each map
     * because earlier entries are returned before a new one is stored.
     */
    private final Map<UUID, ItemStack> takenBoots = new HashMap<>();
    private final Map<UUID, ItemStack> takenChestplates = new HashMap<>();

    public SlimefunHook() {
        super("Slimefun", "#982");

        try {
            Class.forName("io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem");
            // Looking up isSoulbound with an ItemStack and World signature disables the hook here
            // when that method is missing, rather than letting canDrop fail later.
            Class.forName("io.github.thebusybiscuit.slimefun4.utils.SlimefunUtils").getMethod("isSoulbound", ItemStack.class, World.class);
            Bukkit.getPluginManager().registerEvents(this, getPlugin());
            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    public String getSlimefunItemID(ItemStack itemStack) {
        if (itemStack == null) {
            // The string NULL stands for a missing stack or a non-Slimefun item, so callers always
            // get a non-null value.
            return "NULL";
        }
        SlimefunItem item = SlimefunItem.getByItem(itemStack);
        if (item == null) {
            return "NULL";
        }
        return item.getId();
    }

    @Override
    public boolean canDrop(ItemStack itemStack, OfflinePlayer player) {
        // An offline player has no world, so null is passed as the world in that case.
        return !SlimefunUtils.isSoulbound(itemStack, player.isOnline() ? player.getPlayer().getWorld() : null);
    }

    /**
     * LOWEST priority makes this cancellation happen before listeners at higher priorities see the
     * sneak.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void handleJetpackActions(PlayerToggleSneakEvent event) {
        if (!event.isSneaking()) return;

        if (!BooleanSetting.SUPPORT_SLIMEFUN_DISABLE_JETPACKS.getValue()) return;

        final Player p = event.getPlayer();

        PVPPlayer pvpPlayer = getSettings().getPlayer(p);
        if (pvpPlayer == null) return;

        if (!pvpPlayer.getTagger().isActive()) return;

        ItemStack boots = p.getInventory().getBoots();
        ItemStack chestplate = p.getInventory().getChestplate();

        // When Slimefun boots are worn they alone decide; the chestplate is only checked when the
        // boots slot holds no Slimefun item.
        SlimefunItem sfBoots = boots == null ? null : SlimefunItem.getByItem(boots);
        if (sfBoots != null) {
            // When canUse returns false, nothing is taken and the chestplate is not checked
            // either.
            if (!sfBoots.canUse(p, false)) return;

            event.setCancelled(true);
            getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
            // Pieces still parked from an earlier sneak are returned first, so the put below never
            // overwrites a stored item.
            returnItems(p);
            takenBoots.put(p.getUniqueId(), boots);
            p.getInventory().setBoots(null);

            // Give the boots back after one second
            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                @Override
                public void run() {
                    // Puts the stack back in the slot if it is still empty, otherwise into the
                    // inventory.
                    returnItems(p);
                }
            }, 20L);
            return;
        }

        if (chestplate != null) {
            SlimefunItem sfInstance = SlimefunItem.getByItem(chestplate);
            if (sfInstance == null) return;

            if (!sfInstance.canUse(p, false)) return;

            event.setCancelled(true);
            getPlugin().getMessageUtils().sendMSG(p, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
            returnItems(p);
            takenChestplates.put(p.getUniqueId(), chestplate);
            p.getInventory().setChestplate(null);

            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                @Override
                public void run() {
                    returnItems(p);
                }
            }, 20L);
            return;
        }
    }

    @EventHandler
    public void handleQuit(PlayerQuitEvent event) {
        returnItems(event.getPlayer());
    }

    @EventHandler
    public void handleDeath(PlayerDeathEvent event) {
        Player p = event.getEntity();
        // With keep-inventory, parked pieces go straight back to the player instead of into the
        // drops.
        if (event.getKeepInventory()) {
            returnItems(p);
            return;
        }
        ItemStack boots = takenBoots.remove(p.getUniqueId());
        if (boots != null) event.getDrops().add(boots);
        ItemStack chestplate = takenChestplates.remove(p.getUniqueId());
        if (chestplate != null) event.getDrops().add(chestplate);
    }

    private void returnItems(Player p) {
        returnItem(p, takenBoots.remove(p.getUniqueId()), true);
        returnItem(p, takenChestplates.remove(p.getUniqueId()), false);
    }

    private void returnItem(Player p, ItemStack item, boolean boots) {
        if (item == null) return;
        ItemStack current = boots ? p.getInventory().getBoots() : p.getInventory().getChestplate();
        // Example: if the player put on other boots during that second, the returned boots go into
        // the inventory, and whatever does not fit is dropped at the player's location.
        if (current == null || current.getType() == Material.AIR) {
            if (boots) p.getInventory().setBoots(item);
            else p.getInventory().setChestplate(item);
            return;
        }
        for (ItemStack left : p.getInventory().addItem(item).values()) {
            p.getWorld().dropItemNaturally(p.getLocation(), left);
        }
    }
}
