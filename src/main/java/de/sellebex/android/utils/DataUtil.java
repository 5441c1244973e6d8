/*
 * Keeps stored data current by comparing checksums and reports the result through a Handler. The
 * constructor creates the DataStatusPM and the handler, then starts an AutoRefreshTask for
 * dataURL. The refresh() callback loads a checksum from md5URL, and onTaskComplete passes it with
 * dataURL to an UpdateNecessaryTask. That task's answer leads either to noRefresh() or to
 * refresh(md5Checksum), which starts the GenericData the subclass supplies. Handler messages 0 and
 * 1 reach handleDataUpdate and handleDataNotUpdated.
 */
package de.sellebex.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import de.sellebex.android.Application;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.db.AutoRefreshTask;
import de.sellebex.android.db.UpdateNecessaryTask;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;

/**
 * Daten-Klasse zur Anwendung innerhalb einer Activity.<BR>
 *
 * Hilfklasse zur Verwaltung der Daten "aktualität".
 * Alle Daten werden über einen MD5 prüfwert auf aktualität geprüft und so nur
 * bei bedarf nach dem serverseitigen prüfwert befüllt.
 * Über Aktualisierungen wird per Handler benachrichtigt.
 *
 */
public abstract class DataUtil implements AsyncTaskCompleteListener<String>, AutoRefreshTask.CompletionListener, UpdateNecessaryTask.CompletionListener
{
    /**
     * It is built with no Looper argument, so it belongs to the constructing thread's Looper;
     * DataUtil must be created on a thread that has one.
     */
    public Handler dataUpdateHandler;
    protected String md5URL;
    protected String dataURL;

    protected GenericPMInterface pm;
    protected DataStatusPM dataStatusPM;
    /**
     * The four-argument constructor keeps this default; the other constructor replaces it before
     * autoRefresh reads it.
     */
    protected RefreshConfig refreshConfig = new RefreshConfig(RefreshType.AT_START_OF_VIEW, Application.getApplicationDefaultRefreshIntervall());
    private Context context;

    public DataUtil(Context context, GenericPMInterface pm, String dataURL, String md5URL, RefreshConfig refreshConfig)
    {
        this.context = context;
        this.dataURL = dataURL;
        this.md5URL = md5URL;
        this.pm = pm;
        this.refreshConfig = refreshConfig;
        dataStatusPM = new DataStatusPM(context);
        dataUpdateHandler = new DataUpdateHandler(this);
        autoRefresh();
    }

    public DataUtil(Context context, GenericPMInterface pm, String dataURL, String md5URL)
    {
        this.context = context;
        this.dataURL = dataURL;
        this.md5URL = md5URL;
        this.pm = pm;
        dataStatusPM = new DataStatusPM(context);
        dataUpdateHandler = new DataUpdateHandler(this);
        autoRefresh();
    }

    static class DataUpdateHandler extends Handler
    {
        private final DataUtil util;

        DataUpdateHandler(DataUtil util)
        {
            this.util = util;
        }

        @Override
        public void handleMessage(Message msg)
        {
            Log.logDataLifecycle("DataUpdateHandler handleMessage() msg: " + msg.what);
            util.handleMessage(msg);
        }
    }

    /**
     * Runs on the handler's thread; any other what value is ignored.
     */
    public void handleMessage(Message msg)
    {
        Log.logDataLifecycle("DataUtil handleMessage() msg: " + msg.what);
        // 0: Daten aktualisiert, 1: keine Aktualisierung
        if(msg.what == 0)
            handleDataUpdate();
        else if(msg.what == 1)
            handleDataNotUpdated();
    }

    /**
     * Starts a new check by loading the checksum from md5URL; the lock covers only launching the
     * AsyncTask, not its work.
     */
    @Override
    public synchronized void refresh()
    {
        Log.logDataLifecycle("DataUtil refresh() mit MD5LoaderTask md5URL: " + md5URL);
        launchMD5LoaderTask(md5URL);
    }

    protected synchronized void autoRefresh()
    {
        Log.logDataLifecycle("DataUtil autoRefresh() dataURL: " + dataURL);
        AutoRefreshTask task = new AutoRefreshTask(dataStatusPM, refreshConfig, context, this);
        task.execute(new String[] {dataURL});
    }

    @Override
    public void noRefresh()
    {
        Log.logDataLifecycle("DataUtil noRefresh()");
    }

    /**
     * A null result is passed on unchanged; the task reports back through
     * updateNecessaryTaskCompleted.
     */
    @Override
    public void onTaskComplete(String result)
    {
        Log.logDataLifecycle("DataUtil onTaskComplete() - md5: " + result);
        UpdateNecessaryTask task = new UpdateNecessaryTask(dataStatusPM, this);
        task.execute(new String[] {dataURL, result});
    }

    /**
     * Uses its argument rather than the md5URL field, so a caller may check another URL.
     */
    public void launchMD5LoaderTask(String md5URL)
    {
        MD5LoaderTask task = new MD5LoaderTask(context, this);
        task.execute(new String[] {md5URL});
        Log.logDataLifecycle("DataUtil launchMD5LoaderTask() - md5URL: " + md5URL);
    }

    @Override
    public void updateNecessaryTaskCompleted(boolean isUpdateNecessary, String md5Checksum)
    {
        if(isUpdateNecessary)
            refresh(md5Checksum);
        else
            noRefresh();
    }

    /**
     * Without an internet connection nothing starts, and no handler message follows from this
     * call.
     */
    protected synchronized void refresh(String md5Checksum)
    {
        Log.logDataLifecycle("DataUtil refresh() md5: " + md5Checksum);
        if(Network.checkInternetConnection(context))
        {
            GenericData data = getGenericData(dataUpdateHandler, pm, dataStatusPM, md5Checksum);
            data.start();
        }
    }

    /**
     * Invoked from handleMessage, so it runs on the handler's Looper thread.
     */
    public abstract void handleDataUpdate();

    public abstract void handleDataNotUpdated();

    /**
     * Supplies the worker that refresh(String) starts, and hands it dataUpdateHandler, pm,
     * dataStatusPM and the new checksum.
     */
    protected abstract GenericData getGenericData(Handler handler, GenericPMInterface pm, DataStatusPM dataStatusPM, String md5Checksum);
}
