package standin.plugins;

import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Claims;
import standin.server.ConsoleVerbs;

import com.griefdefender.api.Core;
import com.griefdefender.api.Tristate;
import com.griefdefender.api.claim.Claim;
import com.griefdefender.api.data.ClaimData;

/**
 * Stand-in for the GriefDefender plugin: claims are boxes of block columns, with a PvP override that is unset at
 * start. Verbs: {@code griefdefender claim <owner|admin> <x1> <z1> <x2> <z2> [name]}, {@code pvp <claim>
 * on|off|unset}, {@code trust <claim> <player>}, {@code unclaim <claim>}, {@code show}.
 */
public class GriefDefender extends JavaPlugin implements ConsoleVerbs {
    private static GriefDefender instance;
    private final Claims claims = new Claims("GriefDefender", null);

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static Core core() {
        if (instance == null) return null;
        return location -> {
            Claims.Area area = instance.claims.at(location);
            return new Claim() {
                @Override
                public boolean isWilderness() {
                    return area == null;
                }

                @Override
                public ClaimData getData() {
                    return () -> area == null || area.pvp == null ? Tristate.UNDEFINED : area.pvp ? Tristate.TRUE : Tristate.FALSE;
                }
            };
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("griefdefender") && claims.verb(a);
    }
}
