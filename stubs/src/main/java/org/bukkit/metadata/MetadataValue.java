package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's org.bukkit.metadata.MetadataValue: one plugin's value under a metadata key. */
public interface MetadataValue {
    Object value();

    Plugin getOwningPlugin();
}
