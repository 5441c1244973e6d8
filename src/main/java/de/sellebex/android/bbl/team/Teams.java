/*
 * A team list entry tagged with a dataType and stored as a generic entry. getFilter selects
 * entries whose dataType equals any of one to three given values. getSectionHeader maps the
 * dataType to a header through BBLApplication, and the function methods open the team pager with
 * the team's id and name.
 */
package de.sellebex.android.bbl.team;

import android.os.Bundle;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;

public class Teams extends GenericEntry implements Function.FunctionObject {

   private static GenericEntry instance = null;

   public int _id;
   public String teamId;
   public String name;
   public String dataType;

   public Teams() {
   }

   /**
    * Takes dataType first, before teamId and name.
    */
   public Teams(String dataType, String teamId, String name) {
      this.teamId = teamId;
      this.name = name;
      this.dataType = dataType;
   }

   public static GenericEntry getInstance() {
      if (instance == null) {
         instance = new Teams();
      }
      return instance;
   }

   /**
    * ORs together one to three dataType values. Null, an empty array or more than three values
    * give null. Example: {"a","b"} gives dataType = 'a' or dataType = 'b'.
    */
   @Override
   public String getFilter(String[] parameter) {
      String filter = null;
      if (parameter == null) {
         return filter;
      }
      else if (parameter.length == 1) {
         filter = "dataType = " + quote(parameter[0]);
      }
      else if (parameter.length == 2) {
         filter = "dataType = " + quote(parameter[0]) + " or dataType = " + quote(parameter[1]);
      }
      else if (parameter.length == 3) {
         filter = "dataType = " + quote(parameter[0]) + " or dataType = " + quote(parameter[1])
               + " or dataType = " + quote(parameter[2]);
      }
      return filter;
   }

   /**
    * Quotes like Teammember.quote: single quotes are doubled, and null becomes the quoted text
    * null.
    */
   private static String quote(String value) {
      return "'" + String.valueOf(value).replace("'", "''") + "'";
   }

   @Override
   public String getSortOrder() {
      return null;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   @Override
   public Bundle buildFunctionArguments() {
      Bundle args = new Bundle();
      args.putString("teamId", teamId);
      // The name field is passed under the key teamName.
      args.putString("teamName", name);
      return args;
   }

   @Override
   public ContentType getFunctionContentType() {
      return ContentType.BBL_CONTENTTYPE_PAGER_TEAM;
   }

   public String getSectionHeader() {
      return BBLApplication.sectionHeaderForString(this.dataType);
   }
}
