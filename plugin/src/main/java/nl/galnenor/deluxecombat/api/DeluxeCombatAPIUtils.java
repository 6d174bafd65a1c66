/*
 * Gives API callers the DISABLED_WORLDS list setting through getDisabledWorlds, and gives the
 * class access to the DeluxeCombat.getInstance() result through getPlugin.
 */
package nl.galnenor.deluxecombat.api;

import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;

public class DeluxeCombatAPIUtils {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    public List<String> getDisabledWorlds() {
        return ListSetting.DISABLED_WORLDS.getValue();
    }
}
