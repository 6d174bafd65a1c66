package net.citizensnpcs.api.npc;

import java.util.UUID;

import net.citizensnpcs.api.trait.Trait;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

/** Stand-in for Citizens' net.citizensnpcs.api.npc.NPC: an NPC that exists while despawned and has an entity while spawned. */
public interface NPC {
    int getId();

    UUID getUniqueId();

    /** The name without colour codes. */
    String getName();

    /** The name with colour codes. */
    String getFullName();

    boolean spawn(Location at);

    boolean despawn();

    /** Despawns the NPC and removes it from the registry. */
    void destroy();

    /** The entity while spawned, else null. */
    Entity getEntity();

    boolean isSpawned();

    /** A protected NPC can't be hurt. */
    void setProtected(boolean isProtected);

    boolean isProtected();

    void setUseMinecraftAI(boolean use);

    boolean useMinecraftAI();

    <T extends Trait> T getOrAddTrait(Class<T> trait);
}
