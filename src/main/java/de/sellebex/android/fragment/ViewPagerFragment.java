/*
 * Shows pages from the subclass in a ViewPager, with the layout and tab UI chosen by the app-wide
 * tab style from NavigationHelper. init builds a GenericSectionsPagerAdapter on the child fragment
 * manager. For PAGERSLIDINGTABSTRIP it attaches the tab strip. For SLIDER it hides the strip and
 * builds one dot image per page; the dots mark the current page and jump to a page when clicked.
 * lastPage is shared between init and the page listener. refresh forwards to the page shown.
 */
package de.sellebex.android.fragment;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.generic.fragment.GenericSectionsPagerAdapter;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.NavigationHelper;

import java.util.List;

public abstract class ViewPagerFragment extends BasicFragment {

    protected ViewPager viewPager;
    protected GenericSectionsPagerAdapter sectionsPagerAdapter;

    @Override
    protected int getContentView() {
        // Each layout must hold the ids init looks up; the check for fewer than two pages at the
        // end of init looks up R.id.tabs whatever the style.
        if(getTabStyle() == NavigationHelper.TabStyle.PAGERSLIDINGTABSTRIP) {
            return R.layout.view_pager_sliding_tab;
        } else if(getTabStyle() == NavigationHelper.TabStyle.SLIDER) {
            return R.layout.view_pager_slider;
        } else {
            return R.layout.view_pager;
        }
    }


    /**
     * Returns the fragments that will be shown in the view pager. Override this method in your
     * subclass.
     */
    protected abstract List<Fragment> getFragments();

    /**
     * Needs init to have run, since both viewPager and sectionsPagerAdapter are set there.
     */
    public Fragment getCurrentFragment() {
        return sectionsPagerAdapter.getFragment(viewPager.getCurrentItem());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Children are paused by the child fragment manager.
    }

    @Override
    public CharSequence getPageTitle() {
        return null;    }

    @Override
    public void refresh() {
        ((FragmentInterface)getCurrentFragment()).refresh();
    }

    /**
     * Index of the dot shown large; the page listener updates it.
     */
    private int lastPage = 0;

    @Override
    protected void init() {
        List<Fragment> fragments = getFragments();



        // getPageTitles returns null unless a subclass overrides it.
        sectionsPagerAdapter = new GenericSectionsPagerAdapter(getChildFragmentManager(), fragments, getPageTitles());

        viewPager = ((ViewPager)findViewById(R.id.pager));
        viewPager.setAdapter(sectionsPagerAdapter);

        if(getTabStyle() == NavigationHelper.TabStyle.PAGERSLIDINGTABSTRIP) {
            PagerSlidingTabStrip tabs = ((PagerSlidingTabStrip)findViewById(R.id.tabs));
            tabs.setViewPager(viewPager);
        } else if(getTabStyle() == NavigationHelper.TabStyle.SLIDER) {
            PagerSlidingTabStrip tabs = ((PagerSlidingTabStrip)findViewById(R.id.tabs));
            tabs.setViewPager(viewPager);
            // In SLIDER style the strip stays bound to the pager but hidden; the dots stand in for
            // it.
            tabs.setVisibility(View.GONE);

            LinearLayout indicator_container = ((LinearLayout)findViewById(R.id.indicator_container));
            // Reset on each init so the large dot matches page 0.
            lastPage = 0;

            for(int i=0; i < fragments.size(); i++) {
                ImageView img = new ImageView(getContext());
                // Integer division truncates the density ratio: 480 dpi gives 3, so 12 px; 240 dpi
                // gives 1, so 4 px; below 160 dpi the margin is 0.
                int marginpx = (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 4;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(marginpx, 0, marginpx, 0);
                img.setLayoutParams(params);
                // The pager starts on page 0, so only the first dot starts large.
                if(i == 0) {

                    img.setImageResource(R.drawable.dot);
                } else {

                    img.setImageResource(R.drawable.dot_small);
                }
                // An effectively final copy of the loop index for the click listener.
                final int finalI = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        viewPager.setCurrentItem(finalI, true);
                    }
                });
                indicator_container.addView(img);
            }

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {
                    LinearLayout indicator_container = ((LinearLayout)findViewById(R.id.indicator_container));

                    ((ImageView)indicator_container.getChildAt(lastPage)).setImageResource(R.drawable.dot_small);

                    ((ImageView)indicator_container.getChildAt(pos)).setImageResource(R.drawable.dot);

                    lastPage = pos;


                }
            });
        }

        // A single page needs no tabs; a null list skips this check.
        if(fragments != null && fragments.size() < 2) {
            PagerSlidingTabStrip tabs = ((PagerSlidingTabStrip)findViewById(R.id.tabs));
            tabs.setVisibility(View.GONE);
        }
    }

    protected List<String> getPageTitles() {
        return null;
    }

    public NavigationHelper.TabStyle getTabStyle() {
        return Application.getNavigationHelper().getTabStyle();
    }
}
