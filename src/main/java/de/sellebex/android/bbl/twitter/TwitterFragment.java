package de.sellebex.android.bbl.twitter;

import android.webkit.WebViewClient;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.fragment.WebViewFragment;

/**
 * The league's Twitter timeline, for the account the follow-us entry names.
 */
public class TwitterFragment extends WebViewFragment {

    public static final String TIMELINE_URL = "https://mobile.twitter.com/exampleleague";

    public static TwitterFragment newInstance() {
        return new TwitterFragment();
    }

    @Override
    protected void initWebView() {
        AnalyticsHelper.trackContentType(ContentType.BBL_CONTENTTYPE_TWITTER, getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // links of the timeline stay in this page
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(TIMELINE_URL);
    }

    @Override
    public CharSequence getPageTitle() {
        return ContentType.BBL_CONTENTTYPE_TWITTER.getText();
    }
}
