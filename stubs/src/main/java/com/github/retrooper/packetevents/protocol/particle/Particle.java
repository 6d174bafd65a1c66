package com.github.retrooper.packetevents.protocol.particle;

import com.github.retrooper.packetevents.protocol.particle.type.ParticleType;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.protocol.particle.Particle: a particle of some type. */
public class Particle {
    private final ParticleType type;

    public Particle(ParticleType type) {
        this.type = type;
    }

    public ParticleType getType() {
        return type;
    }
}
