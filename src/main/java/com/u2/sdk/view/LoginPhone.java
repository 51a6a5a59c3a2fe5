/*
 * Builds the phone-number login form, which uses an SMS verification code instead of a password.
 * The send-code button requests a code in the background through `U2HttpApi`; on success it starts
 * a 60-second countdown on the button. Submit checks the agreement box, the code, the phone number
 * and `isLoad`, in that order, then passes the phone number and code to the `LoginLinener`.
 * `register` posts the phone number and code with device and app identifiers, and on success logs
 * in with the credentials the server returns.
 */
package com.u2.sdk.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.util.CountDownTimerUtils;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class LoginPhone {
    private final Button btn_get_identifycode;
    private final FragmentActivity activity;
    private final LoginActivity.LoginLinener loginLinener;
    private final View ContainerView;
    private final EditText et_yzm;
    private final EditText et_phone;
    private final ImageView iv_agree;
    /**
     * While this is true, submit taps are ignored. `register` sets it back to false when its
     * response arrives.
     */
    private boolean isLoad;
    /**
     * False until the checkbox is tapped, so submit refuses until then.
     */
    private boolean isAgree;

    public LoginPhone(final FragmentActivity activity, LoginActivity.LoginLinener loginLinener) {
        this.activity = activity;
        this.loginLinener = loginLinener;
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout",
                "login_phone"), null);
        btn_get_identifycode = ContainerView.findViewById(MResource.getIdByName(activity, "id", "btn_get_identifycode"));
        /**
         * 验证码
         */
        et_yzm = ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_yzm"));
        /**
         * 手机号
         */
        et_phone = ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_phone"));
        /**
         * 密码暂时没用
         */
        EditText et_password = ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        TextView sumbit = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "sumbit"));
        // The first failing check shows its toast and stops the handler. For example, with the box
        // ticked and both fields empty, only the code toast appears, because the code is checked
        // before the phone number.
        sumbit.setOnClickListener((v) -> {
            Util.Viewsetclickab(v);
            if (!isAgree) {
                new U2Toast().showLong("请先同意用户隐私协议");
                return;
            }
            if (et_yzm.getText().toString().isEmpty()) {
                new U2Toast().showLong("请输入手机的验证码");
                return;
            }
            if (et_phone.getText().toString().isEmpty()) {
                new U2Toast().showLong("请填写手机号");
                return;
            }
            if (isLoad) {
                return;
            }
            // The phone number is passed in the username position and the code in the password
            // position of `sumbitLogin`.
            loginLinener.sumbitLogin(et_phone.getText().toString(), et_yzm.getText().toString());
        });



        iv_agree = (ImageView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_agree"));
        // Keeps `isAgree` and the checkbox image in step on every tap.
        iv_agree.setOnClickListener((v) -> {
            if (isAgree) {
                isAgree = false;
                iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "u2_corner_square"));
            } else {
                isAgree = true;
                iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "u2_crossout"));
            }


        });
        TextView tv_user_aggrement = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement"));
        tv_user_aggrement.setOnClickListener((v) -> {
            Intent intent = new Intent(activity,
                    FloatWebActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", U2Constants.URL_USER_AGREMENT);
            activity.startActivity(intent);
        });
        TextView tv_user_aggrement1 = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement1"));
        tv_user_aggrement1.setOnClickListener((v) -> {
            Intent intent = new Intent(activity,
                    FloatWebActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", U2Constants.URL_USER_AGREMENT1);
            activity.startActivity(intent);
        });

        // Only emptiness is checked here; the number's format is not validated before the request
        // is sent.
        btn_get_identifycode.setOnClickListener((v) -> {
            if (et_phone.getText().toString().isEmpty()) {
                new U2Toast().showLong("请输入手机号");
                return;
            }
            getyzm(et_phone.getText().toString());
        });

    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getyzm(String phone) {

        new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
            @Override
            public ResultCode doInBackground() {
                // A failure in `put` is only logged, and the request is still sent with whatever
                // keys were added before it.
                JSONObject paramJson = new JSONObject();
                try {
                    paramJson = new JSONObject();
                    paramJson.put("b", phone);
                    paramJson.put("z", U2SDKService.appId);
                    paramJson.put("c", "6");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return U2HttpApi.getInstance(activity).getIdentifyCode(paramJson.toString());
            }

            @Override
            public void onPostExecute(ResultCode result) {
                // A code of 1 counts as success. The countdown runs 60000 ms in 1000 ms ticks on
                // the send-code button, which gives 60 steps. Any other code shows the server's
                // message, or a fixed fallback text when that message is null.
                if (1 == result.code) {
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(activity, btn_get_identifycode, 60000, 1000);
                    countDownTimerUtils.start();
                    new U2Toast().showLong("获取验证码成功,请查看手机!");
                } else {
                    new U2Toast().switchToastStyleToError((result.msg != null ? result.msg : "参数错误"));
                }
            }
        }).execute();

    }

    /**
     * 注册用户
     */
    private void register(String phone, String identifycode) {
        // Runs the registration request in the background and reacts to the result on the main
        // thread in `onPostExecute`.
        new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
            @Override
            public ResultCode doInBackground() {
                JSONObject paramJson = new JSONObject();
                try {
                    paramJson = new JSONObject();
                    paramJson.put("z", phone);
                    paramJson.put("b", identifycode);
                    paramJson.put("c", U2SDKService.dm.device);
                    paramJson.put("d", U2SDKService.gameId);
                    paramJson.put("e", U2SDKService.dm.imeil);
                    paramJson.put("f", U2SDKService.agentId);
                    paramJson.put("x", U2SDKService.appId);
                    paramJson.put("h", U2SDKService.dm.deviceinfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return U2HttpApi.getInstance(activity).mobileRegister(paramJson.toString());
            }

            @Override
            public void onPostExecute(ResultCode result) {
                // Cleared before the result is inspected, so a failed or null response no longer
                // blocks the submit button.
                isLoad = false;
                if (result != null) {
                    // A code of -7 has its own toast. Because -7 is not 1, the else branch below
                    // also shows `result.msg`, so two toasts appear.
                    if ((-7) == result.code) {
                        new U2Toast().showLong("此手机号已经注册过!");
                    }

                    if (1 == result.code) {
                        // On success the login uses the username and password returned by the
                        // server, not the phone number and code that were sent.
                        loginLinener.sumbitLogin(result.username, result.password);
                    } else {
                        new U2Toast().showLong(result.msg);
                    }
                } else {
                    new U2Toast().showLong("服务器内部错误，请您联系客服");
                }
            }
        }).execute();
    }

    /**
     * Returns the inflated root so the host can place this form in its own layout.
     */
    public View getView() {
        return ContainerView;
    }
}
