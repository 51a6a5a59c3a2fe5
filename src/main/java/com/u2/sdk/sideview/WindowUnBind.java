/*
 * Runs the first step of unbinding a phone, showing the number from getPhone2 and asking for a
 * verification code. The code button starts GetIdentifyCodeTask, which requests an SMS code for
 * that number and, on success, starts a countdown on the button. The submit control refuses empty
 * input and then calls Sumbit. Sumbit checks the phone and code with CheckChangeBind and, on "1",
 * pushes WindowUnBindTwo with the same code. When that step reports back, this panel tells its
 * caller through hamePageMessage and then closes itself through the back control.
 */
package com.u2.sdk.sideview;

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
import com.u2.sdk.floatwindow.WindowUnBindTwo;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.CountDownTimerUtils;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

/**
 * 手机解绑
 */

public class WindowUnBind implements View.OnClickListener {
    /**
     * Static root replaced by each getInstance call.
     */
    private static LinearLayout containerView;
    private final Context mContext;
    private final LayoutInflater inflater;
    private final TextView close;
    private final ImageView back;
    private static WindowUnBind windowUnBind;
    private Button btn_get_identifycode;
    private final TextView phone;
    private EditText yzm_et;
    private TextView sumbit;
    private final MainfragmentResult.CBean.UinfoBean data;
    /**
     * Caller's callback, invoked only after WindowUnBindTwo reports back.
     */
    private final HamePageMessage hamePageMessage;

    WindowUnBind(Context context, MainfragmentResult.CBean.UinfoBean mData, HamePageMessage message) {
        mContext = context;
        hamePageMessage = message;
        data = mData;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_unbind"), null);

        close = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id","close"));
        close.setOnClickListener(this);
        phone = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id","phone"));
        phone.setText("您的手机号 : "+mData.getPhone2());
        back = (ImageView) containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();

    }

    /**
     * 点击确定
     */
    private void Sumbit(){
        new U2Task<ABCResult>(new U2TaskCore<ABCResult>() {
            @Override
            public ABCResult doInBackground() {
                // Sends the phone from getPhone2 and the code typed in yzm_et.
                return U2HttpApi.getInstance(mContext).CheckChangeBind(data.getPhone2(),yzm_et.getText().toString());
            }

            @Override
            public void onPostExecute(ABCResult mABCResult) {
                if (mABCResult != null){
                    // Only "1" moves on to the second step, which receives the same typed code.
                    if ("1".equals(mABCResult.getA())){
                        WindowHomePage.addView(WindowUnBindTwo.getInstance(mContext,data,yzm_et.getText().toString(),new HamePageMessage() {
                            @Override
                            public void sendMessage(boolean success) {
                                // Always forwards true, whatever flag it receives. performClick
                                // then runs this panel's back branch in onClick, which calls
                                // WindowHomePage.remove.
                                hamePageMessage.sendMessage(true);
                                back.performClick();
                            }
                        }));
                    }
                    // Shows getB as a toast for any non-null result, whether the check succeeded
                    // or not; a null result shows nothing.
                    new U2Toast().showShort(mABCResult.getB());
                }
            }
        }).execute();
    }


    /**
     * Both branches construct a new WindowUnBind, so the returned view is always new and bound to
     * the given data and callback.
     */
    public static LinearLayout getInstance(Context context, MainfragmentResult.CBean.UinfoBean mData, HamePageMessage message){
        if (containerView == null){
            windowUnBind = new WindowUnBind(context,mData, message);
        }else{
            windowUnBind = null;
            containerView = null;
            windowUnBind = new WindowUnBind(context, mData, message);
        }
        return containerView;
    }

    private void init() {

        yzm_et = (EditText) containerView.findViewById(MResource.getIdByName(mContext,"id","yzm_et"));
        btn_get_identifycode = (Button) containerView.findViewById(MResource.getIdByName(mContext,"id","btn_get_identifycode"));
        btn_get_identifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new U2Task<ResultCode>(new GetIdentifyCodeTask()).execute();
            }
        });
        sumbit = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id","sumbit"));
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is rejected; anything else, including spaces, goes to the
                // server.
                if (yzm_et.getText().toString().isEmpty()){
                    new U2Toast().showShort("请输入验证码");
                    return;
                }
                Sumbit();
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (back.getId() == view.getId()){
            WindowHomePage.remove();
        }
        if (close.getId() == view.getId()){
            //点击了：关闭
            WindowHomePage.GoneViewshowFloat();
        }
    }



    /**
     * Inner class so it can read data and btn_get_identifycode from the enclosing panel.
     */
    private class GetIdentifyCodeTask implements U2TaskCore<ResultCode> {

        @Override
        public ResultCode doInBackground() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("b", data.getPhone2());
                jsonObject.put("z", U2SDKService.appId);
                // The phone comes from getPhone2, the same number shown in the label.
                jsonObject.put("c", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return U2HttpApi.getInstance(mContext).getIdentifyCode(jsonObject.toString());
        }

        @Override
        public void onPostExecute(ResultCode mResultCode) {
            if (1 == mResultCode.code) {
                // Runs over 60000 ms with a 1000 ms tick, which is 60 one-second steps on
                // btn_get_identifycode, and starts only when code equals 1.
                new CountDownTimerUtils(mContext, btn_get_identifycode, 60000L, 1000L).start();
                new U2Toast().showShort("获取验证码成功,请查看手机!");
            } else {
                // Uses the server message when it is present, otherwise a fixed parameter-error
                // text.
                new U2Toast().switchToastStyleToError(mResultCode.msg != null ? mResultCode.msg : "参数错误");
            }
        }
    }

}
