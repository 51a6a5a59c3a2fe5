/*
 * A phone-binding form for the current account. The constructor inflates u2_phonebinding, looks up
 * the phone, password and code fields, an eye icon and two buttons, and routes all their clicks to
 * one onClick. The code button checks the phone length and requests a verification code. The bind
 * button validates all fields, shows the DialogUtil progress dialog and posts a binding request
 * that combines U2SDKService.userinfo.username with the typed values. Both requests run through
 * U2Task and report their results as toasts.
 */
package com.u2.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.DialogUtil;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.regex.Pattern;

import third.toast.U2Toast;

public class PhoneBindingView extends BaseView {
    private boolean is_pwdshow;
    private final EditText et_username;
    private final EditText et_pwd;
    private final EditText et_yzm;
    private final ImageView iv_pwdisshow;
    private final Button btn_game_in;
    private final Button btn_get_identifycode;

    /**
     * Static, so each new instance overwrites it; every instance then resolves resources and sends
     * requests through the most recently constructed activity.
     */
    public static Activity acontext;
    public PhoneBindingView(Activity activity) {
        acontext = activity;
        inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(MResource.getIdByName(activity, "layout", "u2_phonebinding"), null);

        et_username = (EditText) content_view
                .findViewById(MResource.getIdByName(activity, "id", "et_username"));
        et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(activity, "id", "et_pwd"));
        et_yzm = (EditText) content_view.findViewById(MResource.getIdByName(activity, "id", "et_yzm"));
        iv_pwdisshow = (ImageView) content_view.findViewById(MResource.getIdByName(activity, "id", "iv_pwdishow"));
        btn_game_in = (Button) content_view.findViewById(MResource.getIdByName(activity, "id", "btn_game_in"));
        btn_get_identifycode = (Button) content_view.findViewById(MResource.getIdByName(activity, "id", "btn_get_identifycode"));

        // The text fields share this listener, but onClick matches only the bind button, eye icon
        // and code button ids, so taps on the fields do nothing here.
        et_username.setOnClickListener(this);
        et_yzm.setOnClickListener(this);
        et_pwd.setOnClickListener(this);
        iv_pwdisshow.setOnClickListener(this);
        btn_game_in.setOnClickListener(this);
        btn_get_identifycode.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    @Override
    public void onClick(View view) {
        // The bind button is matched by resolving its id by name; the other two branches compare
        // against the view's own id.
        if (view.getId() == MResource.getIdByName(acontext, "id", "btn_game_in")) {
            // Despite its name, et_username holds the phone number.
            String usename = et_username.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            // Checks run in order: phone empty, code empty, password empty, then the length and
            // character rules. The first failure shows a toast and returns.
            if (TextUtils.isEmpty(usename)) {
                new U2Toast().showShort("请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(et_yzm.getText().toString().trim())) {
                new U2Toast().showShort("请输入验证码");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                new U2Toast().showShort("请输入密码");
                return;
            }
            // The phone text must be 6 to 12 characters with no character in the range above; for
            // example, an 11-digit number passes and a 13-digit one fails. Symbols are not
            // rejected by this check.
            if (6 > usename.length() || 12 < usename.length() || p.matcher(usename).find()) {
                new U2Toast().showShort("账号只能由6到12位英文或数字组成");
                return;
            }
            // The same rule applies to the password: "abc12" (5 characters) is rejected and
            // "abc123" is accepted.
            if (6 > pwd.length() || 12 < pwd.length() || p.matcher(pwd).find()) {
                new U2Toast().showShort("密码只能由6到12位英文或数字组成");
                return;
            }
            // The progress dialog shown here is dismissed in onPostExecute.
            DialogUtil.showDialog(acontext, "正在绑定手机号...");
            final U2UserInfo info = new U2UserInfo();
            // The account name comes from the global user info; the phone, password and code come
            // from the form. buildVisitorBindingJson turns them into the request body.
            info.username = U2SDKService.userinfo.username;
            info.phone = usename;
            info.password = pwd;
            info.identifycode = et_yzm.getText().toString().trim();
            new U2Task<>(new U2TaskCore<ResultCode>() {
                @Override
                public ResultCode doInBackground() {
                    return U2HttpApi.getInstance(acontext).visitorLoginBinding(info.buildVisitorBindingJson(acontext).toString());
                }

                @Override
                public void onPostExecute(ResultCode result) {
                    DialogUtil.dismissDialog();
                    // Code 1 shows a fixed success text; any other code shows the server's
                    // message.
                    new U2Toast().showShort(1 == result.code ? "手机绑定成功!" : result.msg);
                }
            }).execute();
        }
        if (iv_pwdisshow != null && view.getId() == iv_pwdisshow.getId()) {
            // Same masking toggle as in the quick-register panel: the caret is moved back to the
            // end after each input type change.
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "u2_eye_close"));
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etext = et_pwd.getText();
                Selection.setSelection(etext, etext.length());
            } else {
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "u2_eye_open"));
                is_pwdshow = true;
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etext = et_pwd.getText();
                Selection.setSelection(etext, etext.length());
            }
        }
        if (btn_get_identifycode != null && view.getId() == btn_get_identifycode.getId()) {
            // Requires exactly 11 characters, untrimmed, so spaces count toward the length. No
            // progress dialog is shown on this path.
            if (null == et_username.getText() || 11 != et_username.getText().toString().length()) {
                new U2Toast().showShort("手机号码为空或者非11位数字号码");
                return;
            }
            // Only the phone is set; buildIdentifyJson creates the request body from it.
            final U2UserInfo info = new U2UserInfo();
            info.phone = et_username.getText().toString();
            new U2Task<>(new U2TaskCore<ResultCode>() {
                @Override
                public ResultCode doInBackground() {
                    return U2HttpApi.getInstance(acontext).getIdentifyCode(info.buildIdentifyJson().toString());
                }

                @Override
                public void onPostExecute(ResultCode result) {
                    new U2Toast().showShort(1 == result.code ? "获取验证码成功,请查看手机!" : result.msg);
                }
            }).execute();
        }
    }
}
