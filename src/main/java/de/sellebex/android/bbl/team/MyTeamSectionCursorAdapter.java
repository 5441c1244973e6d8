/*
 * Feeds a sectioned list in which the user picks a favourite team. copyToList groups the cursor's
 * team rows by their section header into the inherited all list, behind a fixed leading "Kein
 * Team" section. getAmazingView renders each row with logo and name, and a check mark that is on
 * only for the team whose id matches BBLApplication.getMyTeamId().
 */
package de.sellebex.android.bbl.team;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.utils.TeamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyTeamSectionCursorAdapter extends BekoSectionListAdapter
{
    public MyTeamSectionCursorAdapter(Context _context, Cursor cursor)
    {
        super(_context, cursor);
    }

    @Override
    protected void copyToList(Cursor cursor)
    {
        // Maps a section header to its items; the separate sections list keeps the order in which
        // headers are first seen, which a HashMap does not.
        HashMap<String, List<Teams>> map = new HashMap<String, List<Teams>>();

        List<String> sections = new LinkedList<String>();
        List<Teams> sectionItems = new ArrayList<Teams>();
        // The placeholder section is added before any cursor row, so it always comes first; a row
        // whose header is also "Kein Team" joins this same list.
        sections.add("Kein Team");
        sectionItems.add(new Teams("Kein Team", "0", "Kein Team"));
        map.put("Kein Team", sectionItems);

        // create our map and lists
        if(cursor.moveToFirst())
        {
            do
            {
                Teams item = new Teams();
                item.setValuesFromCursor(cursor);
                String section = item.getSectionHeader();
                // The contains check on the list records each header only once, at its first
                // occurrence.
                if(!sections.contains(section))
                {
                    sections.add(section);
                }
                // Fetches or lazily creates the list for this header, so rows with the same header
                // stay together even when they are not adjacent in the cursor.
                sectionItems = map.get(section);
                if(sectionItems == null)
                {
                    sectionItems = new ArrayList<Teams>();
                    map.put(section, sectionItems);
                }
                sectionItems.add(item);
            } while(cursor.moveToNext());
        }

        // add items in right order to result list
        Iterator<String> sectionIt = sections.iterator();
        while(sectionIt.hasNext())
        {
            String section = sectionIt.next();
            sectionItems = map.get(section);

            // add the entry into entry list
            this.all.add(new Pair<String, List<?>>(section, sectionItems));
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent)
    {
        View result = null;

        Context context = this.context;
        LayoutInflater inflater = LayoutInflater.from(context);

        // A recycled view already holds the header-plus-entry layout built here, so only its
        // contents are refreshed below.
        if(convertView == null)
        {
            result = new LinearLayout(context);
            ((LinearLayout)result).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout)result).addView((View)inflater.inflate(R.layout.section_header, null));
            ((LinearLayout)result).addView((View)inflater.inflate(R.layout.teams_entry, null));
        }
        else
        {
            result = convertView;
        }

        Teams item = (Teams)getItem(position);

        final TextView nameV = (TextView)result.findViewById(R.id.teams_teamname);

        ImageView teamLogoImageView = (ImageView) result.findViewById(R.id.teams_teamlogo);
        TeamUtil.buildTeamLogoImageView(teamLogoImageView, item.teamId, item.name);

        nameV.setText(item.name);
        TeamUtil.markMyTeam(result, item.teamId);

        ImageView check = (ImageView) result.findViewById(R.id.teams_check);
        // The check icon follows the stored selection; it changes only when the list is redrawn,
        // which the fragment triggers with notifyDataSetChanged after a tap.
        if(item.teamId.equals(BBLApplication.getMyTeamId()))
        {
            check.setImageDrawable(result.getResources().getDrawable(R.drawable.btn_check_buttonless_on));
        }
        else
        {
            check.setImageDrawable(result.getResources().getDrawable(R.drawable.btn_check_buttonless_off));
        }

        appendDivider(position, (ViewGroup) result);

        return result;
    }
}
