/*
 * Sends one currency charge for the activity that hosts this fragment and reports the outcome.
 * setContext copies the order fields from the activity's launch intent. pay then sends those
 * fields, the saved device id and the signed-in user from U2SDKService through U2HttpApi.chargeDZQ
 * on a background task. The result goes to U2BridgeDelegate.bridge.pay and, when non-null, to
 * topUpView.isCharge, and then the host activity is finished. setContext must run before pay,
 * because pay reads context and those fields.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.DialogUtil;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.view.topUpView;

import third.toast.U2Toast;

public class StartPayFragment extends BaseFragment {

    private Activity context;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    private double charge_money, discount;
    /**
     * Starts as "0", but setContext overwrites it with the "cid" extra, which is null when that
     * extra is absent.
     */
    private String cid = "0";
    private String roleid;
    private double paymoney;
    private String orderSign;
    private String serverid;
    private long lasttime;
    private Dialog dialog;
    private final int payFlag = 0;
    private final int count = 1;

    /**
     * The exact text "0.00" gives 0 without parsing; any other text goes to Double.parseDouble,
     * which throws on null or non-numeric input.
     */
    private double parseDouble(String string) {
        return "0.00".equals(string) ? 0 : Double.parseDouble(string);
    }

    public void pay() {
        DialogUtil.showDialog(context, "正在充值中...");
        new U2Task<>(new U2TaskCore<ResultCode>() {

            @Override
            public ResultCode doInBackground() {
                // The device id is the saved "imei" value, or U2SDKService.dm.imeil only when the
                // saved value is the empty string.
                return U2HttpApi.getInstance(ctx).chargeDZQ(payFlag,
                        discount,
                        orderSign,
                        cid,
                        "starcoin",
                        paymoney,
                        "".equals(SaveUserInfoManager.getInstance(ctx).get("imei"))
                                ?
                                U2SDKService.dm.imeil
                                :
                                SaveUserInfoManager.getInstance(ctx).get("imei"),
                        U2SDKService.appId,
                        U2SDKService.agentId,
                        U2SDKService.userinfo.username,
                        U2SDKService.userinfo.trumpetusername,
                        roleid,
                        serverid,
                        U2SDKService.gameId,
                        productname,
                        productdesc,
                        attach,
                        fcallbackurl,
                        charge_money);


            }

            @Override
            public void onPostExecute(ResultCode result) {
                // Wrapped so that a failing dismissal cannot stop the result from being reported.
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On a null result the bridge gets a failure and the user a toast.
                if (result == null) {
                    new U2Toast().showShort("充值失败");
                    U2BridgeDelegate.bridge.pay(false, "充值失败：code:-4  ErrorMsg:网络异常!  预充值的金额：" + charge_money);
                    context.finish();
                    return;
                }
                // Only code 1 is success; every other code, -34 included, is reported as a failure
                // carrying the server's code and msg.
                if (1 == result.code) {
                    topUpView.isCharge = true;
                    U2BridgeDelegate.bridge.pay(true, "充值成功：Msg : 游币充值成功  充值的金额：" + charge_money);

                } else {
                    if (-34 == result.code) {
                        new U2Toast().showShort(result.msg);
                    }
                    new U2Toast().showShort(result.msg);
                    topUpView.isCharge = false;
                    U2BridgeDelegate.bridge.pay(false, "充值失败：" + "code:" + result.code + "" + "  ErrorMsg:" + result.msg + "  预充值的金额：" + charge_money);


                }
                Intent intent = new Intent(ctx, U2SDKService.class);
                intent.putExtra("login_success", "login_success");
                // Runs on every non-null path after the bridge call and closes the payment screen.
                context.finish();
            }
        }).execute();
    }

    /**
     * Also sets the inherited ctx used by the background call. Missing extras give 0 for money and
     * paymoney, 1 for discount and null for strings. For example, an intent with money 6.0 and no
     * paymoney sends paymoney 0 and quotes 6.0 in the messages.
     */
    public void setContext(Activity context) {
        this.context = context;
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        charge_money = intent.getDoubleExtra("money", 0);

        paymoney = intent.getDoubleExtra("paymoney", 0);
        Logger.msg("DZQ charge_money" + charge_money);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        discount = intent.getDoubleExtra("discount", 1);
        attach = intent.getStringExtra("attach");
        cid = intent.getStringExtra("cid");
        orderSign = intent.getStringExtra("sb");
    }
}
