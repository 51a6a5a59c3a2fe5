/*
 * Hosts a web payment page in a WebView and reports cancellation through U2BridgeDelegate.bridge.
 * launch stores isFromGame and starts the activity for request code 249 with the "url" extra.
 * onCreate sets the orientation from U2SDKService.appIsLandscape, reads the URL, binds the views
 * and configures the WebView, which loads the page and exposes U2JsBridge. Page progress drives
 * the loading dialog, and onCommonApiResponse pushes data back into the page. When isFromGame is
 * false, result code 250 is set instead of a bridge call.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2ChromeClient;
import com.u2.sdk.net.U2DownloadListener;
import com.u2.sdk.net.U2JsBridge;
import com.u2.sdk.net.U2WebviewClient;
import com.u2.sdk.util.Encrypt;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;

public class U2PayActivity extends Activity {
    public U2LoadingDialog loadingDialog;
    private WebView mWebView;
    public String currentUrl;
    /**
     * Static, so every instance shares it, and each call to launch overwrites it. True means a
     * back-out is reported as "cancel" to the bridge; false means result code 250 is set for the
     * caller.
     */
    public static boolean isFromGame = true;


    private U2JsBridge mJsBridge;
    public String url;

    private ProgressBar mProgressBar;

    private void bindViews() {
        // Created before initWebSettings so that the progress callbacks registered there can
        // already show and dismiss it.
        loadingDialog = new U2LoadingDialog(this);

        mProgressBar = findViewById(MResource.getIdByName(this, "id", "u2WebProgressBar"));
        mProgressBar.setMax(100);

        mWebView = findViewById(MResource.getIdByName(this, "id", "u2Webview"));
        ImageView mImgBack = findViewById(MResource.getIdByName(this, "id", "u2WebClose"));
        // The close button only finishes; it does not report a cancel to the bridge or set a
        // result.
        mImgBack.setOnClickListener(v -> finish());
    }

    private void initViews() {
        initWebSettings();
    }

    private void initWebSettings() {
        WebView.setWebContentsDebuggingEnabled(false);

        // Progress below 100 shows the dialog, or leaves it showing; exactly 100 dismisses it. A
        // page reporting 10, 60 and then 100 therefore shows the dialog once and closes it at the
        // end.
        mWebView.setWebChromeClient(new U2ChromeClient(progress -> {
            mProgressBar.setProgress(progress);
            if (100 > progress) {
                loading();
            }
            if (100 == progress) {
                loadingComplete();
            }
        }));
        mWebView.setWebViewClient(new U2WebviewClient(U2PayActivity.this, mWebView));
        mWebView.setDownloadListener(new U2DownloadListener(U2PayActivity.this));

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

        // The interface name comes from getInterface(), and onDestroy removes the same name, so
        // the two calls must keep matching.
        mJsBridge = new U2JsBridge(this);

        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(mJsBridge, mJsBridge.getInterface());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (U2SDKService.appIsLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }

        setContentView(MResource.getIdByName(this, "layout", "u2_activity_pay"));

        url = getIntent().getStringExtra("url");
        // finish() only schedules the close, so with an empty URL the views are still bound and
        // the WebView is still set up after the failure is reported.
        if (TextUtils.isEmpty(url)) {
            U2BridgeDelegate.bridge.pay(false, "web:url参数异常");
            finish();
        }

        Logger.msg("payUrl : " + url);

        bindViews();
        initViews();
    }

    @Override
    public void onDestroy() {
        // The JavaScript interface is removed before destroy(); the field is then nulled so that
        // onCommonApiResponse drops any late responses.
        mWebView.clearHistory();

        mWebView.removeJavascriptInterface(mJsBridge.getInterface());

        mWebView.destroy();
        mWebView = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When back is pressed with no history left, a launch from the game reports "cancel", and
        // the key then falls through to the default handling, which closes the activity. When
        // history exists, the WebView goes back one page and the key is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN && !mWebView.canGoBack()) {
            if (isFromGame) U2BridgeDelegate.bridge.pay(false, "cancel");
        } else if (KeyEvent.KEYCODE_BACK == keyCode && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        // This runs for every key not consumed above, so any such key sets result 250 when the
        // activity was not launched from the game.
        if (!isFromGame) setResult(250);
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
        // Returning here also skips the isJumpAppPayType check below.
        if (null == systemService) {
            return;
        }
        systemService.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // The flag is static on U2WebviewClient; while it is set, every return to this activity
        // closes it at once.
        if (U2WebviewClient.isJumpAppPayType) {
            if (!isFromGame) setResult(250);
            finish();
        }
    }

    public static void launch(Activity activity, String url, boolean isFromGame) {
        U2PayActivity.isFromGame = isFromGame;
        Intent intent = new Intent(activity, U2PayActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 249);
    }

    public void loadUrl(final String url) {
        Logger.msg("loadUrl : " + url);
        // Posted to the UI thread because WebView methods must run there, which lets callers on
        // other threads use this method.
        runOnUiThread(() -> mWebView.loadUrl(url));
    }

    public void loading() {
        loading("正在加载中...");
    }

    public void loading(String msg) {
        // The message is updated even when the dialog is already visible; only the show() call is
        // skipped.
        if (isFinishing()) return;

        loadingDialog.setMessage(msg);
        if (loadingDialog.isShowing()) return;

        loadingDialog.show();
    }

    public void loadingComplete() {
        // Any exception thrown while dismissing is printed and swallowed.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onCommonApiResponse(final String api, final String data) {
        if (null == mWebView) return;

        Logger.msg(data);

        mWebView.post(() -> {
            // Both values are Base64-encoded, so quotes or newlines in them cannot break the
            // single-quoted JavaScript literals. The data goes first and the api name second.
            String script = String.format("javascript:u2gameCommonApi('%s','%s');",
                    Encrypt.base64Encode(data), Encrypt.base64Encode(api));
            mWebView.evaluateJavascript(script, null);
        });
    }
}
