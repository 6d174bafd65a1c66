package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.PacketEventsAPI: gives the event manager. */
public class PacketEventsAPI {
    private final EventManager eventManager = new EventManager();

    public EventManager getEventManager() {
        return eventManager;
    }
}
