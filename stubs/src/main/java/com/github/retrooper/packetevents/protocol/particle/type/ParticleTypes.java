package com.github.retrooper.packetevents.protocol.particle.type;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.protocol.particle.type.ParticleTypes: the particle kinds. */
public final class ParticleTypes {
    private static final Map<String, ParticleType> byName = new LinkedHashMap<>();

    /**
     * Only four kinds exist here; PacketEvents defines every vanilla particle, so other names give
     * null.
     */
    public static final ParticleType SWEEP_ATTACK = define("minecraft:sweep_attack");
    public static final ParticleType CRIT = define("minecraft:crit");
    public static final ParticleType DAMAGE_INDICATOR = define("minecraft:damage_indicator");
    public static final ParticleType HEART = define("minecraft:heart");

    private ParticleTypes() {
    }

    private static ParticleType define(String name) {
        ParticleType type = new ParticleType(name);
        byName.put(name, type);
        return type;
    }

    /** The type of that name ("minecraft:" may be left out), or null. */
    public static ParticleType getByName(String name) {
        return byName.get(name.contains(":") ? name.toLowerCase() : "minecraft:" + name.toLowerCase());
    }
}
