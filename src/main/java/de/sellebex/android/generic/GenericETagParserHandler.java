package de.sellebex.android.generic;

import android.os.Message;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.Log;

import java.io.IOException;

/**
 * 
 * Provide a generic implementation of the data transfer of the webservice.<br>
 * At first check the ETag of the server. Remote data is not newer than local
 * data, return false<br>
 *
 */
public abstract class GenericETagParserHandler extends GenericXMLParserHandler {

	/**
	 * @return true if data was new and successfully loaded
	 * 
	 * @param url
	 *            {@link String} to acquire XML from
	 * @param dataPM
	 *            {@link GenericPMInterface} do DB stuff
	 * @param params
	 *            {@link String[]} for filter
	 * @param dataStatusPM
	 *            persistence manager for DataStatus data
	 * @throws Exception
	 *             at any error
	 */
	public abstract boolean parse(String url, GenericPMInterface dataPM, String[] params,
			DataStatusPM dataStatusPM) throws Exception;

	/**
	 * The three-argument parse does nothing here; callers must use the four-argument version.
	 */
	@Override
	public void parse(String url, GenericPMInterface dataPM, String[] params) throws IOException {
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Log.i("sellebex-common", "GenericXMLParserHandler.cancel");
			cancel = true;
		}
	}

}
