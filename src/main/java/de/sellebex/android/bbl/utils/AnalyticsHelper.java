package de.sellebex.android.bbl.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.content.ContentType;

/**
 * Screen tracking, only with the user's consent (pref active_analytics).
 */
public class AnalyticsHelper {

    private static ContentType lastTracked;

    /**
     * A consent stored before the app version was stored with it must be asked again.
     */
    public static boolean migrateTermsOfUse() {
        return BBLApplication.prefs.getLong("termsOfUseAccepted", 0) > 0
                && !BBLApplication.prefs.contains("termsOfUseAcceptedVersion");
    }

    public static void trackContentType(ContentType contentType, Activity activity) {
        lastTracked = contentType;
        FirebaseAnalytics analytics = BBLApplication.getAnalytics();
        if (analytics == null || contentType == null || !BBLApplication.prefs.getBoolean("active_analytics", false)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, contentType.name());
        if (activity != null) {
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
        }
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Tracks a list shown on its own; a list whose pager page was just tracked is not counted twice.
     */
    public static void trackContentTypeDirectly(ContentType contentType, Activity activity) {
        if (contentType != lastTracked) {
            trackContentType(contentType, activity);
        }
    }
}
