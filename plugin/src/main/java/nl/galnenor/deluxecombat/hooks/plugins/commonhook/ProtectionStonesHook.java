/*
 * Stops combat-tagged players from creating a protection region. The constructor loads the
 * create-event class before registering as a listener, so a server without that plugin lands in
 * the catch and the hook is disabled instead of failing. Each create event then passes four early
 * exits in turn: unknown player, feature switched off, disabled world, no active tag. Only a
 * player who passes all four has the event cancelled and receives the in-combat message.
 */
package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import dev.espi.protectionstones.event.PSCreateEvent;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.template.HookTemplate;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ProtectionStonesHook extends HookTemplate
        implements Listener {
    public ProtectionStonesHook() {
        super("ProtectionStones", "2.8.5");

        try {
            // A missing plugin throws here, before the listener is registered, and the catch below
            // disables the hook.
            Class.forName("dev.espi.protectionstones.event.PSCreateEvent");
            Bukkit.getPluginManager().registerEvents(this, getPlugin());
            this.register();
        } catch (Throwable e) {
            this.disable();
        }
    }

    @EventHandler
    public void onProtectionCreate(PSCreateEvent event) {
        Player player = event.getPlayer();
        PVPPlayer pvpPlayer = getPlugin().getSettings().getPlayer(player);
        if (pvpPlayer == null) return;

        if (!BooleanSetting.SUPPORT_PROTECTIONSTONES_PREVENT_PS_CREATE_COMBAT.getValue()) return;

        if (ListSetting.DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) return;

        if (!pvpPlayer.getTagger().isActive()) return;

        event.setCancelled(true);
        getPlugin().getMessageUtils().sendMSG(player, MessageManager.formatMessage(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null));
    }

}
