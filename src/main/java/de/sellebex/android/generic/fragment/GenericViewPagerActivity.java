/*
 * Abstract base activity that shows fragments supplied by a subclass in a swipeable ViewPager,
 * with a PagerSlidingTabStrip when the navigation helper's tab style asks for it. The layout is
 * chosen from that same tab style. onCreate builds the adapter from getFragments and wires the
 * pager and tabs. refresh and getCurrentFragment both look up the page currently selected in the
 * pager through the adapter.
 */
package de.sellebex.android.generic.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.fragment.FragmentInterface;
import de.sellebex.android.generic.activity.GenericActivity;
import de.sellebex.android.utils.NavigationHelper;

import java.util.List;

public abstract class GenericViewPagerActivity extends GenericActivity implements FragmentActivityInterface {

    protected ViewPager viewPager;
    protected GenericSectionsPagerAdapter sectionsPagerAdapter;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The chosen layout must contain R.id.pager, and R.id.tabs when the tab-strip style is
		// active, because both are looked up below.
		setContentView(getContentViewLayoutId());

		List<Fragment> fragments=getFragments();

        sectionsPagerAdapter = new GenericSectionsPagerAdapter(getSupportFragmentManager(),fragments);

		viewPager = (ViewPager) findViewById(R.id.pager);

        viewPager.setAdapter(sectionsPagerAdapter);

		if (Application.getNavigationHelper().getTabStyle() == NavigationHelper.TabStyle.PAGERSLIDINGTABSTRIP) {
			PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			tabs.setViewPager(viewPager);
		}
        // The tab strip is hidden when there are fewer than two pages, for example a single
        // fragment; a null list leaves it untouched.
        if(fragments!=null && fragments.size()<2)
            ((PagerSlidingTabStrip) findViewById(R.id.tabs)).setVisibility(View.GONE);

	}



    /**
     * Called once from onCreate after the content view is set; the returned list is held by the
     * adapter and fixes page count and order.
     */
    protected abstract List<Fragment> getFragments();

    protected int getContentViewLayoutId() {

		if (Application.getNavigationHelper().getTabStyle() == NavigationHelper.TabStyle.PAGERSLIDINGTABSTRIP)
			return R.layout.view_pager_sliding_tab;

		return R.layout.view_pager;
	}
    @Override
    protected void refresh(){
        ((FragmentInterface) getCurrentFragment()).refresh();
    }

    @Override
    public Fragment getCurrentFragment() {

        return sectionsPagerAdapter.getFragment(viewPager.getCurrentItem());
    }



	@Override
	public void onPause() {
	    super.onPause();
	      try {
	    	  // Forwards onPause to any fragment the manager holds that is still resumed. Any exception is only
	    	  // logged, so the activity's own pause is not interrupted.
	    	  List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

		        for (Fragment fragment : fragmentList) {
		           if (fragment.isResumed())
		               fragment.onPause();
		        }
            }
	        catch (Exception e) {
	            Log.e("lifecycle", "Exception in Pause GenericViewPagerActivity");
	            e.printStackTrace();
	            }

	}


    @Override
    public boolean isRunning() {
        // Returns the isRunning field inherited from GenericActivity.
        return isRunning;
    }


}
