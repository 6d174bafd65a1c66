/*
 * Stops combat-tagged players from right-clicking, or directly hitting, non-player entities whose
 * type is on a configured list. Both handlers run at HIGHEST and skip events that are already
 * cancelled. Each hands the player and entity to cancelEvent, which makes the decision and also
 * sends the combat message. Because of that, every cancellation made here comes with exactly one
 * message to the player.
 */
package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class EntityInteractListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return this.getPlugin().getSettings();
    }

    /**
     * Prevent interaction with configured entity types during combat.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityCombatInteractHighest(final PlayerInteractEntityEvent event) {
        if (event.isCancelled()) {
            return;
        }

        if (!this.cancelEvent(event.getPlayer(), event.getRightClicked())) {
            return;
        }

        event.setCancelled(true);
    }

    /**
     * Prevent damaging configured entity types during combat.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (event.isCancelled()) {
            return;
        }

        // Check if a player damaged a non-player entity
        if (!(event.getDamager() instanceof Player)) {
            return;
        }

        if (event.getEntity() instanceof Player) {
            return;
        }

        // Only direct hits reach this point. For a projectile the damager is the projectile entity
        // rather than the player, so such hits already returned above.
        if (!this.cancelEvent((Player) event.getDamager(), event.getEntity())) {
            return;
        }

        event.setCancelled(true);
    }


    /**
     * Returns true only after every check passes, and sends the message only in that case. Any
     * null argument, a player target, a disabled world, an unlisted type, the bypass permission, a
     * missing player record or an inactive tag all return false without a message.
     */
    private boolean cancelEvent(Player player, Entity entity) {
        if (player == null) {
            return false;
        }

        if (entity == null) {
            return false;
        }

        if (entity instanceof Player) {
            return false;
        }

        String world = player.getWorld().getName();

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world)) {
            return false;
        }

        String entityType = entity.getType().name();

        // The list is compared with the EntityType constant name, for example VILLAGER, not with
        // any custom name the entity may have.
        if (!ListSetting.COMBAT_TAGGER_DISABLE_INTERACT_WITH_ENTITIES.getValue().contains(entityType)) {
            return false;
        }

        if (player.hasPermission("deluxecombat.bypass.entity-interact")) {
            return false;
        }

        PVPPlayer pvpPlayer = this.getSettings().getPlayer(player);
        if (pvpPlayer == null) {
            return false;
        }

        // Untagged players may still interact with listed entity types; the block applies only
        // during an active tag.
        if (!pvpPlayer.getTagger().isActive()) {
            return false;
        }

        pvpPlayer.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null);
        return true;

    }

}
