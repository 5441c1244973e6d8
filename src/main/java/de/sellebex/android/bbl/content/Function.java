/*
 * Defines the click behaviours that content entries and function objects can carry, plus how each
 * behaviour is drawn and whether it reacts to taps. There are two entry paths. The static
 * onFunctionObjectClick resolves a ContentType's Function and dispatches with an optional Bundle
 * of arguments. The instance onClick dispatches on the constant itself, reading the entry's param,
 * or its text as a fallback. The helpers argumentsFromParams, getFunctionResource, isClickAble and
 * removeLinkProtocol are shared by the list UI and the click handlers.
 */
package de.sellebex.android.bbl.content;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.content.ContentFunctionInterface;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.fragment.FragmentInterface;
import de.sellebex.android.navigation.NavigationDrawerFragmentActivity;
import de.sellebex.android.utils.Log;

import java.util.List;
import java.util.Locale;

/**
 * Each constant doubles as a ContentFunctionInterface implementation, so content entries hold one
 * of these values and call onClick on it directly.
 */
public enum Function implements ContentFunctionInterface {

    NONE,

    INTENT,

    FRAGMENT,

    /** Parameter: ContentType gefolgt von Schluessel-Wert-Paaren **/
    ARGUMENT_FRAGMENT,

    MODUS_FRAGMENT,

    /** Linkfunktionen **/
    PHONE,
    /**
     * The *_INVALID variants and FAX are reported as not clickable by isClickAble, so they only
     * display.
     */
    PHONE_INVALID,
    MAIL,
    MAIL_INVALID,
    WEB,
    WEBVIEW,
    WEBVIEW_NOJS,
    WEBVIEW_FULL,
    WEBVIEW_FULL_NOJS,
    FAX,

    ROUTE,
    CONTACT,

    FEEDBACKMAIL,
    RECOMANDMAIL,

    CALENDAR, PRELOAD_DATA, PUSH_NOTIFICATION,

    QRSCAN, YOUTUBE_INTENT;

    /**
     * Tag used for every error log in this enum.
     */
    private static final String TAG = "FUNCTION";



	/**
	 * Handles a click on a FunctionObject by using its function ContentType and arguments.
	 */
	public static void onFunctionObjectClick(Activity activity, View view, FunctionObject functionObject) {
        ContentType functionContentType = functionObject.getFunctionContentType();
        Bundle args = functionObject.buildFunctionArguments();
        // The arguments are built before this null check, so buildFunctionArguments runs even when
        // no ContentType is supplied and the click is only logged.
        if (functionContentType == null) {
            Log.e(TAG, "no FunctionContentType found for " +  functionObject.getClass().getSimpleName());
            return;
        }
        onFunctionObjectClick(activity, view, functionContentType, args);
	}


    /**
     * Dispatches on the Function attached to the ContentType, not on the ContentType itself;
     * getFunction's result must be a Function or the cast fails.
     */
    public static void onFunctionObjectClick(Activity activity, View view, ContentType functionContentType, Bundle args) {
        FragmentInterface fragment;
        switch ((Function) functionContentType.getFunction()) {

            case INTENT:
                // The target activity is chosen by the ContentType's group. The ordinal added
                // below lets the receiving activity recover which ContentType launched it.
                Intent intent = new Intent(functionContentType.contentGroup.getActivityClass());
                intent.putExtra("contenttype.initent.integer", functionContentType.ordinal());
                if (args != null) {
                    // Caller arguments are merged after the ordinal, so a Bundle entry using the
                    // same key would replace it.
                    intent.putExtras(args);
                }
                activity.startActivity(intent);
                // Passing 0, 0 suppresses the activity switch animation.
                activity.overridePendingTransition(0, 0);
                break;

            case FRAGMENT:
                // Without arguments the plain fragment is used; with them, the ContentType builds
                // a fragment carrying the Bundle.
                if (args == null) {
                    fragment = (FragmentInterface)functionContentType.getFragment();
                } else {
                    fragment = (FragmentInterface)functionContentType.getFragmentWithArguments(args);
                }
                if (fragment != null) {
                    ((NavigationDrawerFragmentActivity) activity).setFragmentAndStack(fragment);
                }
                break;

            case WEB:
                String url = args.getString("url");
                if (url != null) {
                    if (url.startsWith("http") || url.startsWith("market")) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url)));
                    }
                }
                break;

            case YOUTUBE_INTENT:
                // The "linkUrl" value is treated as a video id, since it is appended after "v=" in
                // the browser fallback below.
                String youTubeVideoUrl = args.getString("linkUrl");

                Intent youtubeintent = BBLApplication.buildYoutubeIntent(youTubeVideoUrl, activity);
                if (youtubeintent != null) {

                    // Asking the package manager whether any activity resolves the intent avoids
                    // an ActivityNotFoundException; when none does, the video opens in a browser
                    // instead.
                    List<ResolveInfo> list =
                            activity.getPackageManager().queryIntentActivities(youtubeintent, 0);
                    if (list != null && !list.isEmpty()) {
                        activity.startActivityForResult(youtubeintent, 1);
                    } else {
                        //open webbrowser with youtube video
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.youtube.com/watch?v=" + youTubeVideoUrl)));
                    }
                }
                break;

            case NONE:
                //does nothing
                break;

            // Functions without a case here, such as PHONE or MAIL, only log an error on this
            // path; they are handled by the instance onClick.
            default:
                Log.e(TAG, "no ClickHandler found for " + ((Function) functionContentType.getFunction()).name());

        }
    }

    /**
     * Skips index 0, which holds the ContentType name, then reads key/value pairs. For example
     * "TYPE,a,1,b,2" yields a="1" and b="2". Values are stored as strings.
     */
    public static Bundle argumentsFromParams(String param) {
        Bundle args = new Bundle();
        String[] split = param.split(",");
        for (int i = 1; i < split.length; i += 2) {
            args.putString( split[i],split[i+1]);
        }
        return args;
    }

    @Override
    public int getFunctionResource() {
        // Several functions share the www icon. Any function not listed is logged and leaves the
        // switch, ending in the www fallback return below.
        switch (this) {
            case WEB             : return R.drawable.www;
            case PHONE  :
            case PHONE_INVALID  :return R.drawable.phone;
            case CONTACT         :
            case CALENDAR        :
            case FAX             : return R.drawable.www;
            case FEEDBACKMAIL  :
            case MAIL   :return R.drawable.feedback;
            case RECOMANDMAIL    : return R.drawable.recommendation;
            case ROUTE           : return R.drawable.www;
            case WEBVIEW         : return R.drawable.www;
            case QRSCAN          : return R.drawable.qr;
            default:Log.e(TAG,"No Icon for Function: " + toString());
        }

        return R.drawable.www;
    }

    @Override
    public boolean isClickAble() {
        // Only PHONE_INVALID, MAIL_INVALID, NONE and FAX are excluded; every other constant,
        // including MODUS_FRAGMENT, reports clickable.
        return (this != PHONE_INVALID &&
               this != MAIL_INVALID &&
               this != Function.NONE &&
                this != FAX);
    }

    @Override
    public boolean removeLinkProtocol() {
        // Only WEB asks the caller to strip the protocol from the displayed link.
        return this == WEB;
    }


    @Override
    public void onClick(Activity activity, View v, ContentEntry entry) {
        String param;
        Intent intent;
        // Only FRAGMENT, WEBVIEW and ARGUMENT_FRAGMENT read a ContentType from the param. The
        // others keep UNKNOWN, which their cases never use. Enum valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        ContentType contentType = ContentType.BBL_CONTENTTYPE_UNKNOWN;
        if (this == FRAGMENT || this == WEBVIEW) {
            contentType = ContentType.valueOf(entry.param);
        } else if (this == ARGUMENT_FRAGMENT) {
            // For ARGUMENT_FRAGMENT the param is "TYPE,key,value,...", so the first
            // comma-separated token names the ContentType.
            String contentTypeString = entry.param.split(",")[0];
            contentType = ContentType.valueOf(contentTypeString);
        }
        FragmentInterface fragment;
        switch (this) {

            case FRAGMENT:
                // The activity must be a BBLActivity for this cast and for the pushes in the next
                // cases.
                fragment = (FragmentInterface)contentType.getFragment();
                if (fragment != null) {
                    ((BBLActivity)activity).setFragmentAndStack(fragment);
                }
                break;

            case WEBVIEW:
                ((BBLActivity)activity).setFragmentAndStack(BBLWebViewFragment.newInstance(contentType));
                break;

            case ARGUMENT_FRAGMENT:
                // The full param is passed; argumentsFromParams skips the leading ContentType
                // token itself.
                Bundle arguments = argumentsFromParams(entry.param);
                fragment = (FragmentInterface)contentType.getFragmentWithArguments(arguments);
                if (fragment != null) {
                    ((BBLActivity)activity).setFragmentAndStack(fragment);
                }
                break;

    		case WEB:
                // The param is preferred; the visible text is used only when param is null.
                String url = entry.param != null ? entry.param : entry.text;
                //Es wurden mehrere Werte eingetragen
    			if (url != null && url.contains(" ")  && url.split(" ").length == 2) {
    				try {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.split(" ")[0]));
	    				activity.startActivity(intent);
					} catch (Exception e) {
						try {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.split(" ")[1]));
							activity.startActivity(intent);
						} catch (Exception e1) {
							Log.e(TAG ,"failed to start Activity");
						}
					}
					// This break sits inside the branch so that a two-value entry never reaches
					// the single-URL handling.
					break;
    			}

	    		if (url != null) {
                    //falls noch kein http davor steht, hinzufügen
					String finalUrl = (!url.startsWith("http") && !url.startsWith("market")) ? "http://" + url : url;

	    			try {
	    				Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
	    				activity.startActivity(urlIntent);
				    } catch (Exception e) {
						Log.e(TAG ,"failed to start Activity");
					}
	    		}
    			
    			break;

            case YOUTUBE_INTENT:

                // The param is used both to build the app intent and as the video id in the
                // browser fallback.
                Intent youtubeintent = BBLApplication.buildYoutubeIntent(entry.param, activity);
                if (youtubeintent != null) {
                    List<ResolveInfo> list =
                            activity.getPackageManager().queryIntentActivities(youtubeintent, 0);
                    if (list != null && !list.isEmpty()) {
                        // Request code 1 is passed, so any result comes back to the activity's
                        // onActivityResult under that code.
                        activity.startActivityForResult(youtubeintent, 1);
                    } else {
                        //open webbrowser with youtube video
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.youtube.com/watch?v=" + entry.param)));
                    }
                }
                break;
	
    		case RECOMANDMAIL:
    			try {
    		        intent = new Intent(Intent.ACTION_SENDTO);
    		        // The recipient is left as a space, so the user fills it in; subject and body
    		        // come from string resources. A missing mail app is caught and ignored.
    		        intent.setData(Uri.parse("mailto: ?subject=" + activity.getString(R.string.recomandation_subject)));
    		        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.recomandation_text));
    		        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_mail_qm)));
    		    } catch (ActivityNotFoundException e) {

    		    }
    			break;

            case QRSCAN:
                // The QR scan is tracked as its service ContentType before the activity starts the
                // scan.
                AnalyticsHelper.trackContentType(ContentType.BBL_CONTENTTYPE_SERVICE_QRSCAN, activity);
                ((BBLActivity) activity).executeQRScan();
                break;

            case FEEDBACKMAIL:
            case MAIL:
                // For both mail types the param is the recipient address, falling back to the
                // entry text.
                param = entry.param != null ? entry.param : entry.text;
                try {
                	if (this == FEEDBACKMAIL) {
                	    Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO);
                	    // The subject reads "Feedback - <app name> Android App <version>", so
                	    // support mails identify the app build.
                	    sendMailIntent.setData(Uri.parse("mailto:" + param + "?subject=Feedback - " + Application.getAppName() + " Android App " + Application.app_ver));

                	    // appCode stays empty when the version code cannot be read, so the body
                	    // simply omits the "(code)" suffix.
                	    String appCode = "";
                	    try {
                	    	int  verCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0 ).versionCode;
                	    	appCode  = " (" + verCode + ")";	
                	    } catch (Exception e) {
                	    	Log.e(TAG,"failed to read the versionCode");
                	    }

                	    // The body opens with the support greeting, then blank lines for the
                	    // user's text. A separator line follows, and below it the app version, OS
                	    // release with SDK level, display language and device maker and model.
                	    sendMailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.dear_support) +
                	    		",\n\n\n\n\n\n\n\n_______________________\n"
                	    		+ "Feedback zu Version: " + Application.app_ver + appCode
                	    		+ "\nSystem: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
                	    		+ "\nSprache: " + Locale.getDefault().getDisplayLanguage()
                	    		+ "\nGerät: " + Build.MANUFACTURER + " - " + Build.MODEL + "\n");
                	    activity.startActivity(Intent.createChooser(sendMailIntent, activity.getString(R.string.send_mail_qm)));
                	    
                	} else {
            		    // Uri.fromParts encodes the address as the mailto scheme-specific part. No
            		    // subject or body is added for plain MAIL.
            		    Intent sendMailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					        Uri.fromParts("mailto",param, null));
            			activity.startActivity(Intent.createChooser(sendMailIntent, activity.getString(R.string.send_mail_qm)));
                		
                	}
    		    } catch (ActivityNotFoundException e) {

    		    }
    		    break;
    		case PHONE:
                param = entry.param != null ? entry.param : entry.text;
    			// The number is trimmed before building the tel: URI. ACTION_DIAL only opens the
    			// dialer prefilled; it does not place the call.
    			String url2 = "tel:" + param.trim();
				intent = new Intent(Intent.ACTION_DIAL);
    			intent.setData(Uri.parse(url2));
    			activity.startActivity(Intent.createChooser(intent, param + " anrufen?"));
    			break;
            // NONE is handled explicitly so it does not reach the default error log.
            case NONE:
                break;
    		default:
                Log.e(TAG, "no ClickHandler found for " + name());
                break;
        }
    }

    public interface FunctionObject {

        public ContentType getFunctionContentType();

        public Bundle buildFunctionArguments();
    }
}
