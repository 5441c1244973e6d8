package de.sellebex.android.bbl.news;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * Shows ticket rows with the news list layout.
 */
public class TicketsCursorAdapter extends NewsCursorAdapter {

	/**
	 * Instantiates a new cursor adapter.
	 *
	 * @param context The context
	 * @param c       The cursor from which to get the data.
	 */
	public TicketsCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The row is turned into a News so that NewsCursorAdapter.fillLayout can fill the view.
		// The null and false arguments stand for News fields that tickets do not have.
		Tickets ticket = new Tickets();
		ticket.setValuesFromCursor(cursor);
		// build news with data
		News news = new News(ticket.guidUrl, ticket.imageUrl, ticket.itemDescription, null, ticket.itemTitle,
				ticket.linkUrl, ticket.pubDate, false, null, ticket.itemContent);

		fillLayout(news, view);
	}
}
