/*
 * Turns each team row of a cursor into display items for a sectioned list: TeamInfoObjects for the
 * photo, logo and name/value rows, plus a ContentListEntry for the manager mail. copyToList groups
 * these items by section title and registers them in sections() order through addPosition.
 * getAmazingView then reuses or inflates a view whose tag holds its layout id, fills it, and
 * starts image downloads for rows whose name is a URL. The first, untitled section is never
 * pinned.
 */
package de.sellebex.android.bbl.team;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.content.ContentListAdapter;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.content.entry.ContentListEntry;
import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoCursorAdapter extends BekoSectionListAdapter {

    /**
     * Cached section titles; built by sections(), so read it through that method unless it has
     * already been called.
     */
    protected String[] sections;

    public InfoCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * The array index is the number passed to TeamInfoObject: 0 untitled, 1 tickets, 2 statistics,
     * 3 management, 4 sports hall. Titles come from resources on the first call and are then
     * reused.
     */
    protected String[] sections() {
        if (sections == null) {
            // section headers
            sections = new String[] {
                    "",
                    Application.res.getString(R.string.tickets),
                    Application.res.getString(R.string.statistics),
                    Application.res.getString(R.string.management),
                    Application.res.getString(R.string.sports_hall)
            };
        }
        return sections;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int defaultPinnedHeaderState = super.getPinnedHeaderState(position);
        // Section 0 has an empty title, so forcing state 0 keeps its header from pinning while the
        // other sections keep the default behaviour.
        if (getSectionForPosition(position) == 0) {
            // don't pin the first section!
            return 0;
        }
        return defaultPinnedHeaderState;
    }

    /**
     * Supplies the entry that each cursor row is read into; buildTeamInfoObject casts it to
     * ExtendedTeam.
     */
    protected GenericEntry getNewEntry() {
        return new ExtendedTeam();
    }

    @Override
    protected void copyToList(Cursor aCursor) {
        // Keys are section titles, not indices, so items from every row with the same title share
        // one list.
        HashMap<String, List<Object>> mTempIndices = new HashMap<String, List<Object>>(10);
        if (aCursor.moveToFirst()) {
            do {
                GenericEntry extendedTeam = getNewEntry();
                extendedTeam.setValuesFromCursor(aCursor);

                List<Object> objects = buildTeamInfoObject(extendedTeam);
                // total is overwritten for each row, so it ends up as the item count of the last
                // row only.
                total = objects.size();

                for (Object object : objects) {
                    if (object instanceof TeamInfoObject) {
                        TeamInfoObject infoObject = (TeamInfoObject) object;
                        List<Object> teamInfoObjects = mTempIndices.get(infoObject.section);

                        if (teamInfoObjects == null) {
                            teamInfoObjects = new ArrayList<Object>();
                            mTempIndices.put(infoObject.section, teamInfoObjects);
                        }
                        teamInfoObjects.add(object);
                    } else if (object instanceof ContentListEntry) {
                        ContentListEntry contentListEntry = (ContentListEntry) object;
                        List<Object> contentListEntries = mTempIndices.get(contentListEntry.section);
                        if (contentListEntries == null) {
                            contentListEntries = new ArrayList<Object>();
                            mTempIndices.put(contentListEntry.section, contentListEntries);
                        }
                        contentListEntries.add(object);
                    }
                }
            } while (aCursor.moveToNext());
        }

        // build section index
        for (int section = 0; section < sections().length; section++) {
            // Sections are added in sections() order rather than HashMap order, so the list shows
            // them in a fixed order. Titles with no items are skipped, and an exception from
            // addPosition is printed and only that section is left out.
            if (mTempIndices.containsKey(sections()[section])) {
                try {
                    addPosition(sections()[section], mTempIndices);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        if (getItem(position) instanceof ContentListEntry) {
            // build and fill layout
            ContentEntry entry = (ContentEntry) getItem(position);
            // The tag holds the layout id the view was built for; a recycled view is reused only
            // when it matches, otherwise a vertical LinearLayout is built with a section header
            // above the entry's own layout.
            if ((convertView == null) || (entry.layoutId != (Integer) convertView.getTag())) {
                convertView = new LinearLayout(context);
                ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
                LinearLayout layout = (LinearLayout) convertView;

                View contentStructureView = inflater.inflate(R.layout.section_header, null);
                layout.addView(contentStructureView);

                contentStructureView = inflater.inflate(entry.layoutId, null);
                layout.addView(contentStructureView);

                convertView.setTag((Integer) entry.layoutId);
            }

            view = convertView;
            // fillLayout writes the entry into the combined view; the divider is appended after
            // filling.
            ContentListAdapter.fillLayout(entry, view);
            appendDivider(position, (LinearLayout) view);
        } else {
            TeamInfoObject teamInfoObject = (TeamInfoObject) getItem(position);
            // Same reuse rule as above: a view inflated for another layout is replaced, and the
            // new one is tagged with its layout id.
            if ((convertView == null) || (teamInfoObject.layout != (Integer) convertView.getTag())) {
                convertView = inflater.inflate(teamInfoObject.layout, null);

                convertView.setTag((Integer) teamInfoObject.layout);
            }

            view = convertView;

            // fill layout
            if (teamInfoObject.layout == R.layout.name_value_entry) {
                // Here name holds the logo URL, not text: it goes into the ImageView tag, the
                // image task is given the view, and the text name is hidden.
                if (teamInfoObject.namIsImageTag) {
                    ImageView view1 = (ImageView) view.findViewById(R.id.name_logo);
                    view1.setAdjustViewBounds(true);
                    view1.setTag(teamInfoObject.name);
                    view1.setVisibility(View.VISIBLE);
                    MemoryCacheDownloadImageTask downloadImageTask = new MemoryCacheDownloadImageTask();
                    downloadImageTask.saveExecute(view1);
                    view.findViewById(R.id.name).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.name_logo).setVisibility(View.GONE);
                    view.findViewById(R.id.name).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.name)).setText(teamInfoObject.name);
                }
                ((TextView) view.findViewById(R.id.value)).setText(teamInfoObject.value);
            } else if (teamInfoObject.layout == R.layout.photo_entry) {
                // For photo rows, name holds the team photo URL, passed to the image task through
                // the view tag.
                ImageView view1 = (ImageView) view.findViewById(R.id.photo);
                view1.setAdjustViewBounds(true);
                view1.setTag(teamInfoObject.name);
                view1.setVisibility(View.VISIBLE);

                MemoryCacheDownloadImageTask downloadImageTask = new MemoryCacheDownloadImageTask();
                downloadImageTask.saveExecute(view1);
            }

            // Both branches append a divider, so every row gets one.
            appendDivider(position, (ViewGroup) view);
        }

        return view;
    }

    /**
     * Builds the rows of one team in fixed order: photo, logo with name, address, statistics,
     * president, manager, mail, arena. Optional rows are skipped when empty; statistics appear
     * only for ranking above 0. For ranking 3, points 40 and streak 2 the statistic values are
     * "3", "40" and "+2"; a streak of -1 shows "-1" and 0 shows "0".
     */
    public List<Object> buildTeamInfoObject(GenericEntry entry) {

        // Assumes the entry came from getNewEntry; any other GenericEntry type throws
        // ClassCastException here.
        ExtendedTeam team = (ExtendedTeam) entry;

        List<Object> mInfoObjects = new ArrayList<Object>();
        TeamInfoObject teamInfoObject;

        // photo
        teamInfoObject = new TeamInfoObject(0);
        // String.valueOf on a String turns a null teamId into the text "null" inside the URL.
        teamInfoObject.name = TeamUtil.getTeamPhotoURL(String.valueOf(team.teamId));
        teamInfoObject.layout = R.layout.photo_entry;
        mInfoObjects.add(teamInfoObject);

        // team logo
        teamInfoObject = new TeamInfoObject(0);
        // Keeps the default name_value_entry layout; value shows the team name next to the logo.
        teamInfoObject.value = team.name;
        teamInfoObject.name = TeamUtil.getTeamImageURL(String.valueOf(team.teamId));
        teamInfoObject.namIsImageTag = true;
        mInfoObjects.add(teamInfoObject);

        // Address
        if (team.teamAddress != null && !team.teamAddress.isEmpty()) {
            teamInfoObject = new TeamInfoObject(0);
            // No name is set, so the row shows only the address text.
            teamInfoObject.value = team.teamAddress;
            mInfoObjects.add(teamInfoObject);
        }

        // Place in the standings, points, series
        if (team.ranking > 0) {

            // Index 2 puts these rows under the statistics title.
            teamInfoObject = new TeamInfoObject(2);
            teamInfoObject.name = Application.res.getString(R.string.place_in_standings);
            teamInfoObject.value = String.valueOf(team.ranking);
            mInfoObjects.add(teamInfoObject);

            teamInfoObject = new TeamInfoObject(2);
            teamInfoObject.name = Application.res.getString(R.string.points);
            teamInfoObject.value = String.valueOf(team.points);
            mInfoObjects.add(teamInfoObject);

            teamInfoObject = new TeamInfoObject(2);
            teamInfoObject.name = Application.res.getString(R.string.series);
            // Only positive streaks get an explicit plus sign; negatives already carry their
            // minus.
            teamInfoObject.value = team.winningStreak > 0 ? "+" + team.winningStreak : String.valueOf(team.winningStreak);
            mInfoObjects.add(teamInfoObject);
        }

        // President
        if ((team.president != null) && !"".equals(team.president)) {
            // Index 3 files president and manager under the management title.
            teamInfoObject = new TeamInfoObject(3);
            teamInfoObject.value = team.president;
            teamInfoObject.name = Application.res.getString(R.string.president);
            mInfoObjects.add(teamInfoObject);
        }

        // manager
        if ((team.manager != null) && !"".equals(team.manager)) {
            teamInfoObject = new TeamInfoObject(3);
            teamInfoObject.value = team.manager;
            teamInfoObject.name = Application.res.getString(R.string.chief_executive);
            mInfoObjects.add(teamInfoObject);
        }

        // email
        if (team.managerMail != null && !team.managerMail.isEmpty()) {
            // Reads the sections field directly; it is already built because each TeamInfoObject
            // constructor above calls sections(). The mail becomes a ContentListEntry with
            // Function.MAIL in the management section.
            mInfoObjects.add(new ContentListEntry(team.managerMail, Function.MAIL, sections[3]));
        }

        // sports hall
        teamInfoObject = new TeamInfoObject(4);
        // The arena row is added even when sportsHall is null or empty.
        teamInfoObject.value = team.sportsHall;
        teamInfoObject.name = Application.res.getString(R.string.arena);
        mInfoObjects.add(teamInfoObject);

        return mInfoObjects;
    }

    /**
     * One display row; it uses the outer adapter's sections(), so it must be created through an
     * adapter instance.
     */
    protected class TeamInfoObject {

        /**
         * Stores the section title, not the index, matching the keys used in copyToList.
         */
        public final String section;

        public String name;

        public String value;

        /**
         * When true, name is an image URL shown as a logo instead of text.
         */
        public boolean namIsImageTag = false;

        public int layout;

        /**
         * section must be 0 to 4, or indexing sections() throws ArrayIndexOutOfBoundsException.
         * The layout defaults to name_value_entry; photo rows override it.
         */
        public TeamInfoObject(int section) {
            this.section = InfoCursorAdapter.this.sections()[section];
            layout = R.layout.name_value_entry;
        }
    }
}
