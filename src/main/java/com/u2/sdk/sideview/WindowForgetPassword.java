/*
 * Shows the forgot-password form as a separate window added through WindowManager. initWindow
 * stores the manager and layout params in static fields, sizes the window for the orientation,
 * inflates containerView and adds it. initview then wires the fields and buttons. Requesting a
 * code needs only the phone number; submitting needs the phone, code and new password. Extra
 * windows added with addView are tracked in ViewData on the current instance: remove pops the
 * newest, and GoneView removes all of them plus the form and then clears instance.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ABCResult;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.CountDownTimerUtils;
import com.u2.sdk.util.KefuUrlHelper;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

/**
 * 忘记密码
 */
public class WindowForgetPassword implements View.OnClickListener {

    /**
     * Static fields are overwritten by each construction, so the static helpers always act on the
     * most recently opened form.
     */
    private static LinearLayout containerView; // window view
    public static WindowForgetPassword instance;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams wmParams;

    /**
     * Child windows stacked over the form, in the order they were added. GoneView and remove rely
     * on this order.
     */
    private final List<LinearLayout> ViewData = new ArrayList<>();
    private final Context mContext;
    private static HamePageMessage hamePageMessage;
    private LayoutInflater inflater;
    private TextView sumbit;
    private EditText et_phone, yzm, new_password;
    private Button btn_get_identifycode;

    WindowForgetPassword(Context context) {
        mContext = context;
        initWindow();
        initview();
    }

    /**
     * Requires a live instance. It removes the child windows in insertion order, then the form
     * itself, and nulls instance, which the sumbit callback checks.
     */
    public static void GoneView() {
        for (int i = 0; i < instance.ViewData.size(); i++) {
            mWindowManager.removeView(instance.ViewData.get(i));
        }
        mWindowManager.removeView(containerView);
        instance = null;

    }

    /**
     * Requires a live instance. The child window reuses the form's params, so it gets the same
     * size, centring and flags.
     */
    public static void addView(LinearLayout layout) {
        instance.ViewData.add(layout);
        mWindowManager.addView(layout, wmParams);
    }

    /**
     * Always returns a new instance. Construction adds the form window at once, so every call puts
     * another window on screen.
     */
    public static WindowForgetPassword getInstance(Context context) {
        if (instance != null) {
            instance = null;
        }
        return instance = new WindowForgetPassword(context);
    }

    private void initWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // Attached-dialog type with FLAG_NOT_TOUCH_MODAL, which passes touches outside the window
        // through to the windows behind it.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.CENTER;
        float density = mContext.getResources().getDisplayMetrics().density;
        inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sizes are in dp and scaled by density. For example, at density 2.0 landscape becomes
        // 1000x560 px and portrait 640x800 px.
        if (U2SDKService.appIsLandscape) {
            wmParams.width = (int) (500 * density);
            wmParams.height = (int) (280 * density);
        } else {
            wmParams.width = (int) (320 * density);
            wmParams.height = (int) (400 * density);
        }
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_forget_password"), null);
        mWindowManager.addView(containerView, wmParams);
    }

    private void initview() {
        et_phone = containerView.findViewById(MResource.getIdByName(mContext, "id", "et_phone"));
        new_password = containerView.findViewById(MResource.getIdByName(mContext, "id", "new_password"));
        yzm = containerView.findViewById(MResource.getIdByName(mContext, "id", "yzm"));
        btn_get_identifycode = containerView.findViewById(MResource.getIdByName(mContext, "id", "btn_get_identifycode"));
        btn_get_identifycode.setOnClickListener(this);
        sumbit = containerView.findViewById(MResource.getIdByName(mContext, "id", "sumbit"));
        sumbit.setOnClickListener(this);
        containerView.findViewById(MResource.getIdByName(mContext, "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoneView();
            }
        });
        containerView.findViewById(MResource.getIdByName(mContext, "id", "kefu")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                KefuUrlHelper.getInstance().jumpWebKefu(mContext);
            }
        });
    }

    /**
     * Removes and forgets the newest child window. At least one entry must be in ViewData.
     */
    public static void remove() {
        mWindowManager.removeView(instance.ViewData.get(instance.ViewData.size() - 1));
        instance.ViewData.remove(instance.ViewData.size() - 1);
    }

    /**
     * The field values are read on the background thread at send time. When the server returns
     * "1", its windows close if still open, and the server message is shown either way.
     */
    private void sumbit() {
        new U2Task<>(
                new U2TaskCore<ABCResult>() {
                    @Override
                    public ABCResult doInBackground() {
                        return U2HttpApi.getInstance(mContext).ForGetPassword(et_phone.getText().toString(), yzm.getText().toString(), new_password.getText().toString());
                    }

                    @Override
                    public void onPostExecute(ABCResult result) {
                        if (result == null) {
                            return;
                        }
                        // Back may have closed the windows while the request ran.
                        if ("1".equals(result.getA()) && instance == WindowForgetPassword.this) {
                            GoneView();
                        }
                        new U2Toast().showShort(result.getB());
                    }
                })
                .execute();
    }

    @Override
    public void onClick(View view) {
        if (btn_get_identifycode.getId() == view.getId()) {
            // Only an exactly empty string is rejected, so a number made of spaces is still sent.
            if (!"".equals(et_phone.getText().toString())) {
                new U2Task<>(new GetIdentifyCodeTask()).execute();
            } else {
                new U2Toast().showShort("请输入手机号");
            }
        }
        if (sumbit.getId() == view.getId()) {
            // The fields are checked in order: phone, code, then password. Only the first empty
            // one gets a toast, and the request is sent only when all three are filled.
            if ("".equals(et_phone.getText().toString())) {
                new U2Toast().showShort("请输入手机号");
                return;
            }
            if ("".equals(yzm.getText().toString())) {
                new U2Toast().showShort("请输入验证码");
                return;
            }
            if ("".equals(new_password.getText().toString())) {
                new U2Toast().showShort("请输入密码");
                return;
            }
            sumbit();
        }
    }

    /**
     * 获取验证码
     */
    private class GetIdentifyCodeTask implements U2TaskCore<ResultCode> {

        /**
         * Builds the request body with the phone under b, the app id under z, and the fixed value
         * "5" under c. A JSONException is only logged, and the request is still sent with whatever
         * keys were already put.
         */
        @Override
        public ResultCode doInBackground() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("b", et_phone.getText().toString());
                jsonObject.put("z", U2SDKService.appId);
                jsonObject.put("c", "5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return U2HttpApi.getInstance(mContext).getIdentifyCode(jsonObject.toString());
        }

        @Override
        public void onPostExecute(ResultCode resultCode) {
            // On code 1, the button starts a 60000 ms countdown with 1000 ms ticks. Otherwise the
            // server's msg is shown as an error, with a fixed fallback when msg is null.
            if (1 == resultCode.code) {
                new CountDownTimerUtils(mContext, btn_get_identifycode, 60000, 1000).start();
                new U2Toast().showShort("获取验证码成功,请查看手机!");
            } else {
                new U2Toast().switchToastStyleToError(resultCode.msg != null ? resultCode.msg : "参数错误");
            }
        }
    }
}
