/*
 * Names the statistics that can be requested by constant name.
 */
package nl.galnenor.deluxecombat.enums;

public enum StatsOptions {
    KILLS,DEATHS,COMBATLOGS,POINTS,KD,STREAK,MAX_STREAK;

    /**
     * True only when s is exactly a constant name, matched case-sensitively.
     */
    public static boolean doesExist(String s) {
        boolean b = false;
        try {
            valueOf(s).name();
        } catch (IllegalArgumentException e) {
            b = true;
        }
        return !b;
    }
}
