package de.myzelyam.api.vanish;

import org.bukkit.entity.Player;

/** Stand-in for SuperVanish/PremiumVanish's de.myzelyam.api.vanish.VanishAPI, backed by standin.plugins.SuperVanish (or PremiumVanish). */
public final class VanishAPI {
    private VanishAPI() {
    }

    public static boolean isInvisible(Player player) {
        return standin.plugins.SuperVanish.isVanished(player);
    }

    /** Makes the player visible again. */
    public static void showPlayer(Player player) {
        standin.plugins.SuperVanish.show(player);
    }
}
