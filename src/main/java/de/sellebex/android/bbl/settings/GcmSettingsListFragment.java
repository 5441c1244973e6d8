/*
 * Builds the push-notification settings list and keeps it current. buildEntrys fills entries with
 * a local sound switch, one SettingsEntry for each remote setting that has no team, and a link
 * entry to the team push screen. MoreSectionListAdapter draws SettingsEntry rows with a switch and
 * OptionsEntry rows with a spinner, and hands every other entry to the parent adapter. A local
 * broadcast receiver, registered in onActivityCreated and removed in onDestroyView, rebuilds the
 * entries and swaps in a new adapter on either action constant; on the error action it first shows
 * the stored registration error.
 */
package de.sellebex.android.bbl.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.BBLContentSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.content.entry.ContentListEntry;
import de.sellebex.android.generic.GenericSectionListAdapter;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GcmSettingsListFragment extends BBLContentSectionListFragment {

    /**
     * Local broadcast actions; the receiver's filter accepts both and rebuilds the list for each.
     */
    public static final String SETTING_UPDATED = "setting_updated";
    public static final String ERROR_SETTING_UPDATE = "error_setting_update";

    /**
     * Kept so onDestroyView can unregister the same instance; set to null once unregistered.
     */
    private BroadcastReceiver receiver;

	public static GcmSettingsListFragment newInstance() {
		GcmSettingsListFragment f = new GcmSettingsListFragment();
		
        Bundle args = new Bundle();
        // The content type is stored under "contenttype" as its enum name.
        args.putString("contenttype", ContentType.BBL_CONTENTTYPE_MENU_PUSH.name());
        f.setArguments(args);
        
		return f;
	}

	@Override
    protected GenericSectionListAdapter getGenericSectionListAdapter(Cursor cursorContent) {		
	    return new MoreSectionListAdapter(getActivity(), cursorContent);
    }

	/**
	 * The returned count is ignored; the entry's own changeSetting decides what happens, such as
	 * starting the registration service or writing an int preference.
	 */
	public void changeSettingsEntry(SettingsEntry entry) {
		entry.changeSetting(getActivity());
	}
	
	class MoreSectionListAdapter extends ContentEntrySectionListAdapter {

		public MoreSectionListAdapter(Context context, Cursor push) {
			super(context, push);

			// The row count comes from entries, not from the cursor, which the receiver passes as
			// null when it rebuilds.
			total = entries.size();
        }

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused: each call builds a new row, and only the fallback
			// branch returns early, so view is set whenever appendDivider runs.
			LinearLayout view = null;
			if (getItem(position) instanceof SettingsEntry) {
				final SettingsEntry entry = (SettingsEntry) getItem(position);

				view = new LinearLayout(context);
				view.setOrientation(LinearLayout.VERTICAL);
				
				LayoutInflater inflater = LayoutInflater.from(context);

				// Header and item are inflated without a parent and stacked, so findViewById below
				// searches both.
				view.addView(inflater.inflate(R.layout.section_header, null));
				view.addView(inflater.inflate(R.layout.settings_item, null));
				TextView textView = (TextView) view.findViewById(R.id.more_text);
				textView.setText(entry.text);
				ImageView imageview = (ImageView) view.findViewById(R.id.more_listicon);
				imageview.setImageResource(entry.resourceId);
				// A team logo replaces the static icon when the entry belongs to a team.
				if (entry.teamId != null) {
                    TeamUtil.buildTeamLogoImageView(imageview, entry.teamId, "");
                }
                Switch toggle = (Switch) view.findViewById(R.id.setting_switch);
                if (toggle != null) {
                    // The state is set before the listener is attached, so showing the row does
                    // not trigger a setting change.
                    toggle.setChecked(entry.value);
                    toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // isChecked is ignored; changeSetting works from the entry's own
                            // value.
                            changeSettingsEntry(entry);
                        }
                    });
                }
			} else if (getItem(position) instanceof OptionsEntry) {
                final OptionsEntry entry = (OptionsEntry) getItem(position);

                view = new LinearLayout(context);
                view.setOrientation(LinearLayout.VERTICAL);

                LayoutInflater inflater = LayoutInflater.from(context);

                view.addView(inflater.inflate(R.layout.section_header, null));
                view.addView(inflater.inflate(R.layout.options_item, null));

                TextView textView = (TextView) view.findViewById(R.id.more_text);
                textView.setText(entry.text);
                ImageView imageview = (ImageView) view.findViewById(R.id.more_listicon);
                imageview.setImageResource(entry.resourceId);
                // A detached fragment has no activity for the adapter, so the spinner is left
                // unwired.
                if (getActivity() != null) {
                    Spinner spinner = (Spinner) view.findViewById(R.id.setting_spinner);
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                            getActivity(),
                            android.R.layout.simple_spinner_dropdown_item,
                            entry.spinnerArray
                    );
                    spinner.setAdapter(spinnerAdapter);
                    // entry.selection must be a valid index into spinnerArray.
                    spinner.setSelection(entry.selection);
                    spinner.setOnItemSelectedListener(entry.selectedListener);
                }
            }
			else {
				// Any other entry, such as the link to team settings, uses the parent's row
				// layout.
				return super.getAmazingView(position, convertView, parent);
			}
			
	        appendDivider(position, view);

			return view;
		}
	}

	@Override
    public void buildEntrys(int type) {
        // getString and the remote settings lookup need an attached activity.
        if (getActivity() == null) {
            return;
        }
        // A new list on each call keeps repeated rebuilds from adding duplicate rows.
        entries = new ArrayList<>(12);

        // Inverse mode: a stored 0, including the default when nothing is stored, shows the sound
        // as on.
        ContentListEntry entry = new IntPropSwitcherSettingsEntry("push_notifications_sound", true);
        entry.section = getString(R.string.push_notifications_sound);
        entry.text = getString(R.string.sound);
        entry.resourceId = R.drawable.note;
        entries.add(entry);

    	List<JSONObject> settings = GcmRegistrationIntentService.getRemoteNotificationSettings(getActivity());
    	// Settings are sorted with the service's comparator before they are added, so rows follow
    	// that order.
    	Collections.sort(settings, GcmRegistrationIntentService.getSettingsComparator());
    	for (JSONObject setting : settings) {
			SettingsEntry localEntry = new SettingsEntry(setting, getActivity());
			// team specific settings are listed on the teams screen
			if (localEntry.teamId == null) {
				entries.add(localEntry);
			}
    	}

        // Links to the team push screen, where team-specific settings are listed.
        entry = new ContentListEntry(ContentType.BBL_CONTENTTYPE_MENU_TEAMS_PUSH);
        entry.resourceId = R.drawable.tbi_team;
        entry.section = getString(R.string.push_notifications_games);
        entry.text = getString(R.string.teams);
        entries.add(entry);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        receiver = new BroadcastReceiver() {
        	@Override
        	public void onReceive(Context context, Intent intent) {
                try {
                    if (intent != null && ERROR_SETTING_UPDATE.equals(intent.getAction())) {
                        try {
                            // If no error is stored, no dialog appears, but the list is still
                            // rebuilt.
                            JSONObject error = GcmRegistrationIntentService.getRemoteNotificationRegistrationError(getActivity());
                            if (error != null) {
                                DialogUtil.showMessageDialog(
                                        getActivity(),
                                        getString(R.string.error),
                                        ResourceMapper.getStringResource(error.getString("message")),
                                        0,
                                        getString(R.string.ok));
                            }

                            // The argument is unused by buildEntrys; the rebuilt entries are then
                            // shown through a new adapter with no cursor.
                            buildEntrys(0);
                            getListView().setAdapter(new MoreSectionListAdapter(getActivity(), null));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent != null && SETTING_UPDATED.equals(intent.getAction())) {
                        buildEntrys(0);
                        getListView().setAdapter(new MoreSectionListAdapter(getActivity(), null));
				    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure during the refresh is logged and swallowed, so a broadcast
                    // cannot crash the screen.
                    Log.e("sellebex-common", "Exception " + "onReceive at BroadcastReceiver");
                }
        	}
        };

        IntentFilter filter = new IntentFilter(SETTING_UPDATED);
        filter.addAction(ERROR_SETTING_UPDATE);

        // The receiver is registered only while attached, though the field stays set either way.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so the receiver cannot fire on a destroyed view.
        if (receiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }
}
