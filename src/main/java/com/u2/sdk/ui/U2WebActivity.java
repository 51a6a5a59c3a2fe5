/*
 * Shows a general web page with the page's title in a header. launch starts the activity with the
 * "url" extra and expects no result. onCreate forces portrait only when the app itself runs in
 * landscape, reads the URL, binds the views and configures the WebView. The chrome client copies
 * each page title into the header, and the web view client keeps every clicked link inside the
 * same WebView. The back key walks the page history before the default handling closes the
 * activity.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2DownloadListener;
import com.u2.sdk.util.MResource;

public class U2WebActivity extends Activity {
    private WebView mWebView;
    private TextView mTvTitle;

    public String url;

    private void bindViews() {
        mWebView = findViewById(MResource.getIdByName(this, "id", "u2Webview"));
        mTvTitle = findViewById(MResource.getIdByName(this, "id", "u2WebTitle"));
        ImageView mImgBack = findViewById(MResource.getIdByName(this, "id", "u2WebClose"));
        mImgBack.setOnClickListener(v -> finish());
    }

    private void initViews() {
        initWebSettings();
    }

    private void initWebSettings() {
        WebView.setWebContentsDebuggingEnabled(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Empty or null titles are ignored, so the header keeps the last non-empty title.
                if (null != mTvTitle && !TextUtils.isEmpty(title)) {
                    mTvTitle.setText(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation, including other
                // schemes, inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setDownloadListener(new U2DownloadListener(U2WebActivity.this));

        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultFontSize(14);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            settings.setSafeBrowsingEnabled(true);
        }

        mWebView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In portrait apps no orientation is requested, so the activity follows the manifest or
        // system default.
        if (U2SDKService.appIsLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }

        setContentView(MResource.getIdByName(this, "layout", "u2_activity_web"));

        url = getIntent().getStringExtra("url");
        // finish() only schedules the close; the views are still bound and the WebView still loads
        // the empty URL.
        if (TextUtils.isEmpty(url)) {
            finish();
        }

        bindViews();
        initViews();
    }

    @Override
    public void onDestroy() {
        // There is no JavaScript interface to remove here, unlike in U2PayActivity.
        mWebView.clearHistory();

        mWebView.destroy();
        mWebView = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Non-back keys go straight to the default handling. Back with history goes back one page;
        // back with no history falls through, and the default handling finishes the activity.
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.onKeyDown(keyCode, event);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //隐藏软键盘
        View v = getCurrentFocus();
        // When nothing has focus, a fresh View supplies a window token for the hide call.
        if (null == v) {
            v = new View(this);
        }

        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (null == systemService) {
            return;
        }

        systemService.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, U2WebActivity.class);
        intent.putExtra("url", url);
        // Started with startActivity, so nothing is returned to the caller when the page closes.
        activity.startActivity(intent);
    }
}
