/*
 * Builds an ETag-based loader from a DataType, the counterpart of DataTypeData: it uses the same
 * URL filling and handlerMap lookup but extends GenericETagData. getGenericData and
 * getGenericDataWithArguments choose it for the transfer and BCL types.
 */
package de.sellebex.android.bbl.content;

import android.os.Bundle;
import android.os.Handler;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericETagData;
import de.sellebex.android.generic.GenericPMInterface;

/**
 * Class for extending GenericETagData.
 *
 */
public class DataTypeETagData extends GenericETagData {

	/**
	 * Reached for the transfer and BCL types, which have no checksum URL.
	 */
	public DataTypeETagData(Handler handler, GenericPMInterface pmInterface, DataStatusPM dataStatusPM, String databaseMd5String, String[] defaults, DataType datatype) {
		super(handler, pmInterface, dataStatusPM, databaseMd5String, datatype.getDataURL(), DataType.handlerMap.get(DataType.getHandlerMapKey(datatype)), defaults);

		// When the superclass leaves params null or empty, the constant's name becomes the only
		// param, for example {"DATATYPE_BCL_STANDINGS"}.
		if (this.params == null || this.params.length == 0) {
			this.params = new String[] {datatype.toString()};
		}
	}

	public DataTypeETagData(Handler handler, GenericPMInterface pmInterface, DataStatusPM dataStatusPM, String databaseMd5String, String[] defaults, DataType datatype, Bundle arguments) {
		// For DATATYPE_BCL_LIVE_MATCH the gameId replaces {0}. DATATYPE_TEAM_TRANSFER keeps its
		// URL as stored.
		super(handler, pmInterface, dataStatusPM, databaseMd5String, datatype.getDataURLWithArguments(arguments), DataType.handlerMap.get(DataType.getHandlerMapKey(datatype)), defaults);

		if (this.params == null || this.params.length == 0) {
			// For example, DATATYPE_BCL_LIVE_MATCH with gameId "7" gives {"7"}.
			// DATATYPE_TEAM_TRANSFER gives its teamId, plus any "playerid".
			this.params = datatype.argumentsToParameter(arguments);
		}
	}
}
