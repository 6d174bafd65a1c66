/*
 * Registers itself with PacketEvents at NORMAL priority in the constructor, then inspects each
 * outgoing packet in onPacketSend. It cancels only particle packets whose particle type is the
 * sweep attack, and only while the setting is on, so every other packet passes unchanged.
 */
package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.particle.type.ParticleTypes;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerParticle;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.hooks.template.HookTemplate;

/**
 * With DISABLE_SWEEP_ATTACKS on, the sweep damage is cancelled by the plugin, but the client still draws the sweep
 * animation; this hook drops the sweep particle packets before they are sent.
 */
public class PacketEventsHook extends HookTemplate implements PacketListener {
    public PacketEventsHook() {
        super("packetevents", "2.4.0");
        try {
            // If the class is missing, this throws into the catch before getAPI is reached, so no
            // listener is registered.
            Class.forName("com.github.retrooper.packetevents.PacketEvents");
            PacketEvents.getAPI().getEventManager().registerListener(this, PacketListenerPriority.NORMAL);
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // The setting is read for each packet, so toggling it takes effect without registering the
        // listener again.
        if (!BooleanSetting.DISABLE_SWEEP_ATTACKS.getValue()) {
            return;
        }
        // Checking the packet type first means only particle packets get wrapped and decoded.
        if (event.getPacketType() != PacketType.Play.Server.PARTICLE) {
            return;
        }
        if (new WrapperPlayServerParticle(event).getParticle().getType() == ParticleTypes.SWEEP_ATTACK) {
            event.setCancelled(true);
        }
    }
}
