package com.github.retrooper.packetevents.protocol.packettype;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.protocol.packettype.PacketType: the packet types by state and side. */
public final class PacketType {
    private PacketType() {
    }

    public static final class Play {
        private Play() {
        }

        public enum Server implements PacketTypeCommon {
            PARTICLE,
            ENTITY_ANIMATION,
            SOUND_EFFECT;

            @Override
            public String getName() {
                return name();
            }
        }
    }
}
