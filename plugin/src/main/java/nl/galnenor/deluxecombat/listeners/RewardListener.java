/*
 * Gives the configured kill rewards when a player deals the killing blow to a living entity that
 * is not a player, either directly or with an arrow they shot. Ghost players and combat-log NPCs
 * are excluded, and nothing is given in disabled worlds or when rewards are switched off. Each
 * qualifying kill is rewarded twice through Settings.rewardEntity: once under Killmode.BOTH, then
 * once under ANIMAL or MONSTER depending on the victim.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.HashMap;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.CombatlogNPC;
import nl.galnenor.deluxecombat.objects.Reward;
import nl.galnenor.deluxecombat.tasks.GhostPlayerTask;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class RewardListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    @EventHandler
    public void combatRewards(EntityDamageByEntityEvent event) {
        // ignore if it is cancelled
        if (event.isCancelled()) return;

        // PLAYER
        Player player0;

        Entity damager = event.getDamager();

        if (damager instanceof Player) {
            player0 = (Player) damager;
        } else if (damager instanceof Arrow) {
            Arrow shotArrow = (Arrow) damager;
            // Arrows shot by a dispenser or a mob return here; only Player damagers and Arrow
            // damagers are handled at all.
            if (!(shotArrow.getShooter() instanceof Player)) return;
            player0 = (Player) shotArrow.getShooter();
        } else return;

        if (!(event.getEntity() instanceof LivingEntity)) return;

        /* if victim is a ghost player set in GhostPlayerTask no rewards should be given out */
        if (GhostPlayerTask.getGhostPlayer(event.getEntity().getUniqueId()) != null) return;

        if (CombatlogNPC.getCombatLogNPCs().containsKey(event.getEntity().getUniqueId())) return;

        // Health is read before the damage applies. With 4.0 health, a final damage of 5.5 counts
        // as the kill, while 3.0 returns below.
        LivingEntity deadEntity = (LivingEntity) event.getEntity();

        // only handle the killing blow
        if (event.getFinalDamage() < deadEntity.getHealth()) return;

        // world is blacklisted
        String worldName = damager.getWorld().getName();
        // The world is taken from the damager, which for an arrow is the arrow's own world.
        if (ListSetting.DISABLED_WORLDS.getValue().contains(worldName)) return;

        // are rewards enabled?
        if (!BooleanSetting.REWARDS_ACTIVE.getValue()) return;

        // make sure the dead entity is NOT a player
        if (deadEntity instanceof Player) return;

        HashMap<String, String> placeHolders = new HashMap<>();

        placeHolders.put("%player%", player0.getName());
        // A custom name, when set, wins over the type name: a zombie named Bob gives Bob, while an
        // unnamed one gives ZOMBIE.
        placeHolders.put("%entity%", deadEntity.getCustomName() == null ? deadEntity.getType().name() : deadEntity.getCustomName());

        HashMap<String, String> extraValues = new HashMap<>();

        extraValues.put("TYPE", deadEntity.getType().name());
        extraValues.put("NAME", placeHolders.get("%entity%"));

        // The same placeholder map is reused and extended below, so the second reward call sees
        // %player% and %entity% plus the added %animal% or %monster% key.
        getSettings().rewardEntity(player0, Reward.Killmode.BOTH, 0, placeHolders, extraValues);

        if (deadEntity instanceof Animals) {
            Animals animal = (Animals) deadEntity;
            placeHolders.put("%animal%", animal.getCustomName() == null ? animal.getType().name() : animal.getCustomName());
            getSettings().rewardEntity(player0, Reward.Killmode.ANIMAL, 0, placeHolders, extraValues);
        } else {
            // Every living victim that is not an Animals instance lands here, so villagers, golems
            // and armor stands also count as monsters, not only hostile mobs.
            placeHolders.put("%monster%", deadEntity.getCustomName() == null ? deadEntity.getType().name() : deadEntity.getCustomName());
            getSettings().rewardEntity(player0, Reward.Killmode.MONSTER, 0, placeHolders, extraValues);
        }
    }
}
