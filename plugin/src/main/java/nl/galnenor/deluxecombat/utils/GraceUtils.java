/*
 * Sets, extends or clears a PVPPlayer's newbie-protection end time, and decides whether that
 * protection applies at a location, by world lists and, with WorldGuard hooked, by region.
 */
package nl.galnenor.deluxecombat.utils;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.objects.PVPPlayer;

import org.bukkit.Location;

public class GraceUtils {

    private static DeluxeCombat getPlugin() {return DeluxeCombat.getInstance(); }

    public enum GraceGrantType {
        SET, ADD, REMOVE
    }

    /**
     * SET makes protection end grace_time_minutes from now, converted as minutes times 60 into
     * seconds and then into milliseconds, so 5 gives 300 seconds. ADD extends the current end by
     * the same amount if protection is active and otherwise acts as SET. REMOVE sets the end to 0.
     */
    public static void grantGrace(PVPPlayer pvpPlayer, int grace_time_minutes, GraceGrantType graceGrantType) {
        if(graceGrantType.equals(GraceGrantType.SET)) {
            pvpPlayer.setProtectionUntil(MathUtils.addMillisToCurrentTime(MathUtils.convertSecondsInMillis(grace_time_minutes * 60)));
        } else if(graceGrantType.equals(GraceGrantType.ADD)) {
            if(pvpPlayer.hasProtection()) {
                pvpPlayer.setProtectionUntil(pvpPlayer.getProtectionUntil() + MathUtils.convertSecondsInMillis(grace_time_minutes * 60));
            } else {
                grantGrace(pvpPlayer, grace_time_minutes, GraceGrantType.SET);
            }
        } else {
            pvpPlayer.setProtectionUntil(0L);
        }
    }

    /**
     * A null location counts as enabled, and either world list turns protection off. With
     * WorldGuard, NEWBIE_PROTECTION_DISABLED_REGIONS is a blocklist by default; in whitelist mode
     * it lists the only regions where protection stays on, so a region missing from the list
     * returns false.
     */
    public static boolean isEnabledAtLocation(Location location) {
        if(location == null) return true;
        String world_name = location.getWorld().getName();
        if(ListSetting.DISABLED_WORLDS.getValue().contains(world_name)) {
            return false;
        }
        if(ListSetting.NEWBIE_PROTECTION_DISABLED_WORLDS.getValue().contains(world_name)) {
            return false;
        }
        if(getPlugin().getHookManager().getHookWorldguard()) {
            String region_name = getPlugin().getHookManager().getWorldGuard().getImplementation().getRegionName(location);
            if(!BooleanSetting.NEWBIE_REGION_WHITELIST_MODE.getValue() && ListSetting.NEWBIE_PROTECTION_DISABLED_REGIONS.getValue().contains(region_name)) {
                return false;
            }
            else if(BooleanSetting.NEWBIE_REGION_WHITELIST_MODE.getValue() && !ListSetting.NEWBIE_PROTECTION_DISABLED_REGIONS.getValue().contains(region_name)) {
                return false;
            }
        }
        return true;
    }
}
