/*
 * Shows a popover where the user picks which push topics to follow for one team: game start,
 * quarter and final. A dimmed window is laid over pushImageView at the bottom of the screen, and
 * the popover drops down from finalView. When markView is set, finalView is highlighted while the
 * popover is open. Switch states start from the stored remote notification settings. Quarter and
 * final are mutually exclusive. Apply sends only the topics whose state changed, then dismisses
 * the popover, which also closes the dim window.
 */
package de.sellebex.android.bbl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PopoverUtil {

    public static void showNotificationPopover(final Activity activity, final View finalView, final boolean markView, final View pushImageView, final String teamId) {
        // The screen size places the dim window at the bottom edge. Example: a 1920 px tall screen
        // and a 150 px tall pushImageView give y = 1770.
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);

        // Dim the background
        final View background = new View(activity);
        background.setBackgroundColor(activity.getResources().getColor(R.color.Gray_transparent));
        // The dim window has exactly the size of pushImageView, so it covers only that view.
        final PopupWindow backgroundWindow = new PopupWindow(background, pushImageView.getWidth(), pushImageView.getHeight());
        backgroundWindow.showAtLocation(pushImageView, Gravity.NO_GRAVITY, 0, point.y - pushImageView.getHeight());

        // The Popover itself
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        // Inflate the popover layout
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // Inflated without a parent; its layout parameters are set by hand on the next line.
        final View popUpView = inflater.inflate(R.layout.team_push_popover, null, false);
        popUpView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured before showing so that the popup can be created with the content's real height.
        // The width is 300 dp converted to pixels; for example, a density of 2.0 gives 600 px.
        popUpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popover = new PopupWindow(popUpView, width, popUpView.getMeasuredHeight());
        // Focusable and outside-touchable, so a touch outside or Back dismisses it and runs the
        // dismiss listener below.
        popover.setFocusable(true);
        popover.setOutsideTouchable(true);
        popover.showAsDropDown(finalView);
        if (markView) {
            // The highlight is reset to white on dismiss, not to the view's earlier color.
            finalView.setBackgroundColor(activity.getResources().getColor(R.color.Black));
        }

        // add a listener for a dismissed popover
        popover.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (markView) {
                    finalView.setBackgroundColor(activity.getResources().getColor(R.color.White));
                }
                // Dismissing the popover in any way also removes the dim window, so their
                // lifetimes stay tied.
                backgroundWindow.dismiss();
            }
        });

        // Setting a click-listener on the close-button
        View close = popUpView.findViewById(R.id.popover_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popover.dismiss();
            }
        });

        // Setting up switches
        final Switch switchStart = (Switch) popUpView.findViewById(R.id.popover_switch_start);
        final Switch switchQuarter = (Switch) popUpView.findViewById(R.id.popover_switch_quarter);
        final Switch switchFinal = (Switch) popUpView.findViewById(R.id.popover_switch_final);

        // push topics of this team
        final String topicStart = "GAMES_BBL_START_" + teamId;
        final String topicQuarter = "GAMES_BBL_QUARTER_" + teamId;
        final String topicFinal = "GAMES_BBL_FINAL_" + teamId;
        final String[] topics = { topicStart, topicQuarter, topicFinal };

        // initial states of the switches, needed to determine which topics changed
        boolean initialStart = false;
        boolean initialQuarter = false;
        boolean initialFinal = false;
        // A switch is turned on only by an entry whose key matches and whose value is true;
        // missing or false entries leave it off.
        for (final JSONObject obj : GcmRegistrationIntentService.getRemoteNotificationSettings(activity)) {
            if (obj.optString("key", "").equals("remote_notifications_" + topics[0]) && obj.optBoolean("value", false)) {
                switchStart.setChecked(true);
                initialStart = true;
            }
            if (obj.optString("key", "").equals("remote_notifications_" + topics[1]) && obj.optBoolean("value", false)) {
                switchQuarter.setChecked(true);
                initialQuarter = true;
            }
            if (obj.optString("key", "").equals("remote_notifications_" + topics[2]) && obj.optBoolean("value", false)) {
                switchFinal.setChecked(true);
                initialFinal = true;
            }
        }
        // add a listener to enable mutually exclusive behavior
        switchQuarter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    switchFinal.setChecked(false);
                }
            }
        });
        switchFinal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    switchQuarter.setChecked(false);
                }
            }
        });

        // Final copies are needed so that the apply listener can capture the initial states.
        final boolean initialStartVal = initialStart;
        final boolean initialQuarterVal = initialQuarter;
        final boolean initialFinalVal = initialFinal;

        // Setting up Apply-button
        View apply = popUpView.findViewById(R.id.popover_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<String> topicsAdd = new LinkedList<>();
                final List<String> topicsRemove = new LinkedList<>();
                // Only changed switches are sent. Example: start and final were on and the user
                // turns quarter on, which turns final off. The result adds the quarter topic,
                // removes the final topic and leaves start untouched.
                if (initialStartVal != switchStart.isChecked()) {
                    if (switchStart.isChecked()) {
                        topicsAdd.add(topics[0]);
                    } else {
                        topicsRemove.add(topics[0]);
                    }
                }
                if (initialQuarterVal != switchQuarter.isChecked()) {
                    if (switchQuarter.isChecked()) {
                        topicsAdd.add(topics[1]);
                    } else {
                        topicsRemove.add(topics[1]);
                    }
                }
                if (initialFinalVal != switchFinal.isChecked()) {
                    if (switchFinal.isChecked()) {
                        topicsAdd.add(topics[2]);
                    } else {
                        topicsRemove.add(topics[2]);
                    }
                }
                // With no change, nothing is sent, but the popover is still dismissed below.
                if (topicsAdd.isEmpty() && topicsRemove.isEmpty()) {
                    // no change
                } else {
                    GcmRegistrationIntentService.subscribeTopics(topicsAdd, topicsRemove, activity);
                    if (markView) {
                        // The bell icon inside finalView is updated only in marking mode; it is
                        // shown when any of the three switches remains on.
                        final ImageView push = (ImageView) finalView.findViewById(R.id.push_activated);
                        if (switchStart.isChecked() || switchQuarter.isChecked() || switchFinal.isChecked()) {
                            push.setVisibility(View.VISIBLE);
                            push.setImageResource(R.drawable.push_bell);
                        } else {
                            push.setVisibility(View.GONE);
                        }
                    }
                }
                popover.dismiss();
            }
        });
    }
}
