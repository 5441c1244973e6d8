/*
 * Pager for team and player pages. Its child fragments come from ContentHelper.createViewPager for
 * the current content type, and its title is the team or player name from the arguments. On a team
 * page, the menu shows a bell action that opens the notification popover. When the shown team is
 * the user's team, it also shows an entry to unset it. Unsetting cancels that team's active game
 * notifications and stores "0" as "meinTeam". It then rebuilds the navigation and, on the my-team
 * tab, returns to the team selection.
 */
package de.sellebex.android.bbl.team;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.BBLContentControllerObject;
import de.sellebex.android.bbl.content.BBLViewPagerFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;
import de.sellebex.android.bbl.utils.PopoverUtil;
import de.sellebex.android.fragment.FragmentInterface;
import de.sellebex.android.utils.DialogUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class TeamViewPagerFragment extends BBLViewPagerFragment
{
    public static TeamViewPagerFragment newInstance(ContentType contentType, Bundle fragmentArguments)
    {
        TeamViewPagerFragment f = new TeamViewPagerFragment();
        Bundle args = new Bundle();

        if(fragmentArguments != null)
        {
            // The caller's bundle loses its contenttype entry; the type passed in is put last, so
            // it replaces any copied value.
            fragmentArguments.remove("contenttype");
            args.putAll(fragmentArguments);
        }
        args.putString("contenttype", contentType.name());
        f.setArguments(args);
        return f;
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragmentList = new LinkedList<>();

        // One fragment per controller. Controllers without parameters share this fragment's
        // arguments and are skipped when there are none; the others get their own parameters.
        List<BBLContentControllerObject> cType = ContentHelper.createViewPager(getContentType());
        for(BBLContentControllerObject controller : cType)
        {
            if(controller.parameters == null)
            {
                if(getArguments() != null)
                {
                    fragmentList.add(controller.contentType.getFragmentWithArguments(getArguments()));
                }
            }
            else
            {
                fragmentList.add(controller.contentType.getFragmentWithArguments(controller.parameters));
            }
        }
        return fragmentList;
    }

    @Override
    public CharSequence getPageTitle()
    {
        // Team pages use teamName and both player pager types use name; any other type, or missing
        // arguments, falls back to the base title.
        if(getContentType() == ContentType.BBL_CONTENTTYPE_PAGER_TEAM && getArguments() != null)
        {
            return getArguments().getString("teamName");
        }
        else if( (getContentType() == ContentType.BBL_CONTENTTYPE_PAGER_PLAYER
                || getContentType() == ContentType.BBL_CONTENTTYPE_PAGER_PLAYER_INFO) && getArguments() != null)
        {
            return getArguments().getString("name");
        }
        return super.getPageTitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The bell and unset entries exist only on team pages.
        if(getContentType() == ContentType.BBL_CONTENTTYPE_PAGER_TEAM)
        {
            inflater.inflate(R.menu.bell, menu);
            // A custom action view replaces the item's default look, so taps go to its own
            // listener rather than to onOptionsItemSelected.
            ImageView alertsView = new ImageView(getActivity());
            alertsView.setImageResource(R.drawable.bell);
            alertsView.setPadding(getResources().getDimensionPixelSize(R.dimen.actionview_padding), getResources().getDimensionPixelSize(R.dimen.actionview_padding),
                    getResources().getDimensionPixelSize(R.dimen.actionview_padding), getResources().getDimensionPixelSize(R.dimen.actionview_padding));
            alertsView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(getArguments() != null && getActivity() != null)
                    {
                        // Opens the notification popover for this page's team, anchored to the
                        // bell view.
                        PopoverUtil.showNotificationPopover(getActivity(), view, false, getRoot(), getArguments().getString("teamId"));
                    }
                }
            });
            MenuItem settingsItem = menu.findItem(R.id.menu_bell);
            settingsItem.setActionView(alertsView);
            // The unset entry appears only when the page shows the team stored as the user's team.
            if(getArguments() != null && BBLApplication.getMyTeamId().equals(getArguments().getString("teamId")))
            {
                inflater.inflate(R.menu.unset_myteam, menu);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.unset_myteam)
        {
            // All work happens in the yes-button listener; the menu item is reported as handled
            // right away.
            DialogUtil.showQuestionDialog(getActivity(), getString(R.string.unset_myteam_question), null, 0, getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(getArguments() != null)
                    {
                        String teamId = getArguments().getString("teamId");
                        // check if we need to clean up previously activated notifications
                        String[] gcmNotificationLabels = new String[3];
                        // The three game notification topics for this team; e.g. team id 42 gives
                        // GAMES_BBL_START_42. A setting counts only when its key is
                        // remote_notifications_ plus the label and its value is true.
                        gcmNotificationLabels[0] = "GAMES_BBL_START_" + teamId;
                        gcmNotificationLabels[1] = "GAMES_BBL_QUARTER_" + teamId;
                        gcmNotificationLabels[2] = "GAMES_BBL_FINAL_" + teamId;
                        List<JSONObject> settings = GcmRegistrationIntentService.getRemoteNotificationSettings(getActivity());
                        Iterator<JSONObject> settingsIt = settings.iterator();
                        List<String> topicsToCancel = new LinkedList<>();
                        while(settingsIt.hasNext())
                        {
                            JSONObject o = settingsIt.next();
                            if (o.optString("key", "").equals("remote_notifications_" + gcmNotificationLabels[0]) && o.optBoolean("value", false))
                            {
                                topicsToCancel.add(gcmNotificationLabels[0]);
                            }
                            if (o.optString("key", "").equals("remote_notifications_" + gcmNotificationLabels[1]) && o.optBoolean("value", false))
                            {
                                topicsToCancel.add(gcmNotificationLabels[1]);
                            }
                            if (o.optString("key", "").equals("remote_notifications_" + gcmNotificationLabels[2]) && o.optBoolean("value", false))
                            {
                                topicsToCancel.add(gcmNotificationLabels[2]);
                            }
                        }
                        if(!topicsToCancel.isEmpty()) {
                            // The active topics go in the second argument with null in the first;
                            // nothing is sent when none are active.
                            GcmRegistrationIntentService.subscribeTopics(null, topicsToCancel, getActivity());
                        }
                    }
                    // The user's team is reset to "0", meaning no team, before navigation is
                    // rebuilt, so the rebuild sees the change.
                    SharedPreferences.Editor preferences = Application.prefs.edit();
                    preferences.putString("meinTeam", "0");
                    preferences.apply();
                    if (getActivity() != null)
                    {
                        ((BBLActivity) getActivity()).rebuildNavigation();
                    }
                    // On the my-team tab, the team page is replaced by the my-team selection as
                    // root fragment of the foreground activity.
                    if(getArguments().getBoolean("isMyTeamTab", false))
                    {
                        // show the my team selection again
                        FragmentInterface fragment = (FragmentInterface) ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM_COLLECTION.getFragment();
                        if(fragment != null)
                        {
                            ((BBLActivity)BBLApplication.foregroundActivity.get()).setRootFragment(fragment);
                        }
                    }
                }
            }, null);
            return true;
        }
        else if(item.getItemId() == R.id.menu_bell)
        {
            // The bell's action view handles its own taps, so a menu call for it is just consumed.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
