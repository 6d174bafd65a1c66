package nl.galnenor.deluxecombat.hooks.plugins.combatplugins;

import br.net.fabiozumbi12.RedProtect.Bukkit.API.RedProtectAPI;
import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;
import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.hooks.template.BarrierProvider;
import nl.galnenor.deluxecombat.hooks.template.ClaimHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * RedProtect: no combat in regions whose pvp flag is off, and a combat border around them.
 */
public class RedProtectHook extends ClaimHook {
    private RedProtectAPI api;

    private BarrierProvider border;

    public RedProtectHook() {
        super("RedProtect", "8.1.2");
        try {
            this.api = RedProtect.get().getAPI();
            this.border = startBorder(BooleanSetting.SUPPORT_REDPROTECT_REGION_BORDERS, StringSetting.REDPROTECT_BORDER_MODE,
                    StringSetting.REDPROTECT_BORDER_MATERIAL, DoubleSetting.REDPROTECT_INVISIBLE_BORDER_STRENGTH);
            register();
        } catch (Throwable e) {
            disable();
        }
    }

    /**
     * With two players the first is taken as the attacker and the second as the victim, and the
     * region decides for that pair; otherwise its pvp flag decides.
     */
    @Override
    public boolean allowFightAt(Location loc, Player... players) {
        if (loc == null || loc.getWorld() == null) {
            return true;
        }
        Region region = api.getRegion(loc);
        if (region == null) {
            return true;
        }
        if (players.length >= 2 && players[0] != null && players[1] != null) {
            return region.canPVP(players[0], players[1]);
        }
        return region.getFlagBool("pvp");
    }

    @Override
    public boolean canCombat(Player victim, Player damager) {
        if (victim == null || damager == null) {
            return true;
        }
        return allowFightAt(victim.getLocation(), damager, victim) && allowFightAt(damager.getLocation(), damager, victim);
    }

    @Override
    public boolean canBeTagged(Player victim, Player damager) {
        return canCombat(victim, damager);
    }
}
