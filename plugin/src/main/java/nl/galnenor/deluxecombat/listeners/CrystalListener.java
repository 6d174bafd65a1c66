package nl.galnenor.deluxecombat.listeners;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class CrystalListener implements Listener {

    private DeluxeCombat getPlugin()            { return DeluxeCombat.getInstance(); }
    private Settings getSettings()              { return this.getPlugin().getSettings(); }
    private CombatUtils getCombatUtils()        { return this.getPlugin().getCombatUtils(); }

    /**
     * Maps a crystal's UUID to the player who last hit it. It is concurrent because entries are
     * removed from an asynchronous scheduler task.
     */
    private ConcurrentHashMap<UUID, Player> crystal_hitter = new ConcurrentHashMap<UUID, Player>();

    /**
     * This method is used to handle crystal collisions, such as TNT, fireworks and end crystals.
     */
    @EventHandler
    public void onCrystalDamage(EntityDamageByEntityEvent e) {
        Entity entity = e.getEntity();
        Entity damager = e.getDamager();
        // Only non-player damagers whose entity type name contains CRYSTAL, FIREWORK or TNT are
        // handled here.
        if (!(entity instanceof Player))        return;
        if (damager instanceof Player)          return;
        if (
            !damager.getType().name().contains("CRYSTAL") &&
            !damager.getType().name().contains("FIREWORK") &&
            !damager.getType().name().contains("TNT")
        ) return;
        String name = entity.getWorld().getName();
        if (ListSetting.DISABLED_WORLDS.getValue().contains(name)) return;
        // Check if crystal combat is disabled or not.
        if (!BooleanSetting.COMBAT_CRYSTAL_PVP.getValue())      return;
        PVPPlayer pvp_player = getSettings().getPlayer(((Player) entity));
        if (pvp_player == null)                                 return;
        // Check if the player has PvP toggled.
        if (!pvp_player.hasPvPEnabled() || !BooleanSetting.PVP_TOGGLE.getValue()) {
            // Damage from these sources is cancelled outright when the victim or the server has
            // PvP toggled off, even when no hitter is known.
            e.setCancelled(true);
            return;
        }
        // The hitter is only known if the crystal was hit recently.
        if (!this.crystal_hitter.containsKey(damager.getUniqueId())) return;
        Player that = ((Player) entity);
        // The async task can remove the entry between containsKey and get, so the value may
        // already be null.
        Player who = this.crystal_hitter.get(damager.getUniqueId());
        if (who == null || who.getUniqueId() == null) return;
        UUID that_uuid = that.getUniqueId();
        UUID who_uuid = who.getUniqueId();
        // A player caught by a crystal they hit themselves takes the damage but is not tagged for
        // combat.
        if (that_uuid.toString().equalsIgnoreCase(who_uuid.toString())) return;
        // Check if the combat can be executed or not.
        e.setCancelled(!getCombatUtils().canCombat(that, who, e.getCause()));
        if (!e.isCancelled()) {
            getCombatUtils().sendHealthbar(who, that);
            if (BooleanSetting.DAMAGE_INDICATOR.getValue())
                getCombatUtils().spawnDamageIndicatorItem(EntityType.PLAYER, that.getLocation(), e.getFinalDamage(), getCombatUtils().isCritical(who));
            getCombatUtils().executeCombat(that, who, e.getFinalDamage(), e.getCause());

        }
    }

    /**
     * This method is used to check if the crystal was hit by a player.
     * The hitter is remembered for an amount of ticks, during which no other hit is recorded for the crystal.
     */
    @EventHandler
    public void onCrystalHit(EntityDamageByEntityEvent e) {
        // Cancelled hits never record a hitter.
        if (e.isCancelled()) return;
        Entity entity = e.getEntity();
        Entity damager = e.getDamager();
        if (!entity.getType().name().contains("CRYSTAL")) return;
        Player hitter = null;
        if (!(damager instanceof Player)) {
            if (!(damager instanceof Projectile)) return;
            Projectile proj = ((Projectile) damager);
            if (!(proj.getShooter() instanceof Player)) return;
            hitter = ((Player) proj.getShooter());
        } else {
            hitter = (Player) damager;
        }
        if (hitter == null) return;
        UUID crystal_id = entity.getUniqueId();
        // Check if the crystal UUID is already on the cooldown.
        if (this.crystal_hitter.containsKey(crystal_id)) return;
        // Set the crystal to be used.
        this.crystal_hitter.put(crystal_id, hitter);
        // The entry is dropped after 20 ticks, one second at the normal tick rate. Until then the
        // first hitter stays recorded and later hits are ignored. The explosion's damage event
        // names the crystal as damager, so onCrystalDamage looks up this same UUID.
        Bukkit.getScheduler().runTaskLaterAsynchronously(this.getPlugin(), new Runnable() {
            @Override public void run() {
                crystal_hitter.remove(crystal_id);
            }
            // Delay in ticks before the hitter is forgotten.
        }, 20L);
    }
}
