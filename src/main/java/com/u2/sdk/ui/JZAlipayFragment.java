/*
 * Carries the parameters of a payment from the host activity's intent into JZWebPayActivity.
 * setContext must run first: it stores the activity and reads role, server, price, discount,
 * product and callback fields from its intent. pay() and a tap on tv_pay then start
 * JZWebPayActivity for result, with request code 200 and a fixed payid of "15". onActivityResult
 * finishes the host activity.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.Logger;

import org.json.JSONObject;

public class JZAlipayFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ZifubaoFragment";
    private static final int RQF_PAY = 1000;
    private RelativeLayout ll_acount_surplus;
    private Activity context;
    private TextView tv_desc, tv_ttb_count, tv_gold_count, tv_discount_money;
    private String orderid;
    private LinearLayout lldicount;
    private Activity mcActivity;
    private JSONObject payDate;
    /**
     * Defaults to 1 and is overwritten in setContext by the discount extra, which also defaults to
     * 1.
     */
    private double discount = 1;
    /**
     * Copied from paymoney in setContext and sent as the price extra.
     */
    private double charge_money;
    private String roleid, productname, productdesc, serverid, fcallbackurl, attach;

    @Override
    public void onClick(View v) {
        // Builds the same intent as pay(), with the fcallbackurl that setContext reads.
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("金猪支付宝支付");
            Intent intent = new Intent(ctx, JZWebPayActivity.class);
            intent.putExtra("username", U2SDKService.userinfo.username);
            intent.putExtra("productname", productname);
            intent.putExtra("price", charge_money);
            intent.putExtra("discount", discount);
            intent.putExtra("cost_price", cost_price);
            intent.putExtra("payid", "15");
            intent.putExtra("serverid", serverid);
            intent.putExtra("roleid", roleid);
            intent.putExtra("productdesc", productdesc);
            intent.putExtra("fcallbackurl", fcallbackurl);
            intent.putExtra("attach", attach);
            intent.putExtra("cid", cid);
            // Started from the stored activity, so the result is delivered to that activity with
            // request code 200.
            context.startActivityForResult(intent, 200);
        }
    }

    /**
     * Needs setContext first: context, the prices and the product fields all come from it.
     */
    public void pay() {
        Logger.msg("金猪支付宝支付");
        Intent intent = new Intent(context, JZWebPayActivity.class);
        intent.putExtra("username", U2SDKService.userinfo.username);
        intent.putExtra("productname", productname);
        intent.putExtra("price", charge_money);
        intent.putExtra("discount", discount);
        intent.putExtra("cost_price", cost_price);
        intent.putExtra("payid", "15");
        intent.putExtra("serverid", serverid);
        intent.putExtra("roleid", roleid);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("fcallbackurl", fcallbackurl);
        intent.putExtra("attach", attach);
        intent.putExtra("cid", cid);
        context.startActivityForResult(intent, 200);
    }

    public void setContext(Activity context) {
        this.context = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // Missing extras fall back to 0 for money and to 1 for paymoney and discount. Missing
        // string extras come back as null.
        cost_price = intent.getDoubleExtra("money", 0);
        paymoney = intent.getDoubleExtra("paymoney", 1);
        discount = intent.getDoubleExtra("discount", 1);
        cid = intent.getStringExtra("cid");
        charge_money = paymoney;
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either condition finishes the host: any result for request 200, or result code 300 for
        // any request.
        if (200 == requestCode || 300 == resultCode) {
            context.finish();
        }
    }

}
