package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;

/** Stand-in for Citizens' net.citizensnpcs.api.trait.Trait: a part of an NPC's behaviour, told when the NPC spawns. */
public abstract class Trait {
    private final String name;
    private NPC npc;

    protected Trait(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final NPC getNPC() {
        return npc;
    }

    public void linkToNPC(NPC npc) {
        this.npc = npc;
    }

    /** Called when the NPC's entity has been spawned. */
    public void onSpawn() {
    }
}
