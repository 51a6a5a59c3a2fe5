/*
 * Binds a phone number to the logged-in account. The user enters a number, requests a verification
 * code through GetIdentifyCodeTask, then submits the number with the code through BindPhone. On
 * success, the shared user-info bean is updated in place with a masked and a full copy of the
 * number. hamePageMessage is then notified and the page is popped from WindowHomePage. Failures
 * are reported with error toasts, using the server message when it has one.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ABCResult;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.MainfragmentResult.CBean;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.CountDownTimerUtils;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class WindowPhoneBind implements OnClickListener {

    private final TextView close;
    private final ImageView back;
    private TextView username;
    private Button btn_get_identifycode;
    private EditText phone_et;
    private EditText yzm_et;

    private static WindowPhoneBind windowPhoneBind;

    private final Context mContext;
    private final LayoutInflater inflater;
    private static LinearLayout containerView;
    /**
     * A bean shared with the caller; sumbit writes the bind result into it so the home page can
     * show it without reloading.
     */
    private final CBean.UinfoBean data;
    private final HamePageMessage hamePageMessage;


    /**
     * 初始化数据
     */
    WindowPhoneBind(Context context, HamePageMessage hamePageMessage, CBean.UinfoBean data) {
        mContext = context;
        this.data = data;
        this.hamePageMessage = hamePageMessage;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(
                mContext, "layout", "window_phone_bind"), null);
        close = (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = (ImageView) containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    /**
     * The arguments are taken in a different order from the constructor's and passed through in
     * the constructor's order. Each call builds a new instance and returns its freshly inflated
     * view.
     */
    public static LinearLayout getInstance(Context context, CBean.UinfoBean data, HamePageMessage hamePageMessage) {

        if (containerView == null) {
            windowPhoneBind = new WindowPhoneBind(context, hamePageMessage, data);
        } else {
            windowPhoneBind = null;
            containerView = null;

            windowPhoneBind = new WindowPhoneBind(context, hamePageMessage, data);
        }
        return containerView;
    }


    /**
     * 初始化
     */
    private void init() {
        phone_et = (EditText) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "phone_et"));
        yzm_et = (EditText) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "yzm_et"));
        username = (TextView) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "username"));
        username.setText("当前用户名: " + U2SDKService.userinfo.username);
        btn_get_identifycode = (Button) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "btn_get_identifycode"));
        btn_get_identifycode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the number's format is left to the server.
                if (!(phone_et.getText().toString().isEmpty())) {
                    U2Task<ResultCode> task = new U2Task<>(new GetIdentifyCodeTask());
                    task.execute();
                } else {
                    new U2Toast().showLong("请输入手机号");
                }
            }
        });

        containerView.findViewById(MResource.getIdByName(
                mContext, "id", "sumbit")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before a request is sent; each empty field gets
                // its own toast.
                if (phone_et.getText().toString().isEmpty()) {
                    new U2Toast().showLong("请输入手机号");
                    return;
                }
                if (yzm_et.getText().toString().isEmpty()) {
                    new U2Toast().showLong("请输入验证码");
                    return;
                }
                sumbit();
            }
        });

    }

    private void sumbit() {
        // The number is captured at submit time for masking. The request itself reads both fields
        // again when doInBackground runs.
        final String phone = phone_et.getText().toString();
        U2Task<ABCResult> task = new U2Task<>(new U2TaskCore<ABCResult>() {

            @Override
            public ABCResult doInBackground() {
                U2HttpApi u2HttpApi = U2HttpApi.getInstance(mContext);
                return u2HttpApi.BindPhone(phone_et.getText().toString(), yzm_et.getText().toString());
            }

            @Override
            public void onPostExecute(ABCResult result) {
                if (result != null) {
                    // A bind result counts as success when its code is the string "1".
                    if ("1".equals(result.getA())) {
                        new U2Toast().showLong("绑定成功");
                        WindowPhoneBind.this.data.setMobile("1");
                        StringBuilder sb = new StringBuilder(phone);
                        // StringBuilder.replace swaps characters 3 to 6 for four asterisks:
                        // "12345678901" becomes "123****8901". An end past the length is clamped,
                        // but the number must have at least three characters.
                        WindowPhoneBind.this.data.setPhone(sb.replace(3, 7, "****").toString());
                        WindowPhoneBind.this.data.setPhone2(phone);

                        // This call tells the home page that the binding changed before the page
                        // is removed.
                        hamePageMessage.sendMessage(true);


                        WindowHomePage.remove();
                    } else {
                        String msg;
                        // Falls back to a fixed message when the server gives no text.
                        if (result.getB() != null) {
                            msg = result.getB();
                        } else {
                            msg = "获取结果失败";
                        }
                        new U2Toast().switchToastStyleToError(msg);
                    }
                }
            }
        });
        task.execute();

    }


    /**
     * 获取验证码异步请求
     */
    private class GetIdentifyCodeTask implements U2TaskCore<ResultCode> {

        @Override
        public ResultCode doInBackground() {
            // The request body is a JSON object with the phone number under b, the appId under z
            // and the constant "1" under c.
            JSONObject json = new JSONObject();
            try {
                json.put("b", phone_et.getText().toString());
                json.put("z", U2SDKService.appId);
                json.put("c", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            U2HttpApi u2HttpApi = U2HttpApi.getInstance(mContext);
            return u2HttpApi.getIdentifyCode(json.toString());
        }

        @Override
        public void onPostExecute(ResultCode resultCode) {
            // On code 1, the button runs a 60-second countdown with 1-second ticks, which keeps it
            // from being pressed again right away.
            if (1 == resultCode.code) {
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mContext, btn_get_identifycode, 60000L, 1000L);
                countDownTimerUtils.start();
                new U2Toast().showLong("获取验证码成功,请查看手机!");
            } else {
                String msg;
                if (resultCode.msg != null) {
                    msg = resultCode.msg;
                } else {
                    msg = "参数错误";
                }
                new U2Toast().switchToastStyleToError(msg);
            }

        }
    }


    @Override
    public void onClick(View v) {
        // Back pops this page and close hides the whole WindowHomePage host.
        if (back.getId() == v.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == v.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
    }

}
