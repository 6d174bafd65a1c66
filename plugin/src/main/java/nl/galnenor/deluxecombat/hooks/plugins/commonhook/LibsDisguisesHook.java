/*
 * Wraps LibsDisguises so combat code can check whether a player is disguised and remove the
 * disguise for every viewer. unDisguiseOnHit exposes the setting that decides whether to do so.
 */
package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import me.libraryaddict.disguise.DisguiseAPI;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.hooks.template.HookTemplate;

import org.bukkit.entity.Player;

public class LibsDisguisesHook extends HookTemplate {
    public LibsDisguisesHook() {
        super("LibsDisguises", "10.0.44");
        try {
            // The probe checks for undisguiseToAll(Entity), the call that unDisguise relies on,
            // and a failure disables the hook.
            Class.forName("me.libraryaddict.disguise.DisguiseAPI").getMethod("undisguiseToAll", org.bukkit.entity.Entity.class);
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    public boolean isDisguised(Player p) {
        return DisguiseAPI.isDisguised(p);
    }

    public boolean unDisguiseOnHit() {
        return BooleanSetting.SUPPORT_LIBSDISGUISES_UNDISGUISE_ON_COMBAT.getValue();
    }

    public void unDisguise(Player p) {
        DisguiseAPI.undisguiseToAll(p);
    }
}
