package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Melee player-versus-player hits: canCombat decides, executeCombat tags. Also records the cause
 * of every other damage a player takes, for the death messages.
 */
public class HitListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }

    /**
     * One handler per priority; only the one named by EVENT_PRIORITY_HITLISTENER does the work.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onHitLowest(EntityDamageByEntityEvent e) {
        if (StringSetting.EVENT_PRIORITY_HITLISTENER.getValue().equals(EventPriority.LOWEST.name())) onHit(e);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onHitLow(EntityDamageByEntityEvent e) {
        if (StringSetting.EVENT_PRIORITY_HITLISTENER.getValue().equals(EventPriority.LOW.name())) onHit(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onHitNormal(EntityDamageByEntityEvent e) {
        if (StringSetting.EVENT_PRIORITY_HITLISTENER.getValue().equals(EventPriority.NORMAL.name())) onHit(e);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onHitHigh(EntityDamageByEntityEvent e) {
        if (StringSetting.EVENT_PRIORITY_HITLISTENER.getValue().equals(EventPriority.HIGH.name())) onHit(e);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onHitHighest(EntityDamageByEntityEvent e) {
        if (StringSetting.EVENT_PRIORITY_HITLISTENER.getValue().equals(EventPriority.HIGHEST.name())) onHit(e);
    }

    private void onHit(EntityDamageByEntityEvent e) {
        // A cancelled hit is rechecked only when PvP in WorldGuard deny regions is allowed on tag;
        // a hit refused by HitDelay stays refused.
        if (e.isCancelled()) {
            if (!getPlugin().getHookManager().getHookWorldguard() || !BooleanSetting.SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG.getValue() || HitDelay.isDelayed(e)) return;
        }
        if (!(e.getEntity() instanceof Player) || !(e.getDamager() instanceof Player)) return;
        // By name, since ENTITY_SWEEP_ATTACK is missing on old servers.
        String cause = e.getCause().name();
        if (!cause.equals("ENTITY_ATTACK") && !cause.equals("ENTITY_SWEEP_ATTACK")) return;
        Player victim = (Player) e.getEntity();
        Player damager = (Player) e.getDamager();
        if (ListSetting.DISABLED_WORLDS.getValue().contains(victim.getWorld().getName())) return;
        if (victim.getUniqueId().equals(damager.getUniqueId())) return;
        if (getSettings().getPlayer(victim) == null || getSettings().getPlayer(damager) == null) return;

        e.setCancelled(!getCombatUtils().canCombat(victim, damager, e.getCause()));
        if (e.isCancelled()) return;
        getCombatUtils().sendHealthbar(damager, victim);
        if (BooleanSetting.DAMAGE_INDICATOR.getValue())
            getCombatUtils().spawnDamageIndicatorItem(EntityType.PLAYER, victim.getLocation(), e.getFinalDamage(), getCombatUtils().isCritical(damager));
        getCombatUtils().executeCombat(victim, damager, e.getFinalDamage(), e.getCause());
    }

    /**
     * Damage from anything but an entity (void, fall, lava, fire...) is recorded here; entity
     * damage is recorded by executeCombat and executeEntityCombat.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player) || e instanceof EntityDamageByEntityEvent) return;
        getCombatUtils().checkDamageCause((Player) e.getEntity(), e.getCause());
    }
}
