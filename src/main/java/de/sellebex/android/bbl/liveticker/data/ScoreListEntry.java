package de.sellebex.android.bbl.liveticker.data;

/**
 * One score change for the game flow chart: the team that scored, the quarter ("Q1".."Q4",
 * "OT1"..), the clock ("m:ss") and the score after it.
 */
public class ScoreListEntry {
    public TeamDetails team;
    public String quarter;
    public String time;
    public int homeScore;
    public int guestScore;

    /**
     * The home lead, 0 while home does not lead.
     */
    public int getHomeLeading() {
        return Math.max(homeScore - guestScore, 0);
    }

    /**
     * The guest lead as a negative number, 0 while the guest does not lead.
     */
    public int getGuestLeading() {
        return Math.min(homeScore - guestScore, 0);
    }
}
