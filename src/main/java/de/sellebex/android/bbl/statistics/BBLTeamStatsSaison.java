/*
 * Holds one row of season statistics as strings, with games, shooting splits, rebounds, assists,
 * steals and per-game averages, plus team and player identifiers. It builds selection clauses over
 * teamId, playerId or euroCode and supplies no sort order.
 */
package de.sellebex.android.bbl.statistics;

import de.sellebex.android.generic.GenericEntry;

public class BBLTeamStatsSaison extends GenericEntry { // NOPMD
  public String dataType;
  public String euroCode;
  public String playerId;
  public String playerName;
  public String position;
  public String games;
  public String starter;
  public String secounds;
  public String two_m;
  public String two_a;
  public String two_pct;
  public String three_m;
  public String three_a;
  public String three_pct;
  public String ft_m;
  public String ft_a;
  public String ft_pct;
  public String points;
  public String points_pg;
  public String avg_reb_off;
  public String avg_reb_def;
  public String avg_reb_tot;
  public String assists;
  public String assists_pg;
  public String assists_per_turnover;
  public String steals;
  public String steal_pg;
  public String blocks;
  public String block_pg;
  public String turnover;
  public String turnover_pg;
  public String fouls;
  public String fouls_pg;
  public String plusminus;
  public String plusminus_pg;
  public String effectifity;
  public String effectifity_pg;
  public String secounds_per_game;
  public String effectifity_per_40minute;
  public String effectifity_per_minute;
  public String fieldgoals3percent;
  public String reboundDef;
  public String reboundOff;
  public String reboundTot;
  public String fieldgoals2percent;
  public String freethrowspercent;
  public String tripledouble;
  public String doubledouble;
  public String teamId;
  public String teamShortName;
  private static GenericEntry instanze;
  public String thumbnailSrc;
  public String value;
  public int _id; // NOPMD

  /**
   * Returns one shared instance, created on the first call and kept in instanze afterwards.
   */
  public static GenericEntry getInstance() {
    if (instanze == null) {
      instanze = new BBLTeamStatsSaison();
    }
    return instanze;
  }


  /**
   * Picks the clause by array length: one element filters by teamId, two by teamId (first) and
   * playerId (second), and three by euroCode from the first element only. Null or any other length
   * gives null. Values go verbatim between single quotes, so ["42", "7"] gives "playerId = '7' AND
   * teamId = '42'".
   */
  @Override
  public String getFilter(final String[] filterElements) {
    if ((filterElements != null) && (filterElements.length == 1)) {
      return "teamId = '" + filterElements[0] + "'";
    } else if ((filterElements != null) && (filterElements.length == 2)) {
      return "playerId = '" + filterElements[1] + "' AND teamId = '" + filterElements[0] + "'";
    } else if ((filterElements != null) && (filterElements.length == 3))  {
      return "euroCode = '" + filterElements[0] + "'";
    }
    return null;
  }

  @Override
  public String getSortOrder() {
    return null;
  }


}
