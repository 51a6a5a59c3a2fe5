/*
 * Gathers order details from the host activity's intent and starts WXH5PayActivity to carry out a
 * WeChat H5 payment. setContext must be called first: it stores the activity as both context and
 * ctx and copies the role, server, price, discount, product, callback, chargeid and sb values from
 * the activity's intent. Either pay() or a tap on the pay button checks the network and shows an
 * error toast when offline. Otherwise it packs those values, with payid "15", into an intent for
 * request code 200. onActivityResult finishes the host activity.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.net.U2HttpApi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import third.toast.U2Toast;

/**
 * 微信H5支付
 *
 */
public class WXH5Fragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc; // 描述
    private TextView tv_gold_count, tv_ttb_count;

    private LinearLayout lldicount; // 折扣layout
    private TextView tv_discount_money; // 折扣金额

    private Activity context;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two tests are joined by or, so the host activity closes either when request 200
        // returns or when any request returns result code 300. context must already be set by
        // setContext.
        if (200 == requestCode || 300 == resultCode) {
            context.finish();
        }
    }

    @Override
    public void onClick(View v) {

        // 金额
        if (v.getId() == tv_price_count.getId()) {
        }

        // 点击支付事件
        else if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定微信支付");

            // context comes from setContext; before that call it is null.
            if (!U2HttpApi.isNetWorkConneted(context)) {
                U2Toast toast = new U2Toast();
                toast.switchToastStyleToError(ctx.getString(MResource.getIdByName(ctx, "string", "net_error")));
                return;
            }

            // Unlike pay(), this path sends no chargeid or sb extras and calls
            // startActivityForResult on this object rather than on the host activity.
            Intent intent = new Intent(ctx, WXH5PayActivity.class);
            intent.putExtra("IN_APP", false);
            intent.putExtra("username", U2SDKService.userinfo.username);
            intent.putExtra("productname", productname);
            intent.putExtra("cid", cid);
            intent.putExtra("discount", discount);
            intent.putExtra("cost_price", cost_price);
            intent.putExtra("payid", "15");
            intent.putExtra("price", paymoney);
            intent.putExtra("serverid", serverid);
            intent.putExtra("roleid", roleid);
            intent.putExtra("productdesc", productdesc);
            intent.putExtra("fcallbackurl", fcallbackurl);
            intent.putExtra("attach", attach);
            startActivityForResult(intent, 200);
        }

    }

    public void pay() {
        Logger.msg("确定微信支付");

        if (!U2HttpApi.isNetWorkConneted(context)) {
            U2Toast toast = new U2Toast();
            toast.switchToastStyleToError(ctx.getString(MResource.getIdByName(ctx, "string", "net_error")));
            return;
        }

        Intent intent = new Intent(ctx, WXH5PayActivity.class);
        intent.putExtra("IN_APP", false);
        intent.putExtra("username", U2SDKService.userinfo.username);
        intent.putExtra("productname", productname);
        intent.putExtra("price", paymoney);
        intent.putExtra("discount", discount);
        intent.putExtra("cost_price", cost_price);
        intent.putExtra("payid", "15");
        intent.putExtra("serverid", serverid);
        intent.putExtra("cid", cid);
        intent.putExtra("roleid", roleid);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("fcallbackurl", fcallbackurl);
        intent.putExtra("attach", attach);
        intent.putExtra("chargeid", chargeid);
        intent.putExtra("sb", sb);
        // Starting through the host activity means the request 200 result is delivered to that
        // activity.
        context.startActivityForResult(intent, 200);
    }

    /**
     * A discount of 1 means no reduction. chargeid's "22" lasts only until setContext, which
     * overwrites it even when the extra is missing, leaving null.
     */
    private double discount = 1;
    private double charge_money;
    private String chargeid = "22";
    private String sb;

    private final View.OnFocusChangeListener fc_et_money = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    private final TextWatcher tw_et_money = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private String roleid;
    private String serverid;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;

    /**
     * 传入相应的数据
     */
    public void setContext(Activity context) {
        this.context = context;
        this.ctx = context;

        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");

        // Missing extras default to money 0, discount 1 and paymoney 1. paymoney, not
        // charge_money, is what both launch paths send as "price".
        cost_price = intent.getDoubleExtra("money", 0);
        discount = intent.getDoubleExtra("discount", 1);
        charge_money = cost_price * discount;
        paymoney = intent.getDoubleExtra("paymoney", 1);
        // Locale.US fixes the decimal separator as '.', so that Double.valueOf can parse the text.
        // For example, money 30 and discount 0.85 give 25.5, formatted as "25.50", which parses
        // back to 25.5. A value of 0.5 formats as ".50", which also parses.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        charge_money = Double.valueOf(decimalFormat.format(charge_money));

        cid = intent.getStringExtra("cid");
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        chargeid = intent.getStringExtra("chargeid");
        sb = intent.getStringExtra("sb");
    }
}
