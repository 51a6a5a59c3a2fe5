/*
 * Pay screen built on a WebView. Every http link is reloaded inside it with the same Referer, and
 * any other scheme is handed to the system and ends the screen. If the "data" extra holds a page,
 * it loads at once. Otherwise requestOrder runs on a U2Task in the background, and the data of its
 * result is loaded when it is an http address. Subclasses change only requestOrder, and every exit
 * goes through close.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.util.Collections;

import third.toast.U2Toast;

/**
 * 微信H5支付: loads the pay page "data" with the Referer "refer". Without "data" it first asks
 * the server for the order from the extras. The page's app link opens WeChat and the screen
 * closes with result 300.
 */
public class WXH5PayActivity extends Activity {

    /**
     * Protected for subclasses; it is set in onCreate before any load.
     */
    protected WebView webView;
    /**
     * Kept so that every load, including links followed later, sends the same Referer.
     */
    private String refer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "u2_activity_pay"));
        webView = findViewById(MResource.getIdByName(this, "id", "u2Webview"));
        findViewById(MResource.getIdByName(this, "id", "u2WebClose")).setOnClickListener(v -> close());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    // Pages keep loading in this WebView through load, so the Referer header is
                    // added to each one.
                    load(url);
                } else {
                    try {
                        // A non-http link such as an app scheme goes to whichever app claims it.
                        // The screen closes even when no app does, after a toast.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new U2Toast().showShort("打开支付应用失败,请检查是否安装.");
                    }
                    close();
                }
                return true;
            }
        });
        refer = getIntent().getStringExtra("refer");
        String data = getIntent().getStringExtra("data");
        // A ready page skips the server request entirely.
        if (!TextUtils.isEmpty(data)) {
            load(data);
            return;
        }
        new U2Task<>(new U2TaskCore<ResultCode>() {
            @Override
            public ResultCode doInBackground() {
                // Runs off the main thread; imei() reads stored preferences first.
                return requestOrder(getIntent(), imei());
            }

            @Override
            public void onPostExecute(ResultCode result) {
                // Only an http address counts as an order. A null result, empty data or any other
                // value shows the server message, or a default text when that message is empty,
                // and then closes.
                if (result != null && !TextUtils.isEmpty(result.data) && result.data.startsWith("http")) {
                    load(result.data);
                } else {
                    new U2Toast().showShort(result == null || TextUtils.isEmpty(result.msg) ? "生成预支付订单失败" : result.msg);
                    close();
                }
            }
        }).execute();
    }

    protected ResultCode requestOrder(Intent i, String imei) {
        // Missing doubles default to price 0, discount 1 and cost_price 0. The username is sent
        // twice, and the out trade number is made fresh on each call.
        return U2HttpApi.getInstance(this).chargeWXH5(i.getStringExtra("sb"), i.getStringExtra("chargeid"), "wx",
                i.getDoubleExtra("price", 0), i.getStringExtra("cid"), U2SDKService.userinfo.username,
                U2SDKService.userinfo.trumpetusername, i.getStringExtra("roleid"), i.getStringExtra("serverid"),
                i.getDoubleExtra("discount", 1), i.getDoubleExtra("cost_price", 0), U2SDKService.gameId,
                Util.getOutTradeNo(), imei, U2SDKService.appId, U2SDKService.agentId,
                U2SDKService.userinfo.username, i.getStringExtra("productdesc"), i.getStringExtra("fcallbackurl"),
                i.getStringExtra("attach"));
    }

    private String imei() {
        String imei = SaveUserInfoManager.getInstance(this).get("imei");
        // The stored value is used unless it is the empty string; in that case the device id read
        // by DeviceMsg is used.
        return "".equals(imei) ? U2SDKService.dm.imeil : imei;
    }

    private void load(String url) {
        // A null refer is sent as an empty Referer header instead of null.
        webView.loadUrl(url, Collections.singletonMap("Referer", refer == null ? "" : refer));
    }

    private void close() {
        // 300 is the result code on every close, whether the payment went through or not.
        setResult(300);
        finish();
    }
}
