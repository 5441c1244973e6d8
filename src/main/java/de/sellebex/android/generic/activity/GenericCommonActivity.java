/*
 * Logs every lifecycle callback and tracks in isRunning whether the activity sits between onResume
 * and onPause. It also changes Back at the root of the task so that it leaves for the home screen,
 * optionally after a yes/no question.
 */
package de.sellebex.android.generic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import de.sellebex.android.Application;
import de.sellebex.android.navigation.NavigationDrawerCommonActivity;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Log;

public class GenericCommonActivity extends NavigationDrawerCommonActivity
{

	/**
	 * Set after super.onResume and cleared after super.onPause; subclasses check it to drop
	 * results that arrive while paused.
	 */
	protected boolean isRunning;
	/**
	 * Consulted only when Back is pressed in the task's root activity.
	 */
	protected boolean showExitQuestion = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.logLifecycle("onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		Log.logLifecycle("onResume()");
		super.onResume();
		isRunning = true;
	}

	@Override
	public void onPause()
	{
		Log.logLifecycle("onPause()");
		super.onPause();
		isRunning = false;
	}

	@Override
	public void onStart()
	{
		Log.logLifecycle("onStart()");
		super.onStart();
	}

	@Override
	public void onRestart()
	{
		Log.logLifecycle("onRestart()");
		super.onRestart();
	}

	@Override
	public void onStop()
	{
		Log.logLifecycle("onStop()");
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		Log.logLifecycle("onDestroy()");
		super.onDestroy();
	}

	/**
	 * Überschrieben um folgende Bedingungen einzubauen:
	 * 
	 * 1. Wenn wir in der root-Activity sind, wird die App beendet und der Home-Screen angezeigt,
	 * bei gesetztem showExitQuestion erst nach Rückfrage
	 * 
	 * 2. Ansonsten wird die Activity beendet
	 * 
	 */
	@Override
	public void onBackPressed()
	{
		// Only the root activity of the task hands over to the home screen; any other activity
		// just finishes.
		if (isTaskRoot())
		{

			if (showExitQuestion)
			{
				DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{

						finish();

						// After finish(), an explicit home intent brings the launcher to the
						// front.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				};

				// The "Nein" button gets a null listener, so declining runs no code here and the
				// activity stays.
				DialogUtil.showQuestionDialog(this, Application.getAppName() + " wirklich verlassen?", null, Application.getApplicationDefaultDialogTitleColorResource(), "Ja", "Nein", yesListener, null);
			}
			else
			{
				finish();

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		}
		else
		{
			finish();
		}
	}
}
