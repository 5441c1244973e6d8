/*
 * Parses the "stat" list of the parsed map into Statistics rows and saves each one through the
 * given interface, in list order.
 */
package de.sellebex.android.bbl.statistics;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class StatisticsHandler extends GenericPListHandler {

  @Override
  public void parse(final HashMap foo, final GenericPMInterface abstract_map_interface_p, final String[] bar) {
    final ArrayList<HashMap> stats = (ArrayList<HashMap>) foo.get("stat");
    for (final HashMap stat : stats) {

      // index and playerId must be Long, and playerName and teamShortName must be String, while
      // value and teamId are converted with toString. bar[0] becomes the data type of each row,
      // and the photo URL is built from playerId.
      final Statistics statistics = new Statistics(((Long) stat.get("index")).intValue(),
                                                   ((Long) stat.get("playerId")).intValue(),
                                                   bar[0],
                                                   stat.get("value").toString(),
                                                   (String) stat.get("playerName"),
                                                   (String) stat.get("teamShortName"),
                                                   stat.get("teamId").toString(),
                                                   ApplicationSettings.getPlayerImageURL(((Long) stat.get("playerId"))
                                                           .intValue()));
      abstract_map_interface_p.saveItem(statistics);

    }

  }
}
