/*
 * Shows the start screen until the terms of use are accepted. If a positive acceptance timestamp
 * is stored and AnalyticsHelper.migrateTermsOfUse() returns false, onCreate forwards straight to
 * SplashActivity; otherwise it shows a continue button and a privacy notice. onClick writes the
 * timestamp that onCreate checks on later launches.
 */
package de.sellebex.android.bbl.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.utils.AnalyticsHelper;

public class StartScreen extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check if terms of use were accepted and are still valid
        if (BBLApplication.prefs.getLong("termsOfUseAccepted", 0) > 0
                && !AnalyticsHelper.migrateTermsOfUse()) {
            // if terms were accepted and are still valid, continue to next
            // Intent
            Intent mainIntent = new Intent(StartScreen.this, SplashActivity.class);
            // CLEAR_TOP closes any activities above an existing SplashActivity in the task, and
            // finish() drops this screen so Back does not return to it.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
            setContentView(R.layout.splash);

        } else {
            // Set up click listeners for all the buttons
            setContentView(R.layout.startscreen);
            // Both views use onClick below, which tells them apart by view id.
            findViewById(R.id.goOnButton).setOnClickListener(this);
            findViewById(R.id.dataPrivacyText).setOnClickListener(this);

            // style the data privacy link in the description text
            final String FULL_TEXT = "Mit dem Klick auf \"Los geht´s\" bestätigst Du Deine Einwilligung" +
                    " zu der Datenschutzerklärung der App.";
            final String LINK_TEXT = "Datenschutzerklärung";

            // The span range comes from searching the notice for the link word: with the word at
            // index i, both spans cover i to i + 20, its length. LINK_TEXT must therefore stay a
            // substring of FULL_TEXT.
            Spannable linkedText = new SpannableString(FULL_TEXT);
            linkedText.setSpan(new ForegroundColorSpan(Color.parseColor("#007aff")),
                    FULL_TEXT.indexOf(LINK_TEXT), FULL_TEXT.indexOf(LINK_TEXT) + LINK_TEXT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkedText.setSpan(new UnderlineSpan(), FULL_TEXT.indexOf(LINK_TEXT), FULL_TEXT.indexOf(LINK_TEXT) + LINK_TEXT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView)findViewById(R.id.dataPrivacyText)).setText(linkedText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goOnButton) {
            // store the acceptance of the terms of use and load next Activity
            if (!AnalyticsHelper.migrateTermsOfUse()) {
                // Analytics is switched on only when no terms migration is pending; otherwise the
                // stored active_analytics value is left as it is.
                BBLApplication.prefs.edit().putBoolean("active_analytics", true).apply();
            }
            // This timestamp is what onCreate tests against 0 on the next launch; the app version
            // is stored beside it.
            BBLApplication.prefs.edit().putLong("termsOfUseAccepted", System.currentTimeMillis()).apply();
            BBLApplication.prefs.edit().putString("termsOfUseAcceptedVersion", Application.app_ver).apply();
            // The analytics instance may be null, so the preference is pushed only when one
            // exists; a missing preference counts as false.
            if (BBLApplication.getAnalytics() != null) {
                BBLApplication.getAnalytics().setAnalyticsCollectionEnabled(BBLApplication.prefs.getBoolean("active_analytics", false));
            }

            finish();
            Intent mainIntent = new Intent(StartScreen.this, SplashActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);

        } else if (v.getId() == R.id.dataPrivacyText) {
            // load data privacy screen
            startActivity(new Intent(this, DataPrivacyActivity.class));
        }
    }
}
