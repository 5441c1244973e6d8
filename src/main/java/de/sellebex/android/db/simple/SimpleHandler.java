/*
 * Downloads the text at a url and stores it as the single SimpleEntry for that url. The body is
 * read fully first, then the url's old rows are deleted and the new entry is saved inside one
 * transaction. The transaction is ended and the persistence manager closed in every case.
 */
package de.sellebex.android.db.simple;

import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.GenericXMLParserHandler;
import de.sellebex.android.utils.Connector;
import de.sellebex.android.utils.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SimpleHandler extends GenericXMLParserHandler {

	@Override
	public void parse(String currentUrl, GenericPMInterface gpmi, String[] params) {

		BufferedReader reader = null;
		try {
			InputStreamReader in = new InputStreamReader(Connector.getInputStream(currentUrl));
			reader = new BufferedReader(in);
			String line;
			StringBuilder sb = new StringBuilder();
			// readLine drops line terminators, so the lines are joined with no newlines between
			// them.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			gpmi.beginTransaction();

			String filterArgs[] = { currentUrl };
			// Removing the url's earlier rows first keeps one stored entry per url.
			gpmi.deleteByFilter(filterArgs);
			SimpleEntry simpleEntry = new SimpleEntry(currentUrl, sb.toString());
			Log.logDataLifecycle(simpleEntry.url + " " + simpleEntry.data);
			gpmi.saveItem(simpleEntry);
			gpmi.setTransactionSuccessful(cancel);

		} catch (Exception e) {
			android.util.Log.e("SimpleHandler", "Exception in SimpleHandler " + e.getMessage());

		} finally {
			// Runs on success and failure alike. A failure here is logged separately and does not
			// skip closing the reader.
			try {
				gpmi.endTransaction();
				gpmi.close();
			} catch (Exception e) {
				android.util.Log.e("SiimpleHandler", "Exception in " + this.getClass().getName() + " : " + e);
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					android.util.Log.e("SimpleHandler", "Exception in SimpleHandler " + e.getMessage());
				}
			}
		}
	}

}
