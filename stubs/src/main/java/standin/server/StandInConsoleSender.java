package standin.server;

import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

/** The stand-in server's console: an operator with every permission; messages go to the output as [console] lines. */
public final class StandInConsoleSender implements ConsoleCommandSender {
    @Override
    public void sendMessage(String message) {
        Console.out("[console] " + ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', message)));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        // Every permission is granted here, while a real console goes by each permission's
        // default, so one that defaults to false is denied.
        return true;
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return Set.of();
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
