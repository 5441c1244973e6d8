/*
 * A live ticker fragment with no content view and no page title; showData and refresh do nothing.
 */
package de.sellebex.android.bbl.bcl;

import android.view.View;

import de.sellebex.android.bbl.liveticker.LivetickerFragment;

public class BCLMVPFragment extends LivetickerFragment {

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    public CharSequence getPageTitle() {
        return null;
    }

    @Override
    public void showData(View... view) {

    }


    @Override
    public void refresh() {

    }
}
