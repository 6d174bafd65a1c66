/*
 * Stops combat-tagged players from using blocks named in
 * COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS. For opened inventories the check matches the
 * inventory type name; for right-clicks it matches the block's material name. The right-click
 * check runs twice per event, at LOWEST and at HIGHEST priority. The blocked UUID list, filled on
 * a refusal and emptied one tick later, makes the second pass return early, so the message is sent
 * once.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class BlockInteractListener implements Listener {



    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    /**
     * Holds the UUIDs refused during the current tick. Each entry is removed by a task scheduled
     * one tick after it is added.
     */
    private List<UUID> blocked = new ArrayList<>();

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent e) {
        if (!(e.getPlayer() instanceof Player)) return;
        if (e.getInventory() == null) return;
        if (e.getInventory().getType() == null) return;

        // An empty list turns the feature off before any world, permission or player lookup.
        if (ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS.getValue().isEmpty()) {
            return;
        }

        Player p = (Player)e.getPlayer();
        String name = p.getWorld().getName();
        if (ListSetting.DISABLED_WORLDS.getValue().contains(name)) {
            return;
        }
        if (ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(name)) {
            return;
        }

        // Matching uses the InventoryType enum name, such as CHEST, and List.contains is
        // case-sensitive, so config entries must use exactly those names.
        String type = e.getInventory().getType().name();

        if (!ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS.getValue().contains(type)) {
            return;
        }

        if (p.hasPermission("deluxecombat.bypass.block-interact")) return;

        PVPPlayer player = getPlugin().getSettings().getPlayer(p);
        if (player == null) {
            return;
        }
        if (!player.getTagger().isActive()) {
            return;
        }

        e.setCancelled(true);

    }

    /**
     * This pass runs before other plugins and skips events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBlockInteractLow(PlayerInteractEvent e)  {
        checkBlockInteract(e);
    }

    /**
     * This pass runs last and without ignoreCancelled, so it applies even when a lower priority
     * changed the event's cancelled state.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockInteract(PlayerInteractEvent e) {
        checkBlockInteract(e);
    }

    private void checkBlockInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;


        if (ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS.getValue().isEmpty()) {
            return;
        }

        Player p = e.getPlayer();
        final UUID id = p.getUniqueId();
        String name = p.getWorld().getName();

        final Block b = e.getClickedBlock();
        if (b == null) return;
        // Clicking air gives no block material to match.
        if (b.getType() == XMaterial.AIR.get()) return;

        // Skip the second handler call for the same click.
        if (blocked.contains(id)) return;

        if (ListSetting.DISABLED_WORLDS.getValue().contains(name)) {
            return;
        }
        if (ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(name)) {
            return;
        }


        if (p.hasPermission("deluxecombat.bypass.block-interact")) return;

        PVPPlayer player = getPlugin().getSettings().getPlayer(p);
        if (player == null) {
            return;
        }
        if (!player.getTagger().isActive()) {
            return;
        }

        // The material enum name, for example ENCHANTING_TABLE, is matched case-sensitively
        // against the config list.
        String type = b.getType().name();

        if (ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS.getValue().contains(type)) {
            getPlugin().sendMSG(p, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
            // The UUID is added before the event is cancelled, so the HIGHEST pass for the same
            // click sees it and returns without a second message.
            blocked.add(id);
            e.setCancelled(true);
            // Removal one tick later lets the player's next click be checked again.
            Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                @Override
                public void run() {
                    blocked.remove(id);
                }
            }, 1L);
        }
    }

}
