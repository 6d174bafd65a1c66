package nl.galnenor.deluxecombat.listeners;

import java.util.List;
import java.util.stream.Collectors;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.Settings;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.utils.CombatUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Blocks bed use while in combat. For untagged players it also blocks it in the Nether when a
 * nearby player cannot fight them.
 */
public class SleepListener implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private Settings getSettings() {
        return getPlugin().getSettings();
    }

    private CombatUtils getCU() {
        return getPlugin().getCombatUtils();
    }

    @EventHandler
    public void onBedEnter(PlayerInteractEvent event) {
        // Only matters on right click actions
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;

        // We don't want null blocks
        if (event.getClickedBlock() == null) return;

        // Must be a bed; BEDROCK also contains "BED" so it is excluded first
        if (event.getClickedBlock().getType().name().equalsIgnoreCase("BEDROCK")) return;
        // Matches beds of every colour by name.
        if (!event.getClickedBlock().getType().name().contains("BED")) return;

        final Player player = event.getPlayer();
        final World world = player.getWorld();

        // check if world where this is happening is disabled
        if (ListSetting.DISABLED_WORLDS.getValue().contains(world.getName())) return;

        // check for player permission
        if (player.hasPermission("deluxecombat.bypass.sleep")) return;

        PVPPlayer player0 = getSettings().getPlayer(player);
        if (player0 == null) return;

        // get the location of the clicked bed
        final Location location = event.getClickedBlock().getLocation();

        // Untagged players are only checked in the Nether, where using a bed makes it explode.
        if (!player0.getTagger().isActive()) {
            // check if the Environment of the player is in the Nether
            if (!world.getEnvironment().name().equals("NETHER")) return;

            // Check the other players near the bed
            List<Player> nearbyPlayers = Bukkit.getOnlinePlayers()
                .stream()
                .filter((p1) -> p1.getWorld().equals(world))
                .filter((p1) -> !p1.getUniqueId().equals(player.getUniqueId()))
                .collect(Collectors.toList());

            for (Player p1 : nearbyPlayers) {
                boolean hasCombatNear = false;

                // Uses the same truncated distance to the player's block as the respawn anchor
                // check. Anything truncated below 15 counts as near.
                int distance = (int) location.toVector()
                    .subtract(p1.getLocation().getBlock().getLocation().toVector())
                    .length();

                if (distance < 0) distance = distance * -1;
                if (distance < 15) hasCombatNear = true;

                if (!hasCombatNear) continue;
                PVPPlayer player1 = getSettings().getPlayer(p1);
                if (player1 == null) continue;

                // Both players can fight, nothing to block for this one
                if (!player1.hasProtection() && player1.hasPvPEnabled() && !player0.hasProtection() && player0.hasPvPEnabled()) continue;

                // One of them is protected, cancel and send message
                event.setCancelled(true);
                player0.sendMSG(MessagesEnum.YOU_CANT_DO_THAT_RIGHT_NOW, null);
                return;
            }
            // An untagged player with nobody conflicting in range may use the bed.
            return;
        }

        // A tagged player is always blocked when sleeping is disabled. Otherwise they are blocked
        // only at locations isPvPLocation rejects.
        boolean active_combat = true;

        // when sleeping is not disabled outright, only block it outside PvP locations
        if (!BooleanSetting.PVP_DISABLE_SLEEPING.getValue()) {
            active_combat = !getCU().isPvPLocation(player0, location);
        }

        if (active_combat) {
            event.setCancelled(true);
            player0.sendMSG(MessagesEnum.YOU_CANT_SLEEP_DURING_COMBAT, null);
        }
    }

}
