package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import org.inventivetalent.nicknamer.api.NickManager;
import org.inventivetalent.nicknamer.api.NickNamerAPI;

import nl.galnenor.deluxecombat.hooks.template.HookTemplate;

import org.bukkit.entity.Player;

public class NickNamerHook extends HookTemplate {
    public NickNamerHook() {
        super("NickNamer", "3.18.2");
        try {
            Class.forName("org.inventivetalent.nicknamer.api.NickNamerAPI").getMethod("getNickManager");
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    /**
     * The player's nick name, or null when the player has none (the caller then uses the account name).
     */
    public String getNickName(Player p) {
        NickManager manager = NickNamerAPI.getNickManager();
        if (manager == null || !manager.isNicked(p.getUniqueId())) {
            return null;
        }
        return manager.getNick(p.getUniqueId());
    }
}
