/*
 * Draws the rebound row of the season team statistics as a ring chart split into defensive and
 * offensive rebounds per game, with the total average in the centre and a colored text legend
 * beside it. Rows of any other layout go to the base adapter. The legend colors each value like
 * its ring slice, so the lighter second color marks the offensive figures in both places. The
 * three average strings must parse as floats.
 */
package de.sellebex.android.bbl.statistics;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import de.sellebex.android.bbl.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TeamStatsSaisonAdapter extends TeamStatsSaisonBasicAdapter {
  private int rowCount;

  public TeamStatsSaisonAdapter(final Context context_p, final Cursor cursor_p) {
    super(context_p, cursor_p);
  }

  @Override
  public View getAmazingView(final int position_p, final View reuseView_p, final ViewGroup parent_p) {
    final ContainerObject containerObject = (ContainerObject) getItem(position_p);
    if (containerObject.layout == R.layout.circle_charts_statistic) {
      View convertView;
      final LayoutInflater inflater = LayoutInflater.from(this.context);
      // A recycled view is reused only when its tag holds the same layout id, and new views get
      // that tag so later calls can match them.
      if ((reuseView_p != null) && ((Integer) reuseView_p.getTag()).intValue() == containerObject.layout) {
        convertView = reuseView_p;
      } else {
        convertView = inflater.inflate(containerObject.layout, null);
        convertView.setTag(containerObject.layout);
      }

      final PieChart chart = (PieChart) convertView.findViewById(R.id.chartView);
      final TextView textView = (TextView) convertView.findViewById(R.id.text);
      chart.setNoDataText("");
      List<PieEntry> entries = new LinkedList<>();
      // Slice order is defensive then offensive, to match the two colors set below.
      entries.add(new PieEntry(Float.parseFloat(containerObject.entry.avg_reb_def), "Def"));
      entries.add(new PieEntry(Float.parseFloat(containerObject.entry.avg_reb_off), "Off"));

      PieDataSet dataSet = new PieDataSet(entries, "");
      // The second slice uses the same color with alpha 178 out of 255, so it shows lighter.
      dataSet.setColors(new int[] {this.context.getResources().getColor(R.color.CD_COLOR_SECONDARY), ColorUtils.setAlphaComponent(this.context.getResources().getColor(R.color.CD_COLOR_SECONDARY), 178)});
      dataSet.setValueTextColor(this.context.getResources().getColor(R.color.CD_COLOR_FIRST));
      dataSet.setDrawValues(false);
      dataSet.getValueColors().clear();
      // Alpha 0 makes the value texts invisible, and entry labels are hidden the same way below.
      dataSet.getValueColors().add(ColorUtils.setAlphaComponent(1, 0));
      dataSet.setSliceSpace(2F);


      PieData data = new PieData(dataSet);
      chart.setData(data);
      // A 90 percent hole leaves only a thin ring around the centre text.
      chart.setHoleRadius(90F);
      chart.setEntryLabelColor(ColorUtils.setAlphaComponent(1, 0));

      chart.getDescription().setEnabled(false);
      chart.setTouchEnabled(false);
      // Locale.US keeps a dot as the separator, so "33.46" gives "33.5", which is shown enlarged
      // above "REB".
      String center_text=String.format(Locale.US,"%.1f", Float.parseFloat(containerObject.entry.avg_reb_tot));
      SpannableString s = new SpannableString(center_text+"\nREB");
      s.setSpan(new RelativeSizeSpan(1.78f), 0, center_text.length(), 0);
      chart.setCenterText(s);
      chart.setCenterTextSize(16F);

      new SpannableStringBuilder();
      String strAvgDef = containerObject.entry.avg_reb_def;
      String strReboundDef = " (" + containerObject.entry.reboundDef + ")";
      String strAvgOff = containerObject.entry.avg_reb_off;
      String strReboundOff = " (" + containerObject.entry.reboundOff + ")";
      // The fixed span offsets below rest on this text: "Rebounds\nDefensiv\t" is 18 characters
      // and "\nOffensiv \t" is 11, so changing either label means changing every offset.
      SpannableString ss = new SpannableString("Rebounds\nDefensiv\t"+strAvgDef+strReboundDef+"\nOffensiv \t"+strAvgOff+strReboundOff);

      // Header and defensive label use the hint color at 0.86 size.
      ss.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.CD_TEXTCOLOR_HINT)),    //Set the color
              0, 18,
              0);
      ss.setSpan(new RelativeSizeSpan(0.86f), 0, 18, 0);
      // With avg_reb_def "25.1" and reboundDef "753", the average takes 18 to 22, " (753)" takes
      // 22 to 28, and the offensive label follows at 28 to 39.
      ss.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.CD_COLOR_SECONDARY)),    //Set the color
              18, 18+strAvgDef.length(),
              0);
      ss.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.CD_COLOR_FIRST)),    //Set the color
              18+strAvgDef.length(), 18+strAvgDef.length()+strReboundDef.length(),
              0);
      ss.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.CD_TEXTCOLOR_HINT)),    //Set the color
              18+strAvgDef.length()+strReboundDef.length(), 18+strAvgDef.length()+strReboundDef.length()+11,
              0);
      ss.setSpan(new RelativeSizeSpan(0.86f), 18+strAvgDef.length()+strReboundDef.length(), 18+strAvgDef.length()+strReboundDef.length()+11, 0);
      // The offensive average uses the lighter slice color, and its count uses the first color.
      ss.setSpan(new ForegroundColorSpan(ColorUtils.setAlphaComponent(this.context.getResources().getColor(R.color.CD_COLOR_SECONDARY), 178)),    //Set the color
              18+strAvgDef.length()+strReboundDef.length()+11, 18+strAvgDef.length()+strReboundDef.length()+11+strAvgOff.length(),
              0);
      ss.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.CD_COLOR_FIRST)),    //Set the color
              18+strAvgDef.length()+strReboundDef.length()+11+strAvgOff.length(), 18+strAvgDef.length()+strReboundDef.length()+11+strAvgOff.length()+strReboundOff.length(),
              0);

      textView.setText(ss);
      appendDivider(position_p,(ViewGroup) convertView);
      return convertView;
    } else {
      return super.getAmazingView(position_p, reuseView_p, parent_p);
    }
  }
}
