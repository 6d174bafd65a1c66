/*
 * Stops BetterRTP random teleports for combat-tagged players. After a reflection check on the two
 * BetterRTP event classes, the hook listens at HIGHEST priority and skips events that are already
 * cancelled. For the teleport event, the event is kept but its destination is replaced with the
 * player's current position. For the pre-teleport event, tagged players lose blindness and
 * invisibility. Both handlers pass the same gates in the same order: setting enabled, world not
 * disabled, player known, tag active.
 */
package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import me.SuperRonanCraft.BetterRTP.references.customEvents.RTP_TeleportEvent;
import me.SuperRonanCraft.BetterRTP.references.customEvents.RTP_TeleportPreEvent;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.template.HookTemplate;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class BetterRTPHook extends HookTemplate implements Listener {
    public BetterRTPHook() {
        super("BetterRTP", "3.2.1-3");
        try {
            if (!isCompatible()) {
                disable();
            } else {
                Bukkit.getPluginManager().registerEvents(this, DeluxeCombat.getInstance());
            }
            // register() runs even after an incompatible check has disabled the hook; only the
            // listener registration is skipped.
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    private boolean isCompatible() {
        try {
            Class.forName("me.SuperRonanCraft.BetterRTP.references.customEvents.RTP_TeleportEvent");
            // Both event classes must load and the pre-event must expose getP(); any Throwable
            // counts as incompatible.
            Class.forName("me.SuperRonanCraft.BetterRTP.references.customEvents.RTP_TeleportPreEvent").getMethod("getP");
            return true;
        } catch (Throwable t) {
            getPlugin().getMessageUtils().sendConsoleError("DeluxeCombat is incompatible with your version of BetterRTP. Please update your copy of the BetterRTP plugin!");
            return false;
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onRandomTP(RTP_TeleportEvent e) {
        Player player = e.getPlayer();
        String world = player.getWorld().getName();
        if (!BooleanSetting.SUPPORT_BETTERRTP_PREVENT_TELEPORTING_DURING_COMBAT.getValue()) return;
        // A world listed in either the general or the combat-tagger disabled list is exempt.
        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(world)) return;
        PVPPlayer pvPlayer = getSettings().getPlayer(player);
        // Players without a PVPPlayer record are not tracked and are left alone.
        if (pvPlayer == null) return;
        if (!pvPlayer.getTagger().isActive()) return;
        // keep the tagged player at their current location
        e.changeLocation(e.getPlayer().getLocation());
        // The event itself is not cancelled; only its destination changes, and the player is told
        // the action is blocked.
        pvPlayer.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onRandomCommand(RTP_TeleportPreEvent e) {
        Player player = e.getP();
        String world = player.getWorld().getName();
        if (!BooleanSetting.SUPPORT_BETTERRTP_PREVENT_TELEPORTING_DURING_COMBAT.getValue()) return;
        if (ListSetting.DISABLED_WORLDS.getValue().contains(world) || ListSetting.COMBATTAGGER_DISABLED_WORLDS.getValue().contains(world)) return;
        PVPPlayer pvPlayer = getSettings().getPlayer(player);
        if (pvPlayer == null) return;
        if (!pvPlayer.getTagger().isActive()) return;
        // Only these two potion effects are removed here; the teleport itself is held in place by
        // onRandomTP.
        player.removePotionEffect(XPotion.BLINDNESS.getPotionEffectType());
        player.removePotionEffect(XPotion.INVISIBILITY.getPotionEffectType());
    }

}
