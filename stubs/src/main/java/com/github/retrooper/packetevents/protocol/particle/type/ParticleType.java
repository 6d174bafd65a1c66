package com.github.retrooper.packetevents.protocol.particle.type;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.protocol.particle.type.ParticleType: a kind of particle, by its name. */
public class ParticleType {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
