/*
 * Reads privacy.html from the assets into a string, replaces every %VERSION% mark with the app
 * version and shows the page in a WebView that is the activity's only view.
 */
package de.sellebex.android.bbl.splash;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import de.sellebex.android.Application;
import de.sellebex.android.utils.FileUtils;

import java.io.ByteArrayOutputStream;

/**
 * The privacy statement, shown from the start screen before consent; back returns.
 */
public class DataPrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String page;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(getAssets().open("privacy.html"), out);
            page = out.toString("UTF-8");
        } catch (Exception e) {
            // If the asset cannot be read, an empty page is shown and the activity stays open.
            page = "";
        }
        // The asset base URL lets relative links and images in the page load from the assets.
        webView.loadDataWithBaseURL("file:///android_asset/", page.replace("%VERSION%", Application.app_ver), "text/html", "utf-8", null);
    }
}
