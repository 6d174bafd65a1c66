package nl.galnenor.deluxecombat.listeners;

import java.util.HashMap;
import java.util.UUID;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Enforces HIT_DELAY (milliseconds) between two melee hits of the same player, on players and,
 * with HIT_DELAY_PVE, on other living entities.
 */
public class HitDelay implements Listener {

    /**
     * Attacker UUID to the time of his last hit that was let through.
     */
    private final HashMap<UUID, Long> last_hit = new HashMap<>();

    /**
     * The hit refused last, so that HitListener does not let it through again. Events are fired
     * one at a time on the main thread.
     */
    private static EntityDamageByEntityEvent delayed;

    static boolean isDelayed(EntityDamageByEntityEvent e) {
        return e == delayed;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onHit(EntityDamageByEntityEvent e) {
        int delay = IntegerSetting.HIT_DELAY.getValue();
        if (delay <= 0 || e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
        if (!(e.getDamager() instanceof Player) || !(e.getEntity() instanceof LivingEntity)) return;
        if (!(e.getEntity() instanceof Player) && !BooleanSetting.HIT_DELAY_PVE.getValue()) return;
        if (ListSetting.DISABLED_WORLDS.getValue().contains(e.getEntity().getWorld().getName())) return;
        UUID attacker = e.getDamager().getUniqueId();
        long now = System.currentTimeMillis();
        Long last = last_hit.get(attacker);
        if (last != null && now - last < delay) {
            e.setCancelled(true);
            delayed = e;
            return;
        }
        last_hit.put(attacker, now);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        last_hit.remove(e.getPlayer().getUniqueId());
    }
}
