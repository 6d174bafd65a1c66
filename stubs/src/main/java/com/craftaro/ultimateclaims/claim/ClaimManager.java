package com.craftaro.ultimateclaims.claim;

import org.bukkit.Chunk;

/** Stand-in for UltimateClaims' ClaimManager: the claim a chunk belongs to. */
public interface ClaimManager {
    /** The claim holding that chunk, or null. */
    Claim getClaim(Chunk chunk);
}
