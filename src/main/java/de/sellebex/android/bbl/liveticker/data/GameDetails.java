package de.sellebex.android.bbl.liveticker.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of one live game as filled by BBLParser or BCLParser. status is "N" (not started), "S"
 * (running) or "E"/"O" (ended). quarter is the feed's current period key ("Q3"; overtime "X1" in
 * BBL, "OT1" in BCL).
 */
public class GameDetails {
    /**
     * Name of the one period that holds every overtime, equal to the label of its button.
     */
    private static final String OVERTIME = "OT";

    public String id;
    public String date;
    public String startTime;
    public String site;
    public String spect;
    public String quarter;
    public String plTime;
    public String status;
    public TeamDetails home = new TeamDetails();
    public TeamDetails guest = new TeamDetails();
    /**
     * Period keys the BBL feed has statistics for, e.g. "Q1", "X1".
     */
    public List<String> statPer = new ArrayList<String>();
    public List<Referee> referees = new ArrayList<Referee>();
    public List<ScoreListEntry> scoreList = new ArrayList<ScoreListEntry>();
    private final Map<String, StatisticsPeriode> periodes = new HashMap<String, StatisticsPeriode>();

    public GameDetails() {
        home.isHomeTeam = true;
        guest.isGuestTeam = true;
    }

    /**
     * Maps a feed key or button label to the period name: "X1", "OT2" and "OT" give "OT", others
     * stay as they are.
     */
    private static String periodeName(String key) {
        return key != null && (key.startsWith("X") || key.startsWith(OVERTIME)) ? OVERTIME : key;
    }

    /**
     * The period for a feed key or button label, null while it is not loaded.
     */
    public StatisticsPeriode getStatisticsPeriode(String key) {
        return periodes.get(periodeName(key));
    }

    /**
     * Like getStatisticsPeriode(key), but creates a missing period when create is set.
     */
    public StatisticsPeriode getStatisticsPeriode(String key, boolean create) {
        StatisticsPeriode periode = getStatisticsPeriode(key);
        if (periode == null && create) {
            periode = new StatisticsPeriode(periodeName(key));
            periodes.put(periode.periodeName, periode);
        }
        return periode;
    }

    /**
     * The statPer keys a period button loads: "Q2" gives ["Q2"] once the feed lists it, "OT" every
     * overtime key. Empty while there is nothing to load.
     */
    public List<String> getAvailablePeriodes(String buttonLabel) {
        List<String> keys = new ArrayList<String>();
        for (String key : statPer) {
            if (periodeName(key).equals(periodeName(buttonLabel))) {
                keys.add(key);
            }
        }
        return keys;
    }

    public void addReferee(int number, String name) {
        Referee referee = new Referee();
        referee.number = number;
        referee.name = name;
        referees.add(referee);
    }
}
