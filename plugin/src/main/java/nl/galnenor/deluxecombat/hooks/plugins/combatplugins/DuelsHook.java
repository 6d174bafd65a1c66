package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import me.realized.duels.api.Duels;
import me.realized.duels.api.arena.ArenaManager;
import me.realized.duels.api.event.request.RequestAcceptEvent;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.hooks.template.CombatHook;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Duels (me.realized.duels.api): players fighting a duel are not tagged when the setting says so, and a tagged
 * player cannot accept a duel request, which would take them out of the fight.
 */
public class DuelsHook extends CombatHook implements Listener {
    private ArenaManager arenas;

    public DuelsHook() {
        super("Duels", "3.5.3");
        try {
            this.arenas = ((Duels) Bukkit.getPluginManager().getPlugin("Duels")).getArenaManager();
            Bukkit.getPluginManager().registerEvents(this, getPlugin());
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    public boolean isInDuel(Player p) {
        return p != null && arenas.isInMatch(p);
    }

    private boolean isTagged(Player p) {
        if (p == null) {
            return false;
        }
        PVPPlayer pvpPlayer = getPlugin().getSettings().getPlayer(p);
        return pvpPlayer != null && pvpPlayer.getTagger().isActive();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAccept(RequestAcceptEvent event) {
        Player source = event.getSource();
        Player target = event.getTarget();
        if (!isTagged(source) && !isTagged(target)) {
            return;
        }
        event.setCancelled(true);
        // The one accepting is told why the request could not be accepted.
        getPlugin().getMessageUtils().sendMSG(source, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
    }

    /**
     * The duel plugin decides about combat inside its arenas.
     */
    @Override
    public boolean canCombat(Player p1, Player p2) {
        return true;
    }

    @Override
    public boolean canBeTagged(Player p1, Player p2) {
        if (!BooleanSetting.SUPPORT_DUELS_PREVENT_TAGGING_IN_DUEL.getValue()) {
            return true;
        }
        return !isInDuel(p1) && !isInDuel(p2);
    }
}
