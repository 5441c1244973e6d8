/*
 * Shows the local rows of one content type in a GridView and sizes the columns from the screen
 * width and the measured width of one cell layout. The content type is kept as an enum name in the
 * fragment arguments and read back lazily by getContentType. init gets the data store, starts a
 * ContentTypeDataUtil with this fragment as callback and, only for CollectionAdapter adapters,
 * installs the adapter over getCursor. Both data callbacks re-query the store through showData.
 * Clicks turn cursor rows into entries; picking a team in the my-team collection saves it, may
 * subscribe push topics and replaces the root fragment.
 */
package de.sellebex.android.bbl.content;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;
import de.sellebex.android.bbl.team.ExtendedTeam;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.PopoverUtil;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.fragment.BasicFragment;
import de.sellebex.android.fragment.FragmentInterface;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BBLCollectionFragment extends BasicFragment implements ContentTypeDataUpdatedHandler, AdapterView.OnItemClickListener {

	/**
	 * Adapters that implement this expose the layout of one grid cell, so init can inflate and
	 * measure it to work out how many columns fit.
	 */
	public interface CollectionAdapter {
		int getLayoutId();
	}

	/**
	 * Null until the first getContentType call, which resolves it from the arguments and caches
	 * it.
	 */
	private ContentType		contentType;

	GridView gridview;
	/**
	 * Datenmanager für die Lokale Datenhaltung
	 */
	protected GenericPMInterface pm;

	/**
	 * Bei diesem Fragment muss das gewünschte Argument angegeben werden
	 * @param contenttype : Angaben über den Inhalt
	 * @return
	 */
	public static BBLCollectionFragment newInstance(ContentType contenttype) {
		// Only the enum name is stored; getContentType turns it back into the constant with
		// valueOf.
		BBLCollectionFragment f = new BBLCollectionFragment();
		Bundle args = new Bundle();
		args.putString("contenttype",contenttype.name());
		f.setArguments(args);
		return f;
	}

	/**
	 * Bei diesem Fragment muss das gewünschte Argument angegeben werden
	 * @param contenttype : Angaben über den Inhalt
	 * @param bundle : Zusätzliche Inhalte für das Fragment
	 * @return
	 */
	public static BBLCollectionFragment newInstance(ContentType contenttype, Bundle bundle) {
		BBLCollectionFragment f = new BBLCollectionFragment();

		Bundle bund = new Bundle();
		if (bundle != null) {
			// The key is removed from the caller's own Bundle before copying. It is written again
			// below, so the contenttype parameter always wins over any value the extra bundle
			// carried.
			bundle.remove("contenttype");
			bund.putAll(bundle);
		}

		bund.putString("contenttype",contenttype.name());
		f.setArguments(bund);
		return f;
	}


	public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
		// For cursor-backed adapters the item is the Cursor moved to this row, so it is turned
		// into an item object through the type's data store.
		Object entry = gridview.getItemAtPosition(position);

		if (entry instanceof Cursor) {
			GenericPMInterface pm = getContentType().dataType.getPM(getContext());
			if (pm != null) {
				entry = pm.getItem((Cursor) entry);
			}
		}

		// ContentEntry objects go to the content type's click function; FunctionObjects go through
		// the special cases below.
		if (entry instanceof ContentEntry) {
			getContentType().getFunction().onClick(getActivity(), view, (ContentEntry) entry);
		} else if (entry instanceof Function.FunctionObject) {

			if (getContentType() == ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM_COLLECTION) {
				SharedPreferences.Editor editor = Application.prefs.edit();
				// The chosen team id comes from the arguments built by the clicked function object
				// and is saved under "meinTeam".
				String teamId = ((Function.FunctionObject) entry).buildFunctionArguments().getString("teamId");

				editor.putString("meinTeam", teamId);
				editor.apply();

				// Three topic names per team. For team id "42" they are GAMES_BBL_START_42,
				// GAMES_BBL_QUARTER_42 and GAMES_BBL_FINAL_42.
				String[] mTopics = {"GAMES_BBL_START_" + teamId, "GAMES_BBL_QUARTER_" + teamId, "GAMES_BBL_FINAL_" + teamId};
				boolean gcmSubscriptionActive = false;
				boolean changeMyTeamTopic = false;

				// gcmSubscriptionActive becomes true if any remote notification setting is on.
				// changeMyTeamTopic becomes true if one of this team's three topic keys is already
				// on.
				for (JSONObject notificationJSONObject : GcmRegistrationIntentService.getRemoteNotificationSettings(getActivity())) {
					if (notificationJSONObject.optBoolean("value", false)) {
						gcmSubscriptionActive = true;
					}

					if (notificationJSONObject.optString("key", "").equals("remote_notifications_" + mTopics[0]) && notificationJSONObject.optBoolean("value", false) ||
							notificationJSONObject.optString("key", "").equals("remote_notifications_" + mTopics[1]) && notificationJSONObject.optBoolean("value", false) ||
							notificationJSONObject.optString("key", "").equals("remote_notifications_" + mTopics[2]) && notificationJSONObject.optBoolean("value", false)) {
						changeMyTeamTopic = true;
					}
				}

				// && binds tighter than ||, so the test is (permission allowed and push supported,
				// default true) or any subscription active, and in every case none of this team's
				// topics already on. Only the start and final topics are subscribed, not the
				// quarter topic.
				if ((Application.prefs.getBoolean("gcm_registration_permission_allow", false) && Application.prefs.getBoolean("gcm_registration_supported", true) ||
						gcmSubscriptionActive) && !changeMyTeamTopic) {
					List<String> list = new LinkedList<>();
					list.add(mTopics[0]);
					list.add(mTopics[2]);
					GcmRegistrationIntentService.subscribeTopics(list, null, getActivity());
				}

				if (getActivity() != null) {
					((BBLActivity) getActivity()).rebuildNavigation();
				}

				// The team name comes from the configuration key "shortname_" plus the stored team
				// id and falls back to the my_team string.
				String teamName = ConfigurationManager.getInstance(getActivity())
						.getStringValue("shortname_" + BBLApplication.getMyTeamId(), Application.res.getString(R.string.my_team));
				Bundle args = new Bundle();
				args.putString("teamId", BBLApplication.getMyTeamId());
				args.putString("teamName", teamName);
				args.putBoolean("isMyTeamTab", true);
				// The team pager opens as the new root of the foreground activity. If no fragment
				// is built, nothing is replaced.
				FragmentInterface fragment = (FragmentInterface) ContentType.BBL_CONTENTTYPE_PAGER_TEAM.getFragmentWithArguments(args);
				if (fragment != null) {
					((BBLActivity)BBLApplication.foregroundActivity.get()).setRootFragment(fragment);
				}
			} else if (getContentType() == ContentType.BBL_CONTENTTYPE_MENU_TEAMS_PUSH && getActivity() != null) {
				// For the push team menu, a notification popover for that team opens at the
				// clicked view instead of navigating.
				String teamId = ((Function.FunctionObject) entry).buildFunctionArguments().getString("teamId");
				PopoverUtil.showNotificationPopover(getActivity(), view, true, adapterView, teamId);
			} else {
				Function.onFunctionObjectClick(getActivity(), view, (Function.FunctionObject)entry);
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.collectionview;
	}

	protected void init() {
		// pm has to be set before getCursor runs below, because every branch of getCursor queries
		// it.
		pm = getContentType().dataType.getPM(getContext());
		if (getContentType().dataType.isArgumentType()) {
			new ContentTypeDataUtil(getContentType(), getActivity(), this, getArguments());
		} else {
			new ContentTypeDataUtil(getContentType(), getActivity(), this);
		}

		refreshConfig = getContentType().dataType.getRefreshConfig();
		gridview = (GridView) findViewById(R.id.gridview);
		// Column count example: a 1080 px display with no grid padding and a cell that measures
		// 300 px, plus 20 px spacing, gives 1080 / 320 = 3 columns by integer division.
		BaseAdapter adapter = getContentType().getAdapter(getActivity(), getCursor());
		if (adapter instanceof CollectionAdapter && getActivity() != null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int gridWidth = size.x - gridview.getPaddingLeft() - gridview.getPaddingRight();

			View elementView = LayoutInflater.from(getContext()).inflate(((CollectionAdapter) adapter).getLayoutId(), null);

			if (elementView != null) {
				try {
					// MeasureSpec 0 means UNSPECIFIED, so the measured width is the cell layout's
					// natural width.
					elementView.measure(0, 0);
					int elementWidth = elementView.getMeasuredWidth();

					// getRequestedHorizontalSpacing exists only from API 16, so older devices add
					// a fixed 20.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						elementWidth += gridview.getRequestedHorizontalSpacing();
					} else {
						elementWidth += 20;
					}

					Log.v("Collection", "ElementWidth is "+elementWidth+" and girdWidth is "+gridWidth);
					gridview.setNumColumns(gridWidth/elementWidth);
				} catch (Exception e) {
					Log.e("Collection", "Exception in Collection - Measurement");
					gridview.setNumColumns(3);
				}
			} else {
				gridview.setNumColumns(3);
			}


			// The adapter and click listener are attached only in this branch. Otherwise the grid
			// has no adapter and showData leaves it alone.
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(this);
		}
	}

	public void refresh() {
	}

	/**
	 * Whether or not new data arrived, the cursor is re-queried from the local store and shown.
	 */
	public void handleDataUpdate(ContentType type) {
		showData();
	}

	public void handleDataNotUpdated(ContentType type) {
		showData();
	}

	private void showData() {
		// Skipped when the activity is not running or the fragment is inactive, so no views of a
		// detached fragment are touched.
		if (!isActivityRunning() || !isFragmentActive()) {
			return;
		}
		if (gridview.getAdapter() != null) {
			((CursorAdapter) gridview.getAdapter()).swapCursor(getCursor());
		}
	}

	protected Cursor getCursor() {
		// A filter type passes its own string form as the only filter. An argument type turns the
		// fragment arguments into query parameters. Any other type loads all rows.
		if (getContentType().dataType.isFilterType()) {
			String filter = getContentType().dataType.toString();
			return pm.getByFilter(new String[] { filter });
		} else if (getContentType().dataType.isArgumentType()) {
			// Team detail info and live home team info use the GenericEntityPM overload that also
			// takes the ExtendedTeam instance.
			if ((pm instanceof GenericEntityPM) &&
					(getContentType() == ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO || getContentType() == ContentType.BBL_CONTENTTYPE_LIVE_HOMETEAM_INFO)) {
				return ((GenericEntityPM) pm).getByFilter(getContentType().dataType.argumentsToParameter(getArguments()), ExtendedTeam.getInstance());
			}
			return pm.getByFilter(getContentType().dataType.argumentsToParameter(getArguments()));
		} else {
			return pm.getAll();
		}
	}

	@Override
	public CharSequence getPageTitle() {
		return getContentType().getText();
	}

	public void onResume() {
		super.onResume();
		// Reports the content type to analytics each time the fragment resumes.
		AnalyticsHelper.trackContentTypeDirectly(getContentType(), getActivity());
	}

	public ContentType getContentType() {
		// With no arguments or no "contenttype" key the type is UNKNOWN. A name that matches no
		// constant makes valueOf throw IllegalArgumentException.
		if (contentType == null) {
			if (getArguments() != null && getArguments().containsKey("contenttype")) {
				contentType = ContentType.valueOf(getArguments().getString("contenttype"));
			} else {
				contentType = ContentType.BBL_CONTENTTYPE_UNKNOWN;
			}
		}
		return contentType;
	}

}
