package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import me.vagdedes.spartan.api.API;
import me.vagdedes.spartan.system.Enums;

import nl.galnenor.deluxecombat.hooks.template.HookTemplate;

import org.bukkit.entity.Player;

public class SpartanHook extends HookTemplate {
    /**
     * How long a check stays off: two seconds.
     */
    private static final int TICKS = 40;

    public SpartanHook() {
        super("Spartan", "4.0");
        try {
            Class.forName("me.vagdedes.spartan.api.API").getMethod("cancelCheck", Player.class, Enums.HackType.class, int.class);
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    /**
     * The old-PvP regeneration heals faster than vanilla, which the FastHeal check would flag.
     */
    public void disableRegenerationCheck(Player p) {
        API.cancelCheck(p, Enums.HackType.FastHeal, TICKS);
    }

    /**
     * The forced respawn and teleport move the player in a way the movement checks would flag.
     */
    public void disableRespawnChecks(Player p) {
        API.cancelCheck(p, Enums.HackType.Speed, TICKS);
        API.cancelCheck(p, Enums.HackType.Fly, TICKS);
        API.cancelCheck(p, Enums.HackType.IrregularMovements, TICKS);
        API.cancelCheck(p, Enums.HackType.NoFall, TICKS);
    }
}
