/*
 * Drives a list that shows rows from the local database and refreshes them from the network. On
 * resume, autoRefresh reads the stored data status and either shows the stored rows or starts an
 * MD5 checksum task. onTaskComplete then either shows the stored rows or calls refresh(md5), which
 * starts a GenericData load behind a progress dialog. The load reports through dataUpdateHandler,
 * and handleMessage turns message 0 into showData and -1 into a timeout notice. The activity owns
 * the current cursor, closing it on replacement, pause and destroy, and keeps the scroll position
 * across rebuilds and restores.
 */
package de.sellebex.android.generic.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.datastatus.DataStatus;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.CommonSettings;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.MD5LoaderTask;
import de.sellebex.android.utils.Network;
import de.sellebex.android.utils.RefreshType;

import java.util.Date;

public abstract class GenericCommonListActivity extends GenericActivity implements AsyncTaskCompleteListener<String>
{

	/**
	 * Passed to the checksum task; the data status itself is stored and checked under dataURL.
	 */
	protected String md5URL;

	protected String dataURL;

	protected Cursor cursor = null;

	protected GenericPMInterface pm;

	protected boolean showEmptyView = true;

	protected DataStatusPM dataStatusPM;

	/**
	 * Built in a field initializer, so the no-argument Handler binds to the Looper of the thread
	 * that constructs the activity; refresh(md5) hands it to GenericData.
	 */
	public Handler dataUpdateHandler = new DataUpdateHandler(this);

	/**
	 * First visible list position. It is set from restored instance state and from the shown list
	 * before the adapter is replaced.
	 */
	private int index;

	/**
	 * Leitet die Nachrichten des Datenabrufs an die Activity weiter
	 */
	static class DataUpdateHandler extends Handler
	{
		/**
		 * Messages reach the activity even after it has paused, so handleMessage checks isRunning
		 * itself.
		 */
		private final GenericCommonListActivity activity;

		DataUpdateHandler(GenericCommonListActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			activity.handleMessage(msg);
		}
	}

	protected synchronized void showData()
	{
		Log.logDataLifecycle("showData()");

		// The old cursor is removed from activity management before closing, so later lifecycle
		// callbacks leave it alone.
		if (cursor != null)
		{
			stopManagingCursor(cursor);
			cursor.close();
			cursor.deactivate();
		}

		cursor = getCursor();

		if (cursor != null)
		{
			// A non-empty result removes any empty view left by an earlier call.
			if (cursor.getCount() > 0)
			{
				// EmptyView wegschalten, wenn Daten vorhanden:
				View emptyView = findViewById(R.id.empty_view);
				if (emptyView != null)
				{
					ViewGroup v = (ViewGroup) emptyView.getParent();
					v.removeView(emptyView);
				}
			}

			startManagingCursor(cursor);
		}

		// With showEmptyView false, the adapter is rebuilt even for an empty or null cursor, so
		// getAdapter can receive null.
		if ((cursor != null && cursor.getCount() != 0) || !showEmptyView)
		{

			int offset = 0;

			try
			{
				// A first child exists only while the list shows rows. Without one, index keeps
				// its previous value (for example the restored one) and offset stays 0.
				View firstView = getListView().getChildAt(0);
				if (firstView != null)
				{
					index = getListView().getFirstVisiblePosition();
					// Offset is the first row's top relative to the padding. A row at position 12
					// scrolled 30 px out of view gives index 12 and offset -30, which
					// setSelectionFromTop restores after the new adapter resets the scroll.
					offset = firstView.getTop() - getListView().getPaddingTop();
				}

				setListAdapter(getAdapter(cursor));

				getListView().setSelectionFromTop(index, offset);

			}
			catch (Throwable t)
			{
				// A failure while rebuilding is logged at debug level and not rethrown.
				android.util.Log.d("sellebex-common", "Error while rebuilding the list", t);
			}
		}
		else
		{
			Log.logDataLifecycle("No Data in Cursor - showing empty layout");

			// Removing the previous empty view first stops repeated calls from stacking several
			// empty views.
			View oldEmptyView = findViewById(R.id.empty_view);
			if (oldEmptyView != null)
			{
				((ViewGroup) oldEmptyView.getParent()).removeView(oldEmptyView);
			}

			// Leere Nachricht anzeigen
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View emptyView = getEmptyView(inflater);

			// The empty view goes at index 0 into the parent of the view with id
			// android.R.id.list, so that view must be in the content view.
			ViewGroup v = (ViewGroup) (findViewById(android.R.id.list)).getParent();

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			v.addView(emptyView, 0, layoutParams);
		}

	}

	/**
	 * Liefert die View, die bei leerem Cursor angezeigt wird.
	 */
	protected View getEmptyView(LayoutInflater inflater)
	{
		View emptyView = inflater.inflate(R.layout.empty_view, null);
		return emptyView;
	}

	public void handleMessage(Message msg)
	{
		// Only what codes 0 and -1 are handled, and only while running. 0 is also sent when the
		// progress dialog is cancelled and leads to the stored rows; -1 shows the timeout text.
		if (msg.what == 0)
		{
			if (isRunning)
			{
				dismissProcessDialog();
				showData();
			}
		}
		else if (msg.what == -1)
		{
			if (isRunning)
			{
				dismissProcessDialog();

				DialogUtil.showMessageDialog(this, "Hinweis:", CommonSettings.TIMEOUT_MESSAGE, Application.getApplicationDefaultDialogTitleColorResource(), "OK");
			}
		}
	}

	protected abstract GenericData getGenericData(Handler handler, GenericPMInterface pm, DataStatusPM dataStatusPM, String md5URL);

	protected abstract BaseAdapter getAdapter(Cursor cursor);

	protected abstract void init();

	protected abstract Cursor getCursor();

	public abstract ListView getListView();

	protected abstract void onListItemClick(ListView l, View v, int position, long id);

	protected abstract void setListAdapter(ListAdapter adapter);

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// init() runs after the superclass setup but before dataStatusPM exists, so it must not
		// use dataStatusPM.
		init();
		dataStatusPM = new DataStatusPM(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// super.onResume has already set isRunning, which refresh(md5) and onTaskComplete require.
		if (!disableRefresh)
		{
			autoRefresh();
		}
	}

	@Override
	public void onPause()
	{
		android.util.Log.d("lifecycle", "onPause(): " + getClass().getSimpleName());

		super.onPause();

		// The field keeps the closed cursor until showData replaces it.
		if (cursor != null)
		{
			stopManagingCursor(cursor);
			cursor.close();
			cursor.deactivate();
		}
	}

	@Override
	public void onDestroy()
	{

		android.util.Log.d("lifecycle", "onDestroy(): " + getClass().getSimpleName());

		super.onDestroy();

		if (cursor != null)
		{
			stopManagingCursor(cursor);
			cursor.close();
			cursor.deactivate();
		}
	}

	protected synchronized void autoRefresh()
	{
		boolean refreshStarted = false;
		// Automatic loading needs a connection and a REGULARLY or AT_START_OF_VIEW policy, or
		// MANUAL with no status record yet; in every other case the stored rows are shown.
		DataStatus status = dataStatusPM.getDataStatus(dataURL);

		// Automatisch Daten holen, wenn der refreshConfig regelmäßig fordert
		// oder jedes Mal beim Start und VIEW.
		// Ansonsten wird die Datenbank angezeigt
		if ((refreshConfig.getRefreshType() == RefreshType.REGULARLY || refreshConfig.getRefreshType() == RefreshType.AT_START_OF_VIEW || (refreshConfig.getRefreshType() == RefreshType.MANUAL && status == null)) && Network.checkInternetConnection(this))
		{

			Date lastRefreshTime = null;
			if (status != null)
			{
				lastRefreshTime = status.lastUpdateTime;
			}

			if (lastRefreshTime != null)
			{
				Date aktDate = new Date();
				// Age of the stored data in milliseconds. With an interval of 3600000 and a last
				// update two hours ago, 7200000 > 3600000 starts the checksum check; data one
				// minute old is just shown.
				long intervall = aktDate.getTime() - lastRefreshTime.getTime();

				if (intervall > refreshConfig.getRefreshIntervall())
				{

					refreshStarted = true;
					launchMD5LoaderTask(md5URL);
				}
			}
			else
			{
				// With no timestamp there is nothing to compare; refresh() launches the checksum
				// task too, so both paths end in onTaskComplete.
				refresh();
				refreshStarted = true;
			}
		}

		if (!refreshStarted)
		{
			showData();
		}
	}

	/**
	 * Overrides the abstract refresh(), so the menu item also checks the checksum before any data
	 * load starts.
	 */
	protected synchronized void refresh()
	{
		launchMD5LoaderTask(md5URL);
	}

	protected synchronized void refresh(String md5)
	{
		// Does nothing without a connection or while paused.
		if (Network.checkInternetConnection(this)
				&& isRunning)
		{
			GenericData genericData = getGenericData(dataUpdateHandler, pm, dataStatusPM, md5);
			// The dialog is cancelable; cancelling sends message 0 through the handler returned by
			// genericData.getHandler().
			createProcessDialog(genericData);
			genericData.start();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		try
		{
			if (savedInstanceState != null)
			{
				// getInt returns 0 when the key is missing, so the list then starts at the top.
				index = savedInstanceState.getInt("index");
			}
		}
		catch (Exception ex)
		{
			android.util.Log.e("data-lifecycle", "Exception in onRestoreInstanceState " + ex.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		try
		{
			if (getListView() != null)
			{
				// Same key that onRestoreInstanceState reads back into index.
				outState.putInt("index", getListView().getFirstVisiblePosition());
			}
		}
		catch (Exception ex)
		{
			android.util.Log.e("data-lifecycle", "Exception in onSaveInstanceState " + ex.getMessage());
		}
	}

	public void launchMD5LoaderTask(final String url)
	{

		AsyncTaskCompleteListener<String> callback = this;
		// The activity is passed as completion listener, so the checksum comes back through
		// onTaskComplete.
		new MD5LoaderTask(this, callback).execute(url);

	}

	public void onTaskComplete(String md5)
	{
		android.util.Log.d("lifecycle", this.getClass().getSimpleName() + ".onTaskComplete(). isRunning: " + isRunning);
		// Results that arrive after onPause are dropped; nothing is shown or loaded for a paused
		// activity.
		if (isRunning)
		{
			doRefreshAnimation();

			// The checksum is compared with the status stored for dataURL, not for md5URL.
			if (dataStatusPM.updateNecessary(dataURL, md5))
			{
				refresh(md5);
			}
			else
			{
				showData();
			}
		}
	}
}
