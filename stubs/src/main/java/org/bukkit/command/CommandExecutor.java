package org.bukkit.command;

/** Stand-in for Bukkit's org.bukkit.command.CommandExecutor: runs a command. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
