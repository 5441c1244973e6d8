/*
 * Liveticker page whose refresh and showData do nothing, whose page title is null and whose
 * content view id is 0.
 */
package de.sellebex.android.bbl.liveticker;

import android.view.View;

public class MVPFragment extends LivetickerFragment {

    @Override
    public void refresh() {

    }

    @Override
    public void showData(View... data) {

    }

    @Override
    public CharSequence getPageTitle() {
        return null;
    }

    @Override
    protected int getContentView() {
        return 0;
    }
}
