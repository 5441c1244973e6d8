/*
 * Ties a ContentType to the generic DataUtil refresh machinery. Each constructor takes the
 * persistence manager, data URL and MD5 URL from the type's data type. The overridden hooks then
 * forward update results to a ContentTypeDataUpdatedHandler, passing the type along. When
 * arguments are given, they shape both the URLs and how GenericData is built.
 */
package de.sellebex.android.bbl.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.DataUtil;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

public class ContentTypeDataUtil extends DataUtil{
    final ContentTypeDataUpdatedHandler contentTypeDataUpdatedHandler;
    final ContentType type;
    Bundle arguments;

    /**
     * Uses the caller's RefreshConfig; arguments stay null, so the plain GenericData path is used.
     */
    public ContentTypeDataUtil(ContentType type, Context context, ContentTypeDataUpdatedHandler contentTypeDataUpdatedHandler, RefreshConfig refreshConfig) {
        super(context, type.dataType.getPM(context), type.dataType.getDataURL(), type.dataType.getMd5URL(), refreshConfig);
        this.contentTypeDataUpdatedHandler = contentTypeDataUpdatedHandler;
        this.type = type;
    }

    /**
     * Defaults to refreshing at view start, with the data type's own interval.
     */
    public ContentTypeDataUtil(ContentType type, Context context, ContentTypeDataUpdatedHandler contentTypeDataUpdatedHandler) {
        super(context, type.dataType.getPM(context), type.dataType.getDataURL(), type.dataType.getMd5URL(), new RefreshConfig(RefreshType.AT_START_OF_VIEW, type.dataType.getRefreshInterval()));
        this.contentTypeDataUpdatedHandler = contentTypeDataUpdatedHandler;
        this.type = type;
    }

    /**
     * Arguments are baked into both URLs here and kept for getGenericData; they aren't reapplied
     * if the Bundle changes later.
     */
    public ContentTypeDataUtil(ContentType type, Context context, ContentTypeDataUpdatedHandler contentTypeDataUpdatedHandler, Bundle arguments) {
        super(context, type.dataType.getPM(context),
                type.dataType.getDataURLWithArguments(arguments),
                type.dataType.getMd5URLWithArguments(arguments),
                new RefreshConfig(RefreshType.AT_START_OF_VIEW, type.dataType.getRefreshInterval()));
        this.contentTypeDataUpdatedHandler = contentTypeDataUpdatedHandler;
        this.type = type;
        this.arguments = arguments;
    }

    @Override
    protected GenericData getGenericData(Handler parentHandler, GenericPMInterface pm, DataStatusPM dataStatusPM, String url){
        // The argument-aware builder is used only when the data type declares itself
        // argument-based and arguments were supplied; otherwise the plain builder runs.
        if (type.dataType.isArgumentType() && arguments != null)
            return type.dataType.getGenericDataWithArguments(parentHandler, this.pm, dataStatusPM, url, null, arguments);
        else
            return type.dataType.getGenericData(parentHandler, this.pm, dataStatusPM, url, null);
    }

    @Override
    public void handleDataUpdate() {
        Log.i("data-lifecycle", "handleDataUpdate ");
        // Passing the type lets one handler serve several content types and tell their callbacks
        // apart.
        contentTypeDataUpdatedHandler.handleDataUpdate(type);
    }

    @Override
    public void handleDataNotUpdated() {
        Log.i("data-lifecycle", "handleDataUpdate ");
        contentTypeDataUpdatedHandler.handleDataNotUpdated(type);
    }
}
