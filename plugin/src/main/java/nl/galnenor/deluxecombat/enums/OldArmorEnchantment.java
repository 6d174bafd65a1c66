/*
 * Computes a randomized damage-reduction value from the protection enchantments on a set of armor.
 * Each constant pairs a weight, a comma-separated list of DamageCause names it covers and the
 * enchantment to read. countEPF walks every armor piece and adds getEPF for each constant whose
 * list contains the cause. It then caps, randomizes and caps the total again.
 */
package nl.galnenor.deluxecombat.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import nl.galnenor.deluxecombat.shaded.xseries.XEnchantment;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

public enum OldArmorEnchantment {

    FALL_PROTECTION(2.5,"FALL", XEnchantment.FEATHER_FALLING),
    PROJECTILE_PROTECTION(1.5,"PROJECTILE", XEnchantment.PROJECTILE_PROTECTION),
    BLAST_PROTECTION(1.5,"ENTITY_EXPLOSION,BLOCK_EXPLOSION", XEnchantment.BLAST_PROTECTION),
    FIRE_PROTECTION(1.25,"FIRE,FIRE_TICK,LAVA,HOT_FLOOR", XEnchantment.FIRE_PROTECTION),
    /**
     * PROTECTION covers every DamageCause; getAllCauses builds its list while the constants are
     * being created.
     */
    PROTECTION(0.75,getAllCauses(), XEnchantment.PROTECTION);

    private double modifier;
    private String damage_types;
    private XEnchantment enchantment;

    OldArmorEnchantment(double modifier, String damage_types, XEnchantment enchantment) {
        this.modifier = modifier;
        this.damage_types = damage_types;
        this.enchantment = enchantment;
    }

    public XEnchantment getEnchantment() { return this.enchantment; }

    private static String getAllCauses() {
        String s = "";
        for (DamageCause cause : DamageCause.values()) {
            s = s + cause.name() + ",";
        }
        return s.substring(0, s.length() - 1);
    }
    
    /**
     * A string with no comma becomes a one-element list, and doesProtect then needs an exact,
     * case-sensitive name match.
     */
    private List<String> getDamageTypes() {
        if (!damage_types.contains(",")) {
            List<String> list = new ArrayList<>();
            list.add(damage_types);
            return list;
        }
        return Arrays.asList(damage_types.split(","));
    }
    
    public boolean doesProtect(DamageCause cause) { return getDamageTypes().contains(cause.name()); }
    
    /**
     * Level 4 Protection gives floor(22*0.75/3) = 5, and level 4 Feather Falling gives
     * floor(22*2.5/3) = 18.
     */
    public int getEPF(int i) {
        // Formula For EPF
        return (int) Math.floor(((6 + (i*i))*this.modifier)/3);
    }
    
    public static int countEPF(ItemStack[] armorcontents, DamageCause cause) {
        int i = 0;
        for (ItemStack stack : armorcontents) {
            if (stack == null || stack.getType() == XMaterial.AIR.get()) continue;
            for (OldArmorEnchantment aec : values()) {
                // For FALL both FALL_PROTECTION and PROTECTION match, so their values add on the
                // same piece.
                if (aec.doesProtect(cause)) {
                    int level = stack.getEnchantmentLevel(aec.getEnchantment().getEnchant());
                    if (level > 0) i = i + aec.getEPF(level);
                }
            }
        }
        // The sum is capped at 25, scaled by a random factor in [0.5, 1.0), rounded up and capped
        // at 20; a sum of 18 scaled by 0.7 gives ceil(12.6) = 13.
        if (i > 25) i = 25;
        return Math.min(20, (int) Math.ceil(i*ThreadLocalRandom.current().nextDouble(0.5, 1.0)));
    }
}
