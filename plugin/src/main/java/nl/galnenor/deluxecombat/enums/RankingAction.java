/*
 * Five kinds of ranking update, with no data or behavior attached.
 */
package nl.galnenor.deluxecombat.enums;

public enum RankingAction {
    ADD_DEATH,ADD_KILL,POINTS_CHANGE,ADD_COMBATLOG,RESET;
}
