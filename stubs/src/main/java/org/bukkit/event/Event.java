package org.bukkit.event;

/** Stand-in for Bukkit's org.bukkit.event.Event: the base of every event. */
public abstract class Event {
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        async = isAsync;
    }

    public abstract HandlerList getHandlers();

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public final boolean isAsynchronous() {
        return async;
    }

    public enum Result { DENY, DEFAULT, ALLOW }
}
