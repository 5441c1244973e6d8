/*
 * Turns a parsed team response into an ExtendedTeam with season win and loss tallies, plus one
 * Teammember per squad entry, and replaces the stored copies. parameter[0] is the team id used to
 * match games and to key the members. The steps run in order: read the team fields, keep finished
 * competition-1 games sorted newest first, count wins and losses, replace the team row, clear the
 * squad, then save each member.
 */
package de.sellebex.android.bbl.team;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.schedule.ScheduleHandler;
import de.sellebex.android.bbl.utils.Constants;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class TeammembersHandler extends GenericPListHandler {
   /**
    * Up to two decimals without trailing zeros: 1.987 becomes "1.99" and 2.0 becomes "2".
    */
   final DecimalFormat heightFormat = new DecimalFormat( "#.##" );

   @SuppressWarnings("unchecked")
   @Override
   public void parse(HashMap<String, Object> map, GenericPMInterface pmi, String[] parameter) {
      // Only the first element of the team array is read; the numeric fields are unboxed from
      // Long, so a missing key fails there.
      ArrayList<HashMap<String, Object>> a =  (ArrayList<HashMap<String, Object>>) map.get("team");
      HashMap<String, Object> t = a.get(0);
      String teamName = (String) t.get("teamName");
      String teamId = parameter[0];
      ExtendedTeam team = new ExtendedTeam(
            ((Long) t.get("teamId")).intValue(),
            teamName,
            ((Long) t.get("ranking")).intValue(),
            ((Long) t.get("points")).intValue(),
            ((Long) t.get("winningStreak")).intValue(),
            (String) t.get("founded"),
            (String) t.get("president"),
            (String) t.get("manager"),
            (String) t.get("shirtColors"),
            (String) t.get("sportsHall"),
            (String) t.get("homepage")
            );
      team.teamAddress = (String) t.get("teamAddress");
      team.managerMail = (String) t.get("managerMail");
      Iterator<HashMap<String, Object>> it = ((ArrayList<HashMap<String, Object>>) t.get("seasonScores")).iterator();
      LinkedList<ScheduleEntry> gamesScores = new LinkedList<ScheduleEntry>();
      while(it.hasNext()) {
         HashMap<String, Object> i = it.next();
         ScheduleEntry parseGamesDictionary = ScheduleHandler.parseGamesDictionary(i, "");
         // Keeps only games with competitionid 1 that Constants.isGameEnd reports as finished for
         // their period.
         if(parseGamesDictionary.competitionid  == 1 && Constants.isGameEnd(parseGamesDictionary.period)) {
            gamesScores.add(parseGamesDictionary);
         }
      }
      // Sorts by kickoff descending so the first ten entries are the latest games.
      Collections.sort(gamesScores, new Comparator<ScheduleEntry>() {
         @Override
         public int compare(ScheduleEntry arg0, ScheduleEntry arg1) {
            return arg0.kickoff.compareTo(arg1.kickoff) * (-1);
         }
      });
      int count = 0;
      for(ScheduleEntry e : gamesScores) {
         // A game is won only when the side whose id equals teamId scored more. Every other game
         // counts as lost, including a tie or a game where neither side matches. Example: home "7"
         // winning 80 to 75 counts as won.
         if((e.homeTeamid.equals(teamId) && e.homeResult > e.guestResult) ||
            (e.guestTeamid.equals(teamId) && e.guestResult > e.homeResult)) {
            team.gamesWon++;
            // count is the game's index in the newest-first order, so only the latest ten feed the
            // last-10 tallies.
            if(count < 10) {
               team.last10Won++;
            }
         }
         else {
            team.gamesLost++;
            if(count < 10) {
               team.last10Lost++;
            }
         }
         count++;
      }
      GenericEntityPM pm = (GenericEntityPM)pmi;
      // The team row is replaced by deleting any row with its id before saving.
      pm.deleteByFilter(new String[] { team.teamId }, team);
      pm.saveGenericEntry(team);
      // A player page loads with {teamId, playerid}, which deleted only that player before parse;
      // the whole squad is replaced here.
      pm.deleteByFilter(new String[] { teamId });
      ArrayList<HashMap<String, Object>> squad = (ArrayList<HashMap<String, Object>>) t.get("squad");
      for(HashMap<String, Object> entry : squad) {
         // Height may be absent, giving no height; weight and playerId are unboxed directly and
         // must be present.
         Double d = (Double) entry.get("height");
         Integer weight = ((Long)entry.get("weight")).intValue();
         ArrayList<String> lastTeams = (ArrayList<String>) entry.get("lastTeams");
         StringBuilder lastClubs = new StringBuilder();
         if(lastTeams != null) {
            // Each club is trimmed and followed by "|", so ["A ", "B"] becomes "A|B|", the format
            // TeammemberDetailAdapter splits.
            for(String s : lastTeams) {
               lastClubs.append(s.trim()).append("|");
            }
         }
         int playerId = ((Long)entry.get("playerId")).intValue();
         String position = (String) entry.get("position");
         // No shirt number is stored, so TeammembersPositionCursorAdapter shows age rather than a
         // number for these rows. playerType becomes 1 for positions Position.isPlayer accepts and
         // 2 for all others.
         pmi.saveItem(new Teammember(
               teamId,
               String.valueOf(playerId),
               null,
               (String) entry.get("firstName"),
               (String)entry.get("lastName"),
               DateUtil.getDateYYYYMMDD((String)entry.get("birthday")),
               (String) entry.get("originCountry"),
               ApplicationSettings.getPlayerImageURL(playerId),
               null,
               d==null? null : heightFormat.format(d),
               weight.toString(),
               position,
               lastClubs.toString(),
               teamName,
               Position.isPlayer(position) ? 1 : 2
               ));
      }
   }
}
