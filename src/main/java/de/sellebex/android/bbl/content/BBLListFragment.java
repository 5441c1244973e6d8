/*
 * Generic list fragment whose layout, data source, adapter, click handling and empty view all come
 * from its content type. init sets the data and md5 URLs (argument-based for argument types), the
 * data store and the refresh config. The base class then uses getGenericData to load, getCursor to
 * query the store and getCursorAdapter to show rows. Types that can be subscribed get a bell menu
 * item that opens the push settings.
 */
package de.sellebex.android.bbl.content;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.settings.GcmSettingsListFragment;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.fragment.ListFragment;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.navigation.NavigationDrawerFragmentActivity;

public class BBLListFragment extends ListFragment {


	private ContentType		contentType;

	public static BBLListFragment newInstance(ContentType contenttype) {
		BBLListFragment f = new BBLListFragment();

		Bundle args = new Bundle();
		args.putString("contenttype",contenttype.name());
		f.setArguments(args);
		return f;
	}

	public static BBLListFragment newInstance(ContentType contenttype, Bundle bundle) {
		BBLListFragment f = new BBLListFragment();

		Bundle bund = new Bundle();
		if (bundle != null) {
			// As in the other factory, the caller's bundle loses its "contenttype" key, and the
			// explicit type is written last.
			bundle.remove("contenttype");
			bund.putAll(bundle);
		}

		bund.putString("contenttype",contenttype.name());
		f.setArguments(bund);
		return f;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.trackContentTypeDirectly(getContentType(), getActivity());
	}
	
	public ContentType getContentType() {
		if (contentType == null) {
			if (getArguments() != null && getArguments().containsKey("contenttype")) {
				contentType = ContentType.valueOf(getArguments().getString("contenttype"));
			} else {
				contentType = ContentType.BBL_CONTENTTYPE_UNKNOWN;
			}
		}
		return contentType;
	}

	@Override
	protected CursorAdapter getCursorAdapter(Cursor cursor) {
		// The type's adapter must be a CursorAdapter, or the cast fails.
		return (CursorAdapter) getContentType().getAdapter(getContext(), cursor);
	}

	@Override
	protected int getContentView() {
		// Standings, team statistics and the four player statistic tables each use their own
		// layout; every other type uses the base layout.
		if (getContentType() == ContentType.BBL_CONTENTTYPE_TEAMRANKING ||
				getContentType() == ContentType.BBL_CONTENTTYPE_BCL_STANDINGS) {
			return R.layout.standings;
		} else if (getContentType() == ContentType.BBL_CONTENTTYPE_STATISTICS_TEAM ){
			return R.layout.teamstatistics;
		} else if (getContentType() == ContentType.BBL_CONTENTTYPE_STATISTICS_POINTS ||
				  getContentType() == ContentType.BBL_CONTENTTYPE_STATISTICS_REBOUNDS ||
				  getContentType() == ContentType.BBL_CONTENTTYPE_STATISTICS_ASSISTS ||
				  getContentType() == ContentType.BBL_CONTENTTYPE_STATISTICS_BLOCKS) {
			return R.layout.statistics_table;
		} else {
			return super.getContentView();
		}
	}

	@Override
	protected GenericData getGenericData(Handler handler, GenericPMInterface gpmi, DataStatusPM pm, String dataStatusKey) {
		// The handler and gpmi parameters are not used. The DataStatusPM parameter named pm hides
		// the field, which is why the store is passed as this.pm.
		if (getContentType().dataType.isArgumentType()) {
			return getContentType().dataType.getGenericDataWithArguments(dataUpdateHandler, this.pm, pm, dataStatusKey, null, getArguments());
		}
		return getContentType().dataType.getGenericData(dataUpdateHandler, this.pm, pm, dataStatusKey, null);
	}

	@Override
	protected Cursor getCursor() {
		// The same three query forms as in the grid fragment, without the team entity special
		// case.
		if (getContentType().dataType.isFilterType()) {
			String filter = getContentType().dataType.toString();
			return pm.getByFilter(new String[] { filter });
		} else if (getContentType().dataType.isArgumentType()) {
			return pm.getByFilter(getContentType().dataType.argumentsToParameter(getArguments()));
		} else {
			return pm.getAll();
		}
	}


	protected void init() {

		// For argument types the URLs depend on the fragment arguments, so they are built per
		// instance.
		if (getContentType().dataType.isArgumentType()) {
			dataURL = getContentType().dataType.getDataURLWithArguments(getArguments());
			md5URL = getContentType().dataType.getMd5URLWithArguments(getArguments());
		} else {
			dataURL = getContentType().dataType.getDataURL();
			md5URL = getContentType().dataType.getMd5URL();
		}
		// pm must be set here before getCursor or getGenericData use it.
		pm = getContentType().dataType.getPM(getContext());

		refreshConfig = getContentType().dataType.getRefreshConfig();

		if (getListView() != null) {
			// A one-pixel separator in the table separator colour.
			getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR)));
			getListView().setDividerHeight(1);
		}
	}
	
	@Override
	public CharSequence getPageTitle() {
		return getContentType().getText();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		if (l == null) {
			return;
		}
		
		Object entry = l.getItemAtPosition(position);

		if (entry instanceof Cursor) {
			// A cursor row is turned into an item object through a freshly obtained data store.
			GenericPMInterface pm = getContentType().dataType.getPM(getContext());
			if (pm != null) {
				entry = pm.getItem((Cursor) entry);
			}
		}

		if (entry instanceof ContentEntry) {
			getContentType().getFunction().onClick(getActivity(), v, (ContentEntry) entry);
		}
		else if (entry instanceof Function.FunctionObject) {
			Function.onFunctionObjectClick(getActivity(), v, (Function.FunctionObject)entry);
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// The bell icon is added only for content types that can be subscribed.
		if(ContentHelper.isContentTypeSubscribable(getContentType())) {
			inflater.inflate(R.menu.bell, menu);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The bell pushes the push settings list onto the back stack; the superclass still gets
		// the item and decides the return value.
		if ((item.getItemId() == R.id.menu_bell) && (getActivity() != null)) {
			((NavigationDrawerFragmentActivity)getActivity()).setFragmentAndStack(GcmSettingsListFragment.newInstance());
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected View getEmptyView(LayoutInflater inflater) {
		// Image and title are always set from the content type. Subtitle and text are set only
		// when the type gives non-null values, so otherwise the layout's own values remain.
		View emptyView = super.getEmptyView(inflater);

		ImageView imageView = (ImageView)emptyView.findViewById(R.id.empty_image);
		imageView.setImageResource(getContentType().emptyImage());
		TextView textView = (TextView)emptyView.findViewById(R.id.title);
		textView.setText(getContentType().emptyTitle());
		if (getContentType().emptyText() != null) {
			textView = (TextView)emptyView.findViewById(R.id.subtitle);
			textView.setText(getContentType().emptyText());
		}
		if (getContentType().emptyDescription() != null) {
			textView = (TextView)emptyView.findViewById(R.id.text);
			textView.setText(getContentType().emptyDescription());
		}

		return emptyView;

	}
}
