package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import org.bukkit.entity.Player;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketSendEvent: a packet about to go to a player; a cancelled one is not sent. */
public class PacketSendEvent {
    private final Player player;
    private final PacketTypeCommon packetType;
    private final Object packet;
    private boolean cancelled;

    /** packet: the decoded content the wrappers read (for a particle packet, its Particle). */
    public PacketSendEvent(Player player, PacketTypeCommon packetType, Object packet) {
        this.player = player;
        this.packetType = packetType;
        this.packet = packet;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlayer() {
        return (T) player;
    }

    public PacketTypeCommon getPacketType() {
        return packetType;
    }

    /** The decoded content; read by the wrappers. */
    public Object getPacket() {
        return packet;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
