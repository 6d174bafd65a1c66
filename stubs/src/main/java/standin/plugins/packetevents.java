package standin.plugins;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.particle.Particle;
import com.github.retrooper.packetevents.protocol.particle.type.ParticleType;
import com.github.retrooper.packetevents.protocol.particle.type.ParticleTypes;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.server.Console;
import standin.server.ConsoleVerbs;

/**
 * Stand-in for the packetevents plugin: packets the server sends pass its listeners, which may cancel them.
 * Console verb: packetevents particle <player> <type> (the server sends a particle packet, e.g. sweep_attack;
 * prints whether it reached the player).
 */
public class packetevents extends JavaPlugin implements ConsoleVerbs {
    @Override
    public boolean verb(String[] a) {
        if (!a[0].equals("packetevents")) return false;
        Player p = a.length > 3 ? Bukkit.getPlayerExact(a[2]) : null;
        ParticleType type = a.length > 3 ? ParticleTypes.getByName(a[3]) : null;
        if (!"particle".equals(a.length > 1 ? a[1] : "") || p == null || type == null) {
            Console.out("[packetevents] usage: packetevents particle <online player> <sweep_attack|crit|damage_indicator|heart>");
            return true;
        }
        PacketSendEvent event = new PacketSendEvent(p, PacketType.Play.Server.PARTICLE, new Particle(type));
        PacketEvents.getAPI().getEventManager().callEvent(event);
        Console.out("[packetevents] particle " + type + " to " + p.getName() + (event.isCancelled() ? " cancelled" : " sent"));
        return true;
    }
}
