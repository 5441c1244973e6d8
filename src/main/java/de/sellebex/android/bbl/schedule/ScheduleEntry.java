/*
 * Holds one scheduled match between a home and a guest team: ids, names, scores, kickoff, period,
 * date quality and logos. Entries are filled through the full constructor or through the public
 * fields. The type string decides between the bcl and bbl variants, which selects both the content
 * type and the "modus" value in the argument Bundle built for the match's function screen. Period
 * strings decide whether a match counts as live. getMatchDayLabel turns the competition id and
 * matchday number into the German heading text for the match.
 */
package de.sellebex.android.bbl.schedule;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.bbl.utils.Constants;
import de.sellebex.android.generic.GenericEntryInterface;
import de.sellebex.android.utils.DateUtil;

import java.util.Date;

public class ScheduleEntry implements Cloneable, GenericEntryInterface, Function.FunctionObject
{
	/**
	 * Live means a period is set, is non-empty, is not a game-end value according to
	 * Constants.isGameEnd and is not the literal "PreMatch"; null or "" therefore count as not
	 * live.
	 */
	public static boolean isLivePeriod(String period) 
	{
		if(period != null && !"".equals(period) && 
				!Constants.isGameEnd(period) && 
				!"PreMatch".equals(period) )
		{
			return true;
		}
		return false;
	}
	
	public String type;
    public int matchid;
    public int matchdaynumber;
    public Date kickoff;
    public int competitionid;
    public String homeTeamid;
    public String guestTeamid;
    public String homeTeamname;
    public String guestTeamname;
    public int guestResult;
    public int homeResult;
    public String liga;
    public String period;
    /**
     * Stored as a plain string, not as BBLGameDatetimeQuality; ScheduleHandler writes "definite"
     * when the source has no quality key.
     */
    public String gameDatetimeQuality;
    public String homeLogo;
    public String guestLogo;
    public enum BBLGameDatetimeQuality {
        definite,
        assumed,
        postponed,
        canceled;
    }
    public ScheduleEntry(String type, int matchid, int matchdaynumber, Date kickoff, int competitionid, String period, String homeTeamid, String homeTeamname, int homeResult, String guestTeamid, String guestTeamname, int guestResult,String gameDatetimeQuality, String homeLogo, String guestLogo) 
    {
    	this.type = type;
        this.matchid = matchid;
        this.matchdaynumber = matchdaynumber;
        this.kickoff = kickoff;
        this.competitionid = competitionid;
        this.period = period;
        this.homeTeamid = homeTeamid;
        this.homeTeamname = homeTeamname;
        this.homeResult = homeResult;
        this.guestTeamid = guestTeamid;
        this.guestTeamname = guestTeamname;
        this.guestResult = guestResult;
        this.gameDatetimeQuality = gameDatetimeQuality;
        this.homeLogo = homeLogo;
        this.guestLogo = guestLogo;
    }

    public ScheduleEntry() 
    {
	}

	/**
	 * Resets the entry for reuse; kickoff becomes the current time rather than null, while type
	 * and period keep their previous values.
	 */
	public void clear() 
	{
    	matchid = 0;
        matchdaynumber = 0;
        kickoff = new Date();
        competitionid = 0;
        homeTeamid = null;
        homeTeamname = null;
        homeResult = 0;
        guestTeamid = null;
        guestTeamname = null;
        guestResult = 0;
        liga = null;
        gameDatetimeQuality = null;
        homeLogo = null;
        guestLogo = null;
	}

	/**
	 * Field-by-field copy from Object.clone, so the copy and the original share the same kickoff
	 * Date object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public boolean isLive() {
		return isLivePeriod( this.period);
	}


    /**
     * Packs the match into string-keyed extras for the screen chosen by getFunctionContentType;
     * ids and the matchday go in as strings, and kickoff goes in both as formatted text and as a
     * long.
     */
    @Override
    public Bundle buildFunctionArguments()
    {
        Bundle bundle = new Bundle();
        bundle.putString("modus", isBcl()?"bcl":"bbl");
        bundle.putString("hometeamId", this.homeTeamid);
        bundle.putString("guestteamId", this.guestTeamid);
        bundle.putString("homeTeamName", this.homeTeamname);
        bundle.putString("guestTeamName", this.guestTeamname);
        bundle.putString("matchDay", String.valueOf(this.matchdaynumber));
        bundle.putString("date", DateUtil.getDateAsStringDayAndDateAndTime(this.kickoff));
        bundle.putString("gameId", String.valueOf(this.matchid));
        if(isBcl())
        {
            bundle.putString("homeTeamLogo", this.homeLogo);
            bundle.putString("guestTeamLogo", this.guestLogo);
        }

        bundle.putLong("kickoff", DateUtil.getDateAsLong(this.kickoff));
        // Scores that sum to zero, such as an unplayed 0:0, show as "- : -"; home 85 and guest 79
        // give "85 : 79".
        if(this.homeResult+this.guestResult > 0)
        {
            bundle.putString("result", homeResult+" : "+guestResult);
        }
        else
        {
            bundle.putString("result", "- : -");
        }
        // liga is added only when set, so a receiver finds no key instead of a null value.
        if (null != this.liga)
        {
            bundle.putString("liga", this.liga);
        }
        bundle.putString("period", this.period);
        bundle.putString("dataType", type);
        bundle.putInt("competitionId", competitionid);
        return bundle;
    }

    /**
     * True for the two bcl data types, compared by their toString form against the stored type
     * string.
     */
    public boolean isBcl() {
        return DataType.DATATYPE_BCL_MATCHES.toString().equals(type) ||
                DataType.DATATYPE_BCL_CURRENT_MATCH.toString().equals(type);

    }


    @Override
    public ContentType getFunctionContentType()
    {
        if(isBcl())
        {
            return ContentType.BBL_CONTENTTYPE_PAGER_LIVE_BCL;
        }

        return ContentType.BBL_CONTENTTYPE_PAGER_LIVE;
    }

    /**
     * Starts from "Spieltag: N" and replaces it for competition ids 2 to 6 and for ids above 20210
     * with playoff-style labels.
     */
    public String getMatchDayLabel() {
        String sColDayLA = "Spieltag: " + this.matchdaynumber;

        if (this.competitionid > 20210) {
            switch (this.competitionid) {
                case 20211:
                    sColDayLA = "PO-Gruppe 1";
                    break;
                case 20212:
                    sColDayLA = "PO-Gruppe 2";
                    break;
                case 20213:
                    sColDayLA = "PO-Gruppe 3";
                    break;
                case 20214:
                    sColDayLA = "PO-Gruppe 4";
                    break;
                case 20215:
                    sColDayLA = "PO-Gruppe 5";
                    break;
                case 20216:
                    sColDayLA = "PO-Gruppe 6";
                    break;
                case 20217:
                case 20218:
                    sColDayLA = "PO-1/2 Finale";
                    break;
                case 20219:
                    sColDayLA = "PO-Finale";
                    break;
                default:
                    sColDayLA = "";
                    break;
            }

            // Ids 20211 to 20216 may return a configured "competitionlable_<id>" value when
            // config_competitionlable is on and the value is non-empty; the other ids append the
            // game number, e.g. 20219 with matchday 3 gives "PO-Finale Spiel 3".
            if (this.competitionid < 20217) {
                if (ConfigurationManager.getInstance().getBoolValue("config_competitionlable")) {
                    String value = ConfigurationManager.getInstance().getStringValue("competitionlable_" + this.competitionid, null);
                    if (value != null && !value.isEmpty())
                        return value;
                }
            } else
                sColDayLA += " Spiel " + this.matchdaynumber;
        }

        if (this.competitionid >= 2 && this.competitionid <= 6) {
            // Ids 2 to 5 number games with "Spiel" and id 6 uses "Spieltag:"; e.g. id 3 with
            // matchday 2 gives "PO-1/2 Finale Spiel 2", and id 6 with matchday 4 gives "PD
            // Spieltag: 4".
            String sColNumber = this.competitionid < 6 ? "Spiel" : "Spieltag:";
            String sColLable = "";

            switch (this.competitionid) {
                case 2:
                    sColLable = "PO-1/4 Finale";
                    break;
                case 3:
                    sColLable = "PO-1/2 Finale";
                    break;
                case 4:
                    sColLable = "PO-Finale";
                    break;
                case 5:
                    sColLable = "PO-1/8 Finale";
                    break;
                case 6:
                    sColLable = "PD";
                    break;
                default:
                    sColLable = "";
                    break;
            }
            sColDayLA = sColLable + " " + sColNumber + " " + this.matchdaynumber;
        }
        return sColDayLA;
    }

}
