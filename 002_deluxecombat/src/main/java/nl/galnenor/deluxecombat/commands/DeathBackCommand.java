/*
 * Handles the death-back command, which teleports a player to the death location stored on their
 * PVPPlayer. The checks run in order: the sender must be a player, their PVPPlayer must be loaded,
 * they need deluxecombat.deathback, and a death location must be stored. When
 * TELEPORT_TO_DEATH_ONLY_ONE_TIME is on, the location is cleared after use, so the command works
 * only once until a new location is stored.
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
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {

        // Console command.
        if (!(sender instanceof Player)) {
            getPlugin().sendConsoleError("You cant execute this command via the console!");
            return false;
        }

        // Defining the player.
        Player p = (Player) sender;
        PVPPlayer pvpPlayer = getSettings().getPlayer(p);

        // Making sure the pvpPlayer is defined.
        if(pvpPlayer == null){
            // This check comes before the permission check, so an unloaded player sees this error
            // even without the permission.
            sendMSG(p, "&cSomething went wrong while executing this command!");
            return false;
        }

        // Checking permission.
        if (!hasPermission(p, "deathback", true)) return false;

        // Checking if the location is saved.
        if(pvpPlayer.getDeathLocation() == null){
            pvpPlayer.sendMSG(MessagesEnum.CANNOT_TELEPORT_TO_DEATH_LOCATION, null);
            return false;
        }

        // Teleporting the player.
        p.teleport(pvpPlayer.getDeathLocation());
        pvpPlayer.sendMSG(MessagesEnum.TELEPORTED_TO_DEATH_LOCATION, null);

        // Removing the death location after this.
        if(BooleanSetting.TELEPORT_TO_DEATH_ONLY_ONE_TIME.getValue()){
            // Clearing happens after the teleport, so the location is still read first. A second
            // use then hits the null check and gets CANNOT_TELEPORT_TO_DEATH_LOCATION.
            pvpPlayer.setDeathLocation(null);
        }

        return false;
    }
}
