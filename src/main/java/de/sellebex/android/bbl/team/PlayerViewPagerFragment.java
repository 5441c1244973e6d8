/*
 * Shows a player's page: a player photo over a team image, and a ring chart splitting points per
 * game into two-pointers, three-pointers and free throws with the total PPG in the centre.
 * onResume loads both images and starts a DataFetchTask with PlayDetailStatisticFetcher. It also
 * sets up a ContentTypeDataUtil whose handler reruns the same fetch when the data are updated.
 * Each fetch ends in onTaskComplete, which hands the first row to showChart.
 */
package de.sellebex.android.bbl.team;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.statistics.BBLTeamStatsSaison;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlayerViewPagerFragment extends TeamViewPagerFragment implements AsyncTaskCompleteListener<List>
{
    PieChart chart;
    ContentTypeDataUtil dataUtil;

    /**
     * Only data updates trigger a refetch; the not-updated case is just logged.
     */
    final ContentTypeDataUpdatedHandler playerUpdateHandler = new ContentTypeDataUpdatedHandler()
    {
        @Override
        public void handleDataUpdate(ContentType contenttype)
        {
            Log.i("sellebex-common", "##++++## playerUpdateHandler handleDataUpdate");
            DataFetchTask task = new DataFetchTask(getContext(), new PlayDetailStatisticFetcher(getArguments()), PlayerViewPagerFragment.this);
            task.execute();
        }

        @Override
        public void handleDataNotUpdated(ContentType contenttype)
        {
            Log.d("data-lifecycle", "handleDataNotUpdated");
        }
    };

    public static PlayerViewPagerFragment newInstance(ContentType contentType, Bundle fragmentArguments)
    {
        PlayerViewPagerFragment f = new PlayerViewPagerFragment();
        Bundle args = new Bundle();
        if(fragmentArguments != null)
        {
            // The caller's bundle loses its contenttype entry, and the new one is put last, so
            // this fragment's type always wins.
            fragmentArguments.remove("contenttype");
            args.putAll(fragmentArguments);
        }
        args.putString("contenttype", contentType.name());
        f.setArguments(args);
        return f;
    }

    /**
     * Removing and re-adding the child at index 0 makes it the first child, drawn beneath its
     * siblings; a null child or one without a parent is left alone.
     */
    public void sendViewToBack(final View child) {
        if(child == null)
        {
            return;
        }
        final ViewGroup parent = (ViewGroup)child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    @Override
    protected int getContentView()
    {
        // Only the player pager uses the player layout; other types fall back to the team pager's
        // layout.
        if(getContentType() == ContentType.BBL_CONTENTTYPE_PAGER_PLAYER)
        {
            return R.layout.player_view_pager;
        }
        return super.getContentView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Without a player id or team id nothing is loaded; with no arguments at all both checks
        // pass.
        if(getArguments() != null && getArguments().getString("playerid") == null)
        {
            return;
        }
        if(getArguments() != null && getArguments().getString("teamId") == null)
        {
            return;
        }
        chart = (PieChart) findViewById(R.id.chartView);
        chart.setNoDataText("");
        chart.setTouchEnabled(false);
        ImageView imgView = (ImageView) findViewById(R.id.player_img);
        // The dummy shows until the download finishes; the URL reaches the task through the view's
        // tag.
        imgView.setImageResource(R.drawable.player_dummy);
        imgView.setAdjustViewBounds(true);
        imgView.setTag(ApplicationSettings.getPlayerImageURL(getArguments().getString("playerid")));
        new DownloadImageTask().saveExecuteParallel(imgView);

        ImageView teamImgView = (ImageView) findViewById(R.id.team_img);
        // The team image is moved to the back of its parent so it is drawn beneath the player
        // photo.
        sendViewToBack(teamImgView);
        teamImgView.setTag(TeamUtil.getTeamImageURL(getArguments().getString("teamId")));
        MemoryCacheDownloadImageTask task = new MemoryCacheDownloadImageTask();
        task.saveExecute(teamImgView);
        DataFetchTask dataFetchTask = new DataFetchTask(getContext(), new PlayDetailStatisticFetcher(getArguments()), PlayerViewPagerFragment.this);
        dataFetchTask.execute();
        // Created after the first fetch is started; its handler reruns PlayDetailStatisticFetcher
        // when the statistics are updated.
        dataUtil = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS, getActivity(), playerUpdateHandler, getArguments());
    }

    void showChart(BBLTeamStatsSaison entry)
    {
        List<PieEntry> values = new LinkedList<>();

        // Stays in place when there is no entry, or when games is zero or cannot be parsed.
        String centerPPG = "0.0";

        if(entry != null)
        {
            // fill values
            int games = 0;
            try
            {
                games = Integer.parseInt(entry.games);
            }
            catch(Exception e)
            {
                Log.e("sellebex-common", "failed to parse entry.games");
            }
            // Each slice is points per game from one shot type. Example: games "25", two_m "100",
            // three_m "30" and ft_m "50" give 100/25*2=8.0, 30/25*3=3.6 and 50/25=2.0.
            if(games > 0)
            {
                values.add(new PieEntry( (Float.parseFloat(entry.two_m)/games*2f), "2P"));
                values.add(new PieEntry( (Float.parseFloat(entry.three_m)/games*3f), "3P"));
                values.add(new PieEntry( Float.parseFloat(entry.ft_m)/games, "FT"));
                // Locale.US keeps a decimal point, e.g. 13.6 rather than 13,6.
                centerPPG = String.format(Locale.US, "%.1f", Float.parseFloat(entry.points_pg));
            }
        }
        // Stops if the fragment has lost its activity, since the colours come from its resources.
        if(getActivity() == null)
        {
            return;
        }
        PieDataSet dataSet = new PieDataSet(values, "");
        // One colour and two lighter versions of it: alpha 178 is about 70 percent opacity, alpha
        // 127 about 50 percent.
        dataSet.setColors(getActivity().getResources().getColor(R.color.CD_COLOR_SECONDARY),
                ColorUtils.setAlphaComponent(getActivity().getResources().getColor(R.color.CD_COLOR_SECONDARY), 178),
                ColorUtils.setAlphaComponent(getActivity().getResources().getColor(R.color.CD_COLOR_SECONDARY), 127));
        dataSet.setValueTextColor(getActivity().getResources().getColor(R.color.CD_COLOR_FIRST));
        dataSet.setDrawValues(false);
        // Value texts are hidden twice: they are not drawn, and their colour list is replaced by a
        // single colour with alpha 0.
        dataSet.getValueColors().clear();
        dataSet.getValueColors().add(ColorUtils.setAlphaComponent(0x01, 0));
        dataSet.setSliceSpace(2f);
        PieData data = new PieData(dataSet);
        chart.setData(data);
        // A 90 percent hole leaves a thin ring around the centre text.
        chart.setHoleRadius(90);
        chart.setEntryLabelColor(ColorUtils.setAlphaComponent(0x01, 0));
        chart.getDescription().setEnabled(false);
        SpannableString centerText = new SpannableString(centerPPG+"\nPPG");
        // Only the number is enlarged 1.78 times; the PPG line after the line break keeps the base
        // size of 16.
        centerText.setSpan(new RelativeSizeSpan(1.78f), 0, centerPPG.length(), 0);
        chart.setCenterText(centerText);
        chart.setCenterTextSize(16f);
        chart.notifyDataSetChanged();
        chart.animateX(0);
    }

    @Override
    public void onTaskComplete(List data)
    {
        // Results that arrive after the fragment or activity stopped are dropped; an empty list
        // leaves the chart as it is.
        if(data == null || !isActivityRunning() || !isFragmentActive())
        {
            return;
        }

        if(!data.isEmpty())
        {
            showChart((BBLTeamStatsSaison)data.get(0));
        }
    }
}
