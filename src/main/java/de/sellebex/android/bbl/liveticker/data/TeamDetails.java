package de.sellebex.android.bbl.liveticker.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One team of a live game: results per quarter, team statistics and the roster.
 */
public class TeamDetails {
    public String id;
    public String name;
    public String teamcode;
    public String coach;
    public String opponent;
    public String score;
    public String resultQ1;
    public String resultQ2;
    public String resultQ3;
    public String resultQ4;
    public String resultQOT;
    public String fouls;
    public String defensiveRebounds;
    public String offensiveRebounds;
    public String rebounds;
    public String blocks;
    public String steals;
    public String turnovers;
    public String assists;
    public String highestLeading;
    public String bestRun;
    /**
     * Team fouls of the current quarter.
     */
    public int quaterFouls;
    public boolean isHomeTeam;
    public boolean isGuestTeam;
    public ThrowStats freethrow = new ThrowStats();
    public ThrowStats twopointer = new ThrowStats();
    public ThrowStats threepointer = new ThrowStats();
    public List<Player> players = new ArrayList<Player>();

    /**
     * The score, "0" while none is known.
     */
    public String getScore() {
        return score == null || score.isEmpty() ? "0" : score;
    }
}
