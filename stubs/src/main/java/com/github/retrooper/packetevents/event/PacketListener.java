package com.github.retrooper.packetevents.event;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketListener: told of each packet sent to a player. */
public interface PacketListener {
    default void onPacketSend(PacketSendEvent event) {
    }
}
