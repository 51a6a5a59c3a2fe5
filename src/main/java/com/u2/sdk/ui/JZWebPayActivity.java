/*
 * WXH5PayActivity with only the order request replaced, so it keeps the page loading, link
 * handling and close behaviour.
 */
package com.u2.sdk.ui;

import android.content.Intent;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.Util;

/**
 * 金猪支付: the web pay screen of WXH5PayActivity, with its order from URL_JZPAY.
 */
public class JZWebPayActivity extends WXH5PayActivity {

    @Override
    protected ResultCode requestOrder(Intent i, String imei) {
        // Runs in the parent's background task. payid must be an integer string or parseInt
        // throws; the pay method is fixed to "0" and "zfb", and the username is passed twice.
        return U2HttpApi.getInstance(this).chargeJZ(Integer.parseInt(i.getStringExtra("payid")), "0", "zfb",
                i.getDoubleExtra("price", 0), U2SDKService.userinfo.username, U2SDKService.userinfo.trumpetusername,
                i.getStringExtra("roleid"), i.getStringExtra("serverid"), i.getDoubleExtra("discount", 1),
                i.getDoubleExtra("cost_price", 0), U2SDKService.gameId, Util.getOutTradeNo(), imei,
                U2SDKService.appId, U2SDKService.agentId, U2SDKService.userinfo.username,
                i.getStringExtra("productdesc"), i.getStringExtra("fcallbackurl"), i.getStringExtra("attach"),
                i.getStringExtra("cid"));
    }
}
