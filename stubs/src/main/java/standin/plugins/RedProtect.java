package standin.plugins;

import org.bukkit.entity.Player;
import standin.plugins.common.Claims;
import standin.server.ConsoleVerbs;

import br.net.fabiozumbi12.RedProtect.Bukkit.API.RedProtectAPI;
import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

/**
 * Stand-in for the RedProtect plugin: regions are boxes of block columns, their pvp flag off at start; inside a
 * region with pvp off only an attacker with redprotect.bypass may attack. Verbs: {@code redprotect claim <owner>
 * <x1> <z1> <x2> <z2> [name]}, {@code pvp <region> on|off}, {@code trust <region> <player>}, {@code unclaim <region>},
 * {@code show}.
 */
public class RedProtect extends br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect implements ConsoleVerbs {
    private final Claims regions = new Claims("RedProtect", false);

    @Override
    public void onEnable() {
        plugin = this;
    }

    @Override
    public void onDisable() {
        plugin = null;
    }

    @Override
    public RedProtectAPI getAPI() {
        return location -> {
            Claims.Area area = regions.at(location);
            if (area == null) return null;
            return new Region() {
                @Override
                public boolean getFlagBool(String flag) {
                    return flag.equalsIgnoreCase("pvp") && Boolean.TRUE.equals(area.pvp);
                }

                @Override
                public boolean canPVP(Player attacker, Player victim) {
                    return getFlagBool("pvp") || (attacker != null && attacker.hasPermission("redprotect.bypass"));
                }
            };
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("redprotect") && regions.verb(a);
    }
}
