package cc.javajobs.factionsbridge.bridge.infrastructure.struct;

import org.bukkit.OfflinePlayer;

/** Stand-in for FactionsBridge's FactionsAPI: the faction of a player. */
public interface FactionsAPI {
    /** The player's faction, or null (a real bridge may also answer the wilderness faction). */
    Faction getFaction(OfflinePlayer player);
}
