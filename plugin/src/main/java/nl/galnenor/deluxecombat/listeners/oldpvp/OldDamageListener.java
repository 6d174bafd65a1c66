package nl.galnenor.deluxecombat.listeners.oldpvp;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.ToolDamage;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.shaded.xseries.XEnchantment;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

/**
 * When CUSTOM_TOOL_DAMAGE is on, a melee hit with a tool deals the damage set in the Tool Damage
 * Editor, plus the sharpness level times OLD_SHARPNESS_DAMAGE_MULTIPLIER, times 1.5 for a
 * critical hit.
 */
public class OldDamageListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return this.getPlugin().getSettings();
    }

    private CombatUtils getCombatUtils() {
        return this.getPlugin().getCombatUtils();
    }

    @EventHandler
    public void onToolDamage(EntityDamageByEntityEvent event) {
        if (event.isCancelled()) {
            return;
        }
        if (!(event.getDamager() instanceof Player)) {
            return;
        }
        if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }
        if (!BooleanSetting.CUSTOM_TOOL_DAMAGE.getValue()) {
            return;
        }
        Player player = (Player) event.getDamager();

        //check if world is disabled in our config
        String world = player.getWorld().getName();

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.OLD_PVP_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }
        ItemStack item = this.getSettings().getItemInHand(player);
        if (item == null || item.getType() == Material.AIR) {
            return;
        }
        ToolDamage tool = this.getTool(XMaterial.matchXMaterial(item));
        if (tool == null) {
            return;
        }
        int sharpnessLevel = 0;

        // The sharpness level stays 0 if the enchantment lookup throws.
        try {
            sharpnessLevel = item.getEnchantmentLevel(XEnchantment.SHARPNESS.getEnchant());
        } catch (Exception ignored) {
        }
        double damage = tool.getDamage() + sharpnessLevel * DoubleSetting.OLD_SHARPNESS_DAMAGE_MULTIPLIER.getValue();
        if (this.getCombatUtils().isCritical(player)) {
            damage *= 1.5;
        }
        event.setDamage(EntityDamageEvent.DamageModifier.BASE, damage);
    }

    /**
     * ToolDamage.getDamage(XMaterial) throws for materials that are no tool, so the tool is looked
     * up here and null is returned instead.
     */
    private ToolDamage getTool(XMaterial material) {
        for (ToolDamage tool : ToolDamage.values()) {
            if (tool.getMaterial() == material) {
                return tool;
            }
        }
        return null;
    }
}
