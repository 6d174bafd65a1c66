package net.minecraft.server.level;

/**
 * Stand-in for the Minecraft server's player class. XSeries looks this class up when it loads, to learn which
 * mappings the server uses; nothing else is needed of it.
 */
public class ServerPlayer {
}
