package de.sellebex.android.generic;

import android.os.Handler;
import android.os.Message;

import de.sellebex.android.utils.Log;

import java.io.IOException;

/**
 * Parsers are also Handlers: a what-0 message sets cancel, which the plist parse methods pass to
 * setTransactionSuccessful.
 */
public abstract class GenericXMLParserHandler extends Handler {

	protected boolean cancel = false;

	/**
	 * @param url
	 *            {@link String} to aquire XML from
	 * @param dataPM
	 *            {@link GenericPMInterface} do DB stuff
	 * @param params
	 *            {@link String[]} for filter
	 * @throws IOException at any IO exception
	 * @throws InterruptedException if there is an error
	 */
	public abstract void parse(String url, GenericPMInterface dataPM, String[] params)
			throws IOException, InterruptedException;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Log.i("sellebex-common", "GenericXMLParserHandler.cancel");
			cancel = true;
		}
	}

}
