package com.u2.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;

/**
 * 云游戏网页支付: loads the checkout with its Referer; the pay link the page opens (an app
 * scheme the cloud runtime can't open) is handed to the callback as the pay data.
 */
public class WebDialog extends Dialog {

    public interface PayDataCallback {
        void onPayData(String paydata);
    }

    public WebDialog(Context context, String h5Url, String refer, PayDataCallback callback) {
        super(context);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    view.loadUrl(url, Collections.singletonMap("Referer", refer));
                    return true;
                }
                dismiss();
                callback.onPayData(url);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(h5Url, Collections.singletonMap("Referer", refer));
    }
}
