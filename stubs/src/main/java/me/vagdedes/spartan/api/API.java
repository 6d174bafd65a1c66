package me.vagdedes.spartan.api;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import me.vagdedes.spartan.system.Enums;
import org.bukkit.entity.Player;
import standin.server.Console;

/**
 * Stand-in for Spartan's me.vagdedes.spartan.api.API: cheat checks switched off for a player for some ticks. The
 * Spartan stand-in plugin counts the ticks down.
 */
public final class API {
    private static final Map<UUID, Map<Enums.HackType, Integer>> cancelled = new LinkedHashMap<>();

    private API() {
    }

    public static void cancelCheck(Player p, Enums.HackType type, int ticks) {
        Map<Enums.HackType, Integer> checks = cancelled.computeIfAbsent(p.getUniqueId(), k -> new EnumMap<>(Enums.HackType.class));
        checks.merge(type, ticks, Math::max);
        Console.out("[spartan] " + type + " check of " + p.getName() + " off for " + ticks + " ticks");
    }

    /** The checks switched off for the player, with the ticks left (the stand-in's). */
    public static Map<Enums.HackType, Integer> getCancelledChecks(UUID player) {
        return cancelled.computeIfAbsent(player, k -> new EnumMap<>(Enums.HackType.class));
    }

    /** One tick passes (the stand-in's): every switched-off check counts down and comes back at 0. */
    public static void tick() {
        for (Map<Enums.HackType, Integer> checks : cancelled.values()) {
            checks.replaceAll((type, left) -> left - 1);
            checks.values().removeIf(left -> left <= 0);
        }
    }
}
