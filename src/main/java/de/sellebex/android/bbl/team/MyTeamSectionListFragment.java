/*
 * Handles a tap in the favourite-team list. It stores the chosen team id under the preference
 * "meinTeam" and moves team-bound push notification settings from the old team to the new one. It
 * walks the settings from GcmRegistrationIntentService, collects topics to cancel and to
 * subscribe, and saves copies of settings keyed to the new team. If anything changed, it starts
 * GcmRegistrationIntentService with both lists. "0" stands for no team throughout, and at the end
 * the adapter redraws so the check marks follow the new choice.
 */
package de.sellebex.android.bbl.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.content.BBLSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;
import de.sellebex.android.bbl.settings.SettingsEntry;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamSectionListFragment extends BBLSectionListFragment
{
    /**
     * Last chosen team id, set on each click; "0" means no team.
     */
    String teamId;

    public static MyTeamSectionListFragment newInstance(ContentType contentType)
    {
        MyTeamSectionListFragment f = new MyTeamSectionListFragment();
        Bundle args = new Bundle();
        args.putString("contenttype", contentType.name());
        f.setArguments(args);
        return f;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // A null list or position 0 selects no team ("0"); any later position is read as a Teams
        // item.
        if (l != null && position > 0)
        {
            Teams item = (Teams) l.getItemAtPosition(position);
            teamId = item.teamId;
        }
        else
        {
            teamId = "0";
        }

        String oldSelectedId = BBLApplication.getMyTeamId();
        // Tapping the current team changes nothing, so no settings or topics are touched.
        if(teamId.equals(oldSelectedId))
        {
            // ignore selection of same team
            return;
        }

        List<JSONObject> settings = GcmRegistrationIntentService.getRemoteNotificationSettings(getActivity());
        Iterator<JSONObject> settingsIt = settings.iterator();
        List<String> topicsToBeSubscribed = new LinkedList<String>();
        List<String> topicsToBeCanceled = new LinkedList<String>();
        while(settingsIt.hasNext())
        {
            JSONObject setting = settingsIt.next();
            SettingsEntry entry = new SettingsEntry(setting, getActivity());
            // An active setting bound to another team has its topic cancelled, and, unless the
            // user picked no team, an inactive copy for the new team is stored.
            if(entry.teamId != null && entry.value && !entry.teamId.equals(teamId))
            {
                topicsToBeCanceled.add(entry.topic);
                if(!"0".equals(teamId))
                {
                    try
                    {
                        // topic depends on team, so we need to convert to new team id
                        String newTopic = entry.topic.replace(entry.teamId, teamId);
                        // The new topic replaces the old team id with the new one everywhere in
                        // the string. If two active settings map to the same topic, it is queued
                        // once and the second copy is not saved, but the old topic has already
                        // been queued for cancelling.
                        if(topicsToBeSubscribed.contains(newTopic))
                        {
                            continue;
                        }
                        topicsToBeSubscribed.add(newTopic);

                        String newKey = setting.getString("key").replace(entry.teamId, teamId);

                        String newExcludeTopic = null;
                        if(entry.excludeTopic != null && !entry.excludeTopic.isEmpty())
                        {
                            newExcludeTopic = entry.excludeTopic.replace(entry.teamId, teamId);
                        }
                        // The copy keeps section, title, icon, order and register_on_start, but
                        // starts with value false and team set to the new id; any missing field
                        // throws JSONException and the copy is skipped.
                        JSONObject newSetting = new JSONObject()
                                .put("key", newKey)
                                .put("section", setting.getString("section"))
                                .put("topic", newTopic)
                                .put("value", false)
                                .put("title", setting.getString("title"))
                                .put("icon", setting.getString("icon"))
                                .put("register_on_start", setting.getBoolean("register_on_start"))
                                .put("team", teamId)
                                .put("order", setting.getInt("order"));
                        if(newExcludeTopic != null)
                        {
                            newSetting.put("exclude_topic", newExcludeTopic);
                        }
                        // Stored under the new key, so it sits beside the old team's entry rather
                        // than over it.
                        Application.prefs.edit().putString(newKey, newSetting.toString()).apply();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if(entry.teamId != null && !entry.value && !entry.teamId.equals(teamId))
            {
                // remove team specifig settings which haven't been activated
                try
                {
                    // Inactive settings of other teams are deleted from the preferences instead of
                    // being carried over.
                    Application.prefs.edit().remove(setting.getString("key")).apply();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // The new team is saved here, before and regardless of any service call.
        Application.prefs.edit().putString("meinTeam", teamId).apply();
        // Example: queued GAMES_BBL_QUARTER_7 and GAMES_BBL_FINAL_7 leave only the quarter topic;
        // a single topic has nothing to drop. Only the last topic containing FINAL is removed.
        if(topicsToBeSubscribed.size() > 1)
        {
            // when a quarter topic is subscribed, the final topic is dropped
            boolean hasQuarter = false;
            String finalTopic = null;
            Iterator<String> topicIt = topicsToBeSubscribed.iterator();
            while(topicIt.hasNext())
            {
                String topic = topicIt.next();
                if(topic.contains("QUARTER"))
                {
                    hasQuarter = true;
                }
                if(topic.contains("FINAL"))
                {
                    finalTopic = topic;
                }
            }
            if(finalTopic != null && hasQuarter)
            {
                // both final and quarter exist, so remove final
                topicsToBeSubscribed.remove(finalTopic);
            }
        }
        // changeCount decides whether the service starts; with cancellations it counts both lists,
        // so the service runs even when nothing new is subscribed.
        int changeCount = 0;
        if(topicsToBeCanceled.size() > 0)
        {
            changeCount = topicsToBeCanceled.size() + topicsToBeSubscribed.size();
        }
        else if("0".equals(oldSelectedId) && Application.prefs.getBoolean("gcm_registration_permission_allow", false))
        {
            // Reached only when nothing was cancelled, the previous choice was no team and push
            // permission was granted; the settings are read again for this pass.
            settings = GcmRegistrationIntentService.getRemoteNotificationSettings(getActivity());
            Iterator<JSONObject> settingIt = settings.iterator();
            while(settingIt.hasNext())
            {
                JSONObject object = settingIt.next();
                // Picks the new team's settings marked register_on_start; after the topic is
                // queued, the flag is cleared and saved, so a later switch from no team skips it.
                if(object.optBoolean("register_on_start", false) && teamId.equals(object.optString("team", "")))
                {
                    try
                    {
                        // it is a team specific subscribe on start notification, subscribe to it!
                        topicsToBeSubscribed.add(object.getString("topic"));
                        object.put("register_on_start", false);
                        Application.prefs.edit().putString(object.getString("key"), object.toString()).apply();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            changeCount = topicsToBeSubscribed.size();
        }
        if(changeCount > 0)
        {
            Intent intent = new Intent(getActivity(), GcmRegistrationIntentService.class);
            // cancelTopics is always put, possibly empty; topics is put only when there is
            // something to subscribe.
            intent.putExtra("cancelTopics", topicsToBeCanceled.toArray(new String[0]));
            if(topicsToBeSubscribed.size() > 0)
            {
                intent.putExtra("topics", topicsToBeSubscribed.toArray(new String[0]));
            }
            // The fragment may be detached by now; then no service is started, although the
            // preferences are already saved.
            if(getActivity() != null)
            {
                getActivity().startService(intent);
            }
        }
        // Redraws the rows so the adapter's check marks follow the new "meinTeam" value.
        this.listView.getAdapter().notifyDataSetChanged();
    }
}
