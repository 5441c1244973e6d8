/*
 * Adapts GenericData for simple url data by always supplying the shared SimpleHandler as its
 * parser, along with the caller's arguments.
 */
package de.sellebex.android.db.simple;

import android.os.Handler;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;

public class SimpleData extends GenericData {

	/**
	 * One static handler serves every SimpleData instance.
	 */
	protected static SimpleHandler handler = new SimpleHandler();

	public SimpleData(Handler handler, GenericPMInterface gpmi, DataStatusPM dpm, String labelPackageName, String url, String filterArgs[]) {
		super(handler, gpmi, dpm, labelPackageName, url, SimpleData.handler, filterArgs);
	}

}
