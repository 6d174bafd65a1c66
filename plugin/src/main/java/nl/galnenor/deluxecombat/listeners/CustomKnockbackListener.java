/*
 * Replaces vanilla player-versus-player knockback with a velocity computed from configured values.
 * A MONITOR-priority damage handler builds a vector for the hit player when the attack stands and
 * stores it by UUID. The next velocity event for that player swaps in the stored vector and
 * removes it, so each vector is applied once. Both steps check the custom-knockback toggle and the
 * disabled-worlds list, and capability flags are read once at class load.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.util.Vector;

public class CustomKnockbackListener implements Listener {

    // Stores the custom knockback velocity to apply per player
    private HashMap<UUID, Vector> getVelocityStorage()  { return this.velocityStorage; }
    /**
     * Keyed by the hit player's UUID; a second hit before the velocity event overwrites the first
     * vector.
     */
    private HashMap<UUID, Vector> velocityStorage;
    private boolean shieldsSupported()                  { return shields; }
    private boolean netheriteSupported()                { return netherite; }
    private static boolean shields;
    private static boolean netherite;
    private static boolean attributeClass;

    public CustomKnockbackListener() {
        this.velocityStorage = new HashMap<UUID, Vector>();
    }

    static {
        // Static, so the flags are computed once per class load and shared by every instance
        // through the accessors above.
        shields = XMaterial.SHIELD.isSupported();
        netherite = XMaterial.NETHERITE_CHESTPLATE.isSupported();
        try {
            // attributeClass is true only when the attribute API loads; it guards the
            // knockback-resistance scaling later.
            Class.forName("org.bukkit.attribute.Attribute");
            attributeClass = true;
        } catch (ClassNotFoundException e) {
            attributeClass = false;
        }
    }
    // Create an eventhandler for velocity change
    @EventHandler
    public void onVelocityChange(PlayerVelocityEvent velocityEvent) {
        org.bukkit.entity.Player player = velocityEvent.getPlayer();
        if(player == null)                                                                      return;
        java.util.UUID uuid = player.getUniqueId();
        // check if the velocity storage hashmap contains the UUID
        if(!getVelocityStorage().containsKey(uuid))                                             return;
        // check if custom knockback is enabled
        if(!BooleanSetting.CUSTOM_KNOCKBACK.getValue())                                         return;
        // check if custom knockback is disabled in the current world
        if (ListSetting.CUSTOM_KNOCKBACK_DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) return;
        // If nothing returns above, it now preforms the modified knockback velocity change.
        velocityEvent.setVelocity(getVelocityStorage().get(uuid));
        getVelocityStorage().remove(uuid);
    }

    /**
     * MONITOR runs after other handlers, so the cancellation check below sees their final
     * decision.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDamageEntity(EntityDamageByEntityEvent e){
        if (!(e.getDamager() instanceof Player) || !(e.getEntity() instanceof Player))      return;
        // Don't apply thisKB if the event was cancelled
        if (e.isCancelled())                                                                return;
        // Check if custom knockback is enabled
        if (!BooleanSetting.CUSTOM_KNOCKBACK.getValue())                                    return;
        // Check if the cause was a entity attack
        if (!e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK))              return;
        // Skip if shields are supported and the hit was blocked.
        if (shieldsSupported() && e.getDamage(EntityDamageEvent.DamageModifier.BLOCKING) != 0) return;

        // the player who is being knockbacked
        if (!(e.getEntity() instanceof Player))                                             return;
        Player entity = (Player) e.getEntity();
        // check if custom knockback is disabled in the current world
        if (ListSetting.CUSTOM_KNOCKBACK_DISABLED_WORLDS.getValue().contains(entity.getWorld().getName())) return;


        // for supporting netherite knockback
        if (netheriteSupported() && BooleanSetting.MODIFIED_KNOCKBACK_ADD_NETHERITE_KNOCKBACK.getValue()) {
            // Remove the knockback resistance modifiers
            for (AttributeModifier mod :
                    entity.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getModifiers())
                entity.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).removeModifier(mod);
        }

        if (e.getDamage(EntityDamageEvent.DamageModifier.BLOCKING) != 0) return;

        // actual velocity change
        Vector velocity = null;
        Player damager = (Player) e.getDamager();
        // Points from victim to damager; subtracting it later pushes the victim away from the
        // damager.
        double diffX = damager.getLocation().getX() - entity.getLocation().getX();
        double diffZ = damager.getLocation().getZ() - entity.getLocation().getZ();
        // while player is on the same coords
        while((diffX * diffX + diffZ * diffZ) < 0.0001D){
            diffX = (Math.random() - Math.random()) * 0.01D;
            diffZ = (Math.random() - Math.random()) * 0.01D;
        }
        // Horizontal distance used to normalise the direction: diffX 3, diffZ 4 gives 5, unit
        // (0.6, 0.8), so a horizontal setting of 0.4 subtracts 0.24 from X and 0.32 from Z after
        // halving the current speed.
        double yaw = Math.sqrt(diffX * diffX + diffZ * diffZ);
        velocity = entity.getVelocity();
        velocity.setX((velocity.getX() / 2.0D) - (diffX / yaw) * DoubleSetting.CUSTOM_KNOCKBACK_HORIZONTAL.getValue());
        velocity.setY((velocity.getY() / 2.0D) + DoubleSetting.CUSTOM_KNOCKBACK_VERTICAL.getValue());
        velocity.setZ((velocity.getZ() / 2.0D) - (diffZ / yaw) * DoubleSetting.CUSTOM_KNOCKBACK_HORIZONTAL.getValue());
        // Knockback enchantment level plus one when sprinting, so a sprinting hit with Knockback
        // II gives i = 3.
        int i = damager.getItemInHand().getEnchantmentLevel(Enchantment.KNOCKBACK);
        if (damager.isSprinting()) i ++;
        // The cap is applied before the bonus vector, so the vertical multiplier added below can
        // lift Y past it.
        if (velocity.getY() > DoubleSetting.CUSTOM_KNOCKBACK_VERTICAL_MAX.getValue()) velocity.setY(DoubleSetting.CUSTOM_KNOCKBACK_VERTICAL_MAX.getValue());
        // Converts the damager's yaw to radians to push along their facing; yaw 0 adds (0,
        // vertical multiplier, i times horizontal multiplier), pointing along +Z.
        if (i > 0)
            velocity.add(new Vector(-Math.sin(damager.getLocation().getYaw() * (float) Math.PI / 180.0F) * (float) i * DoubleSetting.CUSTOM_KNOCKBACK_HORIZONTAL_MULTIPLIER.getValue(), DoubleSetting.CUSTOM_KNOCKBACK_VERTICAL_MULTIPLIER.getValue(), Math.cos(damager.getLocation().getYaw() * (float) Math.PI / 180.0F) * (float) i * DoubleSetting.CUSTOM_KNOCKBACK_HORIZONTAL_MULTIPLIER.getValue()));

        // Without netherite knockback, resistance scales only horizontal parts: resistance 0.3
        // keeps 70% of X and Z.
        if (!BooleanSetting.MODIFIED_KNOCKBACK_ADD_NETHERITE_KNOCKBACK.getValue()) {
            if (attributeClass && netheriteSupported()) {
                double result = 1.0D - entity.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getValue();
                velocity.multiply(new Vector(result, 1.0D, result));
            }
        }
        // Only stored here; onVelocityChange applies it on the player's next velocity event.
        velocityStorage.put(entity.getUniqueId(), velocity);
    }
}
