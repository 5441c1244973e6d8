/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, by position. Page
 * titles come from an optional title list of the same order, or else from each fragment cast to
 * FragmentInterface.
 */
package de.sellebex.android.generic.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.sellebex.android.fragment.FragmentInterface;

import java.util.List;

public class GenericSectionsPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    List<String> pageTitles;

    public GenericSectionsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public GenericSectionsPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> pageTitles) {
        super(fm);
        this.fragments = fragments;
        this.pageTitles = pageTitles;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never calls getItem on it.
        return fragments != null ? fragments.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles from pageTitles win; that list must be at least as long as the fragment list, or
        // get throws. Without it every fragment must implement FragmentInterface, or the cast
        // throws ClassCastException.
        if (pageTitles != null)
            return pageTitles.get(position);
        else if (fragments != null)
            return ((FragmentInterface) fragments.get(position)).getPageTitle();
        return null;
    }

    public Fragment getFragment(int position) {
        return getItem(position);
    }


}
