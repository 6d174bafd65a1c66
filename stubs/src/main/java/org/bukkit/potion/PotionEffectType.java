package org.bukkit.potion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Stand-in for Bukkit's org.bukkit.potion.PotionEffectType: the 1.21 effect types by id and name. */
public abstract class PotionEffectType implements Serializable {
    private static final List<PotionEffectType> VALUES = new ArrayList<>();
    public static final PotionEffectType SPEED = of("SPEED"), SLOWNESS = of("SLOWNESS"), HASTE = of("HASTE"),
            MINING_FATIGUE = of("MINING_FATIGUE"), STRENGTH = of("STRENGTH"), INSTANT_HEALTH = of("INSTANT_HEALTH"),
            INSTANT_DAMAGE = of("INSTANT_DAMAGE"), JUMP_BOOST = of("JUMP_BOOST"), NAUSEA = of("NAUSEA"),
            REGENERATION = of("REGENERATION"), RESISTANCE = of("RESISTANCE"), FIRE_RESISTANCE = of("FIRE_RESISTANCE"),
            WATER_BREATHING = of("WATER_BREATHING"), INVISIBILITY = of("INVISIBILITY"), BLINDNESS = of("BLINDNESS"),
            NIGHT_VISION = of("NIGHT_VISION"), HUNGER = of("HUNGER"), WEAKNESS = of("WEAKNESS"), POISON = of("POISON"),
            WITHER = of("WITHER"), HEALTH_BOOST = of("HEALTH_BOOST"), ABSORPTION = of("ABSORPTION"),
            SATURATION = of("SATURATION"), GLOWING = of("GLOWING"), LEVITATION = of("LEVITATION"), LUCK = of("LUCK"),
            UNLUCK = of("UNLUCK"), SLOW_FALLING = of("SLOW_FALLING"), CONDUIT_POWER = of("CONDUIT_POWER"),
            DOLPHINS_GRACE = of("DOLPHINS_GRACE"), BAD_OMEN = of("BAD_OMEN"), HERO_OF_THE_VILLAGE = of("HERO_OF_THE_VILLAGE"),
            DARKNESS = of("DARKNESS"), TRIAL_OMEN = of("TRIAL_OMEN"), RAID_OMEN = of("RAID_OMEN"),
            WIND_CHARGED = of("WIND_CHARGED"), WEAVING = of("WEAVING"), OOZING = of("OOZING"), INFESTED = of("INFESTED");

    private final int id;
    private final String name;

    private PotionEffectType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    private static PotionEffectType of(String name) {
        PotionEffectType type = new PotionEffectType(VALUES.size() + 1, name) {};
        VALUES.add(type);
        return type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A null name gives null here, whereas Bukkit's getByName rejects a null name with an
     * IllegalArgumentException.
     */
    public static PotionEffectType getByName(String name) {
        for (PotionEffectType type : VALUES) if (type.name.equalsIgnoreCase(name)) return type;
        return null;
    }

    public static PotionEffectType getById(int id) {
        return id > 0 && id <= VALUES.size() ? VALUES.get(id - 1) : null;
    }

    public static PotionEffectType[] values() {
        return VALUES.toArray(new PotionEffectType[0]);
    }

    /** Deserialised copies resolve to the registered constant. */
    protected Object readResolve() {
        return getByName(name);
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + name + "]";
    }
}
