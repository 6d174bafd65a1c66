package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.CSUtility;

/** Stand-in for CrackShotPlus' me.DeeCaaD.CrackShotPlus.API: its access to CrackShot's utility. */
public final class API {
    private static final CSUtility UTILITY = new CSUtility();

    private API() {
    }

    public static CSUtility getCSUtility() {
        return UTILITY;
    }
}
