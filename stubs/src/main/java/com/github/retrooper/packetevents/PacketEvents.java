package com.github.retrooper.packetevents;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.PacketEvents: holds the API instance. */
public final class PacketEvents {
    private static final PacketEventsAPI api = new PacketEventsAPI();

    private PacketEvents() {
    }

    public static PacketEventsAPI getAPI() {
        return api;
    }
}
