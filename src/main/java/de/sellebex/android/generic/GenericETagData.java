package de.sellebex.android.generic;

import android.os.Handler;
import android.os.Message;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.Log;

/**
 * 
 * Provide a generic implementation of the data transfer of the webservice.<br>
 * At first check the ETag of the server. Remote data is not newer than local
 * data, nothing is to do.<br>
 *
 */
public class GenericETagData extends GenericData {

	/**
	 * constructor
	 * 
	 * @param parentHandler
	 *            {@link Handler} to receive messages from this Generic data
	 * @param dataPM
	 *            {@link GenericPMInterface} handle all db-requests
	 * @param dataStatusPM
	 * 			 persistence manager for DataStatus data
	 * @param url
	 *            {@link String} source url
	 * @param genericHandler
	 *            {@link GenericXMLParserHandler} handles response XML, parses
	 *            it and stores data to DB
	 * @param params
	 *            {@code String[]} array of filter / param
	 */
	protected GenericETagData(Handler parentHandler, GenericPMInterface dataPM, DataStatusPM dataStatusPM,String md5, String url, GenericXMLParserHandler genericHandler, String[] params) {
		// Legacy path: the caller supplies md5.
		super(parentHandler, dataPM, dataStatusPM,  md5, url, genericHandler, params);
	}

	/**
	 * constructor to be used with GenericETagParserHandler<br />
	 * ETag and MD5 are determined by dataStatusPM.getDataStatus 
	 * 
	 * @param parentHandler
	 *            {@link Handler} to receive messages from this Generic data
	 * @param dataPM
	 *            {@link GenericPMInterface} handle all db-requests
	 * @param dataStatusPM
	 * 			 persistence manager for DataStatus data
	 * @param url
	 *            {@link String} source url
	 * @param genericHandler
	 *            {@link GenericETagParserHandler} handles response XML, parses
	 *            it and stores data to DB
	 * @param params
	 *            {@code String[]} array of filter / param
	 */
	protected GenericETagData(Handler parentHandler, GenericPMInterface dataPM, DataStatusPM dataStatusPM,String url, GenericETagParserHandler genericHandler, String[] params) {
		// md5 stays null; with a GenericETagParserHandler the freshness check goes through
		// dataStatusPM instead.
		super(parentHandler, dataPM, dataStatusPM,  null, url, genericHandler, params);
	}

	@Override
	public void prepareAndSendMessage() {
		// Codes sent to the parent: 0 means loaded, or a legacy parse finished; 1 means no new
		// data; -1 means an Exception or a Throwable. Interrupted runs send nothing.
		boolean ok = true;
		
		try {
			// Only the ETag handler reports whether data changed, and the legacy parse leaves ok
			// true. Unlike the base class, no DataStatus is saved here.
			if(genericHandler instanceof GenericETagParserHandler)
				ok = ((GenericETagParserHandler)genericHandler).parse(url, dataPM, params, dataStatusPM);
			else{
				// start acquisition legacy
				genericHandler.parse(url, dataPM, params);
			}
			
			
		} catch (Exception ie) {
			if (this.isInterrupted() || ie instanceof InterruptedException) {
				Log.i("sellebex-common", "GenericData isInterrupted for ending");
				return;
			}

			System.err.println("GenericData IOException" + ie);
			Message m = new Message();
			m.what = -1;
			parentHandler.sendMessage(m);
			return;

		} catch (Throwable t) {
			// Non-Exception Throwables are reported with code -1, like Exceptions.
			System.err.println("GenericData Throwable " + t);
			t.printStackTrace();
			Message m = new Message();
			m.what = -1;
			parentHandler.sendMessage(m);
			return;
		}

		Message m = new Message();
        m.what = ok?0:1;
		parentHandler.sendMessage(m);
	}
}
