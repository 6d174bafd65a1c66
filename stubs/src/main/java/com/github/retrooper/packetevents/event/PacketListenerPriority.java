package com.github.retrooper.packetevents.event;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketListenerPriority: listeners run lowest first. */
public enum PacketListenerPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
