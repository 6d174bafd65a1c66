package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's org.bukkit.event.player.PlayerRiptideEvent. */
public class PlayerRiptideEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    /**
     * item is dropped, while Bukkit returns it from getItem.
     */
    public PlayerRiptideEvent(Player who, ItemStack item) {
        super(who);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
