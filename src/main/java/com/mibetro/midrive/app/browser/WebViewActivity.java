/*
 * Hosts one WebView as the whole screen, with JavaScript on and links kept inside the view. The
 * title starts from an optional intent extra and then follows each page's own title. Back steps
 * through the view's history before leaving the screen, and the view is destroyed with the
 * activity.
 */
package com.mibetro.midrive.app.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mibetro.midrive.app.BaseActivity;

/**
 * Shows a web page of the app's H5 pages (extra url, with page_initial_title until the page names
 * itself).
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        setContentView(webView);
        String title = getIntent().getStringExtra("page_initial_title");
        // A missing or empty extra leaves the activity's default title until the page reports its
        // own.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        // Without a url the screen stays a blank page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before the base class tears down the activity.
        webView.destroy();
        super.onDestroy();
    }
}
