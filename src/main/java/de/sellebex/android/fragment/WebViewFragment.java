/*
 * Shows a WebView from the web_view layout. init turns off refresh, finds the view, then calls the
 * subclass's initWebView to set it up; refresh does nothing.
 */
package de.sellebex.android.fragment;

import android.webkit.WebView;

import de.sellebex.android.R;

public abstract class WebViewFragment extends BasicFragment {

    @Override
    protected int getContentView() {
        return R.layout.web_view;
    }

    protected WebView webView;

    @Override
    protected void init() {
        // disable Refresh
        disableRefresh = true;

        webView = (WebView)findViewById(R.id.webView);

        // webView is assigned before this hook so subclasses can set it up.
        initWebView();
    }

    protected abstract void initWebView();

    @Override
    public void refresh() {
        // do nothing
    }
}
