/*
 * Hosts a list fragment and, when its own layout has a detail container, shows picked items next
 * to the list in a second pane. In one-pane mode it passes the picked fragment to the activity to
 * stack. The factories store the list class name, and optionally a default detail class name, in
 * the arguments. init() creates those fragments from copies of the arguments and sets mTwoPane.
 * That flag then picks the branch in onItemSelected.
 */
package de.sellebex.android.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.sellebex.android.R;
import de.sellebex.android.navigation.NavigationDrawerFragmentActivity;

public class ListDetailFragment extends BasicFragment implements BasicListFragment.ListDetailCallbacks {
    public static String LISTFRAGMENTNAME = "ListDetailFragment.LISTFRAGMENTNAME";
    public static String DEFAULT_DETAIL_FRAGMENTNAME = "ListDetailFragment.DEFAULT_DETAIL_FRAGMENTNAME";
    public static String LISTDETAILFRAGMENT_ISMASTER = "ListDetailFragment.ISMASTER";
    public static String LISTDETAILFRAGMENT_ISDETAIL = "ListDetailFragment.ISDETAIL";
    private BasicListFragment mlistFragment;
    private boolean mTwoPane;
    private Fragment detailFragment;
    private Fragment defaultDetailFragment;

    /**
     * A Bundle passed in is changed in place, so the caller's Bundle also gains the
     * LISTFRAGMENTNAME key.
     */
    public static ListDetailFragment newInstance(Class listFragment, Bundle arguments) {
        ListDetailFragment fragment = new ListDetailFragment();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString(LISTFRAGMENTNAME, listFragment.getCanonicalName());
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * defaultDetailFramgent must be non-null, since its canonical name is read without a check.
     */
    public static ListDetailFragment newInstance(Class listFragment, Class defaultDetailFramgent, Bundle arguments) {
        ListDetailFragment fragment = new ListDetailFragment();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString(LISTFRAGMENTNAME, listFragment.getCanonicalName());
        arguments.putString(DEFAULT_DETAIL_FRAGMENTNAME, defaultDetailFramgent.getCanonicalName());
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle() {
        return null;    }

    @Override
    public void refresh()  {
        // mlistFragment is only assigned in init() when arguments exist, so this needs init() to
        // have run on a fragment built by a factory.
        mlistFragment.refresh();
    }



    @Override
    public void onItemSelected(FragmentInterface fragmentInstance, Activity context) {
        // mTwoPane stays false unless init() found item_detail_container in the inflated layout.
        if (mTwoPane) {
            // activity has two-pane layout
            detailFragment = (Fragment)fragmentInstance;

            // Makes sure a Bundle exists so the ISDETAIL flag can be written; detail fragments can
            // read it to know they sit in the detail pane.
            if(detailFragment.getArguments() == null) {
                detailFragment.setArguments(new Bundle());
            }
            detailFragment.getArguments().putBoolean(LISTDETAILFRAGMENT_ISDETAIL, true);

            // replace removes whatever the container held, including the default detail fragment
            // loaded in init().
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, detailFragment)
                    .commit();
        } else {
            // activity has singlepane
            ((NavigationDrawerFragmentActivity) context).setFragmentAndStack(fragmentInstance);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.list_detail_content;
    }


    @Override
    public void init() {
        // Without arguments there is no list class name, so nothing is created and mTwoPane stays
        // false.
        if(getArguments() == null) {
            return;
        }
        // The list fragment gets a copy of this fragment's arguments, so flags later put on it do
        // not reach this fragment's own Bundle.
        mlistFragment = (BasicListFragment)Fragment.instantiate(getContext(), getArguments().getString(LISTFRAGMENTNAME), new Bundle(getArguments()));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.item_list,mlistFragment)
                .commit();

        // Whether the layout has the detail container decides the mode; the list receives this
        // fragment as its callback only in two-pane mode.
        if (findViewById(R.id.item_detail_container) != null) {
            mlistFragment.setListDetailCallbacks(this);
            if(mlistFragment.getArguments() == null) {
                mlistFragment.setArguments(new Bundle());
            }
            mlistFragment.getArguments().putBoolean(LISTDETAILFRAGMENT_ISMASTER, true);

            // layout was inflated with largetest-layout (or there is another item_detail_container View) and the activity should use two-pane mode
            mTwoPane = true;

            // load default detail fragment
            if(getArguments().getString(DEFAULT_DETAIL_FRAGMENTNAME) != null) {
                // The default detail fragment is built like the list, from a fresh copy of the
                // arguments, and is flagged ISDETAIL the same way.
                defaultDetailFragment = Fragment.instantiate(getContext(), getArguments().getString(DEFAULT_DETAIL_FRAGMENTNAME), new Bundle(getArguments()));

                if(defaultDetailFragment.getArguments() == null) {
                    defaultDetailFragment.setArguments(new Bundle());
                }
                defaultDetailFragment.getArguments().putBoolean(LISTDETAILFRAGMENT_ISDETAIL, true);

                getChildFragmentManager().beginTransaction()
                        .replace(R.id.item_detail_container,defaultDetailFragment)
                        .commit();
            }
        }

    }
}
