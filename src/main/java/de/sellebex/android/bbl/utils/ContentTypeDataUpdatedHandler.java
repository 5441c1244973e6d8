/*
 * Callback receiving whether a content type's data was updated.
 */
package de.sellebex.android.bbl.utils;

import de.sellebex.android.bbl.content.ContentType;

public interface ContentTypeDataUpdatedHandler {

    void handleDataNotUpdated(ContentType ct);
    void handleDataUpdate(ContentType ct);
}
