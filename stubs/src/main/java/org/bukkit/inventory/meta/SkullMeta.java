package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** Stand-in for Bukkit's org.bukkit.inventory.meta.SkullMeta: the head's owner. */
public interface SkullMeta extends ItemMeta {
    @Deprecated
    String getOwner();

    @Deprecated
    boolean setOwner(String owner);

    boolean setOwningPlayer(OfflinePlayer owner);

    @Override
    SkullMeta clone();
}
