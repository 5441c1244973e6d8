/*
 * Background fetch step for sliders: it returns a one-element list holding a cursor from the
 * content type's data manager, choosing the query by content type.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.List;

public class SliderFetcher implements DataFetchTask.DataFetchTaskHandler {

    final ContentType contentType;

    SliderFetcher(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public List executeFetch(Context context) {
        List result = new ArrayList();
        result.add(getCursor(contentType.dataType.getPM(context)));
        return result;
    }

    private Cursor getCursor(GenericPMInterface pm) {
        // All-games filters by the data type name and the user's team id. BCL matches and any
        // other filter data type filter by the data type name alone, and everything else reads all
        // rows.
        if (contentType == ContentType.BBL_CONTENTTYPE_GAMES_ALL) {
            return pm.getByFilter(new String[]{contentType.dataType.toString(), BBLApplication.getMyTeamId()});
        } else if (contentType == ContentType.BBL_CONTENTTYPE_BCL_MATCHES) {
            return pm.getByFilter(new String[]{contentType.dataType.toString()});
        } else if (contentType.dataType.isFilterType()) {
            return pm.getByFilter(new String[]{contentType.dataType.toString()});
        }
        return pm.getAll();
    }
}
