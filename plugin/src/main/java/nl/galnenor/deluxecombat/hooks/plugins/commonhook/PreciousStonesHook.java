/*
 * Listens for right-clicks on blocks and cancels those that hit a door, trapdoor or fence gate
 * covered by a PreciousStones PREVENT_USE field when the clicker is combat tagged. The constructor
 * probes for PreciousStones.API() before registering the listener, and disables the hook if it is
 * absent. The cheap checks come first: the setting, the action, the block type, disabled worlds
 * and the tag state. The two field queries run only after all of them pass.
 */
package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones;
import net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.hooks.template.HookTemplate;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * A door in a field that keeps the player out is locked for them, but a player in combat can still slip through it
 * while the client shows it opening. With PREVENT_DOOR_BUG on, a tagged player's click on such a door is cancelled
 * before anything else handles it.
 */
public class PreciousStonesHook extends HookTemplate implements Listener {
    public PreciousStonesHook() {
        super("PreciousStones", "12.0");
        try {
            Class.forName("net.sacredlabyrinth.Phaed.PreciousStones.PreciousStones").getMethod("API");
            Bukkit.getPluginManager().registerEvents(this, DeluxeCombat.getInstance());
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    private boolean isDoor(Block block) {
        String type = block.getType().name();
        // Matching by Material name suffix covers every variant without listing them; for example,
        // OAK_DOOR and IRON_TRAPDOOR both match.
        return type.endsWith("_DOOR") || type.endsWith("_TRAPDOOR") || type.endsWith("_FENCE_GATE");
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDoorInteract(PlayerInteractEvent e) {
        if (!BooleanSetting.SUPPORT_PRECIOUSSTONES_PREVENT_DOOR_BUG.getValue()) return;
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK || e.getClickedBlock() == null) return;
        if (!isDoor(e.getClickedBlock())) return;
        Player player = e.getPlayer();
        // Worlds listed in DISABLED_WORLDS are skipped, so doors there behave as usual even for
        // tagged players.
        if (ListSetting.DISABLED_WORLDS.getValue().contains(player.getWorld().getName())) return;
        PVPPlayer pvpPlayer = getSettings().getPlayer(player);
        if (pvpPlayer == null || !pvpPlayer.getTagger().isActive()) return;

        Location door = e.getClickedBlock().getLocation();
        // The field must cover the door with PREVENT_USE and the flag must also apply to this
        // player. If the flag does not apply to the player, they can still use the door.
        if (!PreciousStones.API().isFieldProtectingArea(FieldFlag.PREVENT_USE, door)) return;
        if (!PreciousStones.API().flagAppliesToPlayer(player, FieldFlag.PREVENT_USE, door)) return;

        e.setCancelled(true);
        // The message is sent on each cancelled click.
        pvpPlayer.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_DURING_COMBAT, null);
    }
}
