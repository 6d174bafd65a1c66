package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.particle.Particle;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerParticle: reads a particle packet. */
public class WrapperPlayServerParticle {
    private final Particle particle;

    public WrapperPlayServerParticle(PacketSendEvent event) {
        // Casts the event's object; PacketEvents parses the packet bytes.
        this.particle = (Particle) event.getPacket();
    }

    public Particle getParticle() {
        return particle;
    }
}
