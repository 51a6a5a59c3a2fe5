/*
 * Refreshes the user's balance and submits a charge for the activity hosting this fragment.
 * refreshTTB posts the app id and user name and stores the returned figure in U2SDKService.ttb,
 * with a three-second throttle between refreshes that got a reply. setContext fills the order
 * fields from the host activity's launch intent, and setdata may then replace cid and paymoney.
 * pay sends the fields through U2HttpApi.chargeTTB, passes the result to
 * U2BridgeDelegate.bridge.pay and, when non-null, to topUpView.isCharge, and finishes the host
 * activity.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.DialogUtil;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.view.topUpView;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class TTBFragment extends BaseFragment {

    /**
     * Defaults to "ptb", but setContext overwrites it with the "type" extra, which is null when
     * absent.
     */
    private String type = "ptb";
    private Activity context;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    private String roleid;
    private String serverid;
    private double discount = 1.0;
    private long lasttime;
    private TextView tv_refresh;
    private String orderSign;
    private int payFlag;
    /**
     * Counts taps rejected inside the throttle window so only the first one shows a toast; a reply
     * resets it to 1.
     */
    private int count = 1;
    private TextView tv_yuan;
    private TextView tv_discount_money;
    private Dialog dialog;
    private TextView tv_ttb_count;
    private LinearLayout lldicount;
    private TextView tv_gold_count;

    private int parseInt(String string) {
        return "0.00".equals(string) ? 0 : (int) Double.parseDouble(string);
    }

    private void refreshTTB() {
        // Proceeds only when more than 3000 ms have passed since lasttime. For example, lasttime
        // 10000 and now 12500 gives 2500, so the tap is rejected. lasttime starts at 0, so the
        // first refresh passes, and it is set only when a reply arrives, so taps made while a
        // request is pending still pass.
        if (3000 < System.currentTimeMillis() - lasttime) {
            new U2Task<>(new U2TaskCore<ResultCode>() {

                @Override
                public ResultCode doInBackground() {
                    JSONObject map = new JSONObject();
                    // If put throws, the body is sent with whatever keys were added before it.
                    try {
                        map.put("z", U2SDKService.appId);
                        map.put("b", U2SDKService.userinfo.username);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return U2HttpApi.getInstance(ctx).refreshTTB(map.toString());
                }

                @Override
                public void onPostExecute(ResultCode result) {
                    if (result == null) {
                        return;
                    }
                    // Code 1 makes the data string the new balance; null or unparsable data is
                    // caught and leaves the old balance.
                    if (1 == result.code) {
                        try {
                            U2SDKService.ttb = Double.parseDouble(result.data);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Code -2 sets the balance to 0; any other code leaves it as it was.
                    if (-2 == result.code) {
                        U2SDKService.ttb = 0;
                    }
                    // Shown for every non-null result, success or not, with a fixed fallback text
                    // when msg is null.
                    new U2Toast().showLong(result.msg == null ? "刷新失败" : result.msg);
                    lasttime = System.currentTimeMillis();
                    count = 1;
                }
            }).execute();
        } else {
            if (1 == count) {
                new U2Toast().showLong("您点击频率太快，请休息几秒钟");
            }
            count++;
        }

    }

    public void pay() {
        DialogUtil.showDialog(context, "正在充值中...");
        new U2Task<>(new U2TaskCore<ResultCode>() {

            @Override
            public ResultCode doInBackground() {
                // Sends paymoney, discount and cost_price as separate amounts, along with cid and
                // type. The device id is the saved "imei" value, unless that value is the empty
                // string, in which case U2SDKService.dm.imeil is used.
                return U2HttpApi.getInstance(getActivity()).chargeTTB(
                        payFlag,
                        orderSign,
                        type,
                        paymoney,
                        discount,
                        cost_price,
                        "".equals(SaveUserInfoManager.getInstance(ctx).get("imei")) ?
                                U2SDKService.dm.imeil :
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
                        cid);

            }

            @Override
            public void onPostExecute(ResultCode result) {
                // No reply (a failed request) closes the dialog and the activity with a failure.
                if (result == null) {
                    DialogUtil.dismissDialog();
                    U2BridgeDelegate.bridge.pay(false, "充值失败：code:-4  ErrorMsg:网络异常!  预充值的金额：" + paymoney);
                    context.finish();
                    return;
                }
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only code 1 is success; both messages quote paymoney, not cost_price.
                if (1 == result.code) {
                    topUpView.isCharge = true;
                    U2BridgeDelegate.bridge.pay(true, "充值成功：Msg : 游币充值成功  充值的金额：" + paymoney);
                } else {
                    topUpView.isCharge = false;
                    U2BridgeDelegate.bridge.pay(false, "充值失败：" + "code:" + result.code + "" + "  ErrorMsg:" + result.msg + "  预充值的金额：" + paymoney);
                }
                Intent intent = new Intent(ctx, U2SDKService.class);
                intent.putExtra("login_success", "login_success");

                // Finishes the host activity on every non-null path after the bridge has been
                // told.
                context.finish();
            }
        }).execute();
    }

    /**
     * Must run before pay, and it also sets the inherited ctx. Missing extras give money 0,
     * discount 1, paymoney 1, flb 0 and null for strings.
     */
    public void setContext(Activity context) {
        this.context = context;
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        discount = intent.getDoubleExtra("discount", 1);
        double money = intent.getDoubleExtra("money", 0);
        discount = intent.getDoubleExtra("discount", 1);
        // cost_price is ten times the money extra, so money 6.0 gives 60.0.
        cost_price = money * 10;
        paymoney = intent.getDoubleExtra("paymoney", 1);
        cid = intent.getStringExtra("cid");
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        orderSign = intent.getStringExtra("sb");
        payFlag = intent.getIntExtra("flb", 0);

        type = intent.getStringExtra("type");
    }

    /**
     * Replaces cid and paymoney after setContext; paymoney is ten times money, so setdata("3",
     * 5.0) sends 50.0. A later setContext call would overwrite both with the intent values.
     */
    public void setdata(String cid, double money) {
        this.cid = cid;
        paymoney = money * 10;

    }
}
