/*
 * Teleports a player back to the death location stored on their PVPPlayer. The checks run in
 * order: the sender must be a player, the player must be loaded, the deathback permission must be
 * held, and a location must be stored. Depending on a setting, the location is then cleared after
 * one use.
 */
package nl.galnenor.deluxecombat.commands;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DeathBackCommand extends CommandTemplate {

    @Override
    public boolean onCommand(CommandSender sender, Command c, String s, String[] args) {
        // Continue only if the sender is a player
        if (!(sender instanceof Player)) {
            // The console has no location to teleport, so it only gets an error in the server log.
            getPlugin().getMessageUtils().sendConsoleError("You cant execute this command via the console!");
            return false;
        }
        Player player = (Player) sender;

        // Load the sender's PVP player
        PVPPlayer pvPlayer = getSettings().getPlayer(player);
        if (pvPlayer == null) {
            sendMSG(player, "&cSomething went wrong while executing this command!");
            return false;
        }

        // Check perms
        if (!hasPermission(player, "deathback", true)) return false;

        // Check death location
        if (pvPlayer.getDeathLocation() == null) {
            pvPlayer.sendMSG(MessagesEnum.CANNOT_TELEPORT_TO_DEATH_LOCATION, null);
            return false;
        }

        // Teleport player and remove death location
        player.teleport(pvPlayer.getDeathLocation());
        pvPlayer.sendMSG(MessagesEnum.TELEPORTED_TO_DEATH_LOCATION, null);
        // With this setting on, a second use finds no location and gets
        // CANNOT_TELEPORT_TO_DEATH_LOCATION. With it off, the same location can be reused until
        // something else replaces it.
        if (BooleanSetting.TELEPORT_TO_DEATH_ONLY_ONE_TIME.getValue()) {
            pvPlayer.setDeathLocation(null);
        }
        // Every path returns false, including success.
        return false;
    }
}
