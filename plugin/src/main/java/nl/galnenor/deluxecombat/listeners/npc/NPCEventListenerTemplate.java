package nl.galnenor.deluxecombat.listeners.npc;

import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The events every NPC listener handles (combat-log NPCs, ghost players). Implementations mark
 * their handlers with @EventHandler themselves.
 */
public interface NPCEventListenerTemplate extends Listener {

    void onNPCDeath(EntityDeathEvent e);

    void onNPCDamage(EntityDamageEvent e);

    void onNPCInteract(PlayerInteractEntityEvent e);

    void onJoin(PlayerJoinEvent e);

    void onLeave(PlayerQuitEvent e);
}
