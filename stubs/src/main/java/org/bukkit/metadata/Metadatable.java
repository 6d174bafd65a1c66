package org.bukkit.metadata;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's org.bukkit.metadata.Metadatable: an object plugins can tag with values. */
public interface Metadatable {
    void setMetadata(String metadataKey, MetadataValue newMetadataValue);

    List<MetadataValue> getMetadata(String metadataKey);

    boolean hasMetadata(String metadataKey);

    void removeMetadata(String metadataKey, Plugin owningPlugin);
}
