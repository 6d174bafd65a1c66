/*
 * Enforces combat rules on chorus fruit through four Bukkit handlers that share the ban state kept
 * by CooldownTemplate. Right-clicking with the fruit is cancelled early when the player is blocked
 * or still banned. Eating it starts both the client-side item cooldown and the template's ban for
 * CHORUS_COOLDOWN. The chorus teleport of a tagged player is cancelled if it would land outside a
 * PvP location, and a teleport that is not cancelled can renew the tag when retagging is enabled.
 */
package nl.galnenor.deluxecombat.listeners.cooldown.materials;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.listeners.cooldown.CooldownTemplate;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class ChorusFruit extends CooldownTemplate {

    public ChorusFruit() {
        super(XMaterial.CHORUS_FRUIT,
                MessagesEnum.ITEM_CHORUS_FRUIT, MessagesEnum.ITEM_CHORUS_FRUIT_PLURAL,
                StringSetting.COOLDOWN_MODE_CHORUSFRUIT, StringSetting.BLOCK_MODE_CHORUSFRUIT,
                BooleanSetting.CHORUSFRUIT_REGIONS_WHITELIST_MODE, ListSetting.CHORUS_FRUITS_DISABLED_WORLDS, ListSetting.CHORUS_FRUITS_REGION_BLACKLIST);
    }

    @EventHandler
    public void onChorusTeleport(PlayerTeleportEvent event) {
        // Only teleports caused by eating chorus fruit are checked. The global DISABLED_WORLDS
        // list, not the chorus-specific one, exempts whole worlds here.
        if (event.getCause() != PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT) return;

        Player p = event.getPlayer();
        if (ListSetting.DISABLED_WORLDS.getValue().contains(p.getWorld().getName())) return;

        PVPPlayer pp = getSettings().getPlayer(p);
        if (pp == null) return;
        // Only tagged players are kept out of non-PvP destinations; untagged players teleport
        // freely.
        if (!pp.getTagger().isActive()) return;

        Location to = event.getTo();
        if (!getCombatUtils().isPvPLocation(pp, to)) {
            sendMSG(p, MessageManager.formatMessage(MessagesEnum.CANNOT_TELEPORT_BEHIND_BORDER, null));
            event.setCancelled(true);
            return;
        }
    }

    /**
     * LOWEST priority makes this run before other handlers of the interact event, so the
     * cancellation is already set when they see it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChorusInteract(PlayerInteractEvent event) {

        if (event.getItem() == null) return;
        Player p = event.getPlayer();
        p.getLocation().getWorld().getName();

        Material item = event.getItem().getType();

        if (item == null) return;
        if (item != Material.CHORUS_FRUIT) return;
        // The bypass permission skips every check in this handler, so such players never get a
        // cancellation or a time-left message.
        if (p.hasPermission("deluxecombat.bypass.chorusfruit")) return;
        if (!restrictionsEnabledAtLocation(p.getLocation())) return;
        if (isBlockedGenerally(p, true)) {
            event.setCancelled(true);
            return;
        }
        // A player still banned from an earlier use is sent the remaining time, and the use is
        // cancelled.
        if (isBanned(p.getUniqueId())) {
            sendTimeleft(p.getUniqueId(), false);
            event.setCancelled(true);
            return;
        }
    }

    @EventHandler
    public void onChorusConsume(PlayerItemConsumeEvent event) {
        Player p = event.getPlayer();

        if (event.getItem().getType() != getMaterial().get()) return;
        if (p.hasPermission("deluxecombat.bypass.chorusfruit")) return;
        if (!restrictionsEnabledAtLocation(p.getLocation())) return;
        // A CHORUS_COOLDOWN of zero or less turns the cooldown off entirely: there is no ban check
        // and no new ban.
        if (IntegerSetting.CHORUS_COOLDOWN.getValue() <= 0) return;
        if (isBanned(p.getUniqueId())) {
            sendTimeleft(p.getUniqueId(), false);
            event.setCancelled(true);
            return;
        }

        // When the template decides the cooldown does not apply to this player, the fruit is eaten
        // with no cooldown started.
        if (!isCooldownApplicable(p)) return;

        // Both steps use the same value. The client item cooldown shows the wait, while ban
        // records it so that isBanned rejects later uses.
        getCombatUtils().applyCooldownToItem(p, event.getItem().getType(), IntegerSetting.CHORUS_COOLDOWN.getValue());
        ban(p.getUniqueId(), IntegerSetting.CHORUS_COOLDOWN.getValue());
    }

    @EventHandler
    public void onTeleportCombatCheck(PlayerTeleportEvent event) {
        if (event.getCause() != PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT) return;
        // A teleport that is already cancelled, for example by the border check, never refreshes
        // the tag.
        if (event.isCancelled()) return;
        Player p = event.getPlayer();

        if (!restrictionsEnabledAtLocation(p.getLocation())) return;
        if (!BooleanSetting.CHORUSFRUIT_RETAG_ON_TELEPORT.getValue()) return;

        PVPPlayer pp = getSettings().getPlayer(p);
        if (pp == null) return;
        if (!pp.getTagger().isActive()) return;

        // reactivate is only called on a tag that is already active, so a teleport can renew
        // combat but never start it.
        pp.getTagger().reactivate();
    }

}
