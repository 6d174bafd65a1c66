package org.bukkit.event.inventory;

/** Stand-in for Bukkit's org.bukkit.event.inventory.ClickType. */
public enum ClickType {
    /**
     * Constants only; Bukkit's ClickType also has isLeftClick, isRightClick, isShiftClick and
     * similar checks.
     */
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, WINDOW_BORDER_LEFT, WINDOW_BORDER_RIGHT, MIDDLE, NUMBER_KEY, DOUBLE_CLICK, DROP,
    CONTROL_DROP, CREATIVE, SWAP_OFFHAND, UNKNOWN
}
