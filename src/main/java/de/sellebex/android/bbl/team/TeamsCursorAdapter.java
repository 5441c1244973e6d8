/*
 * Binds team rows from a cursor into list cells, reading each row into a fresh Teams object on
 * every bind. The layout and the logo handling both depend on whether the content type's group is
 * the collection group. In collection mode the logo is loaded by URL in the background, and the
 * team name is shown only when the "showTeamName" preference is set. For the push-teams type, a
 * bell appears when a remote notification setting for that team has value true. Every row gets the
 * my-team mark; for the my-team service type it also gets an on or off check image.
 */
package de.sellebex.android.bbl.team;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.preference.PreferenceManager;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.BBLCollectionFragment;
import de.sellebex.android.bbl.content.ContentGroup;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.utils.DownloadImageTask;

import java.util.List;

import org.json.JSONObject;

public class TeamsCursorAdapter extends CursorAdapter implements
		BBLCollectionFragment.CollectionAdapter {
	final ContentType type;
	/**
	 * Fixed at construction: true only for the my-team service type, so the check image in setData
	 * is only updated for that type.
	 */
	private final boolean showCheck;

	public TeamsCursorAdapter(Context context, Cursor c, ContentType type) {
		// FLAG_REGISTER_CONTENT_OBSERVER registers a content observer on the cursor, so the
		// adapter reacts when the underlying data changes.
		super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
		this.type = type;

		// show my-team-check
		showCheck = (type == ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM ? true
				: false);
	}

	@Override
	public View newView(final Context context, final Cursor cursor,
			final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// The layout comes from getLayoutId, so it must contain the view ids that setData looks
		// up; attachToRoot is false because the list attaches the row itself.
		return inflater.inflate(getLayoutId(), parent, false);
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		// Just use own method.
		setData(view, cursor, context);
	}

	private void setData(final View view, final Cursor cursor,
			final Context context) {
		TextView teamName = (TextView) view.findViewById(R.id.teams_teamname);

		ImageView teamLogo = (ImageView) view
				.findViewById(R.id.teams_teamlogo);

		final Teams entry = new Teams();
		entry.setValuesFromCursor(cursor);
		teamName.setText(entry.name);
		if (this.type.contentGroup == ContentGroup.BBL_CONTENTGROUP_COLLECTION) {
			// The 128-sized logo URL is set as the view's tag before the download task is started
			// on that view, pairing the view with this team's logo.
			teamLogo.setTag(TeamUtil.getTeamImageURLWithSize(entry.teamId, 128));
			new DownloadImageTask().saveExecuteParallel(teamLogo);
			if (PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("showTeamName", false)) {
				teamName.setVisibility(View.VISIBLE);
			} else {
				teamName.setVisibility(View.GONE);
			}
			if (this.type == ContentType.BBL_CONTENTTYPE_MENU_TEAMS_PUSH) {
				final List<JSONObject> pushSettings = GcmRegistrationIntentService
						.getRemoteNotificationSettings(view.getContext());
				final ImageView pushIndicator = (ImageView) view
						.findViewById(R.id.push_activated);
				// Views are recycled, so the bell is hidden first; otherwise a bell from the team
				// previously shown in this view would remain.
				pushIndicator.setVisibility(View.GONE);
				// show the bell on the first enabled setting for this team
				for (JSONObject setting : pushSettings) {
					// Settings without a "team" key default to "" and never match; the loop stops
					// at the first enabled setting for this team.
					if (setting.optString("team", "").equals(entry.teamId)
							&& setting.optBoolean("value", false)) {
						pushIndicator
								.setImageResource(R.drawable.push_bell);
						pushIndicator.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		} else {
			TeamUtil.buildTeamLogoImageView(teamLogo, entry.teamId, entry.name);
		}
		TeamUtil.markMyTeam(view, entry.teamId);

		ImageView myTeamCheck = (ImageView) view
				.findViewById(R.id.teams_check);
		// The check view is null-tested because the chosen layout may not contain teams_check.
		if (showCheck && myTeamCheck != null) {
			if (entry.teamId.equals(BBLApplication.getMyTeamId())) {
				myTeamCheck.setImageDrawable(view.getResources().getDrawable(
						R.drawable.btn_check_buttonless_on));
			} else {
				myTeamCheck.setImageDrawable(view.getResources().getDrawable(
						R.drawable.btn_check_buttonless_off));
			}
		}
	}

	/**
	 * Layout used for each entry, depending on the content group.
	 * 
	 * @return layout resource id
	 */
	@Override
	public int getLayoutId() {
		// Uses the same collection-group test as setData, so the layout and the binding branch
		// always agree.
		if (this.type.contentGroup == ContentGroup.BBL_CONTENTGROUP_COLLECTION) {
			return R.layout.collectionview_team;
		} else {
			return R.layout.teams_entry;
		}
	}
}
