/*
 * Handles arrow damage between players. The two handlers share the shooted_arrows list: onBowShot
 * records the UUID of each arrow a player shoots and drops it six seconds later. onArrowHit sends
 * a headshot action bar only for arrows still in that list. Self-hits are treated as bow boosts.
 * Other hits are allowed or cancelled by CombatUtils.canCombat, and allowed hits get a health bar
 * and are passed to executeCombat with the damage.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.libraries.Actionbar;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;

public class ArrowListener implements Listener {


    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }




    @EventHandler(priority = EventPriority.HIGH)
    public void onArrowHit(EntityDamageByEntityEvent e) {

        // Cancelled hits are normally ignored. With the WorldGuard hook active and
        // ALLOW_PVP_IN_DENY_ON_TAG on, they are processed anyway, and the later setCancelled(!b)
        // can uncancel them.
        if (e.isCancelled()) {
            if (!getPlugin().getHookManager().getHookWorldguard()) {
                return;
            } else {
                if (!BooleanSetting.SUPPORT_WORLDGUARD_ALLOW_PVP_IN_DENY_ON_TAG.getValue()) return;
            }
        }


        if (e.getCause() != EntityDamageEvent.DamageCause.PROJECTILE) {
            return;
        }
        Entity epv = e.getEntity();
        Entity dmg = e.getDamager();
        if (!(epv instanceof Player) | !(dmg instanceof Arrow)) {
            return;
        }

        Arrow arrow = (Arrow) dmg;

        // An arrow's shooter can also be a non-entity source such as a dispenser, which returns
        // here.
        if (!(arrow.getShooter() instanceof Entity)) {
            return;
        }

        Entity entity = (Entity) arrow.getShooter();

        if (!(entity instanceof Player)) {
            return;
        }

        if (ListSetting.DISABLED_WORLDS.getValue().contains(epv.getWorld().getName())) return;


        PVPPlayer player = getSettings().getPlayer((Player)epv);
        PVPPlayer shooter = getSettings().getPlayer((Player)entity);
        // Both sides must be tracked PVPPlayers, or the hit is left untouched.
        if (player == null | shooter == null) return;

        UUID puuid = player.getMCPlayer().getUniqueId();

        // The player hit himself with his own arrow (bow boost).
        if (shooter.getMCPlayer().getUniqueId().toString().equalsIgnoreCase(puuid.toString())) {

            // With bow boost disabled the self-hit is cancelled. Otherwise an already active tag
            // is refreshed, but no new tag is started here.
            if (BooleanSetting.PVP_DISABLE_BOW_BOOST.getValue()) {
                e.setCancelled(true);
            } else {
                if (BooleanSetting.COMBAT_TAGGER_REFRESH_ON_BOW_BOOST.getValue()) {
                    if (shooter.getTagger().isActive()) {
                        shooter.getTagger().reactivate();
                    }
                }
            }

            return;
        }

        boolean b = getCombatUtils().canCombat(player.getMCPlayer(), shooter.getMCPlayer(), null);
        // canCombat sets the cancelled state in both directions, overriding what earlier handlers
        // decided.
        e.setCancelled(!b);
        if (!e.isCancelled()) {

            getCombatUtils().sendHealthbar((Player)entity, (Player)epv);



            UUID auid = arrow.getUniqueId();

            if (shooted_arrows.contains(auid)) {
                // Player locations are at the feet, so the arrow must be more than 1.4 blocks
                // higher. For example, feet at 64.0 and arrow at 65.5 give 1.5, which counts as a
                // headshot.
                if (arrow.getLocation().getY() - player.getMCPlayer().getLocation().getY() > 1.4) {
                    // Headshot
                    HashMap<String, String> rep = new HashMap<>();
                    rep.put("%player%", player.getName());
                    Actionbar.sendActionBar(shooter.getMCPlayer(), MessageManager.formatMessage(MessagesEnum.HEADSHOT_ACTIONBAR, rep));
                }
            }

            // e.getDamage() is read after the cancellation decision, so it carries any changes
            // made at lower priorities.
            getCombatUtils().executeCombat(player.getMCPlayer(), shooter.getMCPlayer(), e.getDamage(), EntityDamageEvent.DamageCause.PROJECTILE);


        }


    }

    /**
     * An entry exists only from the bow shot until 120 ticks later, so arrows landing after that
     * never count as headshots.
     */
    private List<UUID> shooted_arrows = new ArrayList<>();


    @EventHandler
    public void onBowShot(final EntityShootBowEvent e) {
        if (e.isCancelled())  {
            return;
        }
        if (!(e.getEntity() instanceof Player)) {
            return;
        }
        // Only arrows shot by players are recorded, which matches the player-shooter check in
        // onArrowHit.
        shooted_arrows.add(e.getProjectile().getUniqueId());

        // Remove after 6 seconds.
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
            @Override
            public void run() {
                // The final event keeps the projectile reachable here, and remove(Object) deletes
                // one matching UUID.
                shooted_arrows.remove(e.getProjectile().getUniqueId());
            }
        }, 20L*6);




    }



}
