/*
 * Shows team statistic rows in the standings_entry layout and reuses its views for other values.
 * The games-won view shows points, the winning-streak view shows total rebounds, and the
 * games-lost and points views show the per-game average of each. When a layout lacks those average
 * views, each average is appended on a new line to the matching total instead. Each bind reads the
 * cursor row into a new TeamStatistics and ends with markMyTeam for the row's team.
 */
package de.sellebex.android.bbl.statistics;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.utils.TeamUtil;

import java.text.DecimalFormat;

public class TeamStatisticsCursorAdapter extends CursorAdapter {

  /**
   * Prints at most one fraction digit and drops a trailing zero: 845/10 gives "84.5", 800/10 gives
   * "80" and 250/3 gives "83.3".
   */
  final DecimalFormat df = new DecimalFormat("###.#");


  public TeamStatisticsCursorAdapter(final Context context, final Cursor cursor) {
    super(context, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
    final View view = LayoutInflater.from(context).inflate(R.layout.standings_entry, viewGroup, false);
    return view;
  }

  @Override
  public void bindView(final View view, final Context context, final Cursor cursor) {
    setData(view, context, cursor);
  }

  private void setData(final View view, final Context context, final Cursor cursor) {
    final TeamStatistics entry = new TeamStatistics();
    entry.setValuesFromCursor(cursor);

    ImageView tempImageView = (ImageView) view.findViewById(R.id.standings_teamlogo);
    TeamUtil.buildTeamLogoImageView(tempImageView, String.valueOf(entry.teamId), entry.teamName);

    TextView textView = (TextView) view.findViewById(R.id.standings_position);
    textView.setText(String.valueOf(entry.position));


    textView = (TextView) view.findViewById(R.id.standings_teamname);
    textView.setText(entry.teamName);

    textView = (TextView) view.findViewById(R.id.standings_games);
    textView.setText(String.valueOf(entry.played));


    textView = (TextView) view.findViewById(R.id.standings_gameswon);
    // This setText also clears any average appended to this view when the row view was last bound,
    // so the append below never stacks up.
    textView.setText(String.valueOf(entry.points));

    // The average is written only when games were played (no division by zero) and points are
    // positive. Otherwise a separate field, if the layout has one, is cleared.
    if (entry.played > 0 && entry.points > 0) {
      final View specialFieldView = view.findViewById(R.id.standings_gameslost);
      if (specialFieldView != null) {
        // The float cast avoids integer division, which would turn 845/10 into "84".
        Spannable content = new SpannableString(df.format((float) entry.points / entry.played));
        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(
                R.color.CD_TEXTCOLOR_HIGHLIGHTED));
        content.setSpan(fcs, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView = (TextView) view.findViewById(R.id.standings_gameslost);
        textView.setText(content);
      } else {
        // Fallback for layouts without the games-lost view: textView still points at the games-won
        // view, so its text becomes something like "845\n84.5".
        Spannable content = new SpannableString("\n" + df.format((float) entry.points / entry.played));
        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(
                R.color.CD_TEXTCOLOR_HIGHLIGHTED));
        content.setSpan(fcs, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(content);
      }

    } else {
      final TextView specialFieldView = (TextView) view.findViewById(R.id.standings_gameslost);
      if (specialFieldView != null) {
        specialFieldView.setText("");
      }
    }



    textView = (TextView) view.findViewById(R.id.standings_winningstreak);
    // The reset here also keeps the rebound average appended below from stacking up on reused
    // views.
    textView.setText(String.valueOf(entry.totalRebounds));

    // Same rule as for points: no average without games played and a positive rebound total.
    if (entry.played > 0 && entry.totalRebounds > 0) {
      final View specialFieldView = view.findViewById(R.id.standings_points);
      if (specialFieldView != null) {
        Spannable content = new SpannableString(df.format((float) entry.totalRebounds / entry.played));
        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(
                R.color.CD_TEXTCOLOR_HIGHLIGHTED));
        content.setSpan(fcs, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView = (TextView) view.findViewById(R.id.standings_points);
        textView.setText(content);
      } else {
        // Here textView is the winning-streak view, so the total and the average share it, for
        // example "350\n35".
        Spannable content = new SpannableString("\n" + df.format((float) entry.totalRebounds / entry.played));
        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(
                R.color.CD_TEXTCOLOR_HIGHLIGHTED));
        content.setSpan(fcs, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(content);
      }

    } else {
      final TextView specialFieldView = (TextView) view.findViewById(R.id.standings_points);
      if (specialFieldView != null) {
        specialFieldView.setText("");
      }
    }

    // teamId is turned into a string for markMyTeam, as it is for the logo above.
    TeamUtil.markMyTeam(view, String.valueOf(entry.teamId));
}
}
