package standin.plugins;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;
import standin.plugins.common.Claims;
import standin.server.ConsoleVerbs;

import com.craftaro.ultimateclaims.claim.Claim;
import com.craftaro.ultimateclaims.claim.ClaimManager;
import com.craftaro.ultimateclaims.claim.ClaimSetting;

/**
 * Stand-in for the UltimateClaims plugin: claims made of chunks, PvP off in a new claim. Verbs:
 * {@code ultimateclaims chunk <owner> <cx> <cz> [name]}, {@code claim <owner> <x1> <z1> <x2> <z2> [name]},
 * {@code trust <claim> <player>}, {@code pvp <claim> on|off}, {@code unclaim <claim>}, {@code show}.
 */
public class UltimateClaims extends JavaPlugin implements ConsoleVerbs {
    private static UltimateClaims instance;
    private final Claims claims = new Claims("UltimateClaims", false);

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static ClaimManager claims() {
        if (instance == null) return null;
        return chunk -> {
            Claims.Area area = instance.claims.at(new Location(chunk.getWorld(), (chunk.getX() << 4) + 8, 64, (chunk.getZ() << 4) + 8));
            if (area == null) return null;
            return new Claim() {
                @Override
                public com.craftaro.ultimateclaims.claim.ClaimSettings getClaimSettings() {
                    return setting -> setting == ClaimSetting.PVP && Boolean.TRUE.equals(area.pvp);
                }

                @Override
                public boolean isOwnerOrMember(org.bukkit.OfflinePlayer player) {
                    return player != null && area.isOwnerOrMember(player.getUniqueId());
                }
            };
        };
    }

    @Override
    public boolean verb(String[] a) {
        return a[0].equalsIgnoreCase("ultimateclaims") && claims.verb(a);
    }
}
