package de.sellebex.android.bbl.liveticker.data;

/**
 * Made (hits) and attempted (trys) shots of one kind, with the percentage as sent by the feed.
 */
public class ThrowStats {
    public String hits;
    public String trys;
    public String percent;

    /**
     * Sums hits and attempts; percent is the rounded quota, "" without attempts.
     */
    public static ThrowStats addUp(ThrowStats[] stats) {
        int hits = 0;
        int trys = 0;
        for (ThrowStats s : stats) {
            hits += toInt(s.hits);
            trys += toInt(s.trys);
        }
        ThrowStats sum = new ThrowStats();
        sum.hits = String.valueOf(hits);
        sum.trys = String.valueOf(trys);
        sum.percent = trys > 0 ? String.valueOf(Math.round(hits * 100f / trys)) : "";
        return sum;
    }

    /**
     * The suffix shown after the percentage, "" when there is none.
     */
    public String getPercentSign() {
        return percent == null || percent.isEmpty() ? "" : "%";
    }

    /**
     * "hits/trys", missing values as "0", e.g. "4/9".
     */
    @Override
    public String toString() {
        return String.valueOf(toInt(hits)) + "/" + toInt(trys);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
