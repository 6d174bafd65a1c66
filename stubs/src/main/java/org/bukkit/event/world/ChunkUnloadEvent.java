package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's org.bukkit.event.world.ChunkUnloadEvent. */
public class ChunkUnloadEvent extends WorldEvent {
    private static final HandlerList handlers = new HandlerList();
    /**
     * Held here because this class extends WorldEvent; Bukkit's extends ChunkEvent and has a
     * save-chunk flag.
     */
    private final Chunk chunk;

    public ChunkUnloadEvent(Chunk chunk) {
        super(chunk.getWorld());
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
