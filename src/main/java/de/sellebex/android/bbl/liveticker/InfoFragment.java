/*
 * Shows the game's arena, spectator count and referees as headed name/value lists in the two
 * containers of the liveticker info layout. refresh hands the work to the UI thread. showData
 * reads the current GameDetails from the hosting activity, clears both containers and refills them
 * through buildNameValueList. Nothing is drawn while the fragment has no activity or no game is
 * available.
 */
package de.sellebex.android.bbl.liveticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;

public class InfoFragment extends LivetickerFragment {
    @Override
    public void refresh() {
        // Without an activity there is no UI thread to post to and no views to fill.
        if(getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Order matters: showData treats the first view as the arena container and the
                // second as the referee container.
                View[] inflateViews = {findViewById(R.id.live_info_list_1),findViewById(R.id.live_info_list_2)};
                InfoFragment.this.showData(inflateViews);
            }
        });
    }

    @Override
    public CharSequence getPageTitle() {
        return BBLApplication.res.getString(R.string.info);
    }

    @Override
    public void showData(View... inflatedViews) {
        if(getActivity() == null)
            return;
        LinearLayout llInfo = (LinearLayout) inflatedViews[0];
        LinearLayout llReferees = (LinearLayout) inflatedViews[1];
        GameDetails gameDetails = ((LivetickerActivityInterface)getActivity()).getGame();
        // Without game data both containers keep their previous content, because clearing happens
        // only after this check.
        if(gameDetails == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        llInfo.removeAllViews();
        if(gameDetails.site != null) {
            // Spectators are listed only when the value is non-empty and not "0". The arena row
            // has an empty name, so only the site shows, as its value.
            if(gameDetails.spect != null && !"".equals(gameDetails.spect) && !"0".equals(gameDetails.spect)) {
                buildNameValueList(getString(R.string.arena), new String[][] {{"", gameDetails.site}, {getString(R.string.spectaculers), gameDetails.spect}}, llInfo, inflater);
            } else {
                buildNameValueList(getString(R.string.arena), new String[][] {{"", gameDetails.site}}, llInfo, inflater);
            }
            // If the arena row and the home team logo both exist, the row's name text is replaced
            // by a logo. The logo view is looked up in the whole activity and takes the home
            // logo's tag as its image reference. It shows the default logo until the cached
            // download runs.
            TextView name = (TextView) llInfo.findViewById(R.id.name);
            ImageView img = (ImageView) getActivity().findViewById(R.id.teamlogo_home);
            if (name != null && img != null) {
                name.setVisibility(View.GONE);
                ImageView name_logo = (ImageView) getActivity().findViewById(R.id.name_logo);
                if (name_logo != null) {
                    name_logo.setVisibility(View.VISIBLE);
                    name_logo.setTag(img.getTag());
                    name_logo.setAdjustViewBounds(true);
                    name_logo.setImageResource(R.drawable.teamlogo_default);
                    new MemoryCacheDownloadImageTask().saveExecute(name_logo);
                }
            }
        }

        llReferees.removeAllViews();
        if(gameDetails.referees != null && !gameDetails.referees.isEmpty()) {
            // Each referee becomes a two-element pair of title and name.
            String[][] referees = new String[gameDetails.referees.size()][2];
            for(int i = 0; i < gameDetails.referees.size(); i++) {
                referees[i] = new String[]{gameDetails.referees.get(i).getTitle(), gameDetails.referees.get(i).name};
            }
            buildNameValueList(getString(R.string.referee), referees, llReferees, inflater);
        }

    }

    protected void buildNameValueList(String headline, String[][] pair, LinearLayout to, LayoutInflater inflater) {
        // An empty list adds nothing, not even the headline.
        if(pair.length < 1)
            return;
        if(headline != null) {
            // Inflating with the container as parent, but not attached, applies the layout params
            // from XML before the view is added explicitly.
            View headlineView = inflater.inflate(R.layout.section_header, to, false);
            ((TextView)headlineView.findViewById(R.id.headerText)).setText(headline);
            to.addView(headlineView);
        }
        for(int i = 0; i < pair.length; i++){
            View inflate = inflater.inflate(R.layout.name_value_list_line, to, false);
            ((TextView)inflate.findViewById(R.id.name)).setText(pair[i][0]);
            ((TextView)inflate.findViewById(R.id.value)).setText(pair[i][1]);
            // A third element is an image reference. Its image view is added above the row and
            // loaded by a download task.
            if(pair[i].length == 3) {
                ImageView image = new ImageView(getContext());
                image.setTag(pair[i][2]);
                image.setAdjustViewBounds(true);
                new DownloadImageTask().saveExecute(image);
                to.addView(image);
            }
            to.addView(inflate);
            View divider = new View(getContext());
            divider.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
            // Dividers are one pixel high, and all but the last are inset from the left. With two
            // pairs the order is: row, inset divider, row, full-width divider.
            if (i == pair.length - 1) {
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(divider.getResources().getDimensionPixelSize(R.dimen.divider_margin_left), 0, 0, 0);
                divider.setLayoutParams(lp);
            }
            to.addView(divider);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.liveticker_info;
    }
}
