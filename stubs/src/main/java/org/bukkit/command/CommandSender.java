package org.bukkit.command;

import org.bukkit.permissions.Permissible;

/** Stand-in for Bukkit's org.bukkit.command.CommandSender: who runs a command and reads its replies. */
public interface CommandSender extends Permissible {
    void sendMessage(String message);

    String getName();
}
