/*
 * Decides whether a potion thrown by a player counts as a PvP attack, and applies the plugin's
 * combat rules to each other player it reaches. The splash is dropped early when it is already
 * cancelled, lands in a disabled world, was not thrown by a player, hits nothing, or carries an
 * effect listed by getHarmlessPotions. If the thrower is under protection, the whole splash is
 * cancelled. Otherwise each struck player is either shielded with zero intensity or gets a health
 * bar and is put into combat through CombatUtils.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;

public class PotionSplashEvent implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private CombatUtils getCombatUtils() {
        return getPlugin().getCombatUtils();
    }

    // This method will be called once a thrown potion splashes.
    @EventHandler
    public void onPotionSplash(org.bukkit.event.entity.PotionSplashEvent ev) {
        // A splash that another listener has already cancelled is left alone, so it never starts a
        // combat tag.
        if (ev.isCancelled()) {
            return;
        }

        World world = ev.getEntity().getLocation().getWorld();
        String worldName = world.getName();

        // Ignore splashes in disabled worlds.
        if (ListSetting.DISABLED_WORLDS.getValue().contains(worldName)) {
            return;
        }

        if (!(ev.getPotion().getShooter() instanceof Player)) {
            return;
        }

        // The player who threw the potion.
        Player damager = (Player) ev.getPotion().getShooter();

        if (ev.getAffectedEntities().isEmpty()) {
            return;
        }

        // One listed effect is enough to skip the whole splash, even when the potion also carries
        // effects that are not in the list. Effects are compared by PotionEffectType.getName, the
        // Bukkit constant names used in getHarmlessPotions.
        for (PotionEffect effect : ev.getPotion().getEffects()){
            if (getHarmlessPotions().contains(effect.getType().getName())){
                return;
            }
        }

        // Only other players are collected, so mobs, and a thrower caught by their own potion,
        // never start combat here.
        List<Player> players = new ArrayList<>();

        for (Entity en : ev.getAffectedEntities()) {
            if (en.getType() == EntityType.PLAYER) {
                if (!(en.getUniqueId().toString().equalsIgnoreCase(damager.getUniqueId().toString()))) {
                    players.add((Player) en);
                }
            }
        }

        if (players.isEmpty()) {
            return;
        }

        PVPPlayer damagerPlayer = getSettings().getPlayer(damager);

        UUID damagerUUID = damagerPlayer.getMCPlayer().getUniqueId();

        // Protection blocks the splash for every target at once: the thrower is told the remaining
        // time (%time% is filled from getLeftProtection) and the event is cancelled, so no target
        // receives any effect.
        if (damagerPlayer.hasProtection()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("%time%", getSettings().getTimeString(damagerPlayer.getLeftProtection()));
            damagerPlayer.sendMSG(MessagesEnum.YOU_HAVE_GRACE_ACTIVE, map);
            ev.setCancelled(true);
            return;
        }

        for (Player pl : players) {
            UUID victimUUID = pl.getUniqueId();

            if (damagerUUID.toString().equalsIgnoreCase(victimUUID.toString())) {
                continue;
            }

            // A player who may not be fought is spared by the splash, and only that player.
            if (!getCombatUtils().canCombat(pl, damager, EntityDamageEvent.DamageCause.MAGIC)) {
                // setIntensity is used rather than cancelling the event, so the remaining targets
                // still receive the effects and are tagged in later iterations.
                ev.setIntensity(pl, 0);
            } else {

                // Update or send a health bar title to the player.
                getCombatUtils().sendHealthbar(pl, damager);

                // Execute the pvp combat.
                getCombatUtils().executeCombat(pl, damager, 0, EntityDamageEvent.DamageCause.MAGIC);
            }
        }

    }

    /**
     * Contains a list of all the potion effects that should not start combat.
     *
     * @return A list of the harmless potion effects in string.
     */
    private List<String> getHarmlessPotions() {
        // A new list is built on each call, and an entry only matches when it equals the effect
        // type name exactly, because the check uses List.contains.
        List<String> harmless = new ArrayList<>();
        harmless.add("SPEED");
        harmless.add("INVISIBILITY");
        harmless.add("HUNGER");
        harmless.add("INCREASE_DAMAGE");
        harmless.add("REGENERATION");
        harmless.add("DAMAGE_RESISTANCE");
        harmless.add("FAST_DIGGING");
        harmless.add("FIRE_RESISTANCE");
        harmless.add("GLOWING");
        harmless.add("WATER_BREATHING");
        harmless.add("LUCK");
        harmless.add("NIGHT_VISION");
        harmless.add("HEAL");
        harmless.add("HEALTH_BOOST");
        return harmless;
    }


}
