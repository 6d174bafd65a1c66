package nl.galnenor.deluxecombat.objects;

import nl.galnenor.deluxecombat.enums.StatsOptions;

/**
 * A player's statistics as Queries reads and saves them. KD is worked out from kills and deaths,
 * because the stored KD column is never updated.
 */
public class PlayerStatistic {

    private int kills, deaths, combatlogs, points, killstreak, max_killstreak;

    public PlayerStatistic(int kills, int deaths, int combatlogs, int points, int killstreak, int max_killstreak, double kd) {
        this.kills = kills;
        this.deaths = deaths;
        this.combatlogs = combatlogs;
        this.points = points;
        this.killstreak = killstreak;
        this.max_killstreak = max_killstreak;
    }

    public int getKills() {
        return kills;
    }

    public int getDeaths() {
        return deaths;
    }

    public int getCombatlogs() {
        return combatlogs;
    }

    public int getPoints() {
        return points;
    }

    public int getKillstreak() {
        return killstreak;
    }

    public int getMax_killstreak() {
        return max_killstreak;
    }

    /**
     * Kills per death rounded to two decimals; with no deaths it is the kill count.
     */
    public double getKD() {
        return deaths == 0 ? kills : Math.round(kills * 100.0 / deaths) / 100.0;
    }

    public void addKill() {
        kills++;
        killstreak++;
        max_killstreak = Math.max(max_killstreak, killstreak);
    }

    public void addDeath() {
        deaths++;
        killstreak = 0;
    }

    public void addCombatlog() {
        combatlogs++;
    }

    public void addPoints(int amount) {
        points += amount;
    }

    /**
     * With all set every stat goes to 0, otherwise only the given one.
     */
    public void reset(boolean all, StatsOptions opt) {
        if (!all) {
            set(opt, 0);
            return;
        }
        kills = deaths = combatlogs = points = killstreak = max_killstreak = 0;
    }

    /**
     * KD is not a stored count and reads as 0 here.
     */
    public int get(StatsOptions opt) {
        switch (opt) {
            case KILLS: return kills;
            case DEATHS: return deaths;
            case COMBATLOGS: return combatlogs;
            case POINTS: return points;
            case STREAK: return killstreak;
            case MAX_STREAK: return max_killstreak;
            default: return 0;
        }
    }

    public void set(StatsOptions opt, int value) {
        switch (opt) {
            case KILLS: kills = value; break;
            case DEATHS: deaths = value; break;
            case COMBATLOGS: combatlogs = value; break;
            case POINTS: points = value; break;
            case STREAK: killstreak = value; break;
            case MAX_STREAK: max_killstreak = value; break;
            default: break;
        }
    }
}
