/*
 * Loads one of four bundled HTML assets, chosen by the ContentType in the arguments, into the web
 * view. The %VERSION% placeholder is replaced with the app version first, and the raw asset is
 * loaded if reading it fails.
 */
package de.sellebex.android.bbl.content;

import android.os.Bundle;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.fragment.WebViewFragment;
import de.sellebex.android.utils.Log;

import java.io.InputStream;

public class BBLWebViewFragment extends WebViewFragment {

    public static BBLWebViewFragment newInstance(ContentType contentType) {
        BBLWebViewFragment fragment = new BBLWebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("contenttype", contentType.name());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initWebView() {
        // Without arguments the error is logged and the web view stays empty.
        if (getArguments() == null) {
            Log.e("sellebex-common", "no arguments for WebView");

            return;
        }

        ContentType contentType = ContentType.valueOf(getArguments().getString("contenttype"));

        AnalyticsHelper.trackContentType(contentType, getActivity());

        // Content types outside these four cases load nothing.
        switch (contentType) {
            case BBL_CONTENTTYPE_SERVICE_ARENA:
                loadWebView("arena.html");
                break;
            case BBL_CONTENTTYPE_INFO_IMPRINT:
                loadWebView("imprint.html");
                break;
            case BBL_CONTENTTYPE_INFO_APP:
                loadWebView("info.html");
                break;
            case BBL_CONTENTTYPE_INFO_DATA_PRIVACY:
                loadWebView("privacy.html");
                break;
            default:
                // nothing to do
        }
    }

    private void loadWebView(String filename) {
        if (getContext() == null) {
            // no context, nothing to do
            return;
        }

        try {
            InputStream fis = getContext().getAssets().open(filename);
            // The buffer is sized from available() and filled by a single read call before the
            // stream is closed.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();

            // The bytes are decoded with the platform default charset.
            String data = new String(bytes);

            data = data.replace("%VERSION%", Application.app_ver);

            // Using the asset folder as the base URL lets relative links and images in the page
            // resolve to other bundled assets.
            webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();

            // After any failure the file is loaded directly, so the %VERSION% placeholder is shown
            // unreplaced.
            webView.loadUrl("file:///android_asset/" + filename);
        }
    }

    @Override
    public CharSequence getPageTitle() {
        // Without arguments the title is empty; otherwise it is the text of the stored content
        // type.
        if (getArguments() == null) {
            return "";
        } else {
            return ContentType.valueOf(getArguments().getString("contenttype")).getText();
        }
    }
}
