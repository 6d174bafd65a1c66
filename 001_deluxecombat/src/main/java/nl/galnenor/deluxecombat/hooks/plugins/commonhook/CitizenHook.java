package nl.galnenor.deluxecombat.hooks.plugins.commonhook;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import nl.galnenor.deluxecombat.hooks.template.HookTemplate;

import org.bukkit.entity.Player;

public class CitizenHook extends HookTemplate {
    public CitizenHook() {
        super("Citizens", "2.0.30");
        try {
            Class.forName("net.citizensnpcs.api.CitizensAPI").getMethod("getNPCRegistry");
            register();
        } catch (Throwable ex) {
            disable();
        }
    }

    /**
     * The name of the NPC whose entity the player is; the player's own name when it isn't an NPC.
     */
    public String getNPCName(Player p) {
        NPC npc = CitizensAPI.getNPCRegistry().getNPC(p);
        if (npc == null) {
            return p.getName();
        }
        return npc.getFullName();
    }
}
