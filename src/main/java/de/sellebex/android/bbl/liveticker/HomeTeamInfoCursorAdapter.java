/*
 * Turns cursor rows of team data into a sectioned list of ticket and arena details and draws each
 * row. copyToList reads each row into an ExtendedTeam. buildTeamInfoObject expands it into
 * ContentListEntry items for the tickets section and TeamInfoObject items for the sports hall
 * section. The items are grouped by section title and passed to addPosition in the order of
 * sections(). getAmazingView then draws each item, either through ContentListAdapter.fillLayout or
 * with a name/value or photo layout. The lazily built sections array is shared state that must
 * exist before any item is built.
 */
package de.sellebex.android.bbl.liveticker;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.team.ExtendedTeam;
import de.sellebex.android.content.ContentListAdapter;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.content.entry.ContentListEntry;
import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.utils.DownloadImageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeTeamInfoCursorAdapter extends BekoSectionListAdapter {
    /**
     * Localized section titles, with index 0 for tickets and index 1 for the sports hall. The
     * array is null until sections() first runs, and buildTeamInfoObject reads it directly.
     */
    protected String[] sections;

    public HomeTeamInfoCursorAdapter(Context context, Cursor data) {
        super(context, data);
    }

    /**
     * Builds the titles from resources once and returns the same array on later calls. The array
     * order decides the order in which copyToList adds the sections.
     */
    protected String[] sections() {
        if (sections == null) {
            sections = new String[]{Application.res.getString(R.string.tickets), Application.res.getString(R.string.sports_hall)};
        }
        return sections;
    }

    /**
     * Each cursor row is read into an ExtendedTeam, and buildTeamInfoObject casts the entry back
     * to that type.
     */
    protected GenericEntry getNewEntry() {
        return new ExtendedTeam();
    }

    @Override
    protected void copyToList(Cursor data) {
        // Keyed by section title, so items of one section from all cursor rows end up in one list.
        HashMap<String, List<Object>> mapWithSectionLists = new HashMap<String, List<Object>>(10);
        if (data.moveToFirst()) {
            List<Object> objs;
            do {
                GenericEntry entry = getNewEntry();
                entry.setValuesFromCursor(data);
                // makes sure the section titles are initialized before building the objects
                sections();
                objs = buildTeamInfoObject(entry);
                // total is overwritten for each row, so after the loop it holds the item count of
                // the last row. For example, a single team with a hotline and a hall image gives
                // hotline, arena and photo, so total is 3.
                total = objs.size();
                List<Object> sectionList;
                // Both item kinds carry a section title. Objects of any other type are not added
                // to the map.
                for (Object o : objs) {
                    if (o instanceof TeamInfoObject) {
                        TeamInfoObject teamInfo = (TeamInfoObject) o;
                        sectionList = mapWithSectionLists.get(teamInfo.section);
                        if (sectionList == null) {
                            sectionList = new ArrayList<Object>();
                            mapWithSectionLists.put(teamInfo.section, sectionList);
                        }
                        sectionList.add(o);
                    } else if (o instanceof ContentListEntry) {
                        ContentListEntry entryObj = (ContentListEntry) o;
                        sectionList = mapWithSectionLists.get(entryObj.section);
                        if (sectionList == null) {
                            sectionList = new ArrayList<Object>();
                            mapWithSectionLists.put(entryObj.section, sectionList);
                        }
                        sectionList.add(o);
                    }
                }
            } while (data.moveToNext());
        }
        // Sections are added in the fixed order of sections(), tickets before sports hall. A
        // section with no items is skipped, so a team without ticket data shows only the sports
        // hall section.
        for (int i = 0; i < sections().length; i++) {
            if (mapWithSectionLists.containsKey(sections()[i])) {
                try {
                    addPosition(sections()[i], mapWithSectionLists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (getItem(position) instanceof ContentListEntry) {
            ContentEntry entry = (ContentEntry) getItem(position);
            // A recycled view is reused only if its tag records the same layout id. Otherwise a
            // fresh container is built, because content entries and TeamInfoObject rows use
            // different view trees.
            if ((convertView == null) || (entry.layoutId != (Integer) convertView.getTag())) {
                LinearLayout listItem = new LinearLayout(context);
                convertView = listItem;
                listItem.setOrientation(LinearLayout.VERTICAL);
                // Each content entry row carries its own section header view above the entry
                // layout, inside a vertical container.
                listItem.addView(inflater.inflate(R.layout.section_header, null));
                listItem.addView(inflater.inflate(entry.layoutId, null));
                convertView.setTag(entry.layoutId);
            }
            ContentListAdapter.fillLayout(entry, convertView);
            // The background is set on every bind, whether the view is new or recycled.
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.White));
            appendDivider(position, (LinearLayout) convertView);
        } else {
            TeamInfoObject item = (TeamInfoObject) getItem(position);
            // Same tag check as above. Here item.layout chooses between the name/value layout and
            // the photo layout.
            if ((convertView == null) || (item.layout != (Integer) convertView.getTag())) {
                convertView = inflater.inflate(item.layout, null);
                convertView.setTag(item.layout);
                convertView.setBackgroundColor(convertView.getResources().getColor(R.color.White));
            }
            if (item.layout == R.layout.name_value_entry) {
                // nameIsImageTag is declared final and false in TeamInfoObject, so rows built here
                // take the text branch: the logo is hidden and the name is shown.
                if (item.nameIsImageTag) {
                    convertView.findViewById(R.id.name_logo).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.name).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.name_logo).setVisibility(View.GONE);
                    convertView.findViewById(R.id.name).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.name)).setText(item.name);
                }
                ((TextView) convertView.findViewById(R.id.value)).setText(item.value);
            } else if (item.layout == R.layout.photo_entry) {
                ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
                photo.setAdjustViewBounds(true);
                // For photo rows the name field holds the sports hall image reference. It is
                // placed on the view's tag before the download task is started on that view.
                photo.setTag(item.name);
                photo.setVisibility(View.VISIBLE);
                new DownloadImageTask().saveExecute(photo);
            }
            appendDivider(position, (ViewGroup) convertView);
        }
        return convertView;
    }

    /**
     * Builds a list of {@link TeamInfoObject}s and {@link ContentListEntry}s for a given team entry and
     * returns it
     */
    public List<Object> buildTeamInfoObject(GenericEntry entry) {
        // Expects an ExtendedTeam, as produced by getNewEntry. sections must already be built,
        // because sections[0] is read directly.
        ExtendedTeam team = (ExtendedTeam) entry;
        List<Object> list = new ArrayList<Object>();
        if (team.ticketHotline != null && !team.ticketHotline.isEmpty()) {
            // Ticket phone and web entries go into the tickets section, and each is added only
            // when its value is non-empty.
            list.add(new ContentListEntry(team.ticketHotline, Function.PHONE, sections[0]));
        }
        if (team.ticketHotlineWeb != null && !team.ticketHotlineWeb.isEmpty()) {
            list.add(new ContentListEntry(BBLApplication.res.getString(R.string.tickets), R.drawable.www, team.ticketHotlineWeb, Function.WEB, sections[0]));
        }

        // Index 1 places the row in the sports hall section. The arena row is added even when
        // sportsHall is null, so that section always has at least one item.
        TeamInfoObject obj = new TeamInfoObject(1);
        obj.value = team.sportsHall;
        obj.name = Application.res.getString(R.string.arena);
        list.add(obj);
        if (team.sportsHallImage != null && !team.sportsHallImage.isEmpty()) {
            obj = new TeamInfoObject(1);
            obj.name = team.sportsHallImage;
            obj.layout = R.layout.photo_entry;
            list.add(obj);
        }

        if (team.sportsHallAddress != null && !team.sportsHallAddress.isEmpty()) {
            // The address row sets no name, so its name stays null.
            obj = new TeamInfoObject(1);
            obj.value = team.sportsHallAddress;
            list.add(obj);
        }
        if (team.sportsHallCapacity != null && !"".equals(team.sportsHallCapacity)) {
            obj = new TeamInfoObject(1);
            obj.value = team.sportsHallCapacity;
            obj.name = Application.res.getString(R.string.total_capacity);
            list.add(obj);
        }
        if (team.sportsHallCapacitySeats != null && !"".equals(team.sportsHallCapacitySeats)) {
            obj = new TeamInfoObject(1);
            obj.value = team.sportsHallCapacitySeats;
            obj.name = Application.res.getString(R.string.seats);
            list.add(obj);
        }
        return list;
    }

    protected class TeamInfoObject {
        public String name;
        public String value;
        public final boolean nameIsImageTag = false;
        /**
         * Resolved from the index at construction time through the outer sections(), so only the
         * indexes 0 and 1 exist.
         */
        public final String section;
        /**
         * Defaults to the name/value layout. Photo rows replace it after construction.
         */
        public int layout;

        public TeamInfoObject(int section) {
            super();
            this.section = sections()[section];
            layout = R.layout.name_value_entry;
        }
    }

}
