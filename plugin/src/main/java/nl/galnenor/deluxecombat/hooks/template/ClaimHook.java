/*
 * Base for claim-plugin hooks: subclasses answer allowFightAt, and startBorder turns that answer
 * into a combat border driven by the hook's own settings.
 */
package nl.galnenor.deluxecombat.hooks.template;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class ClaimHook extends CombatHook {
    public ClaimHook(String pluginName, String version) {
        super(pluginName, version);
    }

    /**
     * Decides whether fighting is allowed at loc for the given players; the border always passes a
     * single player.
     */
    public abstract boolean allowFightAt(Location loc, Player... players);

    /**
     * Starts the combat border around the places where allowFightAt refuses combat, with the claim plugin's own
     * border settings.
     */
    protected BarrierProvider startBorder(BooleanSetting enabled, StringSetting mode, StringSetting material, DoubleSetting strength) {
        // Each call constructs a provider that registers itself, so calling it again adds another
        // listener. Every getter reads its setting at call time, so changed values apply without
        // rebuilding.
        return new BarrierProvider() {
            @Override
            public boolean isBorderEnabled() {
                return enabled.getValue();
            }

            @Override
            public String getBorderMode() {
                return mode.getValue();
            }

            @Override
            public String getBorderMaterial() {
                return material.getValue();
            }

            @Override
            public double getKnockBackStrength() {
                return strength.getValue();
            }

            @Override
            public boolean allowPvP(Player player, Location location) {
                // The arguments are swapped to match the location-first order of allowFightAt.
                return allowFightAt(location, player);
            }
        };
    }
}
