/*
 * Menu-style list fragment for one content type. The type is stored in the arguments both as an
 * ordinal and as an enum name, and getContentType resolves the name lazily. buildEntrys fills the
 * inherited entries from ContentHelper.createMenu, and onResume reports the type to analytics.
 */
package de.sellebex.android.bbl.content;

import android.os.Bundle;

import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.content.ContentListFragment;

public class BBLContentListFragment extends ContentListFragment {

	private ContentType		contentType;


	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.trackContentTypeDirectly(getContentType(), getActivity());
	}

	public static BBLContentListFragment newInstance(int contentTypeOrdinal) {
		BBLContentListFragment f = new BBLContentListFragment();

		Bundle args = new Bundle();
		args.putInt("contenttype.initent.integer", contentTypeOrdinal);
		// Both keys describe the same type. An ordinal outside the enum range throws
		// ArrayIndexOutOfBoundsException here.
		args.putString("contenttype",ContentType.values()[contentTypeOrdinal].name());
		f.setArguments(args);
		return f;
	}
	
	public ContentType getContentType() {
		if (contentType == null) {
			if (getArguments() != null && getArguments().containsKey("contenttype")) {
				contentType = ContentType.valueOf(getArguments().getString("contenttype"));
			} else {
				contentType = ContentType.BBL_CONTENTTYPE_UNKNOWN;
			}
		}
		return contentType;
	}

	public void buildEntrys(int type) {
		// Uses the ordinal passed in, not getContentType, so the menu follows whatever type the
		// caller supplies.
		entries = ContentHelper.createMenu(ContentType.values()[type]);
	}

	@Override
	public CharSequence getPageTitle() {
		return getContentType().getText();
	}

	public boolean homeAsBackButton(int position) {
		return false;
	}

}
