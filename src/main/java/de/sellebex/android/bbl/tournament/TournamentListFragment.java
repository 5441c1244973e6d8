/*
 * Tournament screen list. buildEntrys runs both data fetches at once and creates one schedule
 * loader plus four group standings loaders (A–D), all reporting back to handleDataUpdate. Each
 * fetch runs a DataFetchTask whose completion replaces the games or standings cache, then calls
 * reloadEntries. reloadEntries rebuilds the rows as games, then standings, then a link to the full
 * schedule, and shows them. refresh asks each created loader to reload.
 */
package de.sellebex.android.bbl.tournament;

import android.os.Bundle;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.screen.ScreenViewListFragment;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.content.entry.ContentListEntry;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.Log;

import java.util.LinkedList;
import java.util.List;

public class TournamentListFragment extends ScreenViewListFragment implements
		ContentTypeDataUpdatedHandler {

	/**
	 * Loaders stay null until buildEntrys runs, which is why refresh checks each one.
	 */
	private ContentTypeDataUtil  standingsLoaderA;
	private ContentTypeDataUtil  standingsLoaderB;
	private ContentTypeDataUtil  standingsLoaderC;
	private ContentTypeDataUtil  standingsLoaderD;
	private ContentTypeDataUtil  scheduleLoader;
	/**
	 * The caches keep the last results, so when one fetch finishes the list is rebuilt with the
	 * other type's previous rows.
	 */
	private List<ContentEntry>  standings = new LinkedList<>();
	private List<ContentEntry>  games     = new LinkedList<>();

	/**
	 * The content type is passed by enum name under the "contenttype" key.
	 */
	public static TournamentListFragment newInstance(
			final ContentType contenttype) {
		TournamentListFragment f = new TournamentListFragment();

		Bundle args = new Bundle();
		args.putString("contenttype", contenttype.name());
		f.setArguments(args);

		return f;
	}

	@Override
	public void refresh() {
		if (standingsLoaderA != null) {
			standingsLoaderA.refresh();
		}
		if (standingsLoaderB != null) {
			standingsLoaderB.refresh();
		}
		if (standingsLoaderC != null) {
			standingsLoaderC.refresh();
		}
		if (standingsLoaderD != null) {
			standingsLoaderD.refresh();
		}
		if (scheduleLoader != null) {
			scheduleLoader.refresh();
		}
		if (mSwipeRefreshLayout != null) {
			// The swipe spinner is stopped at once, not when the loaders finish.
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void buildEntrys(int page) {

		disableRefresh = false;

		if (getActivity() == null) {
			return;
		}

		// Until a fetch completes, the list holds only the schedule link row.
		entries = new LinkedList<>();

		entries.add(new ContentListEntry(
				ContentType.BBL_CONTENTTYPE_TOURNAMENT_ALL, getActivity()
						.getString(R.string.schedule)));

		// Local data is fetched right away, so stored rows appear before the loader reports an
		// update.
		handleDataUpdate(ContentType.BBL_CONTENTTYPE_TOURNAMENT);
		scheduleLoader = new ContentTypeDataUtil(
				ContentType.BBL_CONTENTTYPE_TOURNAMENT, getActivity(), this);

		// one standings loader per group
		handleDataUpdate(ContentType.BBL_CONTENTTYPE_TOURNAMENT_TEAMRANKING);
		// Each group loader gets its own Bundle carrying its letter under "group".
		Bundle args = new Bundle();
		args.putString("group", "A");
		standingsLoaderA = new ContentTypeDataUtil(
				ContentType.BBL_CONTENTTYPE_TOURNAMENT_TEAMRANKING,
				getActivity(), this, args);
		args = new Bundle();
		args.putString("group", "B");
		standingsLoaderB = new ContentTypeDataUtil(
				ContentType.BBL_CONTENTTYPE_TOURNAMENT_TEAMRANKING,
				getActivity(), this, args);
		args = new Bundle();
		args.putString("group", "C");
		standingsLoaderC = new ContentTypeDataUtil(
				ContentType.BBL_CONTENTTYPE_TOURNAMENT_TEAMRANKING,
				getActivity(), this, args);
		args = new Bundle();
		args.putString("group", "D");
		standingsLoaderD = new ContentTypeDataUtil(
				ContentType.BBL_CONTENTTYPE_TOURNAMENT_TEAMRANKING,
				getActivity(), this, args);
	}

	public void reloadEntries() {
		if (getActivity() == null) {
			return;
		}

		// Any exception while rebuilding or showing is only logged.
		try {
			entries.clear();
			entries.addAll(games);
			entries.addAll(standings);
			entries.add(new ContentListEntry(
					ContentType.BBL_CONTENTTYPE_TOURNAMENT_ALL, getActivity()
							.getString(R.string.schedule)));
			showData();
		} catch (Exception e) {
			Log.e("Tournament", "Exception for show Data");
		}
	}

	@Override
	public void handleDataUpdate(final ContentType contenttype) {

		if (contenttype == ContentType.BBL_CONTENTTYPE_TOURNAMENT_TEAMRANKING) {
			new DataFetchTask(getContext(), new TournamentStandingsFetcher(),
					new AsyncTaskCompleteListener<List>() {
						@Override
						public void onTaskComplete(List result) {
							// Results arriving after the fragment has left its activity are
							// dropped.
							if (getActivity() == null) {
								return;
							}

							// A null or empty standings result keeps the previous standings rows.
							if (result != null && !result.isEmpty()) {
								standings.clear();
								for (Standings entry : (List<Standings>) result) {
									// Each row's section reads as the standings label plus " -
									// Gruppe " and the group, e.g. "... - Gruppe A".
									standings.add(new TournamentStandingsEntry(
											getActivity(), entry,
											getActivity().getString(
													R.string.standings)
													+ " - Gruppe " + entry.groupType));
								}
							}

							reloadEntries();
						}

					}).execute();
		} else if (contenttype == ContentType.BBL_CONTENTTYPE_TOURNAMENT) {
			new DataFetchTask(getContext(), new TournamentGamesFetcher(),
					new AsyncTaskCompleteListener<List>() {
						@Override
						public void onTaskComplete(List result) {
							if (getActivity() == null) {
								return;
							}

							// Unlike standings, an empty game result clears the games; only null
							// keeps the old rows.
							if (result != null) {
								games.clear();
								for (ScheduleEntry entry : (List<ScheduleEntry>) result) {
									// Game rows are built without club news and marked
									// highlighted.
									games.add(new TournamentGameEntry(
											getActivity(), entry, false, true));
								}
							}

							reloadEntries();
						}

					}).execute();
		}
	}

	@Override
	public void handleDataNotUpdated(ContentType contenttype) {
		// No data means no change to the list; the call is only logged.
		Log.i("data-lifecycle", "handleDataNotUpdated");
	}
}
