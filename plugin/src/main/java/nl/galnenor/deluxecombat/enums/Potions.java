/*
 * Resolves a potion key string to one of these constants and turns that constant into a Bukkit
 * PotionEffect. getEnumFromString runs isEffect on each constant in turn, and getEffect converts
 * the stored seconds to ticks before building the effect through XPotion.
 */
package nl.galnenor.deluxecombat.enums;

import nl.galnenor.deluxecombat.shaded.xseries.XPotion;

import org.bukkit.potion.PotionEffect;

/**
 * Maps potion keys to an effect type, an amplifier and a duration in seconds.
 */
public enum Potions {

    /**
     * The third argument is the amplifier, passed unchanged to buildPotionEffect; the strong
     * variants use 2, or 4 for strong_slowness.
     */
    SLOW_FALLING("slow_falling", XPotion.SLOW_FALLING,1,90),
    SLOW_FALLING_LONG("long_slow_falling", XPotion.SLOW_FALLING, 1, 240),
    LUCK("luck", XPotion.LUCK, 1, 300),
    WEAKNESS("weakness", XPotion.WEAKNESS, 1, 90),
    WEAKNESS_LONG("long_weakness", XPotion.WEAKNESS, 1, 240),
    STRENGTH("strength",XPotion.STRENGTH, 1,180),
    STRENGTH_LONG("long_strength", XPotion.STRENGTH, 1, 480),
    STRENGTH_STRONG("strong_strength", XPotion.STRENGTH, 2, 90),
    REGENERATION("regeneration", XPotion.REGENERATION,1,45),
    REGENERATION_LONG("long_regeneration", XPotion.REGENERATION,1,90),
    REGENERATION_STRONG("strong_regeneration",XPotion.REGENERATION,2,22),
    POISON("poison",XPotion.POISON, 1,45),
    POISON_LONG("long_poison", XPotion.POISON, 1,90),
    POISON_STRONG("strong_poison", XPotion.POISON, 2,21),
    /**
     * A duration of 0 marks an instant effect, which getEffect turns into a single tick.
     */
    HARMING("harming",XPotion.INSTANT_DAMAGE,1,0),
    HARMING_STRONG("strong_harming",XPotion.INSTANT_DAMAGE,2,0),
    INSTANT_HEALTH("healing",XPotion.INSTANT_HEALTH,1,0),
    INSTANT_HEALTH_STRONG("strong_healing",XPotion.INSTANT_HEALTH,2,0),
    WATER_BREATHING("water_breathing", XPotion.WATER_BREATHING, 1,180),
    WATER_BREATHING_LONG("long_water_breathing", XPotion.WATER_BREATHING, 1,480),
    SLOWNESS("slowness", XPotion.SLOWNESS, 1,90),
    SLOWNESS_LONG("long_slowness", XPotion.SLOWNESS, 1,240),
    SLOWNESS_STRONG("strong_slowness", XPotion.SLOWNESS, 4, 20),
    SWIFTNESS("swiftness", XPotion.SPEED,1,180),
    SWIFTNESS_LONG("long_swiftness", XPotion.SPEED, 1,480),
    SWIFTNESS_STRONG("strong_swiftness", XPotion.SPEED, 2, 90),
    FIRE_RESISTANCE("fire_resistance", XPotion.FIRE_RESISTANCE, 1,180),
    FIRE_RESISTANCE_LONG("long_fire_resistance", XPotion.FIRE_RESISTANCE, 1,480),
    LEAPING("leaping", XPotion.JUMP_BOOST, 1,180),
    LEAPING_LONG("long_leaping", XPotion.JUMP_BOOST, 1,480),
    LEAPING_STRONG("strong_leaping", XPotion.JUMP_BOOST, 2, 90),
    /**
     * Keys must stay distinct ignoring case, because getEnumFromString returns the first constant
     * that matches and would hide any later duplicate.
     */
    INVISIBILITY_LONG("long_invisibility", XPotion.INVISIBILITY, 1,480),
    INVISIBILITY("invisibility", XPotion.INVISIBILITY,1,180),
    NIGHT_VISION("night_vision", XPotion.NIGHT_VISION,1,180),
    NIGHT_VISION_LONG("long_night_vision", XPotion.NIGHT_VISION,1,480);

    /**
     * The key is compared against caller input by isEffect; the other three fields feed only
     * getEffect.
     */
    private String key;
    private XPotion potion;
    private int amplifier;
    private int duration;

    Potions(String key, XPotion potion, int amplifier, int duration) {
        this.key = key;
        this.potion = potion;
        this.amplifier = amplifier;
        this.duration = duration;
    }

    public PotionEffect getEffect() {
        // Seconds become ticks at 20 per second, so 90 becomes 1800. Instant effects with duration
        // 0 get 1 tick instead.
        return potion.buildPotionEffect(duration != 0 ? duration*20 : 1, amplifier);
    }

    /**
     * Removes every "minecraft:" occurrence and then compares case-insensitively, so
     * "minecraft:Long_Poison" matches long_poison. A null argument throws.
     */
    public boolean isEffect(String s) {
        // replaceAll reads its pattern as a regex, but "minecraft:" has no special characters, so
        // it is removed literally, and removed wherever it appears, not just at the start.
        if (s.contains("minecraft:")) s = s.replaceAll("minecraft:","");
        return key.equalsIgnoreCase(s);
    }

    /**
     * Returns the first constant whose key matches, or null when none does, so callers must handle
     * null.
     */
    public static Potions getEnumFromString(String s) {
        // This is a linear scan over all constants on every call, with no cached lookup map.
        for (Potions potion : values()) {
            if (potion.isEffect(s)) return potion;
        }
        return null;
    }
}
