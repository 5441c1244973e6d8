/*
 * Loads every stored press review through the press-review PM into a list, and returns an empty
 * list if no PM is available.
 */
package de.sellebex.android.bbl.news;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetcher for the press review.
 */
class PressReviewFetcher implements DataFetchTask.DataFetchTaskHandler {

	@Override
	public List executeFetch(Context c) {
		GenericPMInterface cpm = ContentType.BBL_CONTENTTYPE_NEWS_PRESS_REVIEW.dataType.getPM(c);
		List<PressReview> data = new ArrayList<PressReview>();

		if (cpm == null) {
			return data;
		}

		Cursor cur = cpm.getAll();

		// A null cursor is tolerated and also gives an empty list; a cursor that is present is
		// closed after reading.
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					PressReview review = new PressReview();
					review.setValuesFromCursor(cur);
					data.add(review);
				}
				while (cur.moveToNext());
			}
			cur.close();
		}

		return data;
	}
}
