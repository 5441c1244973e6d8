/*
 * Shows a sectioned list for the single ContentType stored in the fragment arguments under
 * "contenttype", and nearly every hook reads that type's dataType to pick its behaviour. init
 * fills dataURL, md5URL, pm and refreshConfig. getCursor and getGenericData then work from those
 * values, so getCursor depends on init having set pm first. For argument types, the whole argument
 * bundle is passed through to build URLs, filter parameters and the data loader. Clicks are
 * dispatched by content type, and subscribable types get a bell menu item that opens the GCM
 * settings.
 */
package de.sellebex.android.bbl.content;

import android.database.Cursor;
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

import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.settings.GcmSettingsListFragment;
import de.sellebex.android.bbl.team.ExtendedTeam;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.content.entry.ContentListEntry;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.fragment.SectionListFragment;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.GenericSectionListAdapter;
import de.sellebex.android.navigation.NavigationDrawerFragmentActivity;

public class BBLSectionListFragment extends SectionListFragment {

    /**
     * Resolved from the arguments on the first getContentType call and cached from then on,
     * including when it resolves to BBL_CONTENTTYPE_UNKNOWN.
     */
    private ContentType contentType;

    public static BBLSectionListFragment newInstance(ContentType contentType) {
        BBLSectionListFragment fragment = new BBLSectionListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("contenttype", contentType.name());
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The caller's bundle is copied, but "contenttype" is removed from it first, so the
     * contentType parameter always wins. The removal also changes the caller's own bundle.
     */
    public static BBLSectionListFragment newInstance(ContentType contentType, Bundle arguments) {
        BBLSectionListFragment fragment = new BBLSectionListFragment();

        Bundle bundle = new Bundle();
        if (arguments != null) {
            arguments.remove("contenttype");
            bundle.putAll(arguments);
        }
        bundle.putString("contenttype", contentType.name());
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Falls back to BBL_CONTENTTYPE_UNKNOWN when there are no arguments or no "contenttype" key.
     * The stored name comes from name() in newInstance, so valueOf finds a matching constant.
     */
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
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so returning to the fragment is tracked again.
        AnalyticsHelper.trackContentTypeDirectly(getContentType(), getActivity());
    }

    /**
     * Init method of the fragment, must set:
     * <p/>
     * dataURL, md5URL, pm
     */
    @Override
    protected void init() {
        // Argument types derive both URLs from the argument bundle, while other types use the
        // fixed URLs of their data type.
        if (getContentType().dataType.isArgumentType()) {
            dataURL = getContentType().dataType.getDataURLWithArguments(getArguments());
            md5URL = getContentType().dataType.getMd5URLWithArguments(getArguments());
        } else {
            dataURL = getContentType().dataType.getDataURL();
            md5URL = getContentType().dataType.getMd5URL();
        }

        // pm is the persistence manager that getCursor queries, and refreshConfig comes from the
        // same data type.
        pm = getContentType().dataType.getPM(getContext());
        refreshConfig = getContentType().dataType.getRefreshConfig();
    }

    /**
     * Special cursor methods
     * <p/>
     * Important if database specific filter
     *
     * @return Cursor by filter, or all entries if not specially filtered
     */
    @Override
    protected Cursor getCursor() {
        // There are three cases. A filter type passes its data type's toString() as the single
        // filter value. An argument type turns the arguments into filter parameters. Any other
        // type returns every row.
        if (getContentType().dataType.isFilterType()) {
            return pm.getByFilter(new String[]{getContentType().dataType.toString()});
        } else if (getContentType().dataType.isArgumentType()) {
            // The overload that takes an extra entry instance exists on GenericEntityPM, so it is
            // used only for the two team-info types and only when pm really is one. Otherwise the
            // plain filter is used.
            if (pm instanceof GenericEntityPM && (getContentType() == ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO || getContentType() == ContentType.BBL_CONTENTTYPE_LIVE_HOMETEAM_INFO)) {
                return ((GenericEntityPM) pm).getByFilter(getContentType().dataType.argumentsToParameter(getArguments()), ExtendedTeam.getInstance());
            } else {
                return pm.getByFilter(getContentType().dataType.argumentsToParameter(getArguments()));
            }
        } else {
            return pm.getAll();
        }
    }

    @Override
    protected GenericData getGenericData(Handler mHandler, GenericPMInterface pm, DataStatusPM pmfc, String url) {
        // The fifth argument is passed as null on both paths, and only argument types also receive
        // the bundle.
        if (getContentType().dataType.isArgumentType()) {
            return getContentType().dataType.getGenericDataWithArguments(mHandler, pm, pmfc, url, null, getArguments());
        } else {
            return getContentType().dataType.getGenericData(mHandler, pm, pmfc, url, null);
        }
    }

    @Override
    public CharSequence getPageTitle() {
        return getContentType().getText();
    }

    @Override
    protected GenericSectionListAdapter getGenericSectionListAdapter(Cursor c) {
        // The cast assumes the content type's adapter is a GenericSectionListAdapter; any other
        // adapter type throws ClassCastException here.
        return (GenericSectionListAdapter) getContentType().getAdapter(getContext(), c);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Object item = l.getItemAtPosition(position);

        // The checks run in order, so the content-type cases win over the item-class checks below.
        // Items matching none of the branches are ignored.
        if (getContentType() == ContentType.BBL_CONTENTTYPE_PLAYER_DETAIL) {
            // player details have no click action
        } else if (getContentType() == ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO || getContentType() == ContentType.BBL_CONTENTTYPE_LIVE_HOMETEAM_INFO) {
            // On team-info pages only a ContentListEntry reacts, using the function it carries
            // itself. Other rows on these pages do nothing.
            if (item instanceof ContentListEntry) {
                ((ContentListEntry) item).function.onClick(getActivity(), v, (ContentEntry) item);
            }
        } else if (item instanceof ContentEntry) {
            // A plain ContentEntry is opened with the function of this fragment's content type,
            // not the entry's own.
            getContentType().getFunction().onClick(getActivity(), v, (ContentEntry) item);
        } else if (item instanceof Function.FunctionObject) {
            Function.onFunctionObjectClick(getActivity(), v, (Function.FunctionObject) item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The bell appears only for subscribable types, and the superclass still adds its items
        // afterwards.
        if (ContentHelper.isContentTypeSubscribable(getContentType())) {
            inflater.inflate(R.menu.bell, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // When the fragment is detached from its activity the tap is ignored. The cast requires
        // the host to be a NavigationDrawerFragmentActivity. The result still falls through to
        // super even after handling the bell.
        if (id == R.id.menu_bell) {
            if (getActivity() != null) {
                ((NavigationDrawerFragmentActivity) getActivity()).setFragmentAndStack(GcmSettingsListFragment.newInstance());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View getEmptyView(LayoutInflater inflater) {
        // The base empty view is customised per type. Subtitle and text are set only when the type
        // supplies a non-null value, so otherwise the layout's own content stays.
        View view = super.getEmptyView(inflater);

        ((ImageView) view.findViewById(R.id.empty_image)).setImageResource(getContentType().emptyImage());
        ((TextView) view.findViewById(R.id.title)).setText(getContentType().emptyTitle());

        if (getContentType().emptyText() != null) {
            ((TextView) view.findViewById(R.id.subtitle)).setText(getContentType().emptyText());
        }

        if (getContentType().emptyDescription() != null) {
            ((TextView) view.findViewById(R.id.text)).setText(getContentType().emptyDescription());
        }

        return view;
    }

    @Override
    protected int getContentView() {
        return R.layout.section_list;
    }

    @Override
    protected int getListviewLayoutId() {
        // This is the platform list id, which the list view inside the section_list layout must
        // use.
        return android.R.id.list;
    }

    @Override
    protected int getSectionHeaderLayoutId() {
        return R.layout.section_header;
    }
}
