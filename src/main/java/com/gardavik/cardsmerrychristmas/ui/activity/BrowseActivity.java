package com.gardavik.cardsmerrychristmas.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardavik.cardsmerrychristmas.base.BaseActivity;

/**
 * Shows "url" in a WebView: as a page for type "web", or, for type "html", the extra itself as
 * HTML text.
 */
public class BrowseActivity extends BaseActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if ("html".equals(getIntent().getStringExtra("type"))) {
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }
}
