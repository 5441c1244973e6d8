package de.sellebex.android.bbl.news;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.fragment.ViewPagerFragment;
import de.sellebex.android.generic.GenericEntryInterface;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.LinkedList;
import java.util.List;

/**
 * Pager with one detail page per stored entry of the data type named in the arguments. It opens on
 * the entry whose guidUrl matches the GUIDURL argument.
 */
public class NewsDetailViewPagerFragment extends ViewPagerFragment {

	// ------------------------------------------------------------------------------------------------
	// ---------------------------------- Begin: Definitions ------------------------------------------
	// ------------------------------------------------------------------------------------------------

	public interface NewsDetailInterface {
		public static final String GUIDURL = "guidUrl";
		public static final String NEWS_DATATYPE = "newsDataType";

		/**
		 * Build the fragment with the data of the item.
		 *
		 * @param showNumber Number of the item.
		 * @return Fragment with the data.
		 */
		NewsDetailFragment buildNewsDetailFragment(int showNumber, int itemNumber);

		/**
		 * Return the guidUrl as unique ID of the data.
		 *
		 * @return Unique ID (guidUrl).
		 */
		public String getGuidUrl();
	}

	// ------------------------------------------------------------------------------------------------
	// ------------------------------------ End: Definitions ------------------------------------------
	// ------------------------------------------------------------------------------------------------

	int selected = 0;

	// ------------------------------------------------------------------------------------------------
	// ----------------------------- Begin: Constructors, create objects ------------------------------
	// ------------------------------------------------------------------------------------------------

	/**
	 * Returns a new instance of this fragment.
	 *
	 * @param args Arguments for the function to call, stored in a Bundle.
	 * @return Instance of the fragment.
	 */
	public static NewsDetailViewPagerFragment newInstance(Bundle args) {
		// The caller's bundle is copied into a new one, so later changes to the caller's bundle do
		// not reach this fragment's arguments.
		NewsDetailViewPagerFragment fragment = new NewsDetailViewPagerFragment();
		Bundle fragmentArguments = new Bundle();
		fragmentArguments.putAll(args);
		fragment.setArguments(fragmentArguments);
		return fragment;
	}

	// ------------------------------------------------------------------------------------------------
	// ------------------------------ End: Constructors, create objects -------------------------------
	// ------------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------------------
	// ---------------------------------- Begin: Overridden methods -----------------------------------
	// ------------------------------------------------------------------------------------------------

	/**
	 * Get the fragments which are displayed in the view pager.
	 *
	 * @return List of all fragments.
	 */
	@Override
	protected List<Fragment> getFragments() {
		List<Fragment> result = new LinkedList<Fragment>();

		// if no arguments are given -> return an empty list
		if (getArguments() == null) {
			return result;
		}

		String guidUrl = getArguments().getString(NewsDetailInterface.GUIDURL);
		// DataType.valueOf throws when NEWS_DATATYPE is missing or is not the name of a constant,
		// so the argument must always be set.
		GenericPMInterface cpm = DataType.valueOf(getArguments().getString(NewsDetailInterface.NEWS_DATATYPE)).getPM(getContext());
		if (cpm == null) {
			return result;
		}
		Cursor cur = cpm.getAll();

		// This counts every row, including rows skipped below, so it can be larger than the number
		// of pages built.
		int count = cur.getCount();
		int i = 0;

		if (cur.moveToFirst()) {
			do {
				// get the item
				GenericEntryInterface item = cpm.getItem(cur);
				// In a do-while, continue still runs moveToNext(). Skipped rows do not use up an
				// index, so i stays equal to the page's position in result.
				if (!(item instanceof NewsDetailInterface)) {
					continue;
				}

				NewsDetailInterface newsItem = (NewsDetailInterface) item;
				result.add(newsItem.buildNewsDetailFragment(i, count));
				// If several entries share the guidUrl, the last one wins. If none match, selected
				// keeps its earlier value, which starts at 0. Example: rows [non-news, B, C], with
				// C matching, gives selected = 1.
				if (newsItem.getGuidUrl().equals(guidUrl)) {
					selected = i;
				}
				i++;
			}
			while (cur.moveToNext());
		}
		cur.close();

		return result;
	}

	@Override
	protected void init() {
		super.init();

		//turn off tabs visibility
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setVisibility(View.GONE);

		// add pagechangelistener
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// update fragment titles
				if (getActivity() != null && getCurrentFragment().getArguments() != null) {
					getActivity().setTitle(getCurrentFragment().getArguments().getString("pageTitle"));
					AnalyticsHelper.trackContentType(ContentType.BBL_CONTENTTYPE_NEWS_DETAIL, getActivity());
				}
			}
		});

		// show start values
		viewPager.setCurrentItem(selected);
	}

	/**
	 * Returns the page title of the ViewPager.
	 *
	 * @return Page title.
	 */
	@Override
	public CharSequence getPageTitle() {
		// Gives "" when the current page has no arguments.
		return getCurrentFragment().getArguments() == null ? "" : getCurrentFragment().getArguments().getString("pageTitle");
	}

	// ------------------------------------------------------------------------------------------------
	// ---------------------------------- End: Overridden methods -------------------------------------
	// ------------------------------------------------------------------------------------------------

	@Override
	public void onResume() {
		super.onResume();

		// tracke content typ
		AnalyticsHelper.trackContentType(ContentType.BBL_CONTENTTYPE_NEWS_DETAIL, getActivity());
	}
}
