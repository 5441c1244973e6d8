package de.sellebex.android.bbl.liveticker.data;

/**
 * One player of a live game. num is the jersey number, time the minutes played. BCL players are
 * matched by bclPNO. equals is identity, the fragments rely on that.
 */
public class Player {
    public String id;
    public String num;
    public String firstname;
    public String lastname;
    public String score;
    public String time;
    public String rebounds;
    public String assists;
    public String turnovers;
    public String fouls;
    public String blocks;
    public String steals;
    public boolean playing;
    public boolean isBCL;
    public int bclPNO;
    public ThrowStats freethrow = new ThrowStats();
    public ThrowStats twopointer = new ThrowStats();
    public ThrowStats threepointer = new ThrowStats();

    public Player() {
    }

    /**
     * Copies the values; the copy gets its own, empty throw stats.
     */
    public Player(Player src) {
        id = src.id;
        num = src.num;
        firstname = src.firstname;
        lastname = src.lastname;
        score = src.score;
        time = src.time;
        rebounds = src.rebounds;
        assists = src.assists;
        turnovers = src.turnovers;
        fouls = src.fouls;
        blocks = src.blocks;
        steals = src.steals;
        playing = src.playing;
        isBCL = src.isBCL;
        bclPNO = src.bclPNO;
    }
}
