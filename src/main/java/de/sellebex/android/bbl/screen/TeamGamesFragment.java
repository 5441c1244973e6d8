/*
 * Shows one team's screen as a list of entries: a header with rank and records tinted in the team
 * colour, three game entries, and a form strip of recent results. buildEntrys creates the entries,
 * starts the first loads by calling handleDataUpdate itself, and creates two ContentTypeDataUtil
 * loaders that report back through handleDataUpdate and handleDataNotUpdated. Each update runs a
 * DataFetchTask whose callback stores the result in an entry and refills it, so the entries must
 * exist before any update is handled. The team id is read from the fragment arguments under
 * "teamId", and refresh forwards to both loaders.
 */
package de.sellebex.android.bbl.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.ContentTypeDataFetcher;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.team.ExtendedTeam;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Screen Games of a specific Team
 */
public class TeamGamesFragment extends ScreenViewListFragment implements ContentTypeDataUpdatedHandler
{

    /**
     * Dispatches on content type: team info reloads the header, all games reloads the three game
     * entries and the form strip, and other types are ignored. Both branches only start
     * asynchronous tasks and return at once.
     */
    @Override
    public void handleDataUpdate(final ContentType type)
    {
        // handle update of data
        if (type == ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO)
        {
            final DataFetchTask task = new DataFetchTask(getContext(), new ContentTypeDataFetcher(
                    ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO, getArguments(), ExtendedTeam.getInstance()),
                    new AsyncTaskCompleteListener<List>() {

                        @Override
                        public void onTaskComplete(final List list)
                        {
                            // Only the first row is used as the team; a null or empty result
                            // leaves the header as it is.
                            if (list != null && !list.isEmpty())
                            {
                                teamHeader.team = (ExtendedTeam) list.get(0);
                                teamHeader.fillLayout();
                            }
                        }
                    });
            task.execute();
        }
        else if (type == ContentType.BBL_CONTENTTYPE_GAMES_ALL && getArguments() != null)
        {
            // Both fetches in this branch take the team id from the arguments, so the branch is
            // skipped when there are none.
            final DataFetchTask task = new DataFetchTask(getContext(), new GamesFetcher(type, getArguments().getString(
                            "teamId")),
                    new AsyncTaskCompleteListener<List>() {

                        @Override
                        public void onTaskComplete(final List list)
                        {
                            if (list != null)
                            {
                                // entrynr starts at 1, so the first three schedule entries fill
                                // game1 to game3 in order and any further ones are ignored; with
                                // fewer than three, the remaining game entries are not touched.
                                int entrynr = 1;
                                for (final Object scheduleobj : list)
                                {
                                    switch (entrynr)
                                    {
                                        case 1:
                                            game1.setScheduleEntry((ScheduleEntry) scheduleobj);
                                            break;
                                        case 2:
                                            game2.setScheduleEntry((ScheduleEntry) scheduleobj);
                                            break;
                                        case 3:
                                            game3.setScheduleEntry((ScheduleEntry) scheduleobj);
                                            break;
                                        default:
                                            break;
                                    }
                                    entrynr++;
                                }
                            }
                        }
                    });
            task.execute();

            // performance kurve
            final DataFetchTask kurvetask = new DataFetchTask(getContext(), new PerformanceKurveGamesFetcher(
                    getArguments().getString("teamId")), new AsyncTaskCompleteListener<List>() {

                        @Override
                        public void onTaskComplete(final List games)
                        {
                            if (games != null)
                            {
                                // The whole list goes to the form strip, which draws it only when
                                // it holds one to five games.
                                performanceKurve.games = games;
                                performanceKurve.fillLayout();
                            }
                        }
                    });
            kurvetask.execute();
        }
    }

    /**
     * Called when a loader reports no new data; it only logs.
     */
    @Override
    public void handleDataNotUpdated(final ContentType type)
    {
        Log.i("data-lifecycle", "handleDataNotUpdated");
    }

    // the 3 game entries
    private GameEntry game1;
    /**
     * The three game entries are created in buildEntrys and filled in list order by the all-games
     * callback.
     */
    private GameEntry game2;
    private GameEntry game3;

    // header
    TeamHeaderEntry teamHeader;

    // the formkurve
    private PerformanceKurve performanceKurve;

    /**
     * Loader for all games with this fragment as handler; it delivers later GAMES_ALL updates and
     * is refreshed by refresh.
     */
    private ContentTypeDataUtil gamesLoader;

    /**
     * Loader for the team info, built with the fragment arguments; it stays null until buildEntrys
     * has passed the arguments check.
     */
    private ContentTypeDataUtil infoLoader;

    /**
     * creates a new instance
     * @param contentType content type
     * @param extras extras
     * @return fragment
     */
    public static TeamGamesFragment newInstance(final ContentType contentType, final Bundle extras)
    {
        // Any "contenttype" key is removed from the caller's extras, which changes the passed
        // Bundle itself, and the name of contentType is written afterwards, so the arguments
        // always carry the given content type.
        final TeamGamesFragment fRet = new TeamGamesFragment();
        final Bundle args = new Bundle();
        if (extras != null)
        {
            // to be sure this value is not available
            extras.remove("contenttype");
            args.putAll(extras);
        }
        args.putString("contenttype", contentType.name());
        fRet.setArguments(args);
        return fRet;
    }

    @Override
    public void buildEntrys(final int displayContentType)
    {
        // entries is replaced on each call, dropping earlier entries; without arguments the list
        // stays empty and no loaders are created.
        entries = new LinkedList();

        // security check
        if(getArguments() == null)
        {
            return;
        }

        // add header
        teamHeader = new TeamHeaderEntry(getActivity(), getArguments().getString("teamId"), null);
        infoLoader = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO, getActivity(), this,
                getArguments());
        // The header already exists here because the fetch callback writes into teamHeader; its
        // team starts null, so until data arrives it shows only the colour and logo for teamId.
        handleDataUpdate(ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO);
        entries.add(teamHeader);

        // Spiele Entries
        game1 = new GameEntry(getContext(), null, false, true);
        game2 = new GameEntry(getContext(), null, false, true);
        game3 = new GameEntry(getContext(), null, false, true);
        game1.skipPadding = true;
        game2.skipPadding = true;
        game3.skipPadding = true;
        entries.add(game1);
        entries.add(game2);
        entries.add(game3);

        // prefill performance kurve
        performanceKurve = new PerformanceKurve(getActivity(), null, getArguments().getString("teamId"));
        performanceKurve.section = "Formkurve";
        // All game entries and the form strip are in place before the games load below starts,
        // since its callbacks fill game1 to game3 and performanceKurve.
        entries.add(performanceKurve);

        // load games
        handleDataUpdate(ContentType.BBL_CONTENTTYPE_GAMES_ALL);

        // register for further updates of the games
        gamesLoader = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_GAMES_ALL, getActivity(), this);

    }

    /**
     * Header Entry
     */
    private class TeamHeaderEntry extends ScreenEntry
    {

        /**
         * team is null until the first team-info result arrives; from then on teamId is taken from
         * it.
         */
        ExtendedTeam team;
        String teamId;

        TeamHeaderEntry(final Context c, final String teamId, final ExtendedTeam t)
        {
            super(c);
            this.layoutId = R.layout.team_games_header_entry;
            this.team = t;
            this.teamId = teamId;
        }

        @Override
        public void fillLayout()
        {
            // Fills the header in two steps: the background whenever a team id is known, and the
            // texts and numbers only once team data exists. Nothing is done while view is null.
            if (team != null)
            {
                // refresh data
                teamId = team.teamId;
            }
            // filling the team view, either with background color and logo or
            // white
            if (view != null && teamId != null)
            {
                // The background is multiplied with the colour stored under "teamcolor2_" plus the
                // team id, or #808080 when none is stored.
                final View bg = view.findViewById(R.id.team_games_header_bg);
                // set team color background if there is already a team color
                // there
                final int teamcolor = Color.parseColor(ConfigurationManager.getInstance(getActivity())
                        .getStringValue("teamcolor2_" + teamId, "#808080"));
                bg.getBackground()
                        .setColorFilter(teamcolor,
                                android.graphics.PorterDuff.Mode.MULTIPLY);
                // logo
                final ImageView teamlogo = (ImageView) view.findViewById(R.id.teamlogo);
                // The logo URL at size 128 is put into the view's tag before the download task
                // runs on that view.
                teamlogo.setTag(TeamUtil.getTeamImageURLWithSize(teamId,128));
                new DownloadImageTask().saveExecuteParallel(teamlogo);
            }
            else if (view != null)
            {
                final View bg = view.findViewById(R.id.team_games_header_bg);
                // no team known, white background
                final int teamcolor = Color.parseColor("#ffffff");
                bg.getBackground()
                        .setColorFilter(teamcolor,
                                android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            if (view != null && team != null)
            {
                // show layout data

                // set text colors
                final int teamcolor = Color.parseColor(ConfigurationManager.getInstance(getActivity())
                        .getStringValue("teamcolor2_" + teamId, "#808080"));
                int textcolor;
                // white text on dark team colors, black text on light ones
                if (((Color.red(teamcolor) + Color.blue(teamcolor) + Color.green(teamcolor)) / 3) < 128)
                {
                    textcolor = context.getResources().getColor(R.color.White);
                }
                else
                {
                    textcolor = context.getResources().getColor(R.color.Black);
                }

                // Tabelle
                ((TextView) view.findViewById(R.id.ranking_label)).setTextColor(textcolor);
                ((TextView) view.findViewById(R.id.s_and_n_label)).setTextColor(textcolor);
                ((TextView) view.findViewById(R.id.last10_label)).setTextColor(textcolor);

                final TextView rank = (TextView) view.findViewById(R.id.rank);
                rank.setText(String.valueOf(team.ranking));
                rank.setTextColor(textcolor);
                final TextView sg = (TextView) view.findViewById(R.id.s_and_n);
                // Shown as won-lost, for example 12-4.
                sg.setText(team.gamesWon + "-" + team.gamesLost);
                sg.setTextColor(textcolor);
                final TextView l10 = (TextView) view.findViewById(R.id.last10);
                l10.setText(team.last10Won + "-" + team.last10Lost);
                l10.setTextColor(textcolor);
            }
        }

        @Override
        public void onListItemClick(final Activity activity, final ListView l, final View v, final int position,
                final long id)
        {
        }

    }

    /**
     * show the performance in up to 5 games
     */
    private class PerformanceKurve extends ScreenEntry
    {
        /**
         * games is null until the games callback sets it, so fillLayout hides the strip until
         * then.
         */
        List games;
        final String teamId;
        final Activity activity;

        public PerformanceKurve(final Activity activity, final List games, final String teamId)
        {
            super(activity);
            this.activity = activity;
            layoutId = R.layout.performance_kurve;
            this.games = games;
            this.teamId = teamId;
        }

        @Override
        public void fillLayout()
        {
            // The strip has exactly five slots, so it is shown only for one to five games and
            // hidden otherwise, including for an empty list; the upper bound keeps cnt inside the
            // arrays.
            if (view != null && games != null && games.size() > 0 && games.size() <= 5)
            {
                view.setVisibility(View.VISIBLE);
                final ImageView[] siegeicons =
                        {(ImageView) view.findViewById(R.id.s1), (ImageView) view.findViewById(R.id.s2),
                                (ImageView) view.findViewById(R.id.s3), (ImageView) view.findViewById(R.id.s4),
                                (ImageView) view.findViewById(R.id.s5)};

                final ImageView[] niederlagenicons =
                        {(ImageView) view.findViewById(R.id.n1), (ImageView) view.findViewById(R.id.n2),
                                (ImageView) view.findViewById(R.id.n3), (ImageView) view.findViewById(R.id.n4),
                                (ImageView) view.findViewById(R.id.n5)};

                final TextView[] tagicons =
                        {(TextView) view.findViewById(R.id.d1), (TextView) view.findViewById(R.id.d2),
                                (TextView) view.findViewById(R.id.d3), (TextView) view.findViewById(R.id.d4),
                                (TextView) view.findViewById(R.id.d5)};

                // reset icons
                for (int i = 0; i < 5; i++)
                {
                    // Both icon rows are cleared first, because each game sets only one of its two
                    // icons and fillLayout may run again with new games.
                    siegeicons[i].setImageResource(android.R.color.transparent);
                }
                for (int i = 0; i < 5; i++)
                {
                    niederlagenicons[i].setImageResource(android.R.color.transparent);
                }

                // games
                final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM", Locale.GERMAN);
                int cnt = 0;
                for (final Object obj : games)
                {
                    final ScheduleEntry se = (ScheduleEntry) obj;
                    // Captures this game's entry, so each icon opens its own game.
                    final View.OnClickListener klickopen = new View.OnClickListener() {
                        @Override public void onClick(final View v)
                        {
                            Function.onFunctionObjectClick(activity, view, se);
                        }
                    };
                    // The team is home when its id equals the entry's home team id; otherwise its
                    // score is the guest result.
                    final boolean isHomeTeam = se.homeTeamid.equals(teamId);
                    int myresult, opponent;
                    if (isHomeTeam)
                    {
                        myresult = se.homeResult;
                        opponent = se.guestResult;
                    }
                    else
                    {
                        myresult = se.guestResult;
                        opponent = se.homeResult;
                    }
                    // Only a strictly higher own score counts as a win; equal scores go into the
                    // loss row. Either icon shows the opponent's logo, loaded from the URL placed
                    // in its tag.
                    if ((myresult - opponent) > 0)
                    {
                        // win
                        siegeicons[cnt].setTag(TeamUtil.getTeamImageURL(isHomeTeam ? se.guestTeamid : se.homeTeamid));
                        new MemoryCacheDownloadImageTask().saveExecute(siegeicons[cnt]);
                        siegeicons[cnt].setOnClickListener(klickopen);
                    }
                    else
                    {
                        // loss
                        niederlagenicons[cnt].setTag(TeamUtil.getTeamImageURL(isHomeTeam ? se.guestTeamid
                                : se.homeTeamid));
                        new MemoryCacheDownloadImageTask().saveExecute(niederlagenicons[cnt]);
                        niederlagenicons[cnt].setOnClickListener(klickopen);
                    }
                    // Dates use day.month in the German locale, so 7 March is shown as 07.03.
                    tagicons[cnt].setText(sdf.format(se.kickoff));
                    cnt++;
                }
            }
            else
            {
                if (view != null)
                {
                    view.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onListItemClick(final Activity activity, final ListView l, final View v, final int position,
                final long id)
        {
        }

    }

    @Override
    public synchronized void refresh()
    {
        // Either loader may still be null if buildEntrys has not created it.
        if (infoLoader != null)
        {
            infoLoader.refresh();
        }
        if (gamesLoader != null)
        {
            gamesLoader.refresh();
        }
    }

}
