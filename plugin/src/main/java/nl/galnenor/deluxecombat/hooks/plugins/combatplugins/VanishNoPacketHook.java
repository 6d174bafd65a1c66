/*
 * Integrates with VanishNoPacket to keep vanished targets out of combat and, when enabled, to make
 * a player visible again once tagged. The manager is fetched once in the constructor, and the
 * event listener is registered only if that fetch succeeded. Both isVanished and unVanish rely on
 * that manager.
 */
package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.events.CombatStateChangeEvent;
import nl.galnenor.deluxecombat.hooks.template.CombatHook;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.kitteh.vanish.VanishManager;
import org.kitteh.vanish.staticaccess.VanishNoPacket;
import org.kitteh.vanish.staticaccess.VanishNotLoadedException;

public class VanishNoPacketHook extends CombatHook implements Listener {
    private VanishManager vm;

    public VanishNoPacketHook() {
        super("VanishNoPacket", "3.21.G0.1");
        try {
            try {
                this.vm = VanishNoPacket.getManager();
            } catch (VanishNotLoadedException ex) {
                getPlugin().getMessageUtils().sendConsoleError(ex.getLocalizedMessage());
                disable();
            }
            if (this.vm != null) Bukkit.getPluginManager().registerEvents(this, getPlugin());
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    public boolean isVanished(Player p) {
        return vm.isVanished(p);
    }

    public void unVanish(Player p) {
        // Toggles rather than sets the vanish state, so callers must first confirm the player is
        // vanished, as onCombat does.
        vm.toggleVanishQuiet(p);
    }

    @EventHandler
    public void onCombat(CombatStateChangeEvent event) {
        if (!BooleanSetting.SUPPORT_VANISHNOPACKET_UNVANISH_ON_COMBAT.getValue()) {
            return;
        }
        Player player = event.getPlayer();

        // Only the change into the tagged state triggers unvanishing; other state changes are
        // ignored.
        if (event.getState() != CombatStateChangeEvent.CombatState.TAGGED) {
            return;
        }
        if (!isVanished(player)) {
            return;
        }
        unVanish(player);
    }

    @Override
    public boolean canCombat(Player p, Player other) {
        // Combat is allowed without a target or with deny-vanish off; otherwise a vanished target
        // can be neither fought nor tagged, since canBeTagged delegates here.
        if (other == null) {
            return true;
        }

        if (!BooleanSetting.SUPPORT_VANISHNOPACKET_DENY_VANISH.getValue()) {
            return true;
        }

        return !isVanished(other);
    }

    @Override
    public boolean canBeTagged(Player p, Player other) {
        return canCombat(p, other);
    }
}
