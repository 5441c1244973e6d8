package de.sellebex.android.generic;

import android.os.Handler;
import android.os.Message;

import de.sellebex.android.datastatus.DataStatus;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.Log;

import java.util.Date;

/**
 * GenericData is the Class that handles data acquisition
 * 
 */
public abstract class GenericData extends Thread {

	/** handler to send messages to parent */
	protected Handler parentHandler;
	/** handler to receive commands from parent */
	public Handler myThreadHandler = new ThreadHandler(this);
	/** Persistence Manager for persist temporary data */
	protected GenericPMInterface dataPM;
	/** url from which data is get */
	protected String url;
	/** params */
	protected String[] params;
	/** parsing handler */
	protected GenericXMLParserHandler genericHandler;
	/** persistence manager for DataStatus data */
	protected DataStatusPM dataStatusPM;
	/** etag or md5 of given data set */
	protected String md5;

	/**
	 * constructor
	 * 
	 * @param parentHandler
	 *            {@link Handler} to receive messages from this Generic data
	 * @param dataPM
	 *            {@link GenericPMInterface} handle all db-requests
	 * @param url
	 *            {@link String} source url
	 * @param genericHandler
	 *            {@link GenericXMLParserHandler} handles response XML, parses
	 *            it and stores data to DB
	 * @param params
	 *            {@code String[]} array of filter / param
	 */
	protected GenericData(Handler parentHandler,
			GenericPMInterface dataPM, DataStatusPM dataStatusPM,String md5,
			String url, GenericXMLParserHandler genericHandler, String[] params) {

		// Arguments are stored without null checks; parentHandler, dataStatusPM and genericHandler
		// must be non-null before the thread starts.
		this.parentHandler = parentHandler;
		this.dataPM = dataPM;
		this.dataStatusPM = dataStatusPM;
		this.url = url;
		this.md5 = md5;
		this.genericHandler = genericHandler;
		this.params = params;

		// Null is accepted here only; both a cancel message and run() dereference genericHandler.
		if (genericHandler != null) {
			// set cancel flag to false by default
			genericHandler.cancel = false;
		}

	}

	/**
	 * ThreadHandler is a private static class that is used to receive Messages
	 * sent by any outer Objects
	 * 
	 */
	static class ThreadHandler extends Handler {
		/**
		 * As a static nested class it keeps only this explicit reference to the thread, not an
		 * implicit outer instance.
		 */
		private final GenericData thread;

		/**
		 * Constructor
		 * 
		 * @param genericData
		 *            {@link GenericData} of which messages are handled
		 */
		ThreadHandler(GenericData genericData) {
			thread = genericData;
		}

		/**
		 * handle all Messages from other Threads
		 * 
		 * @param msg
		 *            {@link Message} from outer Thread
		 */
		@Override
		public void handleMessage(Message msg) {
			thread.handleMessage(msg);
		}
	};

	/**
	 * handle all Messages from other Threads
	 * 
	 * @param msg
	 *            {@link Message} from outer Thread
	 */
	public void handleMessage(Message msg) {
		// A what-0 message is the cancel command. It first forwards 0 to the parser handler so
		// that handler sets its cancel flag, then interrupts this thread.
		if (msg.what == 0) {
			// stop parsing through GenericXMLParserHandler
			genericHandler.sendEmptyMessage(0);
			interrupt();
		}
	}

	/**
	 * 
	 * start data acquisition and send message to parent
	 */
	public void prepareAndSendMessage() {
		// On success the DataStatus for url is saved with the current date and the parent gets
		// what 0. On an Exception the parent gets -1.
		try {
			// start acquisition
			genericHandler.parse(url, dataPM, params);
			// update Date if successfull
			DataStatus ds = new DataStatus(url, md5, new Date(), null, null);
			dataStatusPM.saveDataStatus(ds);

		} catch (Exception ie) {
			// An interruption counts as a requested stop, so the method returns without any
			// message to the parent.
			if (isInterrupted() || ie instanceof InterruptedException) {
				Log.i("sellebex-common", "GenericData isInterrupted for ending");
				return;
			}

			Log.e("sellebex-common", "GenericData IOException" + ie);
			Message m = new Message();
			m.what = -1;
			parentHandler.sendMessage(m);
			return;

		} catch (Throwable t) {
			// Other Throwables are printed and the parent receives -1.
			System.err.println("GenericData Throwable " + t);
			t.printStackTrace();
			Message m = new Message();
			m.what = -1;
			parentHandler.sendMessage(m);
			return;
		}

		Message m = new Message();
		m.what = 0;
		parentHandler.sendMessage(m);
	}

	@Override
	public void run() {
		// Thread body. Exceptions escaping prepareAndSendMessage are logged and end the thread.
		Log.v("sellebex-common", "GenericData.getData()");
		try {
			prepareAndSendMessage();

		} catch (Exception e) {
			Log.e("sellebex-common", "GenericData.getData() Exception: " + e.getMessage());
		}
	}

	/**
	 * @return the Handler for this Thread
	 */
	public Handler getHandler() {
		// The handler was created by the thread that constructed this object, so it uses that
		// thread's Looper. Its messages run there, not inside run().
		return myThreadHandler;
	}
}
