package de.sellebex.android.bbl.liveticker.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The play-by-play actions of one period, newest first. periodeName equals the label of the
 * period's button ("Q1".."Q4", "OT").
 */
public class StatisticsPeriode {
    public final String periodeName;
    public final List<PlayByPlayAction> actions = new ArrayList<PlayByPlayAction>();
    public boolean finished;

    public StatisticsPeriode(String periodeName) {
        this.periodeName = periodeName;
    }
}
