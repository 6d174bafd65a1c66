package org.bukkit.potion;

import java.io.Serializable;

/** Stand-in for Bukkit's org.bukkit.potion.PotionEffect: type, duration in ticks, amplifier and flags. */
public class PotionEffect implements Serializable {
    private final PotionEffectType type;
    private final int duration, amplifier;
    private final boolean ambient, particles;

    /**
     * The type is not checked for null, whereas Bukkit's constructor rejects a null effect type;
     * here a null type only fails later, in hashCode or toString.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
        this(type, duration, amplifier, ambient, true);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true);
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean hasParticles() {
        return particles;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionEffect e && e.type == type && e.duration == duration && e.amplifier == amplifier
                && e.ambient == ambient && e.particles == particles;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + duration * 7 + amplifier;
    }

    @Override
    public String toString() {
        return type.getName() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : "");
    }
}
