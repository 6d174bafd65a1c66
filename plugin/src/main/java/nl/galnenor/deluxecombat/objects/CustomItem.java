/*
 * Holds one configured on-hit item and turns its particle and potion names into game types once,
 * in the constructor. An unknown name is stored as null rather than failing, and isValid reports
 * whether both names parsed and both modes were given. The play methods use the stored values as
 * they are, so they depend on isValid having passed.
 */
package nl.galnenor.deluxecombat.objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A custom tool from config.yml (Custom_Items.MATERIAL): on a hit it gives a potion effect,
 * spawns particles and plays a sound. The effect duration is in seconds.
 */
public class CustomItem {

    private final String permission;
    private final String enemy_mode;
    private final String target;
    private final Particle particle;
    private final int particle_amount;
    private final Sound sound;
    private final int sound_volume, sound_pitch;
    private final PotionEffectType potion;
    private final int potion_level, potion_duration;

    public CustomItem(String permission, Material material, String enemyMode, String target, String particleType, int particleAmount, Sound sound, int soundVolume, int soundPitch, String potionType, int potionLevel, int potionDuration) {
        this.permission = permission;
        this.enemy_mode = enemyMode;
        this.target = target;
        this.particle = parseParticle(particleType);
        this.particle_amount = particleAmount;
        this.sound = sound;
        this.sound_volume = soundVolume;
        this.sound_pitch = soundPitch;
        // PotionEffectType.getByName returns null for an unknown name, and that null makes isValid
        // false.
        this.potion = potionType == null ? null : PotionEffectType.getByName(potionType);
        this.potion_level = potionLevel;
        this.potion_duration = potionDuration;
    }

    private static Particle parseParticle(String name) {
        try {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one, and both cases give null.
            return Particle.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /**
     * False when the particle or the potion effect name is unknown, or the modes are missing.
     */
    public boolean isValid() {
        return particle != null && potion != null && enemy_mode != null && target != null;
    }

    public String getPermission() {
        return permission;
    }

    public String getEnemyMode() {
        return enemy_mode;
    }

    public String getTarget() {
        return target;
    }

    public void playEffect(LivingEntity entity) {
        // Seconds become ticks at 20 per second, so 5 gives 100. The level is passed on unchanged
        // as the amplifier, and the game shows amplifier 0 as level I.
        entity.addPotionEffect(new PotionEffect(potion, potion_duration * 20, potion_level));
    }

    public void playParticle(Location loc) {
        loc.getWorld().spawnParticle(particle, loc, particle_amount);
    }

    public void playSound(LivingEntity entity) {
        // The whole-number volume and pitch are widened to the floats playSound takes.
        entity.getWorld().playSound(entity.getLocation(), sound, sound_volume, sound_pitch);
    }
}
