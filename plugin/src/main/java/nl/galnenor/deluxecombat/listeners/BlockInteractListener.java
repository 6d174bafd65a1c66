/*
 * Stops combat-tagged players from using blocks, and from opening inventories, whose type names
 * appear in the configured interact list. Block clicks go through one shared check called from
 * both a LOWEST and a HIGHEST priority handler. The blocked list of player ids is cleared one tick
 * later by a scheduled task and keeps one click from producing two messages.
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

    private DeluxeCombat getPlugin(){
        return DeluxeCombat.getInstance();
    }

    /**
     * Holds players whose click was just cancelled; each entry lives for one server tick.
     */
    private List<UUID> blocked = new ArrayList<>();

    /**
     * Compares the inventory type's enum name, e.g. CHEST, against the same list used for clicked
     * blocks, so one entry can match both a block and its inventory. The opening is cancelled
     * silently, with no message.
     */
    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event){

        if(!(event.getPlayer() instanceof Player)){return;}

        if(event.getInventory() == null) return;

        if(event.getInventory().getType() == null) return;

        if(ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS.getValue().isEmpty()) return;

        Player player = (Player) event.getPlayer();
        String world = player.getWorld().getName();

        if(ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(world)){return;}

        String invtype = event.getInventory().getType().name();

        if(!ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS.getValue().contains(invtype)) return;

        if(player.hasPermission("deluxecombat.bypass.block-interact")){return;}

        PVPPlayer pvpPlayer = getPlugin().getSettings().getPlayer(player);

        if(pvpPlayer == null) return;

        if(!pvpPlayer.getTagger().isActive()) return;

        event.setCancelled(true);
        return;
    }

    /**
     * Runs early and skips clicks already cancelled by then; the HIGHEST handler below also runs
     * for cancelled clicks.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBlockInteractLow(PlayerInteractEvent event){
        checkBlockInteract(event);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockInteract(PlayerInteractEvent event){
        checkBlockInteract(event);
    }

    private void checkBlockInteract(PlayerInteractEvent event){
        // Only right-clicks on a block are checked; left clicks and clicks in the air pass.
        if(event.getAction() != Action.RIGHT_CLICK_BLOCK){return;}

        if(ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS.getValue().isEmpty()) return;

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        String world = player.getWorld().getName();
        Block block = event.getClickedBlock();

        if(block == null) return;
        if(block.getType() == XMaterial.AIR.get()) return;

        // A player still in the list was already handled by the other priority handler for this
        // click, so nothing is sent or cancelled again.
        if(blocked.contains(uuid)) return;

        if(ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(world)){return;}

        if(player.hasPermission("deluxecombat.bypass.block-interact")){return;}

        PVPPlayer pvpPlayer = getPlugin().getSettings().getPlayer(player);

        if(pvpPlayer == null) return;

        if(!pvpPlayer.getTagger().isActive()) return;

        // The clicked block's material name must equal a list entry exactly, e.g.
        // "ENCHANTING_TABLE".
        if(!ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_BLOCKS.getValue().contains(block.getType().name())) return;

        getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
        blocked.add(uuid);
        event.setCancelled(true);

        // Both priority handlers fire for the same click; suppress the second one for a tick
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                blocked.remove(uuid);
            }
        }, 1);
    }

}
