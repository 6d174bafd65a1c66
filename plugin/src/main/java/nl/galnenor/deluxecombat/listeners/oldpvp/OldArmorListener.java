package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.enums.OldArmorEnchantment;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.utils.MathUtils;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Brings back the 1.8 armor: a fixed damage reduction per armor point, the 1.8 enchantment
 * protection (OldArmorEnchantment), and a fixed durability loss per hit for worn armor.
 */
public class OldArmorListener implements Listener {

    /**
     * HIGH runs after the listeners that set the base damage (OldDamageListener runs at NORMAL).
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onArmorDamage(EntityDamageEvent event) {
        if (event.isCancelled()) {
            return;
        }
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        if (!BooleanSetting.OLD_ARMOR_STRENGTH.getValue()) {
            return;
        }
        Player player = (Player) event.getEntity();

        if (!this.isOldPvP(player)) {
            return;
        }

        // A modifier the server did not fill in, or filled in with 0, means the cause bypasses it
        // (or there is no armor). Those modifiers are left alone.
        double damage = event.getDamage(DamageModifier.BASE);
        if (event.isApplicable(DamageModifier.HARD_HAT)) {
            damage += event.getDamage(DamageModifier.HARD_HAT);
        }
        if (event.isApplicable(DamageModifier.BLOCKING)) {
            damage += event.getDamage(DamageModifier.BLOCKING);
        }
        double oldArmor = this.getModifier(event, DamageModifier.ARMOR);
        double oldResistance = this.getModifier(event, DamageModifier.RESISTANCE);
        double oldMagic = this.getModifier(event, DamageModifier.MAGIC);
        double oldAbsorption = this.getModifier(event, DamageModifier.ABSORPTION);
        double oldAfterArmor = damage + oldArmor;

        // (1) Armor: points × reduction per point, at most the whole damage.
        if (oldArmor != 0) {
            AttributeInstance armor = player.getAttribute(Attribute.GENERIC_ARMOR);
            double points = armor == null ? 0 : armor.getValue();
            double ratio = MathUtils.clamp(points * DoubleSetting.OLD_ARMOR_DAMAGE_REDUCTION.getValue(), 0.0, 1.0);
            double reduction = damage * ratio;
            event.setDamage(DamageModifier.ARMOR, -reduction);
            damage -= reduction;
        } else {
            damage = oldAfterArmor;
        }

        // (2) Resistance keeps its share of the damage left after armor.
        if (oldResistance != 0 && oldAfterArmor > 0) {
            double resistance = damage * (oldResistance / oldAfterArmor);
            event.setDamage(DamageModifier.RESISTANCE, resistance);
            damage += resistance;
        } else {
            damage += oldResistance;
        }

        // (3) Enchantment protection: 4 % per EPF point of the 1.8 formula.
        if (oldMagic != 0) {
            int epf = OldArmorEnchantment.countEPF(player.getInventory().getArmorContents(), event.getCause());
            double reduction = damage * epf * 0.04;
            event.setDamage(DamageModifier.MAGIC, -reduction);
            damage -= reduction;
        } else {
            damage += oldMagic;
        }

        // (4) Absorption takes no more than what is left.
        if (oldAbsorption != 0) {
            event.setDamage(DamageModifier.ABSORPTION, -Math.min(Math.max(damage, 0.0), -oldAbsorption));
        }
    }

    /**
     * Sets the durability loss of worn armor pieces to the configured amount per hit.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onArmorItemDamage(PlayerItemDamageEvent event) {
        if (event.isCancelled()) {
            return;
        }
        if (!BooleanSetting.OLD_ARMOR_ITEM_DAMAGE.getValue()) {
            return;
        }
        Player player = event.getPlayer();

        if (!this.isOldPvP(player)) {
            return;
        }
        if (!this.isWorn(player, event.getItem())) {
            return;
        }
        int damage = IntegerSetting.OLD_ARMOR_ITEM_DAMAGE_REDUCE.getValue();
        if (damage <= 0) {
            event.setCancelled(true);
            return;
        }
        event.setDamage(damage);
    }

    private double getModifier(EntityDamageEvent event, DamageModifier modifier) {
        return event.isApplicable(modifier) ? event.getDamage(modifier) : 0.0;
    }

    private boolean isWorn(Player player, ItemStack item) {
        if (item == null) {
            return false;
        }
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            if (armor != null && (armor == item || armor.equals(item))) {
                return true;
            }
        }
        return false;
    }

    private boolean isOldPvP(Player player) {
        if (!player.hasPermission("deluxecombat.old-pvp")) {
            return false;
        }
        //check if world is disabled in our config
        String world = player.getWorld().getName();

        return !ListSetting.DISABLED_WORLDS.getValue().contains(world) && !ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world);
    }
}
