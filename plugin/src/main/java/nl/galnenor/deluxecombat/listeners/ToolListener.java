package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.CustomItem;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Plays a configured CustomItem's effect, particle and sound when a player deals damage holding
 * that item's material.
 */
public class ToolListener implements Listener {

    // Plugin and settings
    private DeluxeCombat getPlugin(){ return DeluxeCombat.getInstance(); }
    private Settings getSettings(){ return getPlugin().getSettings(); }


    /**
     * Trigger effects of specific items when in-hand.
     *
     * @param event
     */
    @EventHandler
    public void customTools(EntityDamageByEntityEvent event){

        // Return when the combat is cancelled by another plugin.
        if(event.isCancelled()) return;

        // Only handle damage dealt by players.
        Entity damager = event.getDamager();
        // Only direct hits count. For arrows or other projectiles the damager is the projectile,
        // so ranged attacks never trigger items.
        if(!(damager instanceof Player)) return;

        // Retreive the player.
        Player player = (Player) damager;

        // Verify the player isn't in a disabled world.
        if(ListSetting.DISABLED_WORLDS.getValue().contains(damager.getWorld().getName())) return;

        // When the Player isn't holding an item in hand which is being tracked.
        Material type = player.getItemInHand().getType();
        // Items are keyed by Material only, so any stack of that type counts whatever its name or
        // meta. A null permission below means no restriction.
        if(!getSettings().getCustomItems().containsKey(type)) return;

        // Fetch the Item object.
        CustomItem item = getSettings().getCustomItems().get(type);

        // When the player is missing the permission node, return.
        if(item.getPermission() != null && !player.hasPermission(item.getPermission())) return;

        // Check if they are PLAYER or ANIMAL, etc.
        if(item.getEnemyMode().equalsIgnoreCase("PLAYER")){

            // Non-living targets (e.g. minecarts, item frames) can't receive effects.
            if(!(event.getEntity() instanceof LivingEntity)) return;

            // Retreive the player the item was used on.
            LivingEntity enemy = (LivingEntity) event.getEntity();

            // When the enemy isn't a real player, return.
            if(!(enemy instanceof Player)) return;

            // When the effect should be played on the PLAYER.
            if(item.getTarget().equalsIgnoreCase("PLAYER")){
                // A target of PLAYER means the attacker; any other target value plays on the
                // entity that was hit.
                item.playEffect(player);
                item.playParticle(player.getLocation());
                item.playSound(player);

            // When the effect should be played on the ENEMY.
            }else{
                Player target = (Player) enemy;
                item.playEffect(target);
                item.playParticle(target.getLocation());
                item.playSound(target);
            }
        }else if(item.getEnemyMode().equalsIgnoreCase("ANIMAL") || item.getEnemyMode().equalsIgnoreCase("BOTH")){

            // Non-living targets (e.g. minecarts, item frames) can't receive effects.
            if(!(event.getEntity() instanceof LivingEntity)) return;

            // Retreive the entity the item was used upon.
            LivingEntity enemy = (LivingEntity) event.getEntity();

            // When the effect should be played on the PLAYER.
            if(item.getTarget().equalsIgnoreCase("PLAYER")){
                item.playEffect(player);
                item.playParticle(player.getLocation());
                item.playSound(player);

                // When the effect should be played on the ENEMY.
            }else{
                // ANIMAL and BOTH behave the same: the hit entity can be any living entity,
                // players included. An enemy mode other than PLAYER, ANIMAL or BOTH triggers
                // nothing.
                item.playEffect(enemy);
                item.playParticle(enemy.getLocation());
                item.playSound(enemy);
            }
        }
    }

}
