package com.github.retrooper.packetevents.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Stand-in for PacketEvents' com.github.retrooper.packetevents.event.EventManager: the packet listeners, by priority. */
public class EventManager {
    private final List<Map.Entry<PacketListener, PacketListenerPriority>> listeners = new ArrayList<>();

    public PacketListener registerListener(PacketListener listener, PacketListenerPriority priority) {
        listeners.add(Map.entry(listener, priority));
        listeners.sort(Comparator.comparing(Map.Entry::getValue));
        return listener;
    }

    public void unregisterListener(PacketListener listener) {
        listeners.removeIf(e -> e.getKey() == listener);
    }

    /** Hands the event to every listener, lowest priority first. */
    public void callEvent(PacketSendEvent event) {
        // A throwing listener stops this loop; PacketEvents logs it and calls the rest.
        for (Map.Entry<PacketListener, PacketListenerPriority> e : new ArrayList<>(listeners)) e.getKey().onPacketSend(event);
    }
}
