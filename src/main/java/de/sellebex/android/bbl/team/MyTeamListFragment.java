/*
 * Lists teams so the user can pick "my team", with a "no team" header row standing for team id
 * "0". Picking a team rewrites the stored push-notification settings from the old team's ids to
 * the new one, stores the new id under "meinTeam", and starts GcmRegistrationIntentService with
 * topics to cancel and to register. settingUpdateCount holds the number of pending topic
 * operations; the local broadcast receiver, registered in onResume and removed in onPause, counts
 * it down on SETTING_UPDATED and clears it on ERROR_SETTING_UPDATE. Clicks are ignored while the
 * count is above zero.
 */
package de.sellebex.android.bbl.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.BBLListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;
import de.sellebex.android.bbl.settings.ResourceMapper;
import de.sellebex.android.bbl.settings.SettingsEntry;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.fragment.FragmentActivityInterface;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;
import de.sellebex.android.utils.Network;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamListFragment extends BBLListFragment {

    // Broadcast actions
    public static final String ERROR_SETTING_UPDATE = "error_setting_update";

    /**
     * Both action names are matched by the receiver built in onActivityCreated.
     */
    public static final String SETTING_UPDATED = "setting_updated";

    /**
     * Team picked by the last handled click; "0" means no team.
     */
    String teamId;

    /**
     * "No team" header row, inflated once in getCursorAdapter and restyled by markNoTeam.
     */
    View noTeam;

    BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Create fragment instance
     */
    public static MyTeamListFragment newInstance(ContentType contentType) {
        // The content type is passed by enum name under the "contenttype" argument key.
        MyTeamListFragment f = new MyTeamListFragment();
        Bundle args = new Bundle();
        args.putString("contenttype", contentType.name());
        f.setArguments(args);
        return f;
    }
    /**
     * Pending topic registrations and cancellations; while above 0, list clicks are rejected with
     * a toast.
     */
    private int settingUpdateCount = 0;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        if (settingUpdateCount > 0) {
            Log.i("SettingsFragment", "ignore click - Settings in progress " + settingUpdateCount);
            Toast.makeText(getActivity(), R.string.action_ignored_settings_change_in_progress, Toast.LENGTH_SHORT).show();
            return;
        }

        // A null list means the click came from the noTeam header, whose listener passes null, so
        // the choice is "0". Otherwise a cursor row is turned into an item by the content type's
        // PM when one exists, and cast to Teams.
        if (l != null) {
            Object item = l.getItemAtPosition(position);
            GenericPMInterface pm = getContentType().dataType.getPM(getContext());
            if (pm != null) {
                item = pm.getItem((Cursor) item);
            }
            teamId = ((Teams) item).teamId;
        } else {
            teamId = "0";
        }

        String myTeamId = BBLApplication.getMyTeamId();

        // Picking the current team changes nothing and starts no service.
        if (teamId.equals(myTeamId)) {
            return;
        }

        // 3. Aktuelles Topics holen
        List<JSONObject> list = GcmRegistrationIntentService.getRemoteNotificationSettings(getActivity());

        // Topics for the service; registrationTopics also serves to detect duplicates.
        List<String> registrationTopics = new LinkedList<>();
        List<String> cancelTopics = new LinkedList<>();

        for (JSONObject setting : list) {
            SettingsEntry settingsEntry = new SettingsEntry(setting, getActivity());
            // 1. Mein Team Topic abmelden
            if ((settingsEntry.teamId != null) && settingsEntry.value && !settingsEntry.teamId.equals(teamId)) {
                cancelTopics.add(settingsEntry.topic);
                // Choosing no team only cancels; no copy is written for team "0".
                if ("0".equals(teamId)) {
                    continue;
                }

                // 2. Neues Team bei den Topics anmelden
                try {
                    String newTopic = settingsEntry.topic.replace(settingsEntry.teamId, teamId);

                    // skip topics that are already queued
                    if (registrationTopics.contains(newTopic)) {
                        continue;
                    } else {
                        registrationTopics.add(newTopic);
                    }

                    String oldKey = setting.getString("key");
                    String newKey = oldKey.replace(settingsEntry.teamId, teamId);

                    String exludeTopic = null;
                    if (settingsEntry.excludeTopic != null && !settingsEntry.excludeTopic.isEmpty()) {
                        exludeTopic = settingsEntry.excludeTopic.replace(settingsEntry.teamId, teamId);
                    }

                    JSONObject settingsNew = new JSONObject();
                    settingsNew.put("key", newKey);
                    settingsNew.put("section", setting.getString("section"));
                    settingsNew.put("topic", newTopic);
                    // The copy is stored disabled under the new key; the old key's entry is not
                    // removed in this branch.
                    settingsNew.put("value", false);
                    settingsNew.put("title", setting.getString("title"));
                    settingsNew.put("icon", setting.getString("icon"));
                    settingsNew.put("register_on_start", setting.getBoolean("register_on_start"));
                    settingsNew.put("team", teamId);
                    settingsNew.put("order", setting.getInt("order"));

                    if (exludeTopic != null) {
                        settingsNew.put("exclude_topic", exludeTopic);
                    }

                    Application.prefs.edit().putString(newKey, settingsNew.toString()).apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ((settingsEntry.teamId != null) && !settingsEntry.value && !settingsEntry.teamId.equals(teamId)) {
                try {
                    String oldKey = setting.getString("key");
                    Application.prefs.edit().remove(oldKey).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Update Team Id
        Application.prefs.edit().putString("meinTeam", teamId).apply();

        // if more than 1 Topic and a quarter final topic exists => remove "FINAL"
        if ((registrationTopics.size() > 1)) {
            // With two or more queued topics, if any contains "QUARTER", the last topic in list
            // order that contains "FINAL" is dropped. For [A_QUARTER, A_FINAL] only A_QUARTER
            // stays registered.
            String finalTopic = null;
            boolean hasQuarterFinal = false;
            for (String topic : registrationTopics) {
                if (topic.contains("QUARTER")) {
                    hasQuarterFinal = true;
                }
                if (topic.contains("FINAL")) {
                    finalTopic = topic;

                }
            }
            if ((finalTopic != null) && hasQuarterFinal) {
                registrationTopics.remove(finalTopic);
            }
        }

        // Three outcomes: with cancellations the count covers cancels plus registrations; when
        // moving from no team with permission granted, the new team's register_on_start topics are
        // queued; otherwise no service work is needed and the list is redrawn at once.
        if (cancelTopics.size() > 0) {
            settingUpdateCount = cancelTopics.size() + registrationTopics.size();
        } else if ("0".equals(myTeamId) && Application.prefs.getBoolean("gcm_registration_permission_allow", false)) {
            // first team chosen -> register all register-on-start topics of this team
            for (JSONObject setting : GcmRegistrationIntentService.getRemoteNotificationSettings(getActivity())) {
                // optString defaults to "", so settings without a team never match. The flag is
                // cleared and saved so these topics are queued only on the first choice.
                if (setting.optBoolean("register_on_start", false) && teamId.equals(setting.optString("team", ""))) {
                    try {
                        registrationTopics.add(setting.getString("topic"));

                        setting.put("register_on_start", false);
                        Application.prefs.edit().putString(setting.getString("key"), setting.toString()).apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            settingUpdateCount = registrationTopics.size();
        } else {
            settingUpdateCount = 0;
            showData();
        }

        if (settingUpdateCount > 0) {
            // With no network the count is reset and nothing is sent, but the preference writes
            // above have already been applied.
            if (!Network.checkInternetConnection(getContext())) {
                DialogUtil.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.error_message_no_network_connection), 0, getString(R.string.ok));
                settingUpdateCount = 0;
                return;
            }
            // cancelTopics is always passed, possibly as an empty array; topics is added only when
            // some are queued.
            Intent intent = new Intent(getActivity(), GcmRegistrationIntentService.class);
            intent.putExtra("cancelTopics", cancelTopics.toArray(new String[0]));
            if (registrationTopics.size() > 0) {
                intent.putExtra("topics", registrationTopics.toArray(new String[0]));
            }
            // The service and the progress dialog start only while the fragment is attached to an
            // activity.
            if (getActivity() != null) {
                getActivity().startService(intent);
                ((BBLActivity) getActivity()).createProcessDialog();
            }
        }
    }

    @Override
    protected void showData() {
        // Redraws the list, then the header check mark, which is not part of the cursor.
        super.showData();
        markNoTeam();
    }

    /**
     * Marks the header as selected with the secondary colour and checked icon when the stored team
     * id is "0", and as unselected otherwise.
     */
    private void markNoTeam() {
        if (noTeam != null) {
            View stripe = noTeam.findViewById(R.id.stripe);
            ImageView imageView = (ImageView) noTeam.findViewById(R.id.teams_check);
            String teamId = BBLApplication.getMyTeamId();

            if ("0".equals(teamId)) {
                stripe.setBackgroundColor(noTeam.getResources().getColor(R.color.CD_COLOR_SECONDARY));
                imageView.setImageDrawable(noTeam.getResources().getDrawable(R.drawable.btn_check_buttonless_on));
            } else {
                stripe.setBackgroundColor(noTeam.getResources().getColor(R.color.White));
                imageView.setImageDrawable(noTeam.getResources().getDrawable(R.drawable.btn_check_buttonless_off));
            }
        }
    }

    @Override
    protected CursorAdapter getCursorAdapter(final Cursor c) {
        try {
            // The header is set up only when the list exists and the cursor has rows; the view is
            // inflated once and reused, and the header count check keeps it from being added twice
            // when the adapter is rebuilt. Any exception is logged and the adapter is still
            // returned.
            if ((getListView() != null) && (c != null) && (c.getCount() > 0)) {
                if (noTeam == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    noTeam = inflater.inflate(R.layout.teams_entry, null, false);
                }
                ImageView v = (ImageView) noTeam.findViewById(R.id.teams_teamlogo);
                v.setAdjustViewBounds(true);
                v.setTag(TeamUtil.getTeamImageURL("0"));

                MemoryCacheDownloadImageTask downloadImageTask = new MemoryCacheDownloadImageTask();
                downloadImageTask.saveExecute(v);

                TextView name = (TextView) noTeam.findViewById(R.id.teams_teamname);
                name.setText(R.string.no_team);
                markNoTeam();

                noTeam.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passing a null list makes onListItemClick treat this as choosing team
                        // "0".
                        onListItemClick(null, v, -1, -1);
                    }
                });

                if (getListView().getHeaderViewsCount() == 0) {
                    getListView().addHeaderView(noTeam);
                }
            }

        } catch (Exception e) {

            Log.e("My Team", "Faild to add HeaderView " + e.getMessage());
        }

        return (TeamsCursorAdapter) new TeamsCursorAdapter(getContext(), c, getContentType());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created once here; onResume registers it for local broadcasts and onPause unregisters
        // it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // On error the dialog is closed, the stored error message is shown mapped to a
                    // string resource if work was pending, and the count is cleared so clicks work
                    // again.
                    if ((intent != null) && ERROR_SETTING_UPDATE.equals(intent.getAction()) && (getActivity() != null)) {
                        ((FragmentActivityInterface) getActivity()).dismissProcessDialog();

                        if (settingUpdateCount > 0) {
                            try {
                                JSONObject errorMessage = GcmRegistrationIntentService.getRemoteNotificationRegistrationError(getActivity());
                                if (errorMessage != null) {
                                    DialogUtil.showMessageDialog(getActivity(), getString(R.string.error), ResourceMapper.getStringResource(errorMessage.getString("message")), 0, getString(R.string.ok));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        settingUpdateCount = 0;
                    } else if ((intent != null) && SETTING_UPDATED.equals(intent.getAction())) {
                        // Each success lowers the count; when it drops below 1 the dialog is
                        // closed and the list redrawn.
                        settingUpdateCount--;
                        if (settingUpdateCount < 1) {
                            // update finished successful
                            try {
                                ((FragmentActivityInterface) getActivity()).dismissProcessDialog();
                                showData();
                            } catch (Exception e) {
                                Log.e("sellebex-common", "failed to dismissProcessDialog");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("sellebex-common", "Exception onReceive at BroadcastReceiver");
                }
            }
        };
    }

    /** Registered on each resume; onPause unregisters it. */
    @Override
    public void onResume() {
        super.onResume();

        if ((getActivity() != null) && (mRegistrationBroadcastReceiver != null)) {
            // The filter covers both actions the receiver handles.
            IntentFilter intentFilter = new IntentFilter(SETTING_UPDATED);
            intentFilter.addAction(ERROR_SETTING_UPDATE);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Without an activity neither the receiver nor the dialog can be reached, so nothing else
        // is done.
        if (getActivity() == null) {
            return;
        }

        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
        }

        // Closes a progress dialog still open from a pending update when the fragment pauses.
        if (((FragmentActivityInterface) getActivity()).isProgressDialogShowing()) {
            ((FragmentActivityInterface) getActivity()).dismissProcessDialog();
        }
    }
}
