/*
 * Integrates with Slimefun. Items that Slimefun reports as soulbound are refused as drops. While a
 * player is combat-tagged, starting to sneak with a usable Slimefun item worn as boots or
 * chestplate cancels the sneak and takes that piece off for 20 ticks before giving it back. The
 * constructor checks the Slimefun classes before anything is registered, and the sneak listener
 * reads the combat tag through the shared settings.
 */
package nl.galnenor.deluxecombat.hooks.plugins.itemplugins;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.utils.SlimefunUtils;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.hooks.template.ItemHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

public class SlimefunHook extends ItemHook implements Listener {

    public SlimefunHook() {
        super("Slimefun", "#982");

        // Reflection checks for the Slimefun classes and the isSoulbound(ItemStack, World)
        // signature that canDrop calls, so a missing or changed Slimefun API fails here; any
        // Throwable disables the hook, which logs an error and records the plugin as unsupported.
        try {
            Class.forName("io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem");
            Class c = Class.forName("io.github.thebusybiscuit.slimefun4.utils.SlimefunUtils");
            c.getMethod("isSoulbound", ItemStack.class, World.class);
            // The listener is registered before register(), and both are skipped when a check
            // throws.
            Bukkit.getPluginManager().registerEvents(this, getPlugin());
            register();

        } catch (Throwable t) {
            disable();
        }
    }

    /**
     * Returns the literal string "NULL" both for a null stack and for a stack Slimefun does not
     * recognise, so callers never receive null.
     */
    public String getSlimefunItemID(ItemStack item) {
        if (item == null) {
            return "NULL";
        }
        SlimefunItem sf = SlimefunItem.getByItem(item);
        if (sf == null) {
            return "NULL";
        }
        return sf.getId();
    }

    @Override
    public boolean canDrop(ItemStack item, OfflinePlayer player) {
        // The world is passed only for an online player; an offline player has no current world,
        // so null is passed instead.
        return !SlimefunUtils.isSoulbound(item, player.isOnline() ? player.getPlayer().getWorld() : null);
    }

    /**
     * LOWEST priority runs this before other priorities, so later listeners already see the event
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void handleJetpackActions(PlayerToggleSneakEvent event) {
        // Only pressing sneak is handled; releasing it is ignored.
        if (!event.isSneaking()) return;

        if (!BooleanSetting.SUPPORT_SLIMEFUN_DISABLE_JETPACKS.getValue()) {
            return;
        }

        final Player p = event.getPlayer();

        PVPPlayer pvpPlayer = getSettings().getPlayer(p);
        if (pvpPlayer == null) return;

        // Untagged players keep full use of their gear.
        if (!pvpPlayer.getTagger().isActive()) return;


        ItemStack boot = p.getInventory().getBoots();
        ItemStack chest = p.getInventory().getChestplate();

        // Slimefun boots end the handling in this block, so the chestplate is only examined
        // when no Slimefun boots are worn.
        if (boot != null && SlimefunItem.getByItem(boot) != null) {
            SlimefunItem sfItem = SlimefunItem.getByItem(boot);
            if (sfItem == null) {
                return;
            }

            // An item this player may not use ends handling here, so the chestplate is not checked
            // either.
            if (!sfItem.canUse(p, false)) {
                return;
            } else {
                event.setCancelled(true);
                getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
                final ItemStack boots = boot;
                // The boots are taken off at once and given back by the task scheduled 20 ticks
                // later.
                p.getInventory().setBoots(null);
                Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        // The player is looked up again by UUID. If offline, the boots drop at the
                        // stored Player's location; if the boots slot is still empty they go back
                        // there; otherwise they are added to the inventory and any stack addItem
                        // could not fit is dropped at the player.
                        Player target = Bukkit.getPlayer(p.getUniqueId());
                        if (target == null) {
                            p.getWorld().dropItemNaturally(p.getLocation(), boots);
                            return;
                        }
                        ItemStack current = target.getInventory().getBoots();
                        if (current == null || current.getType() == Material.AIR) {
                            target.getInventory().setBoots(boots);
                            return;
                        }
                        for (ItemStack left : target.getInventory().addItem(boots).values()) {
                            target.getWorld().dropItemNaturally(target.getLocation(), left);
                        }
                    }
                },20);
                return;
            }
        }
        if (chest != null) {
            SlimefunItem sfItem = SlimefunItem.getByItem(chest);
            if (sfItem == null) {
                return;
            }

            if (!sfItem.canUse(p, false)) {
                return;
            } else {
                event.setCancelled(true);
                getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
                final ItemStack chestplate = chest;
                p.getInventory().setChestplate(null);
                Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        // After 20 ticks the chestplate is put straight back into its slot.
                        p.getInventory().setChestplate(chestplate);
                    }
                },20);
                return;
            }
        }
    }
}
