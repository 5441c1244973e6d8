package de.sellebex.android.bbl.liveticker.data;

import android.content.res.Resources;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.R;

/**
 * One play-by-play action. team is game.home, game.guest or null; the players belong to it (for a
 * jump ball player2 is the opponent). Scores are the score after the action, the throw position is
 * in court units (x 0-280, y 0-200), number is the feed's action number.
 */
public class PlayByPlayAction {
    public String time;
    public String scoreHome;
    public String scoreGuest;
    public String throwPositionX;
    public String throwPositionY;
    public String number;
    public ActionCode actionCode = ActionCode.NONE;
    public TeamDetails team;
    public Player player1;
    public Player player2;
    public AdditionalInfoCode info1;
    public AdditionalInfoCode info2;
    public AdditionalInfoCode info3;
    public ActionResultCode result = ActionResultCode.NONE;

    /**
     * The ticker line, e.g. "Dreier getroffen: #7 Max Muster" or "Ende Q2". quarter is appended to
     * START and END and may be null.
     */
    public CharSequence getActionText(String quarter) {
        Resources res = Application.res;
        if (actionCode == ActionCode.END && info1 == AdditionalInfoCode.G) {
            return res.getString(R.string.PlayByPlayActionCode_END_GAME);
        }
        StringBuilder text = new StringBuilder();
        if (actionCode != null && actionCode.text != 0) {
            text.append(res.getString(actionCode.text));
        }
        if (actionCode == ActionCode.START || actionCode == ActionCode.END) {
            if (quarter != null) {
                text.append(' ').append(quarter);
            }
            return text.toString();
        }
        String infos = "";
        for (AdditionalInfoCode info : new AdditionalInfoCode[]{info1, info2, info3}) {
            int infoText = info == null ? 0 : info.text;
            // D is "defensive" on rebounds and "disqualifying" on fouls
            if (info == AdditionalInfoCode.D && (actionCode == ActionCode.REB || actionCode == ActionCode.TREB)) {
                infoText = R.string.AdditionalInfoCode_D_REB;
            }
            if (infoText != 0) {
                infos += (infos.isEmpty() ? "" : ", ") + res.getString(infoText);
            }
        }
        if (!infos.isEmpty()) {
            text.append(" (").append(infos).append(')');
        }
        if (isShot()) {
            text.append(' ').append(res.getString(result == ActionResultCode.SUCCESS
                    ? R.string.PlayByPlayResult_SUCCESS : R.string.PlayByPlayResult_FAIL));
        }
        if (player1 != null) {
            text.append(": ").append(playerName(player1));
        } else if (team != null && team.name != null) {
            text.append(": ").append(team.name);
        }
        if (player2 != null) {
            text.append(actionCode == ActionCode.JB ? " " + res.getString(R.string.PlayByPlayAction_against) + " " : " / ")
                    .append(playerName(player2));
        }
        return text.toString();
    }

    /**
     * Made shots show a green, missed ones a red, fouls a yellow and other player or team actions
     * a grey icon. START, END and NONE have none (0).
     */
    public int getActionImage() {
        if (isShot()) {
            return result == ActionResultCode.SUCCESS ? R.drawable.action_score : R.drawable.action_miss;
        }
        if (actionCode == ActionCode.FOUL || actionCode == ActionCode.CFOUL || actionCode == ActionCode.RFOUL) {
            return R.drawable.action_foul;
        }
        if (actionCode == null || actionCode == ActionCode.NONE || actionCode == ActionCode.START || actionCode == ActionCode.END) {
            return 0;
        }
        return R.drawable.action_other;
    }

    /**
     * Whether the score is shown with the action: made shots and the start and end of a period.
     */
    public boolean showResult() {
        return actionCode == ActionCode.START || actionCode == ActionCode.END
                || (isShot() && result == ActionResultCode.SUCCESS);
    }

    private boolean isShot() {
        return actionCode == ActionCode.P2 || actionCode == ActionCode.P3 || actionCode == ActionCode.FT;
    }

    private static String playerName(Player p) {
        String name = (p.num != null && !p.num.isEmpty() ? "#" + p.num + " " : "")
                + (p.firstname != null ? p.firstname + " " : "")
                + (p.lastname != null ? p.lastname : "");
        return name.trim();
    }
}
