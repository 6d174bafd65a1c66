package org.bukkit.permissions;

/** Stand-in for Bukkit's org.bukkit.permissions.ServerOperator: op status. */
public interface ServerOperator {
    boolean isOp();

    void setOp(boolean value);
}
