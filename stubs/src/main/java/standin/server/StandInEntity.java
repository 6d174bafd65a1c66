package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.SpectralArrow;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Trident;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/** Stand-in for a server entity (CraftEntity): position, motion, name, flags; subclasses for the kinds the plugin meets. */
public class StandInEntity implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final EntityType type;
    private final UUID id;
    private final int entityId = IDS.incrementAndGet();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    protected Location location;
    private Vector velocity = new Vector();
    private boolean onGround = true;
    private float fallDistance;
    private int fireTicks;
    protected boolean removed;
    private String customName;
    private boolean glowing;
    private boolean invulnerable;
    private EntityDamageEvent lastDamageCause;

    protected StandInEntity(EntityType type, UUID id, Location at) {
        this.type = type;
        this.id = id;
        this.location = at.clone();
    }

    /** A new entity of that type at that place, of the implementation its Bukkit interface needs. */
    public static StandInEntity spawn(EntityType type, Location at) {
        Class<? extends Entity> c = type.getEntityClass();
        if (type == EntityType.PLAYER) throw new IllegalArgumentException("Cannot spawn a player");
        if (c == Item.class) return new Dropped(at);
        if (c == ExperienceOrb.class) return new Orb(at);
        if (c == Arrow.class) return new ArrowShot(type, at);
        if (c == SpectralArrow.class) return new SpectralShot(type, at);
        if (c == Trident.class) return new TridentShot(type, at);
        if (c == Snowball.class) return new SnowballShot(type, at);
        if (c == Egg.class) return new EggShot(type, at);
        if (c == EnderPearl.class) return new PearlShot(type, at);
        if (c == FishHook.class) return new HookShot(type, at);
        if (c == ThrownPotion.class) return new PotionShot(type, at);
        if (c == LightningStrike.class) return new Bolt(at);
        if (c == ArmorStand.class) return new StandInLivingEntity.Stand(at);
        if (LivingEntity.class.isAssignableFrom(c)) return StandInLivingEntity.mob(type, at);
        return new StandInEntity(type, UUID.randomUUID(), at);
    }

    /** One server tick for every entity in every world (online players included): fire, effects, delays run down. */
    public static void tickAll() {
        for (World w : Bukkit.getWorlds()) for (Entity e : w.getEntities()) if (e instanceof StandInEntity s) s.tick();
    }

    protected void tick() {
        if (fireTicks > 0) fireTicks--;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public String getName() {
        if (customName != null) return customName;
        StringBuilder name = new StringBuilder();
        for (String word : type.name().split("_")) name.append(name.length() > 0 ? " " : "").append(word.charAt(0)).append(word.substring(1).toLowerCase());
        return name.toString();
    }

    @Override
    public boolean teleport(Location to) {
        if (removed) return false;
        location = to.clone();
        fallDistance = 0;
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        // The velocity is only stored; here only pearls move by it, while on a real server every
        // entity with physics moves by its velocity.
        this.velocity = velocity.clone();
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    /** The host's part: whether the client says it stands on the ground. */
    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    @Override
    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public boolean isInsideVehicle() {
        // Always false here, where nothing rides anything; a real entity can sit in a vehicle.
        return false;
    }

    @Override
    public void remove() {
        removed = true;
    }

    @Override
    public boolean isDead() {
        return removed;
    }

    @Override
    public boolean isValid() {
        return !isDead();
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        // Only clients draw name tags.
    }

    @Override
    public boolean isGlowing() {
        return glowing;
    }

    @Override
    public void setGlowing(boolean flag) {
        glowing = flag;
    }

    @Override
    public boolean isInvulnerable() {
        return invulnerable;
    }

    @Override
    public void setInvulnerable(boolean flag) {
        invulnerable = flag;
    }

    @Override
    public void setGravity(boolean gravity) {
        // The stand-in simulates no physics.
    }

    @Override
    public void playEffect(EntityEffect effect) {
        // A client-side animation: the stand-in has no client to show it.
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    @Override
    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, List.of()).isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owner) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) values.removeIf(v -> v.getOwningPlugin() == owner);
    }

    /** A dropped item stack. */
    static class Dropped extends StandInEntity implements Item {
        private ItemStack stack;
        private int pickupDelay = 10;
        private UUID thrower;

        Dropped(Location at) {
            super(EntityType.ITEM, UUID.randomUUID(), at);
        }

        @Override
        protected void tick() {
            super.tick();
            if (pickupDelay > 0 && pickupDelay < Short.MAX_VALUE) pickupDelay--;
        }

        @Override
        public ItemStack getItemStack() {
            // Gives the held stack itself, so changes to it reach the entity, and null until
            // setItemStack; a real server gives back a copy.
            return stack;
        }

        @Override
        public void setItemStack(ItemStack stack) {
            this.stack = stack == null ? null : stack.clone();
        }

        /** Whether a player may pick it up now (the delay has run out; 32767 and more never runs out). */
        public boolean canPickUp() {
            return pickupDelay <= 0;
        }

        @Override
        public void setPickupDelay(int delay) {
            pickupDelay = delay;
        }

        @Override
        public UUID getThrower() {
            return thrower;
        }

        @Override
        public void setThrower(UUID uuid) {
            thrower = uuid;
        }
    }

    /** An experience orb. */
    static class Orb extends StandInEntity implements ExperienceOrb {
        private int experience;

        Orb(Location at) {
            super(EntityType.EXPERIENCE_ORB, UUID.randomUUID(), at);
        }

        @Override
        public int getExperience() {
            return experience;
        }

        @Override
        public void setExperience(int value) {
            experience = value;
        }
    }

    /** A lightning bolt. */
    static class Bolt extends StandInEntity implements LightningStrike {
        Bolt(Location at) {
            super(EntityType.LIGHTNING, UUID.randomUUID(), at);
        }
    }

    /** A projectile and who shot it. */
    static class Shot extends StandInEntity implements Projectile {
        private ProjectileSource shooter;

        Shot(EntityType type, Location at) {
            super(type, UUID.randomUUID(), at);
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public void setShooter(ProjectileSource source) {
            shooter = source;
        }
    }

    static class ArrowShot extends Shot implements Arrow {
        ArrowShot(EntityType type, Location at) {
            super(type, at);
        }
    }

    static class SpectralShot extends Shot implements SpectralArrow {
        SpectralShot(EntityType type, Location at) {
            super(type, at);
        }
    }

    static class TridentShot extends Shot implements Trident {
        TridentShot(EntityType type, Location at) {
            super(type, at);
        }
    }

    static class SnowballShot extends Shot implements Snowball {
        SnowballShot(EntityType type, Location at) {
            super(type, at);
        }
    }

    static class EggShot extends Shot implements Egg {
        EggShot(EntityType type, Location at) {
            super(type, at);
        }
    }

    /** A thrown ender pearl: each tick it flies on by its velocity, which then slows (0.99) and falls (0.03), as vanilla's.
     *  A solid block in its way is hit (ProjectileHitEvent with the block and its face): the flight ends there and, unless
     *  the hit is cancelled or a plugin removed the pearl, its thrower is teleported to it (cause ENDER_PEARL). Below the
     *  world (y -128) it is gone. */
    static class PearlShot extends Shot implements EnderPearl {
        PearlShot(EntityType type, Location at) {
            super(type, at);
        }

        @Override
        protected void tick() {
            super.tick();
            Vector v = getVelocity();
            Location at = location;
            for (int i = 1; i <= 64; i++) { // the move in 64 steps; entering a solid block hits it, at the face it came through
                Location next = location.clone().add(v.clone().multiply(i / 64.0));
                int dx = next.getBlockX() - at.getBlockX(), dy = next.getBlockY() - at.getBlockY(), dz = next.getBlockZ() - at.getBlockZ();
                // Only blocks are hit here; a real pearl also stops on an entity in its path.
                if ((dx != 0 || dy != 0 || dz != 0) && next.getBlock().getType().isSolid()) {
                    land(next.getBlock(), dy > 0 ? BlockFace.DOWN : dy < 0 ? BlockFace.UP : dx > 0 ? BlockFace.WEST : dx < 0 ? BlockFace.EAST : dz > 0 ? BlockFace.NORTH : BlockFace.SOUTH);
                    return;
                }
                at = next;
            }
            location.add(v);
            setVelocity(v.multiply(0.99).subtract(new Vector(0, 0.03, 0)));
            if (location.getY() >= -128) return;
            remove();
            Console.out("[pearl " + (getShooter() instanceof Player p ? p.getName() : getName()) + "] fell out of the world");
        }

        private void land(Block block, BlockFace face) {
            ProjectileHitEvent ev = new ProjectileHitEvent(this, null, block, face);
            Bukkit.getPluginManager().callEvent(ev);
            if (!ev.isCancelled() && !removed && getShooter() instanceof StandInPlayer p && p.isOnline() && p.getWorld() == getWorld()) {
                Location l = p.getLocation(), to = new Location(getWorld(), location.getX(), location.getY(), location.getZ(), l.getYaw(), l.getPitch());
                Console.out(String.format(Locale.ROOT, "[pearl %s] landed at %.2f %.2f %.2f", p.getName(), to.getX(), to.getY(), to.getZ()));
                // The thrower takes no damage here; a vanilla pearl also deals fall damage to its
                // thrower when it lands.
                boolean moved = p.teleport(to, PlayerTeleportEvent.TeleportCause.ENDER_PEARL);
                l = p.getLocation();
                Console.out(moved ? String.format(Locale.ROOT, "[pearl %s] teleported to %.2f %.2f %.2f", p.getName(), l.getX(), l.getY(), l.getZ()) : "[pearl " + p.getName() + "] teleport refused");
            }
            remove();
        }
    }

    static class HookShot extends Shot implements FishHook {
        HookShot(EntityType type, Location at) {
            super(type, at);
        }
    }

    /** A thrown potion: its effects are the potion item's, base type and custom ones. */
    static class PotionShot extends Shot implements ThrownPotion {
        private ItemStack item;

        PotionShot(EntityType type, Location at) {
            super(type, at);
        }

        @Override
        public Collection<PotionEffect> getEffects() {
            List<PotionEffect> effects = new ArrayList<>();
            if (item != null && item.getItemMeta() instanceof PotionMeta meta) {
                Potion base = Potion.fromItemStack(item);
                if (base != null) effects.addAll(base.getEffects());
                effects.addAll(meta.getCustomEffects());
            }
            return effects;
        }

        @Override
        public ItemStack getItem() {
            return item == null ? null : item.clone();
        }

        @Override
        public void setItem(ItemStack item) {
            // Any item is accepted here, while a real thrown potion rejects any item but a splash
            // or lingering potion with IllegalArgumentException; a null item throws
            // NullPointerException.
            this.item = item.clone();
        }
    }
}
