/*
 * Lets a visitor account bind a phone number. onCreate seeds a new U2UserInfo with the current SDK
 * user's username and wires the views through initView, then a single onClick dispatches by view
 * id. The code-request button validates the phone and runs GetIdentifyCodeTask. The confirm button
 * validates phone, code and password, copies them into userInfo and runs VisitorBindingTask behind
 * a progress dialog. Both tasks build their JSON from the shared userInfo in doInBackground and
 * report through toasts in onPostExecute, so userInfo must be filled before execute is called.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.CountDownTimerUtils;
import com.u2.sdk.util.DialogUtil;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.regex.Pattern;

import org.json.JSONObject;

import third.toast.U2Toast;

/**
 * 游客绑定手机号码
 */
public class PhoneBindingActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_username;
	private EditText et_pwd;
	private EditText et_yzm;
	private ImageView iv_pwdisshow;
	private Button btn_game_in;
	private Button btn_get_identifycode;
	private Button btn_cancel;

	/**
	 * True while the password field shows plain text; it starts false, matching the hidden state,
	 * and each eye-icon tap flips it.
	 */
	private boolean is_pwdshow;

	/**
	 * Static so the inner tasks and resource lookups can reach the current screen; onCreate and
	 * initView both assign it, and a later instance overwrites it.
	 */
	public static Activity acontext;

	/**
	 * Request payload shared by both tasks: onCreate sets only username, either button sets phone,
	 * and only the confirm button sets password and identifycode.
	 */
	private U2UserInfo userInfo;

	/**
	 * Every view is resolved by resource name through MResource, so the layout must contain each
	 * named id or the matching setOnClickListener call below throws on null.
	 */
	public void initView(Activity acontext) {
		PhoneBindingActivity.acontext = acontext;

		et_username = (EditText) findViewById(MResource.getIdByName(acontext,
				"id", "et_username"));
		et_pwd = (EditText) findViewById(MResource.getIdByName(acontext, "id",
				"et_pwd"));
		et_yzm = (EditText) findViewById(MResource.getIdByName(acontext, "id",
				"et_yzm"));
		iv_pwdisshow = (ImageView) findViewById(MResource.getIdByName(acontext,
				"id", "iv_pwdishow"));
		btn_game_in = (Button) findViewById(MResource.getIdByName(acontext,
				"id", "btn_game_in"));
		btn_get_identifycode = (Button) findViewById(MResource.getIdByName(
				acontext, "id", "btn_get_identifycode"));
		btn_cancel = (Button) findViewById(MResource.getIdByName(acontext,
				"id", "btn_cancel"));

		et_username.setOnClickListener(this);
		et_yzm.setOnClickListener(this);
		et_pwd.setOnClickListener(this);
		iv_pwdisshow.setOnClickListener(this);
		btn_game_in.setOnClickListener(this);
		btn_get_identifycode.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 确认按钮操作
		if (v.getId() == MResource.getIdByName(acontext, "id", "btn_game_in")) {
			String phone = et_username.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			String regex = "[\u4e00-\u9fa5]";

			Pattern CHINESE_PATTERN_STRING = Pattern.compile(regex);
			final String identifyCode = et_yzm.getText().toString().trim();
			// Checks run in the order phone, code, password, length and format; only the first
			// failure is toasted before returning.
			if (TextUtils.isEmpty(phone)) {
				new U2Toast().showLong("请输入手机号");
				return;
			}
			if (TextUtils.isEmpty(identifyCode)) {
				new U2Toast().showLong("请输入验证码");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				new U2Toast().showLong("请输入密码");
				return;
			}
			// Requires exactly 11 characters after trimming, as the code-request branch below does.
			if (11 != phone.length()
					|| CHINESE_PATTERN_STRING.matcher(phone).find()) {// 手机判断
				new U2Toast().showLong("11位手机号");
				return;
			}
			// Accepts lengths 6 through 12: "abc12" has length 5 and fails, while "abcdef123456"
			// has length 12 and passes.
			if (6 > password.length() || 12 < password.length()
					|| CHINESE_PATTERN_STRING.matcher(password).find()) {// 密码判断
				new U2Toast().showLong("密码只能由6到12位英文或数字组成");
				return;
			}
			// Fields are written only after every check passes, so a rejected tap leaves userInfo
			// unchanged.
			userInfo.phone = phone;
			userInfo.password = password;
			userInfo.identifycode = identifyCode;
			// This dialog is dismissed in VisitorBindingTask.onPostExecute once the request
			// returns.
			DialogUtil.showDialog(acontext, "正在绑定手机号...");
			new U2Task<>(new VisitorBindingTask()).execute();
		}

		// 密码显示与隐藏的显示操作

		if (iv_pwdisshow != null
				&& v.getId() == iv_pwdisshow.getId()) {

			// Changing the input type repositions the cursor, so both branches move the selection
			// back to the end of the text.
			if (is_pwdshow) {
				is_pwdshow = false;
				iv_pwdisshow.setImageResource(MResource.getIdByName(acontext,
						"drawable", "u2_eye_close"));
				et_pwd.setInputType(EditorInfo.TYPE_CLASS_TEXT
						| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
				Editable editable = et_pwd.getText();
				Selection.setSelection(editable, editable.length());

			} else {
				iv_pwdisshow.setImageResource(MResource.getIdByName(acontext,
						"drawable", "u2_eye_open"));
				is_pwdshow = true;
				et_pwd.setInputType(EditorInfo.TYPE_CLASS_TEXT
						| EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable editable = et_pwd.getText();
				Selection.setSelection(editable, editable.length());
			}
		}

		// 获取验证码

		if (btn_get_identifycode != null
				&& v.getId() == btn_get_identifycode.getId()) {
			String phone = et_username.getText().toString().trim();
			String regex = "[\u4e00-\u9fa5]";
			Pattern CHINESE_PATTERN_STRING = Pattern.compile(regex);
			if (TextUtils.isEmpty(phone)) {
				new U2Toast().showLong("请输入手机号");
				return;
			}
			if (11 != phone.length()
					|| CHINESE_PATTERN_STRING.matcher(phone).find()) {
				new U2Toast().showLong("手机号只能由11位数字组成");
				return;
			}
			// Stored before the request so that buildIdentifyJson in GetIdentifyCodeTask sends
			// this number.
			userInfo.phone = phone;

			// This second check uses the trimmed text too, so " 13800000000" is accepted.
			if (et_username.getText() != null
					&& 11 == et_username.getText().toString().trim().length()) {
				new U2Task<>(new GetIdentifyCodeTask()).execute();
			} else {
				new U2Toast().showLong("手机号码为空或者非11位数字号码");
			}

		}

		// 取消按钮返回

		if (btn_cancel != null
				&& v.getId() == btn_cancel.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(PhoneBindingActivity.this, "layout", "u2_phonebinding"));
		acontext = this;
		userInfo = new U2UserInfo();
		// Carries the logged-in visitor's username into the request so the server knows which
		// account to bind.
		userInfo.username = U2SDKService.userinfo.username;
		initView(acontext);
	}

	private class VisitorBindingTask implements U2TaskCore<ResultCode> {

		@Override
		public ResultCode doInBackground() {
			JSONObject json = userInfo.buildVisitorBindingJson(acontext);
			return U2HttpApi.getInstance(acontext)
					.visitorLoginBinding(json.toString());
		}

		@Override
		public void onPostExecute(ResultCode result) {
			// An exception from dismissing is only logged, so the result toast and finish still
			// run.
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Code 1 means success; any other code shows the server's msg, or a fallback when msg
			// is null. The activity finishes in both cases.
			if (1 == result.code) {
				new U2Toast().showLong("手机绑定成功!");

			} else {
				new U2Toast().switchToastStyleToWarn(result.msg != null ? result.msg
						: "参数错误");
			}
			finish();
		}
	}

	private class GetIdentifyCodeTask implements U2TaskCore<ResultCode> {

		@Override
		public ResultCode doInBackground() {
			JSONObject json = userInfo.buildIdentifyJson();
			return U2HttpApi.getInstance(acontext).getIdentifyCode(
					json.toString());
		}

		@Override
		public void onPostExecute(ResultCode result) {

			// On success, a 60-second countdown that ticks every 1000 ms runs on the request
			// button. The screen stays open so the user can type the code.
			if (1 == result.code) {
				new CountDownTimerUtils(acontext, btn_get_identifycode, 60000L,
						1000L).start();
				new U2Toast().showLong("获取验证码成功,请查看手机!");
			} else {
				new U2Toast().switchToastStyleToWarn(result.msg != null ? result.msg
						: "参数错误");
			}
		}
	}
}
