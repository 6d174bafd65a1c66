/*
 * Declares three bounty setup constants: SET_TARGET, SET_BOUNTY and FINISH.
 */
package nl.galnenor.deluxecombat.enums;

public enum BountySetupType {

    SET_TARGET, SET_BOUNTY, FINISH

}
