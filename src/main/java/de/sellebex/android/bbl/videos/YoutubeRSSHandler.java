/*
 * Downloads an Atom video feed and stores each entry through a GenericPMInterface inside one
 * transaction. SAX listeners on an android.sax element tree fill a single shared Youtube instance.
 * The feed's id element begins the transaction and deletes the rows that match params. The end of
 * each entry saves a clone and clears the shared instance. The transaction is marked successful
 * with the cancel flag only after parsing finishes, and endTransaction and close are always
 * attempted.
 */
package de.sellebex.android.bbl.videos;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.utils.DateUtil;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.GenericXMLParserHandler;
import de.sellebex.android.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.xml.sax.Attributes;

public class YoutubeRSSHandler extends GenericXMLParserHandler {

	/**
	 * Namespace URIs that the element lookups below must match exactly: Atom, Media RSS, and the
	 * video schema.
	 */
	private static final String FEED = "http://www.w3.org/2005/Atom";
	private static final String MEDIA = "http://search.yahoo.com/mrss/";
	private static final String YT = "http://www.youtube.com/xml/schemas/2015";

	@Override
	public void parse(String url, final GenericPMInterface pm, final String[] params) throws IOException, InterruptedException {

		final Youtube news = new Youtube();
		
		try {
			URL u = new URL(url);
			URLConnection urlc = u.openConnection();
			// Gzip and deflate are requested; the body is unwrapped according to the
			// Content-Encoding header.
			urlc.addRequestProperty("Accept-Encoding", "gzip, deflate");
			urlc.addRequestProperty("Cache-Control", "max-age=0");

			urlc.setConnectTimeout(ApplicationSettings.CONECTION_TIMEOUT);
			urlc.setReadTimeout(ApplicationSettings.READ_TIMEOUT);

			InputStream content = urlc.getInputStream();
			String encoding = urlc.getHeaderField("Content-Encoding");
			
			// The header is matched case-insensitively; a missing or other encoding leaves the
			// stream unwrapped.
			if (encoding !=null && encoding.toUpperCase().contains("GZIP"))
				content = new GZIPInputStream(content);
			else if (encoding !=null && encoding.toUpperCase().contains("DEFLATE"))
				content = new InflaterInputStream(content);

			RootElement root = new RootElement(FEED, "feed");
			Element entry = root.getChild(FEED,"entry");

			//first childelement triggers to update the db
			root.getChild(FEED, "id").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String contenttype) {
					// This relies on the feed id coming before any entry, so old rows are deleted
					// before the new ones are saved in the same transaction.
					pm.beginTransaction();
					pm.deleteByFilter(params);
				}
			});
			
			Element group = entry.getChild(MEDIA, "group");
			group.getChild(MEDIA, "thumbnail").setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					news.imageUrl = attributes.getValue("url");
					// Asks for the larger thumbnail; for example, ".../hqdefault.jpg" becomes
					// ".../maxresdefault.jpg".
					if (news.imageUrl != null && news.imageUrl.contains("hqdefault")) {
						news.imageUrl = news.imageUrl.replace("hqdefault", "maxresdefault");
					}
				}
			});
			group.getChild(MEDIA, "description").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String description) {
					news.description = description;
				}
			});			
			
			entry.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					try {
						// Saves a clone and then clears the shared object, so the saved item is
						// not changed by the next entry and no field carries over to it.
						Youtube y = (Youtube)news.clone();
						pm.saveItem(y);
						news.clear();
					} catch (CloneNotSupportedException e) {
						//can never be happen
					}
				}
			});
			
			//other Children set their values
			entry.getChild(FEED, "title").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String title) {
					news.itemTitle = title;
				}
			});
			entry.getChild(YT, "videoId").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String url) {
					// linkUrl holds the bare video id, not a full URL.
					news.linkUrl = url;
				}
			});
			entry.getChild(FEED, "published").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					news.pubDate = DateUtil.getDateYoutubeFeedDate(body);					
				}
			});
			try {
				Xml.parse(content, Xml.Encoding.UTF_8, root.getContentHandler());
			} catch (Exception e) {
				// Any parse failure is rethrown unchecked, and the stream is still closed.
				// setTransactionSuccessful is then skipped, so the outer finally ends the
				// transaction without marking it successful.
				throw new RuntimeException(e);
			} finally {
				content.close();
			}
			// cancel is inherited from the base handler.
			pm.setTransactionSuccessful(cancel);
		}
		finally {
			// Errors from ending the transaction or closing are only logged, so they do not
			// replace an exception already being thrown.
			try {
				pm.endTransaction();
				pm.close();
			} catch (Exception e) {
				Log.i("vendor-common", "Exception in " + getClass().getName() + " : " + e);
			}
		}
	}

}
