/*
 * Represents one ranked entry of a player statistic list, stored per row with its data type, and
 * lets a tapped entry open the player pager. Rows are filtered by data type and read back ordered
 * by position. buildFunctionArguments and getFunctionContentType together say which pager opens
 * and with which player, team and name.
 */
package de.sellebex.android.bbl.statistics;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;

public class Statistics extends GenericEntry implements Function.FunctionObject { // NOPMD


  public int position;
  public int playerId;
  public String dataType;
  public String value;
  public String playerName;
  public String teamShortName;
  public String teamId;
  public String thumbnailSrc;
  private static GenericEntry instanze;
  public int _id; // NOPMD

  public static GenericEntry getInstance() {
    if (instanze == null) {
      instanze = new Statistics();
    }
    return instanze;
  }

  public Statistics() {
    super();
  }


  /**
   * The handler builds rows from parsed data with this constructor, while the no-argument one is
   * used when a row is filled from a cursor.
   */
  public Statistics(final int position_p, final int playerId_p, final String dataType_p, final String value_p,
                    final String playerName_p, final String teamShortName_p, final String teamId_p, final String thumbnailSrc_p) {
    this.position = position_p;
    this.playerId = playerId_p;
    this.dataType = dataType_p;
    this.value = value_p;
    this.playerName = playerName_p;
    this.teamShortName = teamShortName_p;
    this.teamId = teamId_p;
    this.thumbnailSrc = thumbnailSrc_p;
  }

  /**
   * Two elements are joined without a separator into one data type, so ["points", "Home"] matches
   * dataType = 'pointsHome'. Null or other lengths give null.
   */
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
    return "position ASC";
  }

  /**
   * Build for Functioncalls needfull Arguments for the Pager
   *
   * @return a bundle for pagerfunction
   */
  @Override
  public Bundle buildFunctionArguments() {
    final Bundle bundle = new Bundle();
    bundle.putString("teamId", this.teamId);
    bundle.putString("playerid", String.valueOf(this.playerId));
    bundle.putString("teamName", this.teamShortName);
    // Turns "last, first" into "first last", so "Doe, John" gives "John Doe". Names without
    // exactly two parts pass unchanged. playerName must be non-null here.
    if (playerName.contains(", ") && playerName.split(", ").length == 2) {
      bundle.putString("name", playerName.split(", ")[1] + " " + playerName.split(", ")[0]);
    } else {
      bundle.putString("name", playerName);
    }

    return bundle;
  }

  /**
   * builds a Contenttype
   *
   * @return the contenttype for the function
   */
  @Override
  public ContentType getFunctionContentType() {
    return ContentType.BBL_CONTENTTYPE_PAGER_PLAYER;
  }



}
