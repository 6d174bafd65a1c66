package org.bukkit.command;

/** Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender: the server console. */
public interface ConsoleCommandSender extends CommandSender {
}
