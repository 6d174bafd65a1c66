/*
 * Protects corpse armor stands and decides who may open a corpse's inventory. Stands tracked by
 * CorpseTask cancel damage and interaction. Stands that are still marked as corpses but no longer
 * tracked are removed when hit or right-clicked. A right-click opens the inventory only after the
 * checks on sneaking, game mode, protection modes and allowed players pass. Unloading a world
 * removes its corpses and stops tracking them.
 */
package nl.galnenor.deluxecombat.listeners;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.objects.Corpse;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.tasks.CorpseTask;
import nl.galnenor.deluxecombat.utils.PlayerUtils;

import org.bukkit.GameMode;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class CorpseListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, so this cancel comes late in the
     * chain.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onArmorInteract(PlayerInteractAtEntityEvent e) {
        Entity en = e.getRightClicked();
        if (en.getType() != EntityType.ARMOR_STAND)
            return;
        ArmorStand stand = (ArmorStand) en;
        Corpse corpse = CorpseTask.getCorpse(stand);
        if(corpse == null) {
            // A marked stand with no tracked corpse is left over, so it is removed on contact.
            if(Corpse.isCorpse(stand)) {
                e.setCancelled(true);
                e.getRightClicked().remove();
            }
            return;
        }
        e.setCancelled(true);
        // In drop-items mode the click is only cancelled and nothing opens.
        if(BooleanSetting.CORPSES_DO_DROP_ITEMS.getValue())
            return;
        if(corpse.getInventory() == null)
            return;
        Player player = e.getPlayer();
        if(BooleanSetting.CORPSES_ONLY_SNEAK_RIGHTCLICK.getValue()) {
            if(!player.isSneaking())
                return;
        }
        if (!BooleanSetting.CORPSES_ONLY_ALLOW_CERTAIN_GAMEMODE.getValue()) {
        } else {
            // GameMode.valueOf throws for a configured name that is not an exact constant, such as
            // "survival" in lower case.
            if (!(player.getGameMode() == GameMode.valueOf(StringSetting.CORPSES_ALLOWED_GAMEMODE.getValue())))
                return;
        }
        // Check if the settings allow us opening.
        if (!ListSetting.CORPSE_OPENING_BLOCKED_MODES.getValue().isEmpty()) {
            // Each listed mode blocks opening on its own: grace protection, PvP turned off, or
            // respawn protection.
            PVPPlayer pp = PlayerUtils.getPvPPlayer(player);
            if (ListSetting.CORPSE_OPENING_BLOCKED_MODES.getValue().contains("GRACE"))
                if (pp.hasProtection())
                    return;
            if (ListSetting.CORPSE_OPENING_BLOCKED_MODES.getValue().contains("PVP_DISABLED"))
                if (!pp.hasPvPEnabled())
                    return;
            if (ListSetting.CORPSE_OPENING_BLOCKED_MODES.getValue().contains("SPAWN_PROTECTION"))
                if (pp.hasRespawnProtection())
                    return;
        }
        //Check if opening the corpse is restricted to certain players.
        if(BooleanSetting.DROP_PICKUP_ONLY_RESTRICTION.getValue()) {
          // A non-empty allowed list means only the listed UUIDs may open. With an empty list and
          // mode "UNTAGGED", the opener must be known, not tagged, and have PvP enabled. With an
          // empty list and any other mode, anyone passes this check.
          if(!corpse.getAllowedToOpen().isEmpty() && !corpse.getAllowedToOpen().contains(player.getUniqueId())) {
              return;
          } else if(corpse.getAllowedToOpen().isEmpty() && StringSetting.DROP_PICKUP_ONLY_RESTRICTION_MODE.getValue().equals("UNTAGGED")) {
                PVPPlayer pp = this.getSettings().getPlayer(player);
                if (pp == null)
                    return;
                if (pp.getTagger().isActive())
                    return;
                if (!pp.hasPvPEnabled())
                    return;
            }
        }
        e.getPlayer().openInventory(corpse.getInventory());
    }

    @EventHandler
    public void onArmorHit(EntityDamageByEntityEvent e) {
        Entity en = e.getEntity();
        if (en.getType() != EntityType.ARMOR_STAND)
            return;
        ArmorStand stand = (ArmorStand) en;
        // Unlike the environment handler below, a hit by an entity also removes a stale marked
        // stand.
        Corpse corpse = CorpseTask.getCorpse(stand);
        if (corpse == null) {
            if (Corpse.isCorpse(stand)) {
                e.setCancelled(true);
                stand.remove();
            }
            return;
        }
        e.setCancelled(true);
    }

    @EventHandler
    public void onEnvironmentAmorHit(EntityDamageEvent e) {
        Entity en = e.getEntity();
        if (en.getType() != EntityType.ARMOR_STAND)
            return;
        ArmorStand stand = (ArmorStand) en;
        // Damage that is not from an entity is cancelled only for tracked corpses; stale stands
        // are left alone here.
        Corpse corpse = CorpseTask.getCorpse(stand);
        if (corpse == null) {
            return;
        }
        e.setCancelled(true);
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent e) {
        String world = e.getWorld().getName();
        List<Corpse> corpses = new ArrayList<Corpse>();
        // Matches are gathered first, so the tracked collection is not changed while it is being
        // iterated.
        for (Corpse corpse : CorpseTask.getCorpses()) {
            if (corpse == null)
                continue;
            // World names are compared without regard to case.
            if (!corpse.getWorldName().equalsIgnoreCase(world))
                continue;
            corpses.add(corpse);
        }
        //Remove all corpses from the world being unloaded.
        for (Corpse corpse : corpses) {
            corpse.remove();
            CorpseTask.getCorpses().remove(corpse);
        }
    }
}
