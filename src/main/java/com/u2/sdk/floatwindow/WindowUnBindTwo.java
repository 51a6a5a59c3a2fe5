/*
 * Builds the page for moving an account to a new phone number and returns it as a view for the
 * caller to place. The user enters the new number and requests an SMS code through
 * GetIdentifyCodeTask, then submits. sumbit sends the stored number, the new number, the yzm value
 * given at construction and the entered code. On success it updates the shared UinfoBean, notifies
 * hamePageMessage and removes the home page. Each getInstance call builds a fresh instance and
 * layout held in static fields.
 */
package com.u2.sdk.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ABCResult;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.sideview.WindowHomePage;
import com.u2.sdk.util.CountDownTimerUtils;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

/**
 * Serves as its own click listener for the back and close views.
 */
public class WindowUnBindTwo implements View.OnClickListener {
    /**
     * Static so that getInstance can return it; each new instance replaces it.
     */
    private static LinearLayout containerView;

    private final LayoutInflater inflater;

    private final Context mContext;

    private static WindowUnBindTwo windowUnBindTwo;

    private final ImageView back;
    private final TextView close;
    private Button btn_get_identifycode;
    private final HamePageMessage hamePageMessage;
    private final MainfragmentResult.CBean.UinfoBean data;
    /**
     * Value supplied by the caller and sent unchanged as the third argument of SumbitChangePhone.
     */
    private final String yzm;

    /**
     * The layout is stored in the static containerView before init runs, because init looks up its
     * views through that field.
     */
    WindowUnBindTwo(Context context, MainfragmentResult.CBean.UinfoBean data, String yzm, HamePageMessage hamePageMessage) {
        mContext = context;
        this.hamePageMessage = hamePageMessage;
        this.data = data;
        this.yzm = yzm;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_unbindtwo"), null);

        close = containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);

        back = containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    /**
     * Both branches build a new instance, so every call yields a fresh layout bound to the given
     * data, and the previous view is dropped rather than reused.
     */
    public static LinearLayout getInstance(Context context, MainfragmentResult.CBean.UinfoBean data, String yzm, HamePageMessage hamePageMessage) {
        if (containerView == null) {
            windowUnBindTwo = new WindowUnBindTwo(context, data, yzm, hamePageMessage);
        } else {
            windowUnBindTwo = null;
            containerView = null;
            windowUnBindTwo = new WindowUnBindTwo(context, data, yzm, hamePageMessage);
        }
        return containerView;
    }

    private EditText phone_et;
    private EditText yzm_et;
    private TextView sumbit;

    private void init() {
        phone_et = containerView.findViewById(MResource.getIdByName(mContext, "id", "phone_et"));
        yzm_et = containerView.findViewById(MResource.getIdByName(mContext, "id", "yzm_et"));
        btn_get_identifycode = containerView.findViewById(MResource.getIdByName(mContext, "id", "btn_get_identifycode"));
        // The request task starts only when the phone field is non-empty; otherwise a prompt is
        // toasted.
        btn_get_identifycode.setOnClickListener(v -> {
            if (!phone_et.getText().toString().isEmpty()) {
                new U2Task<>(new GetIdentifyCodeTask()).execute();
            } else {
                new U2Toast().showShort("请输入手机号");
            }
        });
        // The phone field is checked before the code field, so with both empty the user sees the
        // phone prompt.
        containerView.findViewById(MResource.getIdByName(mContext, "id", "sumbit")).setOnClickListener(v -> {
            if (!phone_et.getText().toString().isEmpty()) {

                if (!yzm_et.getText().toString().isEmpty()) {
                    sumbit();
                } else {
                    new U2Toast().showShort("请输入验证码");
                }
            } else {
                new U2Toast().showShort("请输入手机号");
            }


        });
    }


    private void sumbit() {
        // Captured at submit time, on the main thread, for the request and the masked display
        // below.
        String mobile = phone_et.getText().toString();
        String code = yzm_et.getText().toString();
        new U2Task<>(new U2TaskCore<ABCResult>() {
            @Override
            public ABCResult doInBackground() {
                // phone2 is sent as the current full number and is replaced with the new one only
                // after a successful result.
                return U2HttpApi.getInstance(mContext).SumbitChangePhone(data.getPhone2(),
                        mobile, yzm, code);
            }

            @Override
            public void onPostExecute(ABCResult result) {
                if (result != null) {
                    // A value of "1" in a marks success. The b text is toasted for any non-null
                    // result, whether or not it succeeded.
                    if ("1".equals(result.getA())) {
                        StringBuilder stringBuilder = new StringBuilder(mobile);
                        // Masks the characters at indices 3 to 6 for display, so 13812345678
                        // becomes 138****5678, while phone2 keeps the full number.
                        data.setPhone(stringBuilder.replace(3, 7, "****").toString());
                        data.setPhone2(mobile);
                        hamePageMessage.sendMessage(true);
                        WindowHomePage.remove();
                    }
                    new U2Toast().showShort(result.getB());
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        // Back removes the home page, while close calls GoneViewshowFloat instead.
        if (back.getId() == v.getId()) {
            WindowHomePage.remove();
        }

        if (close.getId() == v.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
    }


    /**
     * Run through U2Task: doInBackground builds and sends the code request, and onPostExecute
     * reacts to its result.
     */
    private class GetIdentifyCodeTask implements U2TaskCore<ResultCode> {

        @Override
        public ResultCode doInBackground() {
            // Keys b, z and c carry the entered phone number, the app id from U2SDKService and the
            // fixed value "1". A JSONException is only printed, which leaves the object partly
            // filled.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("b", phone_et.getText().toString());
                jsonObject.put("z", U2SDKService.appId);
                jsonObject.put("c", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return U2HttpApi.getInstance(mContext).getIdentifyCode(jsonObject.toString());
        }

        @Override
        public void onPostExecute(ResultCode result) {
            // A code of 1 means success and starts a 60-second countdown on the button, ticking
            // each second. On failure the server message is shown as an error toast, or a fixed
            // fallback text when msg is null.
            if (1 == result.code) {
                new CountDownTimerUtils(mContext, btn_get_identifycode, 60000,
                        1000).start();
                new U2Toast().showShort("获取验证码成功,请查看手机!");
            } else {
                U2Toast u2Toast = new U2Toast();
                u2Toast.switchToastStyleToError(result.msg != null ? result.msg : "参数错误");
            }
        }

    }
}
