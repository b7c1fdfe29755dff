package com.mibetro.midrive.app.browser;

import com.mibetro.midrive.app.BaseActivity;

/**
 * Shows a web page of the app's H5 pages (extra url).
 */
public class WebViewActivity extends BaseActivity {
}
