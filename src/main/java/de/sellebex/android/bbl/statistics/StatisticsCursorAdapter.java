/*
 * Binds player statistic rows from a cursor into statistics_entry views. Each bind reads the row
 * into a fresh Statistics, then fills rank, split name, value, player photo, team logo and a label
 * taken from the content type. The content type is fixed at construction, so one adapter shows one
 * statistic. Image downloads start on every bind, and markMyTeam runs last on the filled row.
 */
package de.sellebex.android.bbl.statistics;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;

public class StatisticsCursorAdapter extends CursorAdapter {

  private final ContentType contentType;

  public StatisticsCursorAdapter(final Context context, final Cursor cursor, final ContentType contentType) {
    // With this flag the adapter watches the cursor for content changes.
    super(context, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    this.contentType = contentType;
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
    final View view = LayoutInflater.from(context).inflate(R.layout.statistics_entry, viewGroup, false);
    return view;
  }

  @Override
  public void bindView(final View view, final Context context, final Cursor cursor) {
    setData(view, cursor);
  }

  private void setData(final View view, final Cursor cursor) {
    // A new entry per bind keeps no state between rows, and all fields come from the current
    // cursor position.
    final Statistics entry = new Statistics();
    entry.setValuesFromCursor(cursor);
    TextView textView = (TextView) view.findViewById(R.id.statistics_position);
    if (textView != null) {
      textView.setText(String.valueOf(entry.position));
    }

    // names are stored as "lastname, firstname"
    textView = (TextView) view.findViewById(R.id.statistics_player_firstname);
    final String name = entry.playerName;
    if (textView != null && name != null) {
      // Both views are set only for exactly two parts. Otherwise the whole name goes into the
      // first-name view and the last-name view is cleared.
      final String[] splited = name.split(", ");
      if (splited.length == 2) {
        textView.setText(splited[1]);
        textView = (TextView) view.findViewById(R.id.statistics_player_lastname);
        textView.setText(splited[0]);
      } else {
        textView.setText(name);
        textView = (TextView) view.findViewById(R.id.statistics_player_lastname);
        textView.setText("");
      }
    }

    textView = (TextView) view.findViewById(R.id.statistics_value);
    if (textView != null) {
      textView.setText(entry.value);
    }

    ImageView tempImageView = (ImageView) view.findViewById(R.id.statistics_player_img);
    // The placeholder is set before the new URL tag and download, so a recycled view does not keep
    // the previous row's photo in the meantime.
    tempImageView.setImageResource(R.drawable.player_dummy);
    tempImageView.setTag(ApplicationSettings.getPlayerImageURL(entry.playerId));
    tempImageView.setAdjustViewBounds(true);
    new DownloadImageTask().saveExecuteParallel(tempImageView);

    tempImageView = (ImageView) view.findViewById(R.id.statistics_teamlogo);
    tempImageView.setAdjustViewBounds(true);
    // The logo gets no placeholder and is loaded through the memory-cached task.
    tempImageView.setTag(TeamUtil.getTeamImageURL(entry.teamId));
    new MemoryCacheDownloadImageTask().saveExecute(tempImageView);

    // The label is the content type text followed by a colon, so "Points" becomes "Points:".
    final StringBuilder stringBuilder = new StringBuilder(contentType.getText()).append(":");
    textView = (TextView) view.findViewById(R.id.statistics_name);
    textView.setText(stringBuilder.toString());

    // Called only after all fields are set, with the row's teamId.
    TeamUtil.markMyTeam(view, entry.teamId);
  }
}
