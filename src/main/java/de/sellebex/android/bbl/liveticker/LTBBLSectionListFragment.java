/*
 * A liveticker section list fragment with pull-to-refresh turned off and a white background, which
 * loads its data at most once per instance.
 */
package de.sellebex.android.bbl.liveticker;

import android.os.Bundle;
import android.view.View;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.BBLSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;

public class LTBBLSectionListFragment extends BBLSectionListFragment {
    /**
     * Set by the first refresh and never cleared in this class.
     */
    boolean refreshedCalled = false;

    public static LTBBLSectionListFragment newInstance(ContentType contentType,
                                                     Bundle extras) {
        LTBBLSectionListFragment f = new LTBBLSectionListFragment();
        Bundle args = new Bundle();
        if (extras != null) {
            // The content type key is also removed from the caller's bundle. It is then set from
            // contentType, so the explicit argument always wins.
            extras.remove("contenttype");
            args.putAll(extras);
        }
        args.putString("contenttype", contentType.name());
        f.setArguments(args);
        return f;
    }

    @Override
    protected void init() {
        super.init();
		// Set after super.init(), so this value is the one in place when init returns.
		disableSwipeRefreshLayout = true;
    }

    @Override
    public View getView() {
        View v = super.getView();
        if (v != null) {
            v.setBackgroundColor(getResources().getColor(R.color.White));
        }
        return v;
    }

    @Override
    public synchronized void refresh() {
        // Later calls on the same instance return without loading. synchronized stops two
        // concurrent first calls from both passing the check.
        if (refreshedCalled == false) {
            refreshedCalled = true;
            // only the first call triggers a refresh
            super.refresh();
        }
    }
}
