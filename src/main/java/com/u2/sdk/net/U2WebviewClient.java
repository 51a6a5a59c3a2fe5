package com.u2.sdk.net;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.ui.U2PayActivity;
import com.u2.sdk.util.Logger;

import java.util.HashMap;

import third.toast.U2Toast;

public class U2WebviewClient extends WebViewClient {

    private final WebView mWebview;
    private final U2PayActivity mActivity;
    public static String PAY_TYPE = "";
    /**
     * Sent as the Referer header when a wx.tenpay.com page is reloaded in
     * shouldOverrideUrlLoading.
     */
    public static String referer = "https://pay.sdkhost.example";
    /**
     * handleIntent sets this to true as soon as an external hand-off is attempted, whether or not
     * the launch succeeds.
     */
    public static boolean isJumpAppPayType = false;

    private String packageName;

    public U2WebviewClient(U2PayActivity mActivity, WebView mWebview) {

        this.mActivity = mActivity;
        this.mWebview = mWebview;
        isJumpAppPayType = false;
    }

    /**
     * With no known package and a non-null exception, the exception message is shown as a toast on
     * the UI thread; in every other case the store page for packageName is opened.
     */
    private void handleCatch(Exception e) {
        if (TextUtils.isEmpty(packageName) && e != null) {
            mActivity.runOnUiThread(() -> new U2Toast().showShort(e.getMessage()));
        } else {
            toGooglePlay();
        }
    }

    private void handleIntent(String url) {
        isJumpAppPayType = true;
        try {
            Intent intent;
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Strips the URI permission grant flags, so the launched app gets no read or write
                // access to content URIs through this intent.
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // Stored before startActivity, so that if the launch throws, handleCatch can still
                // open the store page for this package.
                packageName = intent.getPackage();
                mActivity.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.msg("jump : " + url);
                mActivity.startActivity(intent);
            }

            // Reached only if startActivity did not throw; closing the pay screen leaves the
            // external app in front.
            mActivity.finish();
        } catch (Exception e) {
            Logger.msg(e.getLocalizedMessage());
            Logger.msg(url);
            //未安裝微信
            if (url.startsWith("weixin:")) {
                Logger.msg("is Can Go Back ? " + mWebview.canGoBack());
                // Steps back so the WebView no longer shows the page that tried to open WeChat.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                    Logger.msg("goBack3 : " + mWebview.getUrl());
                }
                mActivity.runOnUiThread(() -> new U2Toast().showShort("打开微信失败,请检查微信是否安装.或拒绝打开微信."));
                //未安裝支付宝
            } else if (url.startsWith("alipay")) {
                mActivity.runOnUiThread(() -> new U2Toast().showShort("打开支付宝失败,请检查支付宝是否安装.或拒绝打开支付宝."));
            } else {
                handleCatch(e);
            }
        }
    }

    /**
     * First tries the market: URI pinned to the Play Store app. If that launch throws, the catch
     * opens the same listing as a web address ending in id=<packageName>.
     */
    private void toGooglePlay() {
        try {
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Reacts only to errors whose description mentions UNKNOWN_URL_SCHEME; all other load
        // errors are left to the default handling.
        if (description.contains("UNKNOWN_URL_SCHEME")) {
            Logger.msg("onReceivedError , " + errorCode);
            Logger.msg("onReceivedError , " + description);
            Logger.msg("onReceivedError , " + failingUrl);
            // A failing URL without :// closes the pay screen. Otherwise the loading indicator
            // stops, history is cleared so Back cannot return to the failed link, and the
            // activity's starting url is loaded again.
            if (!failingUrl.contains("://")) {
                mActivity.finish();
            } else {
                mActivity.loadingComplete();
                mWebview.clearHistory();
                mWebview.loadUrl(mActivity.url);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
        Logger.msg("onReceivedSslError");
        // Every SSL error cancels the load, so no page with a certificate error is shown.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //所有的跳转都执行这里
        if (TextUtils.isEmpty(url)) {
            // A null or empty url becomes the empty string, so the startsWith checks below never
            // run on null.
            url = "";
        }
        Logger.msg("shouldOverload : " + url);

        mActivity.loading();


        // In cloud-game engine mode, every navigation goes to U2CloudTool.pay with the API host
        // and the pay screen closes; none of the routing below runs.
        if (U2SDKService.isVeGameEngine) {
            U2CloudTool.pay(url,"https://api.sdkhost.example");
            mActivity.finish();
            return true;
        }

        mActivity.currentUrl = url;
        try {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // tenpay pages are reloaded by hand with the Referer header. Returning true stops
                // the WebView from also loading the URL without that header.
                if (url.contains("://wx.tenpay.com")) {
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    if (view != null) {
                        view.loadUrl(url, extraHeaders);
                    }
                    return true;
                } else {
                    // Returning false lets the WebView load any other http(s) page itself.
                    return false;
                }
            } else {
                // Every non-http scheme, including the empty string from above, is handed to
                // handleIntent for an external app.
                handleIntent(url);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if the routing above throws.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
