package standin.plugins;

import standin.plugins.common.Claims;
import standin.server.ConsoleVerbs;

import com.bekvon.bukkit.residence.containers.Flags;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

/**
 * Stand-in for the Residence plugin: residences are boxes of block columns, their pvp flag unset at start. Verbs:
 * {@code residence claim <owner> <x1> <z1> <x2> <z2> [name]}, {@code pvp <residence> on|off|unset}, {@code trust
 * <residence> <player>}, {@code unclaim <residence>}, {@code show}.
 */
public class Residence extends com.bekvon.bukkit.residence.Residence implements ConsoleVerbs {
    private final Claims residences = new Claims("Residence", null);

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    @Override
    public ResidenceManager getResidenceManager() {
        return location -> {
            Claims.Area area = residences.at(location);
            if (area == null) return null;
            ClaimedResidence res = () -> (flag, def) -> flag != Flags.pvp || area.pvp == null ? def : area.pvp;
            return res;
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("residence") && residences.verb(a);
    }
}
