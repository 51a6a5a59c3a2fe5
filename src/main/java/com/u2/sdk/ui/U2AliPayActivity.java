/*
 * Runs an Alipay payment for the order string in the "data" extra and reports the outcome to the
 * SDK bridge. onCreate sets the layout, stores the activity and calls pay, which queues a pool
 * task that runs the blocking payV2 call. The result map travels as a message to a main-looper
 * handler. The handler reads the status, sets topUpView.isCharge, calls
 * U2BridgeDelegate.bridge.pay with the amount from the "money" extra, returns result code 9 and
 * finishes.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.domain.PayResult;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.view.topUpView;

import java.util.Map;

import third.toast.U2Toast;

public class U2AliPayActivity extends Activity {
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "u2_activity_alipay"));
        // Must be assigned before pay() runs, because the pool task builds the PayTask from this
        // field.
        context = this;

        pay();
    }

    public void pay() {
        payTask(getIntent().getStringExtra("data"));
    }

    private static final int SDK_PAY_FLAG = 1000;

    /**
     * 异步调起支付接口
     */
    private void payTask(String orderInfo) {

        Logger.msg(orderInfo);

        try {
            // payV2 blocks until the user finishes paying, so it runs on a pool thread. The catch
            // covers only a failure to queue the task; an exception thrown inside the task is not
            // caught here.
            ThreadPoolManager.getInstance().addTask(() -> {
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The message goes to the main-looper handler, so the status check, the bridge
                // callback and finish() all run on the UI thread.
                handler.sendMessage(msg);
            });
        } catch (Exception e) {
            e.printStackTrace();
            //提交支付失败要提示玩家
            U2Toast toast = new U2Toast();
            toast.showLong("支付失败" + e);
        }
    }

    /**
     * 获取签名方式参数模板
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }


    private Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // Only the status string "9000" counts as success. Every other value takes the
                    // failure branch, including a null status, because TextUtils.equals compares
                    // null without throwing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功

                        topUpView.isCharge = true;
                        // The amount is read from the "money" extra and falls back to 1 when the
                        // extra is absent.
                        U2BridgeDelegate.bridge.pay(true, "支付宝支付成功：金额：" + getIntent().getDoubleExtra("money", 1));

                    } else {
                        //支付失败

                        topUpView.isCharge = false;
                        U2BridgeDelegate.bridge.pay(false, "支付宝支付失败：  ErrorMsg:" + context + "  金额：" + getIntent().getDoubleExtra("money", 1));
                    }
                    // Result code 9 is returned to whichever activity started this one for a
                    // result, in both the success and failure cases.
                    setResult(9);
                    U2AliPayActivity.this.finish();
                    break;
                }
            }
        }
    };
}
