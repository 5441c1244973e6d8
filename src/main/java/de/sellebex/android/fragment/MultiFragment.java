/*
 * Stacks child fragments in one LinearLayout, side by side or top to bottom as getOrientation
 * says. onActivityCreated picks a random start id, then calls initFragments, where subclasses call
 * addFragment. Each addFragment call wraps the fragment in a new LinearLayout with the next id,
 * adds it to R.id.linear_layout, and runs the child transaction at once. refresh forwards to every
 * child fragment.
 */
package de.sellebex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.sellebex.android.R;
import de.sellebex.android.utils.Log;

import java.util.Random;

public abstract class MultiFragment extends BasicFragment {

    /**
     * Id for the next wrapper layout, raised after each use; onActivityCreated replaces the start
     * value.
     */
    int nextLayoutId = 10000;

    protected abstract void initFragments(Bundle savedInstanceState);
    protected abstract int getOrientation();

    @Override
    protected void init() {

    }

        @Override
    public void refresh() {
        // Every child fragment must implement FragmentInterface, or the cast throws.
        for (Fragment fragment : getChildFragmentManager().getFragments() ) {
            ((FragmentInterface)fragment).refresh();
        }
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.logLifecycle("onCreateView()");

        // The root of the content view must be a LinearLayout for the casts below; any value but
        // HORIZONTAL gives a vertical layout.
        root = inflater.inflate(getContentView(), container, false);

        if(getOrientation() == LinearLayout.HORIZONTAL ) {
            ((LinearLayout) root).setOrientation(LinearLayout.HORIZONTAL);
        } else {
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
        }

        return root;
    }

    protected int getContentView() {
        return R.layout.multifragment_layout;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Random random = new Random();
        // nextInt(10000) gives 0 to 9999, so ids start between 10000 and 19999; for example, 4321
        // gives 14321 for the first wrapper and 14322 for the next.
        nextLayoutId = random.nextInt(10000) + 10000;

        initFragments(savedInstanceState);
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, 1.0F );
    }


    /**
     * Weight splits the size along the orientation; in vertical mode, weights 1 and 2 give the two
     * children one third and two thirds of the height.
     */
    public void addFragment(Fragment fragment, float weight) {
        if(getOrientation() == LinearLayout.VERTICAL) {
            addFragment(fragment, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, weight));
        } else {
            addFragment(fragment, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        }
    }

    public void addFragment(Fragment fragment, LinearLayout.LayoutParams layoutParams ) {
        // A null fragment, or a call while detached from an activity, adds nothing.
        if ( fragment != null && getActivity() != null ) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.linear_layout);

            LinearLayout child = new LinearLayout(getActivity());
            child.setLayoutParams(layoutParams);
            child.setId(nextLayoutId++);
            layout.addView(child);

            FragmentManager myFragmentManager = getChildFragmentManager();
            FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
            myFragmentTransaction.replace(child.getId(), fragment);
            myFragmentTransaction.commit();
            // Runs the replace now, so the fragment is attached when addFragment returns.
            myFragmentManager.executePendingTransactions();

        }
    }

}
