package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

/** Stand-in for Citizens' net.citizensnpcs.api.CitizensAPI: the entry point to the NPC registry of the Citizens plugin. */
public final class CitizensAPI {
    private static NPCRegistry registry;

    private CitizensAPI() {
    }

    /** As Citizens: fails while the Citizens plugin has not set its implementation. */
    public static NPCRegistry getNPCRegistry() {
        if (registry == null) throw new IllegalStateException("no implementation set");
        return registry;
    }

    /** Set by the Citizens plugin on enable; null on disable. */
    public static void setImplementation(NPCRegistry implementation) {
        registry = implementation;
    }
}
