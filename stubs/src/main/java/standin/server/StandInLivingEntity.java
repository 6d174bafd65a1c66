package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.EulerAngle;

/** Stand-in for a server living entity (CraftLivingEntity): health, attributes, potion effects, equipment, damage ticks. */
public class StandInLivingEntity extends StandInEntity implements LivingEntity {
    private final Map<Attribute, StandInAttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;
    private int noDamageTicks;
    private double lastDamage;
    private boolean gliding;
    private Player killer;
    protected EntityEquipment equipment = new StandInEquipment(this);

    protected StandInLivingEntity(EntityType type, UUID id, Location at) {
        super(type, id, at);
    }

    /** A mob of that type: hostile, animal, wolf or plain living entity, as its Bukkit interface says. */
    static StandInLivingEntity mob(EntityType type, Location at) {
        Class<? extends Entity> c = type.getEntityClass();
        if (c == Monster.class) return new Hostile(type, at);
        if (c == Wolf.class) return new WolfMob(at);
        if (c == Animals.class) return new Animal(type, at);
        return new StandInLivingEntity(type, UUID.randomUUID(), at);
    }

    @Override
    protected void tick() {
        super.tick();
        if (noDamageTicks > 0) noDamageTicks--;
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            if (e.getDuration() < 0) continue;
            if (e.getDuration() <= 1) effects.remove(e.getType());
            else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles()));
        }
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** Vanilla defaults for a player: 20 health, attack speed 4, no knockback resistance; worn armour adds its points and toughness. */
    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        AttributeInstance instance = attributes.computeIfAbsent(attribute, a -> new StandInAttributeInstance(a, switch (a) {
            case GENERIC_MAX_HEALTH -> 20;
            case GENERIC_ATTACK_SPEED -> 4;
            default -> 0;
        }));
        if (attribute != Attribute.GENERIC_ARMOR && attribute != Attribute.GENERIC_ARMOR_TOUGHNESS) return instance;
        // As the armour items' own attribute modifiers do on a server.
        for (org.bukkit.attribute.AttributeModifier m : instance.getModifiers()) if (m.getName().equals("worn armour")) instance.removeModifier(m);
        double worn = 0;
        for (ItemStack item : getEquipment().getArmorContents()) worn += armour(item, attribute == Attribute.GENERIC_ARMOR_TOUGHNESS);
        if (worn > 0) instance.addModifier(new org.bukkit.attribute.AttributeModifier("worn armour", worn, org.bukkit.attribute.AttributeModifier.Operation.ADD_NUMBER));
        return instance;
    }

    /** Vanilla armour points (or toughness) of an armour piece; 0 for anything else. */
    static double armour(ItemStack item, boolean toughness) {
        String n = item == null ? "" : item.getType().name();
        int slot = n.endsWith("_HELMET") ? 0 : n.endsWith("_CHESTPLATE") ? 1 : n.endsWith("_LEGGINGS") ? 2 : n.endsWith("_BOOTS") ? 3 : -1;
        if (slot < 0) return 0;
        if (toughness) return n.startsWith("DIAMOND_") ? 2 : n.startsWith("NETHERITE_") ? 3 : 0;
        int[] points = n.startsWith("LEATHER_") ? new int[] {1, 3, 2, 1} : n.startsWith("CHAINMAIL_") ? new int[] {2, 5, 4, 1}
                : n.startsWith("IRON_") ? new int[] {2, 6, 5, 2} : n.startsWith("GOLDEN_") ? new int[] {2, 5, 3, 1}
                : n.startsWith("DIAMOND_") || n.startsWith("NETHERITE_") ? new int[] {3, 8, 6, 3} : new int[] {2, 0, 0, 0};
        return points[slot];
    }

    @Override
    public double getMaxHealth() {
        return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    @Override
    public double getHealth() {
        return Math.min(health, getMaxHealth());
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
        this.health = health;
    }

    @Override
    public void damage(double amount) {
        health = Math.max(0, getHealth() - amount);
    }

    @Override
    public void damage(double amount, Entity source) {
        damage(amount);
    }

    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    /** As the server merges effects: a stronger one, or an equally strong longer one, replaces the present one. */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && (old.getDuration() >= 0 && (effect.getDuration() < 0 || effect.getDuration() > old.getDuration())))
            effects.put(effect.getType(), effect);
        return true;
    }

    /** Forced: replaces the present effect of that type whatever its strength. */
    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (force) effects.put(effect.getType(), effect);
        return force || addPotionEffect(effect);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public int getNoDamageTicks() {
        return noDamageTicks;
    }

    @Override
    public void setNoDamageTicks(int ticks) {
        noDamageTicks = ticks;
    }

    /** Vanilla's: 20 ticks of invulnerability after a hit. */
    @Override
    public int getMaximumNoDamageTicks() {
        return 20;
    }

    /** Vanilla's hurt cooldown: while more than half the no-damage ticks are left, a hit deals only what it exceeds the
     *  last one by, and one that does not exceed it is not taken at all (-1); any other hit deals in full. */
    double cooldown(double amount) {
        if (noDamageTicks <= getMaximumNoDamageTicks() / 2) return amount;
        return amount > lastDamage ? amount - lastDamage : -1;
    }

    /** The host's part: a hit of that amount was taken (its event not cancelled); one dealt in full starts the no-damage ticks. */
    void hurt(double amount) {
        if (noDamageTicks <= getMaximumNoDamageTicks() / 2) noDamageTicks = getMaximumNoDamageTicks();
        lastDamage = amount;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    /** The host's part: the player credited with the last lethal hit (null for none). */
    public void setKiller(Player killer) {
        this.killer = killer;
    }

    @Override
    public boolean isGliding() {
        return gliding;
    }

    @Override
    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    @Override
    public void setAI(boolean ai) {
        // The stand-in's mobs never act on their own.
    }

    @Override
    public void setRemoveWhenFarAway(boolean remove) {
        // The stand-in never despawns mobs.
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
        // The stand-in's mobs never pick items up.
    }

    static class Hostile extends StandInLivingEntity implements Monster {
        Hostile(EntityType type, Location at) {
            super(type, UUID.randomUUID(), at);
        }
    }

    static class Animal extends StandInLivingEntity implements Animals {
        Animal(EntityType type, Location at) {
            super(type, UUID.randomUUID(), at);
        }
    }

    static class WolfMob extends Animal implements Wolf {
        private boolean angry;

        WolfMob(Location at) {
            super(EntityType.WOLF, at);
        }

        @Override
        public boolean isAngry() {
            return angry;
        }

        @Override
        public void setAngry(boolean angry) {
            this.angry = angry;
        }
    }

    /** An armor stand: equipment and poses; plate, arms and visibility are drawn by clients only. */
    static class Stand extends StandInLivingEntity implements ArmorStand {
        private EulerAngle head = EulerAngle.ZERO, body = EulerAngle.ZERO;
        private EulerAngle leftArm = new EulerAngle(Math.toRadians(-10), 0, Math.toRadians(-10));
        private EulerAngle rightArm = new EulerAngle(Math.toRadians(-15), 0, Math.toRadians(10));

        Stand(Location at) {
            super(EntityType.ARMOR_STAND, UUID.randomUUID(), at);
        }

        @Override
        public void setItemInHand(ItemStack item) {
            equipment.setItemInHand(item);
        }

        @Override
        public void setChestplate(ItemStack item) {
            equipment.setChestplate(item);
        }

        @Override
        public void setHelmet(ItemStack item) {
            equipment.setHelmet(item);
        }

        @Override
        public EulerAngle getHeadPose() {
            return head;
        }

        @Override
        public void setHeadPose(EulerAngle pose) {
            head = pose;
        }

        @Override
        public EulerAngle getBodyPose() {
            return body;
        }

        @Override
        public void setBodyPose(EulerAngle pose) {
            body = pose;
        }

        @Override
        public EulerAngle getLeftArmPose() {
            return leftArm;
        }

        @Override
        public void setLeftArmPose(EulerAngle pose) {
            leftArm = pose;
        }

        @Override
        public EulerAngle getRightArmPose() {
            return rightArm;
        }

        @Override
        public void setRightArmPose(EulerAngle pose) {
            rightArm = pose;
        }

        @Override
        public void setBasePlate(boolean basePlate) {
        }

        @Override
        public void setVisible(boolean visible) {
        }

        @Override
        public void setArms(boolean arms) {
        }
    }
}
