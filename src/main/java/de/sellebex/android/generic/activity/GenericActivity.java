/*
 * Base for screens that put their layout inside a drawer container, offer a refresh menu item and
 * show one shared progress dialog while data loads. setContentView sets the drawer layout itself
 * and inserts every other layout into its frame_container, so the drawer layout has to be set
 * first. The refresh menu item and the clickable image view built in onCreate both lead to
 * onOptionsItemSelected. That method calls the subclass's refresh() only when a connection exists.
 * createProcessDialog and dismissProcessDialog share the progressDialog field, which is created on
 * first use and then reused.
 */
package de.sellebex.android.generic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Network;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

/**
 * Ableitungen von dieser Klasse decken drei Funktionen ab:
 * 
 * 1. Bereitstellung des DrawerLayouts
 * 
 * 2. Bereitstellung des Refresh-Buttons
 * 
 * 3. Bereitstellung des ProgessDialogs
 * 
 */

public abstract class GenericActivity extends GenericCommonActivity
{

	/**
	 * Checked by onCreateOptionsMenu and by subclasses; the list subclass skips its automatic
	 * refresh in onResume while this is true.
	 */
	protected boolean disableRefresh = false;
	protected ProgressDialog progressDialog;
	/**
	 * Default policy is to refresh whenever the view starts; the interval is what autoRefresh
	 * compares, in milliseconds, with the age of the stored data.
	 */
	protected RefreshConfig refreshConfig = new RefreshConfig(RefreshType.AT_START_OF_VIEW, Application.getApplicationDefaultRefreshIntervall());
	/**
	 * Starts true. That makes onCreate build the refresh image view, makes onCreateOptionsMenu add
	 * the refresh item even when disableRefresh is set, and makes doRefreshAnimation do nothing.
	 */
	private boolean onlySupportPullToRefresh = true;

	private MenuItem menuRefreshAnimRotate;

	private ImageView refreshAnimRotateImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// If the inflater is null, no image view is created and doRefreshAnimation has nothing to
		// animate.
		if (onlySupportPullToRefresh && inflater != null)
		{
			refreshAnimRotateImageView = (ImageView) inflater.inflate(R.layout.refresh_view, null);
			refreshAnimRotateImageView.setClickable(true);
			refreshAnimRotateImageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					// A tap on the image takes the same path as the menu item;
					// menuRefreshAnimRotate is assigned in onCreateOptionsMenu.
					onOptionsItemSelected(menuRefreshAnimRotate);
				}
			});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		boolean supE = super.onCreateOptionsMenu(menu);

		// While onlySupportPullToRefresh is true, this holds whatever disableRefresh is.
		if (!disableRefresh || onlySupportPullToRefresh)
		{
			getMenuInflater().inflate(R.menu.refresh, menu);
			menuRefreshAnimRotate = menu.findItem(R.id.refresh);
			// The item stays hidden in the menu but remains the target for the image click and for
			// doRefreshAnimation.
			menuRefreshAnimRotate.setVisible(false);
		}
		return supE;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.refresh:
				// Both branches return true, so the superclass never receives the refresh item.
				if (Network.checkInternetConnection(this))
				{
					refresh();
				}
				else
				{
					DialogUtil.showMessageDialog(this, "Hinweis:", "Keine Internetverbindung", Application.getApplicationDefaultDialogTitleColorResource(), "OK");
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Das DrawerLayout wird direkt gesetzt, alle anderen Layouts werden vorne in den frame_container eingefügt
	 **/
	@Override
	public void setContentView(int layoutResID)
	{
		if (layoutResID == R.layout.drawer_layout)
		{
			super.setContentView(layoutResID);

		}
		else
		{
			View childViewToAdd = getLayoutInflater().inflate(layoutResID, null);

			// frame_container must already exist in the current content view, or findViewById
			// returns null. Index 0 makes the new layout the first child, drawn beneath later
			// siblings.
			ViewGroup parent = (ViewGroup) findViewById(R.id.frame_container);
			parent.addView(childViewToAdd, 0, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Startet die Aktualisierung mit neuen Daten
	 */
	protected abstract void refresh();

	/**
	 * Returns false until a dialog has been created.
	 */
	public synchronized boolean isProgressDialogShowing()
	{
		if (progressDialog != null)
		{
			return progressDialog.isShowing();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Erzeugt ProgressDialog zum Datenabruf
	 * 
	 * @param genericData
	 * @param dismissOnTouch
	 */
	public void createProcessDialog(final GenericData genericData, boolean dismissOnTouch)
	{
		try
		{

			// The dialog is created once and reused, so message and indeterminate mode are set
			// only here; cancelability is applied again on every call.
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Daten werden aktualisiert");
				progressDialog.setIndeterminate(true);
			}

			progressDialog.setCancelable(dismissOnTouch);

			if (dismissOnTouch)
			{
				// Dialog per Touch abschaltbar:
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						if (genericData != null)
						{
							// handleMessage in the list subclass answers message 0 by dismissing
							// the dialog and showing the stored rows, so cancelling falls back to
							// the local data.
							genericData.getHandler().sendEmptyMessage(0);
						}
					}
				});

				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Abbruch", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// cancel() rather than dismiss(), so the cancel listener above fires.
						progressDialog.cancel();
					}
				});
			}

			// Avoids calling show() again when an earlier call already made the dialog visible.
			if (!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}
		catch (Throwable ex)
		{
			// Any exception or error while building or showing the dialog is logged and swallowed,
			// so the caller continues without a dialog.
			Log.e("sellebex-common", "ProgressDialog not showing", ex);
		}

	}

	/**
	 * Erzeugt ProgressDialog zum Datenabruf, schaltet den Progressdialog per Touch ab
	 * 
	 * @param genericData
	 */
	public void createProcessDialog(GenericData genericData)
	{
		createProcessDialog(genericData, true);
	}

	/**
	 * Schaltet den Progressdialog ab
	 */
	public void dismissProcessDialog()
	{
		try
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
		catch (Throwable ex)
		{
			Log.e("sellebex-common", "Cannot dismiss ProgressDialog", ex);
		}
	}

	public void doRefreshAnimation()
	{
		// Does nothing while onlySupportPullToRefresh is true; otherwise it needs both the image
		// view and the menu item.
		if (!onlySupportPullToRefresh)
		{
			if (refreshAnimRotateImageView != null && menuRefreshAnimRotate != null)
			{
				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotation);
				refreshAnimRotateImageView.clearAnimation();
				refreshAnimRotateImageView.setAnimation(rotation);
				// Making the rotating image the action view replaces the item's normal display
				// with the animation.
				menuRefreshAnimRotate.setActionView(refreshAnimRotateImageView);
			}
		}
	}
}
