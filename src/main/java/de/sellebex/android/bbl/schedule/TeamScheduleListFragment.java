/*
 * List fragment that shows the matches of one content type, optionally narrowed to one team, and
 * scrolls near the team's current match after loading. The factory methods put the team and the
 * content type's enum name into the arguments. getCursor reads these arguments to build the
 * presentation-model filter. onLoadFinished asks SchedulePM for the team's position at the current
 * date.
 */
package de.sellebex.android.bbl.schedule;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.foound.widget.AmazingListView;

import de.sellebex.android.bbl.content.BBLSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.generic.GenericSectionListAdapter;

import java.util.Date;

public class TeamScheduleListFragment extends BBLSectionListFragment
{
	public static TeamScheduleListFragment newInstance(ContentType contentType, String teamId, String teamName)
	{
		TeamScheduleListFragment f = new TeamScheduleListFragment();

        Bundle args = new Bundle();
        args.putString("teamId", teamId);
        args.putString("teamName", teamName);
        args.putString("contenttype", contentType.name());
        f.setArguments(args);

        return f;
	}

	/**
	 * Copies every extra first and then sets contenttype, so a contenttype already inside extras
	 * is overwritten.
	 */
	public static TeamScheduleListFragment newInstance(ContentType contentType, Bundle extras)
	{
		TeamScheduleListFragment f = new TeamScheduleListFragment();

		Bundle args = new Bundle();
		args.putAll(extras);
		args.putString("contenttype", contentType.name());
		f.setArguments(args);

		return f;
	}

	@Override
	protected GenericSectionListAdapter getGenericSectionListAdapter(Cursor cursor)
	{
		return new ScheduleCursorAdapter(getContext(), cursor);
	}

	@Override
	protected Cursor getCursor() 
	{
		if(getArguments() == null) return null;
		// without a team (the BCL schedule) every match of the type
		if(TextUtils.isEmpty(getArguments().getString("teamId"))) return pm.getByFilter(new String[]{getContentType().dataType.toString()});
		
		return pm.getByFilter(new String[]{getContentType().dataType.toString(),getArguments().getString("teamId")});
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		super.onLoadFinished(loader, data);
		
		if(getArguments() == null) return;
		
		// Any failure here, including a pm that is not a SchedulePM, is swallowed and leaves the
		// list at its default position.
		try
		{
			int position = ((SchedulePM)pm).getPositionForTeam(new Date(),getArguments().getString("teamId"), getContentType().dataType );
			
			// Steps back two rows so earlier games stay visible above the target: position 5
			// becomes 3, while 0 or 1 becomes 0.
			position = position > 1 ? position-2 : 0;
			getListView().setSelection(position);
			// The list is measured before being scrolled again with an offset of the header view
			// height, which keeps the target row below the header.
			getListView().measure(0, 0);
			getListView().setSelectionFromTop(position, ((AmazingListView)getListView()).getHeaderViewHeight());
		} 
		catch (Throwable e)
		{
		}
		
	}
}
