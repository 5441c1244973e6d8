/*
 * Downloads an RSS feed, decompresses it when the server marks it as gzip or deflate, and parses
 * it with android.sax listeners on rss > channel > item. The listeners fill one reused News
 * buffer, and each time an item ends the buffer is cloned and saved through the given PM, either
 * as News or converted to Advertising, PressReview or Tickets depending on params[0]. Old rows
 * matching params are deleted in the same transaction that holds all the saves. Whether parsing
 * succeeds or fails, the finally block closes the stream, ends the transaction if one was begun,
 * and closes the PM.
 */
package de.sellebex.android.bbl.news;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.GenericXMLParserHandler;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.xml.sax.Attributes;

/**
 * Parser for the RSS feed.
 */
public class NewsHandler extends GenericXMLParserHandler {

	//fuer Parser
	private static final String ROOT = "rss";
	private static final String CHANNEL = "channel";
	private static final String ITEM = "item";
	private static final String ITEM_TITLE = "title";
	private static final String ITEM_DESCRIPTION = "description";

	private static final String LINK = "link";
	private static final String GUID_URL = "guid";
	private static final String PUB_DATE = "pubDate";

	//content
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";

	//enclosure
	private static final String ENCLOSURE = "enclosure";
	private static final String IMAGE_URL = "url";

	@Override
	public void parse(String url, final GenericPMInterface pm, final String[] params) throws IOException, InterruptedException {
		// Shared buffer written by every listener below; it is cleared after each saved item, so a
		// field missing from the next item stays null instead of carrying over.
		News news = new News();

		InputStream input = null;
		// Guards endTransaction so that a failure while connecting or reading headers does not end
		// a transaction that was never begun.
		boolean transactionStarted = false;
		long start = 0;
		try {
			//Setup the connection
			URL feedUrl = new URL(url);
			start = System.currentTimeMillis();
			URLConnection connection = feedUrl.openConnection();
			// Both encodings are offered, and either Content-Encoding is unwrapped below. The
			// check ignores case.
			connection.addRequestProperty("Accept-Encoding", "gzip, deflate");
			connection.setConnectTimeout(ApplicationSettings.CONECTION_TIMEOUT);
			connection.setReadTimeout(ApplicationSettings.READ_TIMEOUT);
			input = connection.getInputStream();
			String encoding = connection.getHeaderField("Content-Encoding");

			// For example, the header "gzip" becomes "GZIP" and gets a GZIPInputStream, and
			// "deflate" gets an InflaterInputStream; with no header the raw stream is parsed.
			if (encoding != null && encoding.toUpperCase().contains("GZIP")) {
				input = new GZIPInputStream(input);
			}
			else if (encoding != null && encoding.toUpperCase().contains("DEFLATE")) {
				input = new InflaterInputStream(input);
			}

			//XML-Parser
			RootElement feed = new RootElement(ROOT);
			// Listeners fire only for elements on this exact path, so item elements outside rss >
			// channel are ignored.
			Element channel = feed.getChild(CHANNEL);
			Element item = channel.getChild(ITEM);

			// enclosure
			item.getChild(ENCLOSURE).setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					// Only the url attribute is read; if an item has several enclosures, the last
					// one wins.
					news.imageUrl = attributes.getValue(IMAGE_URL);
				}
			});

			item.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					try {
						// The clone is saved instead of the buffer because the buffer is cleared
						// and refilled for the next item.
						News savingNews = (News) news.clone();
						if (params != null && params.length > 0 && params[0].equals(DataType.DATATYPE_ADVERTISING.toString())) {
							// With null or empty params, none of these branches match and the item
							// is saved as plain News.
							pm.saveItem(new Advertising(savingNews.guidUrl, savingNews.imageUrl, savingNews.linkUrl));
						}
						else if (params != null && params.length > 0 && params[0].equals(DataType.DATATYPE_NEWS_PRESS_REVIEW.toString())) {
							// For press reviews, itemDescription holds the namespaced creator text
							// (see the listener below) and is passed as the creator argument.
							pm.saveItem(new PressReview(savingNews.itemTitle, savingNews.itemContent, savingNews.linkUrl, savingNews.itemDescription));
						}
						else if (params != null && params.length > 0 && params[0].equals(DataType.DATATYPE_NEWS_TICKETS.toString())) {
							pm.saveItem(new Tickets(savingNews.guidUrl, savingNews.imageUrl, savingNews.itemDescription, savingNews.itemTitle, savingNews.linkUrl, savingNews.pubDate, savingNews.itemContent));
						}
						else {
							pm.saveItem(savingNews);
						}
						news.clear();
					}
					catch (CloneNotSupportedException e) {
						// ignoriere es einfach
					}
				}
			});
			item.getChild(ITEM_TITLE).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String itemTitle) {
					news.itemTitle = itemTitle;
				}
			});

			//Abfrage auf Presseschau
			if (params != null && params.length > 0 && params[0].equals(DataType.DATATYPE_NEWS_PRESS_REVIEW.toString())) {
				// In press-review mode, the description slot is filled from the creator element in
				// this namespace, and the plain description element is not listened to.
				item.getChild("http://purl.org/dc/elements/1.1/", "creator").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String itemDescription) {
						news.itemDescription = itemDescription;
					}
				});
			}
			else {
				item.getChild(ITEM_DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String itemDescription) {
						news.itemDescription = itemDescription;
					}
				});
			}

			item.getChild(GUID_URL).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String guidUrl) {
					news.guidUrl = guidUrl;
				}
			});

			item.getChild(LINK).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String linkUrl) {
					news.linkUrl = linkUrl;
				}
			});
			item.getChild(PUB_DATE).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String pubDate) {
					// The raw pubDate text is turned into a Date here, so the saved entries hold a
					// parsed date.
					news.pubDate = DateUtil.getDate(pubDate);
				}
			});
			// Reads content:encoded from the RSS content module namespace as the full item body.
			item.getChild(CONTENT, "encoded").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String itemContent) {
					news.itemContent = itemContent;
				}
			});

			//alte löschen
			pm.beginTransaction();
			transactionStarted = true;
			pm.deleteByFilter(params);

			try {
				// Any parse error is rethrown unchecked, so setTransactionSuccessful is skipped
				// and the finally block still ends the transaction.
				Xml.parse(input, Xml.Encoding.UTF_8, feed.getContentHandler());
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}

			//commit the complete set
			pm.setTransactionSuccessful(cancel);
		}
		finally {
			// The stream is closed first; a failure while closing is only logged.
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
					Log.i("sellebex-common", "Exception in " + this.getClass().getName() + " : " + e);
				}
			}
			try {
				// The inner finally makes pm.close run even when endTransaction throws; the outer
				// catch only logs, so neither call lets an exception escape the finally block.
				try {
					if (transactionStarted) {
						pm.endTransaction();
					}
				}
				finally {
					pm.close();
				}
				// The measured time covers connecting, parsing and all database work.
				long elapsed = System.currentTimeMillis() - start;
				Log.d("sellebex-common", "Zeit: " + elapsed);
			}
			catch (Exception e) {
				Log.i("sellebex-common", "Exception in " + this.getClass().getName() + " : " + e);
			}
		}
	}
}
