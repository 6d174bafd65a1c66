/*
 * Hooks into the SuperVanish/PremiumVanish API to keep vanish and combat apart. The constructor
 * probes for VanishAPI.isInvisible and only then registers the class as a Bukkit listener and as a
 * hook; any failure disables it instead. With unvanish-on-combat on, onCombat reveals a player
 * when they become tagged and onHide cancels hiding while their tagger is active. canCombat and
 * canBeTagged share one rule, which reads only the second player's vanish state.
 */
package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import de.myzelyam.api.vanish.PlayerHideEvent;
import de.myzelyam.api.vanish.VanishAPI;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.hooks.template.CombatHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * SuperVanish and PremiumVanish share one API; the plugin name tells which one is hooked. Uses
 * the same vanish settings as VanishNoPacketHook.
 */
public class SuperPremiumVanishHook extends CombatHook implements Listener {

    public SuperPremiumVanishHook(String pluginName) {
        super(pluginName, "6.2.18");
        try {
            // Reflection probe that throws if the API class or that method signature is absent, so
            // the catch disables the hook before any listener is registered.
            Class.forName("de.myzelyam.api.vanish.VanishAPI").getMethod("isInvisible", Player.class);
            Bukkit.getPluginManager().registerEvents(this, getPlugin());
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    public boolean isVanished(Player p) {
        return VanishAPI.isInvisible(p);
    }

    public void unVanish(Player p) {
        VanishAPI.showPlayer(p);
    }

    /**
     * With unvanish-on-combat on, a tagged player is shown, and may not vanish until the tag ends.
     */
    @EventHandler
    public void onCombat(CombatStateChangeEvent event) {
        if (!BooleanSetting.SUPPORT_VANISHNOPACKET_UNVANISH_ON_COMBAT.getValue()) {
            return;
        }
        Player player = event.getPlayer();
        // Only a change into TAGGED matters, so any other state change leaves vanish untouched.
        if (player == null || event.getState() != CombatStateChangeEvent.CombatState.TAGGED) {
            return;
        }
        if (!isVanished(player)) {
            return;
        }
        unVanish(player);
    }

    /**
     * With ignoreCancelled, hides that another listener already cancelled never reach this
     * handler, so no combat message is sent for them.
     */
    @EventHandler(ignoreCancelled = true)
    public void onHide(PlayerHideEvent event) {
        if (!BooleanSetting.SUPPORT_VANISHNOPACKET_UNVANISH_ON_COMBAT.getValue()) {
            return;
        }
        Player player = event.getPlayer();
        PVPPlayer pvpPlayer = getPlugin().getSettings().getPlayer(player);
        // A player without a PVPPlayer record, or whose tagger is not active, hides normally.
        if (pvpPlayer == null || !pvpPlayer.getTagger().isActive()) {
            return;
        }
        event.setCancelled(true);
        getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
    }

    /**
     * With SUPPORT_VANISHNOPACKET_DENY_VANISH on, a vanished damager cannot attack or tag.
     */
    @Override
    public boolean canCombat(Player p, Player other) {
        if (other == null) {
            return true;
        }
        if (!BooleanSetting.SUPPORT_VANISHNOPACKET_DENY_VANISH.getValue()) {
            return true;
        }
        // Only the second argument's vanish state is checked; p is not looked at.
        return !isVanished(other);
    }

    @Override
    public boolean canBeTagged(Player p, Player other) {
        return canCombat(p, other);
    }
}
