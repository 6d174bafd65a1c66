package org.bukkit.permissions;

/** Stand-in for Bukkit's org.bukkit.permissions.PermissionAttachmentInfo: one effective permission node and its value. */
public class PermissionAttachmentInfo {
    private final Permissible permissible;
    private final String permission;
    private final boolean value;

    /**
     * Accepts nulls; Bukkit's constructor throws on a null permissible or permission.
     */
    public PermissionAttachmentInfo(Permissible permissible, String permission, boolean value) {
        this.permissible = permissible;
        this.permission = permission;
        this.value = value;
    }

    public Permissible getPermissible() {
        return permissible;
    }

    public String getPermission() {
        return permission;
    }

    public boolean getValue() {
        return value;
    }
}
