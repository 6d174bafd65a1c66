package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's org.bukkit.event.player.PlayerFishEvent: a player casting or reeling in a fishing hook. */
public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Entity entity;
    private final FishHook hookEntity;
    private final State state;
    private boolean cancel;

    /**
     * Keeps no experience drop or hand, unlike Bukkit's getExpToDrop, setExpToDrop and getHand.
     */
    public PlayerFishEvent(Player player, Entity entity, FishHook hookEntity, State state) {
        super(player);
        this.entity = entity;
        this.hookEntity = hookEntity;
        this.state = state;
    }

    /** The entity caught by the hook, or null. */
    public Entity getCaught() {
        return entity;
    }

    public FishHook getHook() {
        return hookEntity;
    }

    public State getState() {
        return state;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum State {
        FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT, REEL_IN, BITE
    }
}
