/*
 * Holds one team member, player or staff, as a generic entry and builds the filter strings used to
 * look members up by team, player or euroCode. TeammembersHandler fills instances through the full
 * constructor, and the list adapters fill them from a cursor. The class also turns the birth date
 * into a display age and supplies the arguments and content type for opening a member's page.
 * getInstance hands out one lazily created shared instance.
 */
package de.sellebex.android.bbl.team;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.Log;

import java.util.Date;

public class Teammember extends GenericEntry implements Cloneable,
       Function.FunctionObject {
   /**
    * Created on the first getInstance call and returned by every later call.
    */
   private static GenericEntry instance = null;

   public int _id;
   public String teamid;
   public String teamName;
   public String euroCode;
   public String playerid;
   public String number;
   public String firstname;
   public String name;
   public java.util.Date born;
   public String nationality;
   public String imagePlayer;
   public String smallImagePlayer;
   public String height;
   public String weight;
   public String position;
   public String lastclub;
   /**
    * TeammembersHandler stores 1 when Position.isPlayer accepts the position and 2 otherwise;
    * getFunctionContentType and TeammemberDetailAdapter both test for 1.
    */
   public int playerType;

   public Teammember() {
   }

   public Teammember(String teamid, String playerid, String number, String firstname, String name,
         Date born, String nationality, String imagePlayer, String smallImagePlayer, String height,
         String weight, String position, String lastClub , String teamName, int playerType) {
      super();
      this.teamid = teamid;
      this.playerid = playerid;
      this.number = number;
      this.firstname = firstname;
      this.name = name;
      this.born = born;
      this.nationality = nationality;
      this.imagePlayer = imagePlayer;
      this.smallImagePlayer = smallImagePlayer;
      this.height = height;
      this.weight = weight;
      this.position = position;
      this.lastclub = lastClub;
      this.teamName = teamName;
      this.playerType = playerType;
   }

   public static GenericEntry getInstance() {
      if (instance == null) {
         instance = new Teammember();
      }
      return instance;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   /**
    * The argument count picks the clause. With 1 or 4 values it matches the team in index 0, and
    * with 2 or 5 it matches that team plus the player in index 1 or 4. With 3 values it matches
    * euroCode in index 0 and team in index 1. Null or any other length gives null. Example:
    * {"7","42"} gives playerid = '42' AND teamid = '7'.
    */
   @Override
   public String getFilter(String[] parameter) {
      String filter = null;
      if (parameter == null) {
         return filter;
      }
      else if (parameter.length == 1) {
         filter = "teamid = " + quote(parameter[0]);
      }
      else if (parameter.length == 2) {
         filter = "playerid = " + quote(parameter[1]) + " AND teamid = " + quote(parameter[0]);
      }
      else if (parameter.length == 3) {
         filter = "euroCode = " + quote(parameter[0]) + " AND teamid = " + quote(parameter[1]);
      }
      else if (parameter.length == 4) {
    	 filter = "teamid = " + quote(parameter[0]);
      }
      else if (parameter.length == 5) {
    	 filter = "playerid = " + quote(parameter[4]) + " AND teamid = " + quote(parameter[0]);
      }
      return filter;
   }

   /**
    * Wraps the value in single quotes and doubles any embedded quote, so O'Neil becomes 'O''Neil';
    * String.valueOf turns null into the quoted text null.
    */
   private static String quote(String value) {
      return "'" + String.valueOf(value).replace("'", "''") + "'";
   }

   /**
    * Returns "-" when born is null, is the epoch (time 0) or makes DateUtil.getAge throw;
    * otherwise returns the age as text, so the result is never null.
    */
   public String getAge() {
      String age = "-";
      if(this.born == null || this.born.getTime() == 0) {
         return age;
      }
      try {
         age = this.born == null ? age : ""+ DateUtil.getAge(this.born);
      } catch (Exception e) {
          Log.e("sellebex-common", "failed to get age for " + this.born );
      }
      return age;

   }

   @Override
   public String getSortOrder() {
      return null;
   }

   @Override
   public Bundle buildFunctionArguments() {
      Bundle args = new Bundle();
      // The key is spelled teamId even though the field is teamid.
      args.putString("teamId", teamid);
      args.putString("playerid", playerid);
      args.putString("teamName", teamName);
      // euroCode is only put into the bundle when it is set, so readers of the bundle must accept
      // its absence.
      if(euroCode != null ) {
          args.putString("euroCode", euroCode);
      }
      args.putString("name", firstname + " " + name);
      return args;
   }

   @Override
   public ContentType getFunctionContentType() {
         // Without a playerid there is no page to open, so UNKNOWN is returned. Otherwise
         // playerType 1 opens the player pager and any other value opens the player info pager.
         if(playerid != null) {
            return playerType == 1 ? ContentType.BBL_CONTENTTYPE_PAGER_PLAYER
                  : ContentType.BBL_CONTENTTYPE_PAGER_PLAYER_INFO;
         }
         else {
            return ContentType.BBL_CONTENTTYPE_UNKNOWN;
         }
   }

}
