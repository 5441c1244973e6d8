/*
 * Represents one ranked team entry of a statistic list, with games played, points and total
 * rebounds, stored per data type. Rows are filtered by data type with no sort order, and a tapped
 * entry opens the team pager with the team's id and name.
 */
package de.sellebex.android.bbl.statistics;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;

public class TeamStatistics extends GenericEntry  implements Function.FunctionObject { // NOPMD


  public int position;
  public int played;
  public int points;
  public int totalRebounds;
  public String teamName;
  public int teamId;
  public String dataType;
  private static GenericEntry instance;
  public int _id; // NOPMD

  public static GenericEntry getInstance() {
    if (instance == null) {
      instance = new TeamStatistics();
    }
    return instance;
  }

  /**
   * Package-private, and used by getInstance and by the cursor adapter, which fills the fields
   * from a cursor.
   */
  TeamStatistics() {
    super();
  }


  public TeamStatistics(final String dataType_p, final int position_p, final int played_p, final int points_p,
                    final String teamName_p, final int teamId_p, final int totalRebounds_p) {
    this.dataType = dataType_p;
    this.position = position_p;
    this.played = played_p;
    this.points = points_p;
    this.teamName = teamName_p;
    this.teamId = teamId_p;
    this.totalRebounds = totalRebounds_p;
  }

  @Override
  public String getFilter(final String[] filterElements) {
    if ((filterElements != null) && (filterElements.length == 1)) {
      return "dataType = '" + filterElements[0] + "'";
    } else if ((filterElements != null) && (filterElements.length == 2)) {
      return "dataType = '" + filterElements[0] + filterElements[1] + "'";
    }
    return null;
  }

  @Override
  public String getSortOrder() {
    return null;
  }

  /**
   * Build for Functioncalls needfull Arguments for the Pager
   *
   * @return a bundle for pagerfunction
   */
  @Override
  public Bundle buildFunctionArguments() {
    final Bundle bundle = new Bundle();
    // teamId is stored as an int and passed to the pager as a string.
    bundle.putString("teamId", String.valueOf(this.teamId));
    bundle.putString("teamName", this.teamName);
    return bundle;
  }

  /**
   * builds a Contenttype
   *
   * @return the contenttype for the function
   */
  @Override
  public ContentType getFunctionContentType() {
    return ContentType.BBL_CONTENTTYPE_PAGER_TEAM;
  }



}
