package org.bukkit.permissions;

import java.util.Set;

/** Stand-in for Bukkit's org.bukkit.permissions.Permissible: an object that has permissions. */
public interface Permissible extends ServerOperator {
    boolean hasPermission(String name);

    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
