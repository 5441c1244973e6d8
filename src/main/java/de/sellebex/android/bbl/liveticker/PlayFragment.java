/*
 * Shows the play-by-play log of one quarter as a table, with five buttons for choosing the
 * quarter. refresh runs on the UI thread, wires the buttons to switchPlayByPlayQuarter and passes
 * the buttons and the table to showData. showData rebuilds every row from the game that the
 * hosting activity supplies. Choosing a quarter updates the two selection fields; if that
 * quarter's data is missing, a message asks the activity to load it, otherwise the table is
 * redrawn at once. In each row the guest action text sits to the left of the time column and the
 * home text to its right.
 */
package de.sellebex.android.bbl.liveticker;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.PlayByPlayAction;
import de.sellebex.android.bbl.liveticker.data.StatisticsPeriode;
import de.sellebex.android.utils.ExtendedMessage;
import de.sellebex.android.utils.Log;

import java.util.List;

public class PlayFragment extends LivetickerFragment {
    /**
     * Becomes true once a user picks a quarter that has available periods. While it is true,
     * showData keeps the chosen quarter instead of following the game's current one.
     */
    protected boolean userSwitchedQuarter;
    /**
     * Button label of the quarter being shown, used as the key for game.getStatisticsPeriode. It
     * stays null until showData or a button click first sets it.
     */
    protected String playByPlaySelectedQuarter;

    @Override
    public void refresh() {
        if (getActivity() == null) return;

        // refresh only on mainThread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button[] buttons = {
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_1),
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_2),
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_3),
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_4),
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_5),};
                TableLayout tl = (TableLayout) findViewById(R.id.liveticker_details_play_table);

                // Listeners are attached again on every refresh. Each click passes the pressed
                // button, and its text names the quarter.
                for (int i = 0; i < 5; i++) {
                    buttons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchPlayByPlayQuarter(v);
                        }
                    });
                }

                // showData casts by position, so this order must stay: the buttons at indices 0 to
                // 4 and the table at index 5.
                View[] viewsToLoadData = {buttons[0], buttons[1], buttons[2], buttons[3], buttons[4], tl};
                showData(viewsToLoadData);
            }
        });
    }

    @Override
    public CharSequence getPageTitle() {
        return BBLApplication.res.getString(R.string.play);
    }

    @Override
    protected int getContentView() {
        return R.layout.liveticker_play;
    }

    /**
     * Handles a quarter button click, using the button text as the quarter key. If the game lists
     * no available periods for that key, nothing changes. Otherwise the selection is stored, and
     * the quarter is either requested from the activity or redrawn directly.
     */
    public void switchPlayByPlayQuarter(View v) {
        if (getActivity() == null) return;

        Button playByPlayQuarter = (Button) v;
        String selectedQuarter = playByPlayQuarter.getText().toString();
        GameDetails game = ((LivetickerActivityInterface) getActivity()).getGame();
        if (game == null) return;

        Log.d("sellebex-common", "switchPlayByPlayQuarter --> " + selectedQuarter);
        // The previous selection is saved so that any exception below, including a failed cast of
        // the activity, restores both fields before logging.
        String previousQuarter = playByPlaySelectedQuarter;
        boolean previousUserSwitched = userSwitchedQuarter;

        try {
            List<String> quarterKeys = game.getAvailablePeriodes(selectedQuarter);
            if (!quarterKeys.isEmpty()) {
                playByPlaySelectedQuarter = selectedQuarter;
                userSwitchedQuarter = true;
                if (game.getStatisticsPeriode(selectedQuarter) == null) {
                    // quarter not loaded yet, let the activity load the play-by-play data
                    Message msg = new Message();
                    // The request carries code 2 and the quarter keys wrapped in an
                    // ExtendedMessage. The table is not redrawn in this branch.
                    msg.what = 2;
                    msg.obj = new ExtendedMessage(getContext(), quarterKeys);
                    ((LivetickerActivity) getActivity()).sendMessage(msg);
                } else {
                    // The data is already present, so refresh rebuilds the table with the new
                    // selection.
                    refresh();
                }
            }
        } catch (Exception e) {
            playByPlaySelectedQuarter = previousQuarter;
            userSwitchedQuarter = previousUserSwitched;
            Log.e("Liveticker", "Exception in Switch Play-By-Play Quarter: " + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Expects the views in the order refresh builds them. Without an activity or a game it returns
     * early and leaves the table untouched.
     */
    @Override
    public void showData(View... data) {
        if (getActivity() == null) return;

        Button[] buttons = {
                (Button) data[0],
                (Button) data[1],
                (Button) data[2],
                (Button) data[3],
                (Button) data[4],};
        TableLayout tl = (TableLayout) data[5];

        GameDetails game = ((LivetickerActivityInterface) getActivity()).getGame();
        if (game == null) return;

        // Until a user picks a quarter, each call follows game.quarter, so the table tracks the
        // live period. After a pick it stays on the chosen quarter.
        if (playByPlaySelectedQuarter == null || !userSwitchedQuarter) {
            playByPlaySelectedQuarter = game.quarter;
        }
        StatisticsPeriode play = game.getStatisticsPeriode(playByPlaySelectedQuarter);

        // Rows are rebuilt from scratch each time, so repeated calls do not duplicate rows.
        tl.removeAllViews();
        for (int i = 0; i < buttons.length; i++) {
            Button button = buttons[i];
            // Only the button whose text equals the shown periode name is highlighted. When play
            // is null, every button turns white.
            if (play != null && play.periodeName.equals(button.getText().toString())) {
                button.setTextColor(getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON_TEXT_HIGHLIGHTED));
            } else {
                button.setTextColor(getResources().getColor(R.color.White));
            }
        }

        if (play != null && play.actions != null && !play.actions.isEmpty()) {
            for (PlayByPlayAction action : play.actions) {
                TableRow tr = makeTableRow();
                tr.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.table_cell_minheight));
                // The team is matched by reference, not by equals. Guest actions put the
                // right-aligned text first, then the time, on a tinted background. Home actions
                // and actions of neither team put the time first and the text after it.
                if (action.team == game.guest) {
                    buildPBPActionText(action, play.periodeName, tr, 0);
                    buildPBPTimeResult(action, tr);
                    tr.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_SEVEN));
                } else if (action.team == game.home) {
                    buildPBPTimeResult(action, tr);
                    buildPBPActionText(action, play.periodeName, tr, 1);
                } else {
                    buildPBPTimeResult(action, tr);
                    buildPBPActionText(action, play.periodeName, tr, 1);
                }

                tl.addView(tr, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));

                // A one-pixel separator, indented by divider_margin_left, follows every row,
                // including the last.
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.divider_margin_left), 0, 0, 0);
                line.setLayoutParams(params);
                tl.addView(line);
            }
        }
    }

    /**
     * Adds the time column to the row. When both scores are non-empty and showResult is true, the
     * score (15sp, highlighted) is stacked above the 12sp time inside a vertical layout. For
     * example, scores 12 and 10 give a cell reading 12 : 10 over the time. Otherwise the time view
     * is added alone.
     */
    private void buildPBPTimeResult(PlayByPlayAction action, TableRow tr) {
        TextView timeTextView = buildTextView(action.time);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeTextView.setTextColor(getResources().getColor(R.color.CD_TEXTCOLOR));

        if (action.scoreHome != null && !"".equals(action.scoreHome) &&
                action.scoreGuest != null && !"".equals(action.scoreGuest) &&
                action.showResult()) {
            LinearLayout timeResultLayout = new LinearLayout(getContext());
            timeResultLayout.setOrientation(LinearLayout.VERTICAL);
            timeResultLayout.setGravity(Gravity.CENTER_VERTICAL);
            TextView resultTextView = buildTextView(action.scoreHome + " : " + action.scoreGuest);
            resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            resultTextView.setTextColor(getResources().getColor(R.color.CD_COLOR_GAME_RESULT_TEXTCOLOR_HIGHLIGHTED));

            timeResultLayout.addView(resultTextView);
            timeResultLayout.addView(timeTextView);
            tr.addView(timeResultLayout);
        } else {
            tr.addView(timeTextView);
        }
    }

    /**
     * Adds the action text cell, spanning four columns for directions 0 and 1. Direction 0 is the
     * guest side: right-aligned, with the icon at its right. Any other value except 2 is the home
     * side: left-aligned, with the icon at its left. In both cases the 2-pixel margin sits on the
     * side facing the time column.
     */
    private void buildPBPActionText(PlayByPlayAction action, String quarter, TableRow tr, int direction) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        int paddingLeft;
        int paddingRight;
        if (direction == 2) {
            // not implemented yet
            params.span = 5;
            paddingLeft = getResources().getDimensionPixelSize(R.dimen.padding_left);
            paddingRight = getResources().getDimensionPixelSize(R.dimen.padding_right);
        } else {
            params.span = 4;
            if (direction == 0) {
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.padding_left);
                paddingRight = 2;
            } else {
                paddingLeft = 2;
                paddingRight = getResources().getDimensionPixelSize(R.dimen.padding_right);
            }
        }
        params.setMargins(
                paddingLeft,
                2,
                paddingRight,
                2);

        TextView actionTextView = new TextView(getContext());
        actionTextView.setLayoutParams(params);
        actionTextView.setText(action.getActionText(quarter));
        actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        actionTextView.setTextColor(getResources().getColor(R.color.CD_TEXTCOLOR));

        Drawable icon;
        // An image id of 0 means the action has no icon, so the text is shown alone.
        int actionIcon = action.getActionImage();
        if (actionIcon != 0) {
            icon = getResources().getDrawable(actionIcon);
        } else {
            icon = null;
        }
        if (direction == 0) {
            actionTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            if (icon != null) {
                actionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                actionTextView.setCompoundDrawablePadding(8);
            }
        } else {
            if (icon != null) {
                actionTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                actionTextView.setCompoundDrawablePadding(8);
            }
            actionTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        tr.addView(actionTextView);
    }

    @Override
    protected void init() {
        // nothing to do by default
    }
}
