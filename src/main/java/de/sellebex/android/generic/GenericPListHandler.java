/*
 * Fetches a gzip-compressed property list over HTTP and replaces stored rows with what a subclass
 * parses from it. parse opens the connection with the shared timeouts, unzips the body and parses
 * it into a map. Inside one transaction it deletes all rows, or only those matching params, and
 * passes the map to the abstract parse for inserts. The finally block ends the transaction, closes
 * the streams and disconnects on every exit.
 */
package de.sellebex.android.generic;

import de.sellebex.android.utils.CommonSettings;
import de.sellebex.android.utils.PListParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * 
 * Class for generic <i>PList</i> handling of gzipped remote data
 *
 */
public abstract class GenericPListHandler extends GenericXMLParserHandler {

	protected abstract void parse(HashMap<String, Object> config, GenericPMInterface dataPM,
			String[] params);

	@Override
	public void parse(String url, GenericPMInterface dataPM, String[] params)
			throws IOException, InterruptedException {
		
		HttpURLConnection urlConnection = null;
		InputStream urlStream = null;
		GZIPInputStream steam = null;
		try {
			// create connection to URL
			urlConnection = (HttpURLConnection) new URL(url)
					.openConnection();
			urlConnection.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
			urlConnection.setReadTimeout(CommonSettings.READ_TIMEOUT);
			// Caching is turned off, so each call reads the current remote body.
			urlConnection.setUseCaches(false);

			urlStream = urlConnection.getInputStream();
			steam = new GZIPInputStream(urlStream);

			PListParser parser = new PListParser(steam);
			HashMap<String, Object> config = parser.getConfiguration();
			dataPM.beginTransaction();

			// if params do not exist, delete everything
			if (params == null) {
				dataPM.deleteAll();
			} else {
				dataPM.deleteByFilter(params);
			}

			// finally parse configuration for each child handler
			parse(config, dataPM, params);
			dataPM.setTransactionSuccessful(cancel);

		} finally {
			try {
				dataPM.endTransaction();
				dataPM.close();
			} catch (Exception ie) {
				System.err.println("Exception in " + getClass().getName()
						+ " : " + ie);
			}
			try {
				// Closing the gzip stream also closes urlStream beneath it, so only one of the two
				// needs to be closed.
				if (steam != null) {
					steam.close();
				} else if (urlStream != null) {
					urlStream.close();
				}
			} catch (IOException ie) {
				System.err.println("Exception in " + getClass().getName()
						+ " : " + ie);
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

}
