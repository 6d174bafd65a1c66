package me.ulrich.clans.interfaces;

import me.ulrich.clans.api.ClanAPIManager;

/**
 * Stand-in for UltimateClans' plugin type. No public API of UltimateClans is known; this type and its package are
 * shaped from what DeluxeCombat's UClanHook needs: the plugin, cast to this, hands out its clan API.
 */
public interface UClans {
    ClanAPIManager getClanAPI();
}
