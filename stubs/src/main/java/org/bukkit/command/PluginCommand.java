package org.bukkit.command;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;
import standin.server.StandInPluginManager;

/** Stand-in for Bukkit's org.bukkit.command.PluginCommand: a plugin.yml command run by its executor. */
public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String description, String usage, List<String> aliases, Plugin owner) {
        super(name, description, usage, aliases);
        owningPlugin = owner;
    }

    /** As Bukkit with its server: permission first; a false result shows the usage with <command> replaced by the label;
     * a failure is logged and the sender told of an internal error. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean success;
        try {
            if (!owningPlugin.isEnabled()) throw new IllegalStateException("plugin is disabled.");
            if (!testPermission(sender)) return true;
            success = executor != null && executor.onCommand(sender, this, commandLabel, args);
        } catch (Throwable t) {
            StandInPluginManager.log("SEVERE", "Unhandled exception executing command '" + commandLabel + "' in plugin "
                    + owningPlugin.getName(), t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
        if (!success && getUsage() != null && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        }
        return success;
    }

    /** As Bukkit: the tab completer, else the executor when it is one; null lets the server offer player names. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter by = completer != null ? completer : executor instanceof TabCompleter t ? t : null;
        return by == null ? null : by.onTabComplete(sender, this, alias, args);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }
}
