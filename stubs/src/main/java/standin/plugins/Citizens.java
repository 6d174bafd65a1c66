package standin.plugins;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.Trait;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;
import standin.server.ConsoleVerbs;
import standin.server.StandInPlayer;
import standin.server.StandInWorld;

/**
 * Stand-in for the Citizens plugin: its NPC registry. A spawned NPC has a real stand-in entity in the world; a
 * player NPC is a player entity named "CIT-" and 12 hex digits (not online), the NPC's name shown as its custom name.
 * As in Citizens, every NPC entity carries the metadata "NPC".
 * Console verb: citizens list (every NPC: id, name, type, where its entity is).
 */
public class Citizens extends JavaPlugin implements ConsoleVerbs {
    private final Registry registry = new Registry();

    @Override
    public void onEnable() {
        CitizensAPI.setImplementation(registry);
    }

    @Override
    public void onDisable() {
        for (CitizensNPC npc : new ArrayList<>(registry.npcs.values())) npc.despawn();
        CitizensAPI.setImplementation(null);
    }

    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("citizens")) return false;
        if (registry.npcs.isEmpty()) Console.out("[citizens] no NPCs");
        for (CitizensNPC npc : registry.npcs.values()) Console.out("[citizens] " + npc.describe());
        return true;
    }

    static final class Registry implements NPCRegistry {
        private final Map<Integer, CitizensNPC> npcs = new LinkedHashMap<>();
        private int nextId;

        @Override
        public NPC createNPC(EntityType type, String name) {
            CitizensNPC npc = new CitizensNPC(this, nextId++, type, name);
            npcs.put(npc.getId(), npc);
            return npc;
        }

        @Override
        public boolean isNPC(Entity entity) {
            return getNPC(entity) != null;
        }

        @Override
        public NPC getNPC(Entity entity) {
            if (entity == null) return null;
            for (CitizensNPC npc : npcs.values())
                if (npc.entity != null && npc.entity.getUniqueId().equals(entity.getUniqueId())) return npc;
            return null;
        }

        @Override
        public Iterator<NPC> iterator() {
            return new ArrayList<NPC>(npcs.values()).iterator();
        }
    }

    static final class CitizensNPC implements NPC {
        private final Registry registry;
        private final int id;
        private final UUID uuid = UUID.randomUUID();
        private final EntityType type;
        private final String name;
        private final List<Trait> traits = new ArrayList<>();
        private Entity entity;
        private boolean isProtected = true;
        private boolean ai;

        CitizensNPC(Registry registry, int id, EntityType type, String name) {
            this.registry = registry;
            this.id = id;
            this.type = type;
            this.name = name;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public String getName() {
            return ChatColor.stripColor(getFullName());
        }

        @Override
        public String getFullName() {
            return ChatColor.translateAlternateColorCodes('&', name);
        }

        @Override
        public boolean spawn(Location at) {
            // Fires no NPCSpawnEvent, unlike Citizens, which calls it before spawning and gives up
            // the spawn if a listener cancels it.
            if (isSpawned() || at == null || at.getWorld() == null) return false;
            if (type == EntityType.PLAYER) {
                entity = new NPCPlayer("CIT-" + uuid.toString().replace("-", "").substring(0, 12), uuid, at);
                ((StandInWorld) at.getWorld()).addEntity(entity);
            } else {
                entity = at.getWorld().spawnEntity(at, type);
            }
            entity.setCustomName(getFullName());
            entity.setCustomNameVisible(true);
            entity.setMetadata("NPC", new FixedMetadataValue(Bukkit.getPluginManager().getPlugin("Citizens"), true));
            entity.setInvulnerable(isProtected);
            if (entity instanceof LivingEntity living) living.setAI(ai);
            for (Trait trait : traits) trait.onSpawn();
            Console.out("[citizens] spawned NPC #" + id + " " + getName() + " as " + entity.getName() + " at "
                    + at.getWorld().getName() + " " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
            return true;
        }

        @Override
        public boolean despawn() {
            // Fires no NPCDespawnEvent and calls no trait's onDespawn, unlike Citizens, which does
            // both on despawn.
            if (!isSpawned()) return false;
            entity.remove();
            entity = null;
            Console.out("[citizens] despawned NPC #" + id + " " + getName());
            return true;
        }

        @Override
        public void destroy() {
            // Fires no NPCRemoveEvent, unlike Citizens, which calls it when an NPC is destroyed.
            despawn();
            registry.npcs.remove(id);
            Console.out("[citizens] removed NPC #" + id + " " + getName());
        }

        @Override
        public Entity getEntity() {
            return entity;
        }

        @Override
        public boolean isSpawned() {
            return entity != null && entity.isValid();
        }

        @Override
        public void setProtected(boolean isProtected) {
            this.isProtected = isProtected;
            if (entity != null) entity.setInvulnerable(isProtected);
        }

        @Override
        public boolean isProtected() {
            return isProtected;
        }

        @Override
        public void setUseMinecraftAI(boolean use) {
            this.ai = use;
            if (entity instanceof LivingEntity living) living.setAI(use);
        }

        @Override
        public boolean useMinecraftAI() {
            return ai;
        }

        @Override
        public <T extends Trait> T getOrAddTrait(Class<T> trait) {
            for (Trait t : traits) if (trait.isInstance(t)) return trait.cast(t);
            try {
                T t = trait.getDeclaredConstructor().newInstance();
                t.linkToNPC(this);
                traits.add(t);
                if (isSpawned()) t.onSpawn();
                return t;
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("Trait " + trait.getName() + " can't be made", ex);
            }
        }

        String describe() {
            String where = !isSpawned() ? "despawned" : entity.getName() + " at " + entity.getWorld().getName() + " "
                    + entity.getLocation().getBlockX() + " " + entity.getLocation().getBlockY() + " " + entity.getLocation().getBlockZ();
            return "#" + id + " " + getName() + " (" + type + ", " + (isProtected ? "protected" : "unprotected") + ") " + where;
        }
    }

    /** The entity of a player NPC: a player who is not online, valid while not removed or dead. */
    static final class NPCPlayer extends StandInPlayer {
        NPCPlayer(String name, UUID id, Location at) {
            super(name, id, at);
        }

        @Override
        public boolean isValid() {
            return !removed && !isDead();
        }
    }
}
