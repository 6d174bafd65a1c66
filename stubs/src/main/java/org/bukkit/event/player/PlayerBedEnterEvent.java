package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's org.bukkit.event.player.PlayerBedEnterEvent. */
public class PlayerBedEnterEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Block bed;
    /**
     * Read only by isCancelled here; Bukkit's version also returns it from getBedEnterResult,
     * which this stub lacks.
     */
    private final BedEnterResult bedEnterResult;
    private Result useBed = Result.DEFAULT;

    public PlayerBedEnterEvent(Player who, Block bed, BedEnterResult bedEnterResult) {
        super(who);
        this.bed = bed;
        this.bedEnterResult = bedEnterResult;
    }

    public Block getBed() {
        return bed;
    }

    public Result useBed() {
        return useBed;
    }

    public void setUseBed(Result useBed) {
        this.useBed = useBed;
    }

    @Override
    public boolean isCancelled() {
        return useBed == Result.DENY || useBed == Result.DEFAULT && bedEnterResult != BedEnterResult.OK;
    }

    @Override
    public void setCancelled(boolean cancel) {
        setUseBed(cancel ? Result.DENY : isCancelled() ? Result.DEFAULT : useBed);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum BedEnterResult {
        OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, NOT_SAFE, OTHER_PROBLEM
    }
}
