/*
 * Pairs a RefreshType with an optional interval and offers constants for common intervals.
 */
package de.sellebex.android.utils;

public class RefreshConfig {

    /**
     * Values are milliseconds: HALF_HOUR is 1000*60*30 = 1,800,000 and DAY is 86,400,000, which
     * still fits in an int.
     */
    public static final int HALF_HOUR = 1000 * 60 * 30;
    public static final int HOUR = 1000 * 60 * 60;
    public static final int HALF_DAY = 1000 * 60 * 60 * 12;
    public static final int DAY = 1000 * 60 * 60 * 24;

    private RefreshType refreshType;
    private Integer refreshIntervall;

    public RefreshConfig(RefreshType refreshType, Integer refreshIntervall) {
        this.refreshType = refreshType;
        this.refreshIntervall = refreshIntervall;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public Integer getRefreshIntervall() {
        return refreshIntervall;
    }
}
