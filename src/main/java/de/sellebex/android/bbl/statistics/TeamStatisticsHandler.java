package de.sellebex.android.bbl.statistics;

import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamStatisticsHandler extends GenericPListHandler {

  @Override
  public void parse(final HashMap foo, final GenericPMInterface abstract_map_interface_p, final String[] bar) {
    // Every item under "teamstats" needs Long values for index, played, points, teamId and
    // totalRebounds, or a cast fails. Rows carry the data type the reload deletes by.
    final ArrayList<HashMap> stats = (ArrayList<HashMap>) foo.get("teamstats");
    for (final HashMap stat : stats) {

      final TeamStatistics statistics = new TeamStatistics(bar[0],
                                                           ((Long) stat.get("index")).intValue(),
                                                           ((Long) stat.get("played")).intValue(),
                                                           ((Long) stat.get("points")).intValue(),
                                                           (String) stat.get("teamName"),
                                                           ((Long) stat.get("teamId")).intValue(),
                                                           ((Long) stat.get("totalRebounds")).intValue());
      abstract_map_interface_p.saveItem(statistics);

    }

  }
}
