/*
 * Downloads a property list only when the server reports changed data, then replaces stored rows
 * with what a subclass parses from it. The public parse gets the stream from the ETag-aware
 * connector and parses it into a map. Inside one transaction it deletes all rows, or only those
 * matching params, and then hands the map to the abstract parse for inserts. Its boolean result
 * goes to GenericETagData, which reports false as code 1.
 */
package de.sellebex.android.generic;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.Connector;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.PListParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 
 * Class for generic <i>ETag</i> <b>PList</b>-handling
 *
 */
public abstract class GenericETagPListHandler extends GenericETagParserHandler {

	protected abstract void parse(HashMap<String, Object> config, GenericPMInterface dataPM, String[] params);

	@Override
	public boolean parse(String url, GenericPMInterface dataPM, String[] params, DataStatusPM dataStatusPM)
			throws Exception {

		InputStream is = null;
		try {
			is = Connector.getInputStreamWithETAG(url, dataStatusPM);

			// A null stream means no new data, and returning false here happens before any delete,
			// so the stored rows stay as they are.
			if (is == null) {
				Log.d(getClass().getName(),"return false -> stream is null");
				return false;
			}

			PListParser parser = new PListParser(is);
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
				System.err.println("Exception in " + getClass().getName() + " : " + ie);
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ce) {
				System.err.println("Exception in " + getClass().getName() + " : " + ce);
			}
		}
		
		return true;
	}

}
