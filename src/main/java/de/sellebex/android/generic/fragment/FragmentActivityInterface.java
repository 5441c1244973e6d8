/*
 * Declares what a fragment-hosting activity offers: showing and dismissing a process dialog built
 * from GenericData, the fragment on screen, a refresh animation, and whether it is running.
 */
package de.sellebex.android.generic.fragment;

import androidx.fragment.app.Fragment;

import de.sellebex.android.generic.GenericData;

public interface FragmentActivityInterface {

    void createProcessDialog(final GenericData genericData);

    void createProcessDialog(final GenericData genericData,boolean show);

    void dismissProcessDialog();

    Fragment getCurrentFragment();

    void doRefreshAnimation();

    boolean isProgressDialogShowing();

    boolean isRunning();
}
