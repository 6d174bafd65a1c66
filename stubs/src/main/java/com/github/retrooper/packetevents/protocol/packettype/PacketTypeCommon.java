package com.github.retrooper.packetevents.protocol.packettype;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon: any packet type. */
public interface PacketTypeCommon {
    String getName();
}
