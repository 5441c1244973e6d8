package de.sellebex.android.bbl;

import android.app.Activity;
import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.utils.DataLoaderHelper;
import de.sellebex.android.fragment.FragmentInterface;
import de.sellebex.android.navigation.NavigationDrawerFragmentActivity;

/**
 * Drawer activity of the app. It opens the content type named by the intent extra
 * "contenttype.initent.integer" (a ContentType ordinal, or a push code) with the Bundle
 * "contenttype.initent.arguments", otherwise the default content type.
 */
abstract public class BBLBasicActivity extends NavigationDrawerFragmentActivity
{
	/** push codes sent by GcmListenerService */
	public static final int PUSH_GAMES = 9999001;
	public static final int PUSH_NEWS = 9999002;

	public abstract ContentType getDefaultContentType();

	public abstract boolean checkPlayServices(Activity activity);

	public abstract void rebuildNavigation();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		int code = getIntent().getIntExtra("contenttype.initent.integer", -1);
		Bundle arguments = getIntent().getBundleExtra("contenttype.initent.arguments");
		ContentType type;
		if (code == PUSH_GAMES) {
			type = ContentType.BBL_CONTENTTYPE_PAGER_GAMECENTER;
		} else if (code == PUSH_NEWS) {
			type = ContentType.BBL_CONTENTTYPE_PAGER_NEWSCENTER;
		} else if (code >= 0 && code < ContentType.values().length) {
			type = ContentType.values()[code];
		} else {
			type = getDefaultContentType();
		}
		FragmentInterface fragment = (FragmentInterface) (arguments == null ? type.getFragment() : type.getFragmentWithArguments(arguments));
		if (fragment == null) {
			fragment = (FragmentInterface) getDefaultContentType().getFragment();
		}
		setRootFragment(fragment);
	}

	/**
	 * The title follows the fragment shown, as root, stacked or back from the stack.
	 */
	@Override
	protected void setFragmentInterface(FragmentInterface fragment)
	{
		super.setFragmentInterface(fragment);
		if (fragment != null) {
			setTitleForNavigationClick(fragment.getPageTitle());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// the contest sync, at most once per refresh interval
		DataLoaderHelper.getInstance(ContentType.BBL_CONTENTTYPE_SERVICE_CONTESTS).checkData(this);
	}

	/**
	 * Shows the progress dialog while a request without its own data object runs.
	 */
	public void createProcessDialog()
	{
		createProcessDialog(null);
	}
}
