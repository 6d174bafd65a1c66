package net.citizensnpcs.api.npc;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** Stand-in for Citizens' net.citizensnpcs.api.npc.NPCRegistry: creates NPCs and tells which entities are NPCs. */
public interface NPCRegistry extends Iterable<NPC> {
    NPC createNPC(EntityType type, String name);

    boolean isNPC(Entity entity);

    /** The NPC whose entity this is, or null. */
    NPC getNPC(Entity entity);
}
