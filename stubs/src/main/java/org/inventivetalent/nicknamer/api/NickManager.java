package org.inventivetalent.nicknamer.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for NickNamer's org.inventivetalent.nicknamer.api.NickManager: the nick names of players, by UUID. */
public class NickManager {
    private final Map<UUID, String> nicks = new LinkedHashMap<>();

    public boolean isNicked(UUID id) {
        return nicks.containsKey(id);
    }

    /** The player's nick name, or null. */
    public String getNick(UUID id) {
        return nicks.get(id);
    }

    public void setNick(UUID id, String nick) {
        nicks.put(id, nick);
    }

    public void removeNick(UUID id) {
        nicks.remove(id);
    }
}
