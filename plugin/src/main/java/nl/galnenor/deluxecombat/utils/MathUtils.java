package nl.galnenor.deluxecombat.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.util.Vector;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * True when the text is a whole number that fits an int.
     */
    public static boolean isANumber(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isADoubleNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Both bounds are inclusive.
     */
    public static boolean isBetween(int min, int max, int value) {
        return value >= min && value <= max;
    }

    public static boolean isBetweenDouble(double min, double max, double value) {
        return value >= min && value <= max;
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A random roll that succeeds with the given chance in percent: 0 never, 100 always.
     */
    public static boolean percentageBoolean(double percent) {
        return ThreadLocalRandom.current().nextDouble(100) < percent;
    }

    /**
     * One element chosen at random, or null for an empty list.
     */
    public static <T> T getRandomObjectFromList(List<T> list) {
        return list.isEmpty() ? null : list.get(ThreadLocalRandom.current().nextInt(list.size()));
    }

    public static long convertSecondsInMillis(int seconds) {
        return seconds * 1000L;
    }

    public static long addMillisToCurrentTime(long millis) {
        return System.currentTimeMillis() + millis;
    }

    /**
     * Replaces NaN or infinite components (normalising a zero vector gives NaN) with 0 and returns
     * the same vector, so calls can be chained.
     */
    public static Vector createFiniteVector(Vector v) {
        if (!Double.isFinite(v.getX())) v.setX(0);
        if (!Double.isFinite(v.getY())) v.setY(0);
        if (!Double.isFinite(v.getZ())) v.setZ(0);
        return v;
    }
}
