package nl.galnenor.deluxecombat.listeners;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * EntityHitListener handles the event that an entity hits a player (or vice versa).
 * This will determine whether or not the monster is hostile and the player does
 * enter combat because of it.
 */
public class EntityHitListener implements Listener {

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
     * Tags a player who is hurt by a hostile mob, or by a projectile that a hostile mob shot.
     * Player-versus-player damage is left to other handlers.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damaged = event.getEntity();

        // Damager can be a monster or a projectile shot by a monster
        Entity damager = event.getDamager();

        if (!(damaged instanceof Player)) {
            return;
        }

        // Player versus player is not handled here
        if (damager instanceof Player) {
            return;
        }

        // The damager itself is not a monster
        if (!this.isMonster(damager)) {

            // It could still be a projectile shot by a monster
            if (!this.isMonsterShooter(event.getCause(), damager)) {
                // Not a monster, neither a shooter -> do nothing
                return;
            }

            // Since the monster shot the projectile, the damager should be the shooter
            damager = (Entity) ((Projectile) damager).getShooter();

        }

        String world = damaged.getWorld().getName();

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }

        if (ListSetting.COMBATTAGGER_ENTITY_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }

        if (!BooleanSetting.COMBAT_TAGGER_ENTITIES.getValue()) {
            return;
        }

        // The cast holds because the non-player case returned above.
        Player player = (Player) damaged;
        PVPPlayer pvpPlayer = this.getSettings().getPlayer(player);

        if (pvpPlayer == null) {
            return;
        }

        // For projectile hits, this receives the resolved shooter, so name filtering applies to
        // the mob and not to the arrow.
        if (!this.canBeTagged(damager)) {
            return;
        }

        this.getCombatUtils().prepareForCombat(player);
        this.getCombatUtils().executeEntityCombat(pvpPlayer.getMCPlayer(), damager, event.getDamage(), event.getCause());
    }

    /**
     * Mirror of onPlayerDamageByEntity: tags a player who hurts a monster directly or with a
     * projectile they shot.
     */
    @EventHandler
    public void onEntityDamageByPlayer(EntityDamageByEntityEvent event) {
        Entity damaged = event.getEntity();

        // Damager can be a player or an arrow shot by a player
        Entity damager = event.getDamager();

        if (damaged instanceof Player) {
            return;
        }

        // The damager itself is not a player
        if (!(damager instanceof Player)) {

            // It could still be a projectile shot by a player
            if (!this.isPlayerShooter(event.getCause(), damager)) {
                // Not a player, neither a shooter -> do nothing
                return;
            }

            // Since the player shot the projectile, the damager should be the shooter
            damager = (Entity) ((Projectile) damager).getShooter();

        }

        // The world is read from the player after shooter resolution, not from the monster that
        // was hit.
        String world = damager.getWorld().getName();

        if (!this.isMonster(damaged)) {
            return;
        }

        if (ListSetting.DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }

        if (ListSetting.COMBATTAGGER_ENTITY_DISABLED_WORLDS.getValue().contains(world)) {
            return;
        }

        if (!BooleanSetting.COMBAT_TAGGER_ENTITIES.getValue()) {
            return;
        }

        // The cast holds because the damager is either a player or was replaced by a player
        // shooter above.
        Player player = (Player) damager;
        PVPPlayer pvpPlayer = this.getSettings().getPlayer(player);

        if (pvpPlayer == null) {
            return;
        }

        if (!this.canBeTagged(damaged)) {
            return;
        }

        this.getCombatUtils().prepareForCombat(player);
        this.getCombatUtils().executeEntityCombat(pvpPlayer.getMCPlayer(), damaged, event.getDamage(), event.getCause());
    }

    /**
     * True only for projectile damage whose shooter is an entity that isMonster accepts. A
     * non-entity shooter such as a dispenser makes the cast throw, which leaves shooter null, so
     * the result is false.
     */
    private boolean isMonsterShooter(EntityDamageEvent.DamageCause cause, Entity entity) {
        if (cause != EntityDamageEvent.DamageCause.PROJECTILE) {
            // Only projectile damages have shooters
            return false;
        }

        if (!(entity instanceof Projectile)) {
            return false;
        }

        Projectile projectile = (Projectile) entity;
        Entity shooter = null;

        try {
            shooter = (Entity) projectile.getShooter();
        } catch (ClassCastException e) {
            // Not an entity who shot the projectile
        }

        if (!this.isMonster(shooter)) {
            return false;
        }

        return true;
    }

    private boolean isPlayerShooter(EntityDamageEvent.DamageCause cause, Entity entity) {
        if (cause != EntityDamageEvent.DamageCause.PROJECTILE) {
            // Only projectile damages have shooters
            return false;
        }

        if (!(entity instanceof Projectile)) {
            return false;
        }

        Projectile projectile = (Projectile) entity;

        // instanceof is false for a null or non-entity shooter, so neither needs its own check.
        if (!(projectile.getShooter() instanceof Player)) {
            return false;
        }

        return true;

    }

    /**
     * Types are compared by name, so no EntityType constant has to exist on the running server
     * version. Both spellings of the iron golem name are accepted.
     */
    private boolean isMonster(Entity damager) {
        if (damager == null) {
            return false;
        }

        // Check if hostile mob
        if (damager instanceof Monster) {
            return true;
        }

        if (damager.getType().name().equalsIgnoreCase("GHAST")) {
            return true;
        }

        if (damager.getType().name().equalsIgnoreCase("PHANTOM")) {
            return true;
        }

        if (damager.getType().name().equalsIgnoreCase("SHULKER")) {
            return true;
        }

        if (damager.getType().name().equalsIgnoreCase("SLIME")) {
            return true;
        }

        if (damager.getType().name().equalsIgnoreCase("ENDER_DRAGON")) {
            return true;
        }

        // Wolf only counts when angry
        if (damager.getType().name().equalsIgnoreCase("WOLF")) {
            // The instanceof guard keeps the cast safe if the type name and class ever disagree.
            if (damager instanceof Wolf) {
                Wolf wolf = (Wolf) damager;
                if (wolf.isAngry()) {
                    return true;
                }
            }
        }

        if (damager.getType().name().equalsIgnoreCase("IRON_GOLEM") || damager.getType().name().equalsIgnoreCase("IRONGOLEM")) {
            return true;
        }

        return false;
    }

    /**
     * A null entity is always taggable. The name used is getName with colours stripped, falling
     * back to the type name when getName is null or empty, so an entity with an empty name is
     * matched as "ZOMBIE", for example.
     */
    private boolean canBeTagged(Entity entity) {
        if (entity == null) {
            return true;
        }

        String name = ChatColor.stripColor(entity.getName() == null ? entity.getType().name() : entity.getName().length() == 0 ? entity.getType().name() : entity.getName());

        // When name mode is on, the list acts as a whitelist and only listed names tag. When it is
        // off, listed names are excluded. Matching is exact and case-sensitive.
        if (BooleanSetting.COMBAT_TAGGER_ENTITIES_BLACKLIST_NAME_MODE.getValue()) {
            if (ListSetting.COMBATTAGER_ENTITY_WHITELISTED_ENTITIES.getValue().contains(name)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (ListSetting.COMBATTAGER_ENTITY_WHITELISTED_ENTITIES.getValue().contains(name)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
