/*
 * Main activity for the push-notification consent flow, which it drives through SharedPreferences
 * flags. On the first launch it asks once whether push is allowed. On later launches it starts
 * GcmRegistrationIntentService, but only if push was allowed and Play Services is supported. On
 * every resume it sends pending topic deletions to the same service. It also runs QR scans and
 * offers to open scanned URLs in a browser.
 */
package de.sellebex.android.bbl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.Network;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBLActivity extends BBLAdvBasicActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ask once for push permission, otherwise start the GCM registration service
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs.getBoolean("gcm_registration_permission_request", true)){
			// The flag is cleared before the dialog appears, so declining or dismissing the dialog
			// still means the question is never asked again.
			prefs.edit().putBoolean("gcm_registration_permission_request", false).apply();
			DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The permission is stored only when Play Services is available; otherwise
					// checkPlayServices shows its own dialog.
					if(checkPlayServices(BBLActivity.this)) {

						PreferenceManager.getDefaultSharedPreferences(BBLActivity.this).edit().putBoolean("gcm_registration_permission_allow", true).apply();

						List<JSONObject> remoteNotificationSettings = GcmRegistrationIntentService.getRemoteNotificationSettings(BBLActivity.this);
						List<String>     registerTopics             = new ArrayList<String>();
						// Becomes true if any stored setting already has value true.
						boolean          isSelectedTopic            = false;
						for (JSONObject remoteNotificationSetting : remoteNotificationSettings) {
							// A missing key throws and skips the rest of that setting; e.g. a
							// missing "value" also skips its register_on_start handling.
							try {
								if (remoteNotificationSetting.getBoolean("value")) {
									isSelectedTopic = true;
								}
								if (remoteNotificationSetting.getBoolean("register_on_start")) {
									registerTopics.add(remoteNotificationSetting.getString("topic"));
									// The flag is cleared and saved, so a topic is collected here
									// only once, whether or not the service is started below.
									remoteNotificationSetting.put("register_on_start", false);
									GcmRegistrationIntentService.saveRemoteNotificationSetting(BBLActivity.this, remoteNotificationSetting);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The service gets topics only when some were collected and no setting has
						// value true. Example: A (value false, register_on_start true) and B
						// (value false, register_on_start false) give ["A"]. If B had value true,
						// nothing would be started.
						if (!registerTopics.isEmpty()) {
							if (!isSelectedTopic) {
								Intent intent = new Intent(BBLActivity.this, GcmRegistrationIntentService.class);
								intent.putExtra("topics", registerTopics.toArray(new String[0]));
								startService(intent);
							}
						}
					}
				}
			};
			// The negative listener is null, so "not allow" only leaves the already cleared
			// request flag behind.
			DialogUtil.showQuestionDialog( this
					, getString(R.string.allow_push_notification_question)
					, getString(R.string.allow_push_notification_question_text)
					, 0
					, getString(R.string.allow)
					, getString(R.string.not_allow)
					, dialogOnClickListener
					, null
			);
		} else if(prefs.getBoolean("gcm_registration_permission_allow", false)){
			// checkPlayServices sets this to false after an error the user cannot resolve, which
			// stops further registration attempts.
			if(prefs.getBoolean("gcm_registration_supported", true)){
				if(checkPlayServices(this)) {
					try {
						// Started without extras, unlike the topic-carrying intents elsewhere in
						// this class.
						Intent intent = new Intent(this, GcmRegistrationIntentService.class);
						startService(intent);
					} catch (Exception e) {
						Log.e("sellebex-common", "failed to start GcmRegistrationIntentService");
					}
				}
			}
		}

	}

	@Override
	public ContentType getDefaultContentType()
	{
		return ContentType.BBL_CONTENTTYPE_PAGER_GAMECENTER;
	}

	@Override
	public void onResume() {
		super.onResume();

		checkDeletedTopics();

	}

	/**
	 * Runs only when the pending-deletion flag is set and a network connection exists. It collects
	 * the "topic" of every preference stored under the delete_remote_notifications_ prefix. The
	 * flag is removed here only when no such entry is found.
	 */
	public void checkDeletedTopics(){
		if(BBLApplication.prefs.getBoolean("delete_remote_notification", false)){
			if(Network.checkInternetConnection(BBLActivity.this)){
				List<String> deleteTopics = new LinkedList<>();
				for(String key : BBLApplication.prefs.getAll().keySet()){
					if(key.startsWith("delete_remote_notifications_")){
						try {
							JSONObject json = new JSONObject(BBLApplication.prefs.getString(key, "{}"));
							deleteTopics.add(json.getString("topic"));
						} catch (JSONException e) {
							// An unparsable entry is logged and skipped, and the remaining keys
							// are still read.
							Log.e("sellebex-common", String.valueOf(e.getMessage()));
						}
					}
				}
				if(!deleteTopics.isEmpty()) {
					Intent intent = new Intent(BBLActivity.this, GcmRegistrationIntentService.class);
					intent.putExtra("deleteTopics", deleteTopics.toArray(new String[0]));
					startService(intent);
				} else {
					BBLApplication.prefs.edit().remove("delete_remote_notification").apply();
				}
			}
		}
	}

	@Override
	public void rebuildNavigation() {
		// The menu is emptied first, so the helper rebuilds it from an empty menu.
		navigationView.getMenu().clear();
		Application.getNavigationHelper().buildNavDrawer(navigationView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returns null for results that did not come from the scanner; those go to the superclass.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			// handle scan result
			if (scanResult.getContents() == null) {
				Toast.makeText(this, R.string.no_code_scanned, Toast.LENGTH_LONG).show();
			} else {
				final String url;
				if (scanResult.getContents().startsWith("www.") ) {
					url = "http://" + scanResult.getContents();
				} else {
					url = scanResult.getContents();
				}
				if (URLUtil.isValidUrl(url)) {
					final String link;
					link = url;
					// The question shows the raw scanned text, while the browser gets the possibly
					// prefixed url.
					DialogUtil.showQuestionDialog(this, scanResult.getContents() + " \u00f6ffnen?"
							, null
							, 0
							, getString(R.string.ok)
							, getString(R.string.cancel)
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
									startActivity(browserIntent);
								}
							}
							, null
					);
				} else {
					// Scanned text that is not a valid URL is only shown as a toast.
					Toast.makeText(this, scanResult.getContents(), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Limits scanning to QR codes and allows rotation; the result comes back through
	 * onActivityResult.
	 */
	public void executeQRScan() {
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
		integrator.setOrientationLocked(false);
		integrator.setPrompt("");
		integrator.initiateScan();
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	@Override
	public boolean checkPlayServices(Activity activity) {
		// Returns true only on SUCCESS. On a resolvable error the library's dialog lets the user
		// fix it. On any other error gcm_registration_supported is stored as false, so onCreate
		// stops trying on later launches.
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(activity, resultCode, 9000).show();
			} else {
				PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("gcm_registration_supported", false).apply();
				DialogUtil.showMessageDialog( activity
											, getString(R.string.error)
											, getString(R.string.play_services_unavailable)
											, 0
											, getString(R.string.ok)
				);
			}
			return false;
		}
		return true;
	}
}
