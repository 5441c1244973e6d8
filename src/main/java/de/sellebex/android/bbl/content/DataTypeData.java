/*
 * Builds a checksum-based GenericData loader from a DataType. It hands the superclass the type's
 * data URL, filled from a Bundle in the second constructor, together with the parser found in
 * handlerMap under getHandlerMapKey. It then falls back to default params if the superclass left
 * none.
 */
package de.sellebex.android.bbl.content;

import android.os.Bundle;
import android.os.Handler;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;

public class DataTypeData extends GenericData {

	public DataTypeData(Handler handler, GenericPMInterface pmInterface, DataStatusPM dataStatusPM, String databaseMd5String, String[] defaults, DataType datatype) {
		super(handler, pmInterface, dataStatusPM, databaseMd5String, datatype.getDataURL(), DataType.handlerMap.get(DataType.getHandlerMapKey(datatype)), defaults);

		// When the superclass leaves params null or empty, the constant's name becomes the only
		// param, for example {"DATATYPE_BBL_NEWS"}.
		if (this.params == null || this.params.length == 0) {
			this.params = new String[] {datatype.toString()};
		}
	}

	public DataTypeData(Handler handler, GenericPMInterface pmInterface, DataStatusPM dataStatusPM, String databaseMd5String, String[] defaults, DataType datatype, Bundle arguments) {
		super(handler, pmInterface, dataStatusPM, databaseMd5String, datatype.getDataURLWithArguments(arguments), DataType.handlerMap.get(DataType.getHandlerMapKey(datatype)), defaults);

		if (this.params == null || this.params.length == 0) {
			// Falls back to the Bundle values, such as {"42"} for DATATYPE_MVP with gameId "42".
			// For a type that argumentsToParameter does not handle, params stays null.
			this.params = datatype.argumentsToParameter(arguments);
		}
	}

}
