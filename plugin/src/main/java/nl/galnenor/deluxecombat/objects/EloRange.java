package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;

import lombok.Getter;

/*
    One elo range with the points won by the killer and lost by the victim.
*/
@Getter
public class EloRange {

    /**
     * Tells whether a range applies when the victim has fewer or more points than the killer.
     */
    public enum EloRangeType {
        VICTIM_HAS_LESS_POINTS_THAN_KILLER,
        VICTIM_HAS_MORE_POINTS_THAN_KILLER
    }

    private EloRangeType type;
    private int bottomRange, topRange;
    private int pointsVictimLost, pointsKillerWon;

    public EloRange(EloRangeType type, int bottomRange, int topRange, int pointsVictimLost, int pointsKillerWon) {
        this.type = type;
        this.bottomRange = bottomRange;
        this.topRange = topRange;
        this.pointsVictimLost = pointsVictimLost;
        this.pointsKillerWon = pointsKillerWon;
    }

    /**
     * Will handle adjusting the user's points and the output placeholders.
     * @param victim which lost points
     * @param killer which gained points
     * @param placeholders placeholders to fill in
     */
    public void adjustPoints(PVPPlayer victim, PVPPlayer killer, HashMap<String, String> placeholders) {

        // The victim loses pointsVictimLost, the killer wins pointsKillerWon.
        victim.addPoints(-this.getPointsVictimLost());
        killer.addPoints(this.getPointsKillerWon());

        placeholders.put("%killer_points_gained%", this.getPointsKillerWon() + "");
        placeholders.put("%victim_points_lost%", this.getPointsVictimLost() + "");

    }

    /**
     *
     * @param points value to be checked on to be in range.
     * @return true if the points lie within the range, bounds included.
     */
    public boolean isInRange(int points) {
        int bottom = this.getBottomRange();
        int top = this.getTopRange();

        // Both bounds are inclusive, e.g. 0..100 matches 0 and 100. A bottom above the top matches
        // nothing.
        return points >= bottom && points <= top;
    }
}
