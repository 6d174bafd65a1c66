package com.ssomar.score.api.executableitems;

import java.util.Optional;

import com.ssomar.score.api.executableitems.config.ExecutableItemsManagerInterface;

import org.bukkit.Bukkit;

/** Stand-in for SCore's com.ssomar.score.api.executableitems.ExecutableItemsAPI: the manager is the stand-in plugin standin.plugins.ExecutableItems. */
public final class ExecutableItemsAPI {
    private ExecutableItemsAPI() {
    }

    /** Without ExecutableItems enabled, a manager that knows no item. */
    public static ExecutableItemsManagerInterface getExecutableItemsManager() {
        if (Bukkit.getPluginManager().getPlugin("ExecutableItems") instanceof standin.plugins.ExecutableItems ei && ei.isEnabled()) return ei;
        return item -> Optional.empty();
    }
}
