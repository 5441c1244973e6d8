/*
 * Serves as a DataFetchTask handler that reads at most one stored entry for a ContentType. It
 * queries the type's persistence manager, either filtered by the given arguments or unfiltered.
 * The returned list is either empty or holds one clone of the template entry filled from the first
 * cursor row.
 */
package de.sellebex.android.bbl.content;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.List;

public class ContentTypeDataFetcher implements DataFetchTask.DataFetchTaskHandler {

    private final ContentType contentType;
    private final Bundle filterArguments;
    private final GenericEntry genericEntryInstance;

    public ContentTypeDataFetcher(ContentType contentType, Bundle filterArguments, GenericEntry genericEntryInstance) {
        this.contentType = contentType;
        this.filterArguments = filterArguments;
        this.genericEntryInstance = genericEntryInstance;
    }

    @Override
    public List executeFetch(Context context) {
        // Without a persistence manager an empty list is returned and no query is made.
        GenericPMInterface pm = contentType.dataType.getPM(context);

        List list = new ArrayList();

        if (pm == null) {
            return list;
        }

        Cursor cursor;
        // With filter arguments, the parameters are always built by the DETAIL_TEAM_INFO data
        // type, whatever contentType is. In that case pm must be a GenericEntityPM for the cast to
        // succeed.
        if (filterArguments != null) {
            cursor = ((GenericEntityPM) pm).getByFilter(ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO.dataType.argumentsToParameter(filterArguments), genericEntryInstance);
        } else {
            cursor = pm.getAll();
        }

        // Only the first row is turned into an entry; any further rows are ignored. If cloning the
        // template fails, the list stays empty.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                GenericEntry entry = (GenericEntry) genericEntryInstance.clone();
                entry.setValuesFromCursor(cursor);
                list.add(entry);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // The cursor is closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }
}
