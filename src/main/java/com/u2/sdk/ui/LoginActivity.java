/*
 * Runs the SDK login screen: in normal mode it offers tabbed login panels (authorized, ordinary
 * account, phone when in mainland China, quick register), while in cloud-engine mode only the
 * ordinary form is shown. Each panel hands its credentials to initData or initDataToken. These
 * fill the shared userInfo and run UserLoginAsyTask in the background. A successful login
 * publishes session and real-name state into static U2SDKService fields, may ask for identity
 * details, then loads the notice board before finishing and starting TrumpetActivity. On start,
 * cloudLogin or normalLogin may prefill the ordinary form from cloud or saved credentials, or log
 * in automatically.
 */
package com.u2.sdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.db.UserLoginInfoDao;
import com.u2.sdk.domain.DeviceMsg;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.speed.U2SpeedHelper;
import com.u2.sdk.util.DialogUtil;
import com.u2.sdk.util.Encrypt;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.view.IdentifyDialog;
import com.u2.sdk.view.LoadDialog;
import com.u2.sdk.view.LoginAuthorized;
import com.u2.sdk.view.LoginOrdinary;
import com.u2.sdk.view.LoginPhone;
import com.u2.sdk.view.LoginQuickRegister;

import java.security.SecureRandom;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import third.device.DeviceHelper;
import third.toast.U2Toast;

public class LoginActivity extends BaseActivity {

	/**
	 * Set true when initData or initDataToken starts a request and cleared when UserLoginAsyTask
	 * delivers its result; public static, so other classes can read it.
	 */
	public static boolean isloading=false;
	private RadioButton rad1,rad2,rad3,rad4;
	private RadioGroup radioGroup;
	private LinearLayout containerView;
	private FrameLayout frame;

	private LoginAuthorized loginAuthorized;
	private LoginOrdinary loginOrdinary;
	private LoginPhone loginPhone;
	private LoginQuickRegister loginQuickRegister;
	private LoadDialog loadDialog;
	/**
	 * Request built by the latest initData or initDataToken and read by UserLoginAsyTask in the
	 * background; on success the same object becomes U2SDKService.userinfo, so a second submission
	 * before the first returns replaces it.
	 */
	private U2UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (U2SDKService.appIsLandscape){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		permission();
	}

	private void permission(){
		Logger.msg("权限检查");
		// A new shared DeviceMsg is created before any login can start, because initData and
		// initDataToken read its imeil and deviceinfo.
		U2SDKService.dm =new DeviceMsg();
		setContentView(MResource.getIdByName(this, "layout", "u2_activity_login"));
		initView();
	}
	
	private void initView(){
		containerView = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "container_view"));
		// Deferred with post so the layout params exist; they are cast to RelativeLayout params.
		// Width 1920 in landscape gives 1920 / 2 + 200 = 1160; width 1080 in portrait gives 1080 -
		// 180 = 900.
		containerView.post(() -> {
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) containerView.getLayoutParams();
			int width=getWindowManager().getDefaultDisplay().getWidth();
			if(U2SDKService.appIsLandscape){
				params.width =(width / 2) + 200;
			}else{
				params.width =width - 180;
			}
			containerView.setLayoutParams(params);
		});
		radioGroup=(RadioGroup) findViewById(MResource.getIdByName(this, "id", "RadG"));
		rad1 =(RadioButton) findViewById(MResource.getIdByName(this, "id", "rad1"));
		rad2 =(RadioButton) findViewById(MResource.getIdByName(this, "id", "rad2"));
		rad3 =(RadioButton) findViewById(MResource.getIdByName(this, "id", "rad3"));
		rad4 =(RadioButton) findViewById(MResource.getIdByName(this, "id", "rad4"));
		frame =(FrameLayout) findViewById(MResource.getIdByName(this, "id", "frame"));
		LoginActivity activity=this;
		// The ordinary panel is built in both modes, since cloud mode shows only this form and
		// cloudLogin and normalLogin write into it.
		loginOrdinary = new LoginOrdinary(this, (username, password) -> activity.initData(username, password));

		// The region flag comes from U2CloudTool in cloud mode and from U2SDKService otherwise;
		// the same choice is repeated after login.
		Boolean isChina;
		if (U2SDKService.isVeGameEngine){
			isChina = U2CloudTool.isChina;
		}else {
			isChina = U2SDKService.IS_CHINA_MAINLAND;
		}

		if (!U2SDKService.isVeGameEngine){
			loginAuthorized =new LoginAuthorized(this);
			rad1.setVisibility(View.VISIBLE);

			loginQuickRegister=new LoginQuickRegister(this, new LoginLinener() {

				@Override
				public void sumbitLogin(String username, String password) {
					activity.initData(username, password);
				}
			});
			// Runs after loginQuickRegister exists, because the result of getusername is written
			// into that panel.
			getusername();
			rad4.setVisibility(View.VISIBLE);

			// loginPhone is only created in mainland China, and rad3 is shown only in that case.
			if (isChina) {
				loginPhone =new LoginPhone(this, (username, token) -> activity.initDataToken(username, token));
				rad3.setVisibility(View.VISIBLE);
			}else {
				rad3.setVisibility(View.GONE);
			}
			// Each branch swaps the matching panel into the frame and gives the selected tab text
			// size 16 and the other tabs 14.
			radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
				if (checkedId==MResource.getIdByName(activity, "id", "rad1")) {
					frame.removeAllViews();
					frame.addView(loginAuthorized.getView());
					rad1.setTextSize(16.0f);
					rad2.setTextSize(14.0f);
					rad3.setTextSize(14.0f);
					rad4.setTextSize(14.0f);
				}
				if (checkedId==MResource.getIdByName(activity, "id", "rad2")) {
					frame.removeAllViews();
					frame.addView(loginOrdinary.getView());
					rad1.setTextSize(14.0f);
					rad2.setTextSize(16.0f);
					rad3.setTextSize(14.0f);
					rad4.setTextSize(14.0f);
				}
				if (checkedId==MResource.getIdByName(activity, "id", "rad3")) {
					frame.removeAllViews();
					frame.addView(loginPhone.getView());
					rad1.setTextSize(14.0f);
					rad2.setTextSize(14.0f);
					rad3.setTextSize(16.0f);
					rad4.setTextSize(14.0f);
				}
				if (checkedId==MResource.getIdByName(activity, "id", "rad4")) {
					frame.removeAllViews();
					frame.addView(loginQuickRegister.getView());
					rad1.setTextSize(14.0f);
					rad2.setTextSize(14.0f);
					rad3.setTextSize(14.0f);
					rad4.setTextSize(16.0f);
				}
			});
			// The authorized panel is added directly and rad1 is checked; if the check fires the
			// listener, the frame is cleared and the same panel is added again.
			frame.addView(loginAuthorized.getView());
			radioGroup.check(rad1.getId());
		}else{
			rad1.setVisibility(View.GONE);
			rad2.setVisibility(View.GONE);
			rad3.setVisibility(View.GONE);
			rad4.setVisibility(View.GONE);
			frame.addView(loginOrdinary.getView());
		}
		// Called last because it may select rad2 and fill loginOrdinary, both set up above.
		cloudLogin();
	}

	public interface LoginLinener {
		void sumbitLogin(String username, String password);
	}
	
	private void initData(String username, String password){
		isloading=true;
		userInfo =new U2UserInfo();
		// Only an empty saved "imei" falls back to the device value; any other saved value,
		// including null, is used as it is.
		userInfo.imeil="".equals(SaveUserInfoManager.getInstance(this).get("imei"))?U2SDKService.dm.imeil:SaveUserInfoManager.getInstance(this).get("imei");
		userInfo.deviceinfo= U2SDKService.dm.deviceinfo;
		userInfo.agent= U2SDKService.agentId;
		userInfo.username=username;
		userInfo.password=password;
		UserLoginAsyTask userLoginasy=new UserLoginAsyTask();
		// The load dialog cannot be cancelled, so the user waits until UserLoginAsyTask dismisses
		// it.
		loadDialog=new LoadDialog(this);
		loadDialog.setCancelable(false);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
		new U2Task<ResultCode>(userLoginasy).execute();
	}

	/**
	 * Same steps as initData, but a token is set instead of a password, so UserLoginAsyTask sends
	 * this request to mobileRegister.
	 */
	private void initDataToken(String username, String token){
		isloading=true;
		userInfo =new U2UserInfo();
		userInfo.imeil="".equals(SaveUserInfoManager.getInstance(this).get("imei"))?U2SDKService.dm.imeil:SaveUserInfoManager.getInstance(this).get("imei");
		userInfo.deviceinfo= U2SDKService.dm.deviceinfo;
		userInfo.agent= U2SDKService.agentId;
		userInfo.username=username;
		userInfo.token=token;
		UserLoginAsyTask userLoginasy=new UserLoginAsyTask();
		loadDialog=new LoadDialog(this);
		loadDialog.setCancelable(false);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
		new U2Task<ResultCode>(userLoginasy).execute();
	}
	
	private void cloudLogin(){
		if (U2SDKService.isVeGameEngine){
			if (!TextUtils.isEmpty(U2CloudTool.cloudUsername)){
				// When the intent asks for quick login, a pending isCloseQuick is only reset here;
				// the cloud login below runs either way.
				if (getIntent().getBooleanExtra("isShowQuikLogin",false)&&U2SDKService.isCloseQuick){
					U2SDKService.isCloseQuick=false;
				}
				// The cloud auth token is passed as the password, so this goes through the normal
				// login call, and the ordinary form is then filled with the same values.
				initData(U2CloudTool.cloudUsername, U2CloudTool.cloudAuthToken);
				radioGroup.check(MResource.getIdByName(this, "id", "rad2"));
				loginOrdinary.setUsername(U2CloudTool.cloudUsername, U2CloudTool.cloudAuthToken);
			}else {
				normalLogin();
			}
		}else {
			normalLogin();
		}
	}

	//获取用户一键注册账号
	public void getusername() {
		// Asks the server for a one-key-register account. On code 1 the quick-register panel gets
		// the returned username and a random password; a null result or any other code leaves the
		// panel unchanged.
		U2Task<ResultCode> getUserNameTask = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

			@Override
			public ResultCode doInBackground() {
				return U2HttpApi.getInstance(LoginActivity.this).UserOneKeyRegister();
			}

			@Override
			public void onPostExecute(ResultCode result) {
				// Any open DialogUtil dialog is dismissed, and errors from that are only printed.
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result!=null) {
					if (1 == result.code) {
						// nextInt(999899999 + 1) returns 0 to 999899999, so after adding 100000
						// the password runs from 100000 to 999999999 as a decimal string.
						loginQuickRegister.setUsername(result.username,(100000+new SecureRandom().nextInt((999999999 - 100000) + 1))+"");
					}
				}
			}
		});
		getUserNameTask.execute();
	}

	/**
	 * Loads the last saved user from the local database off the main thread, then prefills the
	 * ordinary tab on the main thread.
	 */
	private void normalLogin(){
		U2Task<U2UserInfo> u2Task=new U2Task<>(new U2TaskCore<U2UserInfo>() {
			@Override
			public U2UserInfo doInBackground() {
				U2UserInfo userInfo = null;
				try {
					// A database error is logged and treated like having no saved user.
					userInfo = UserLoginInfoDao.getInstance(LoginActivity.this).getUserInfoLast();
				} catch (Exception e) {
					Logger.msg("获取Sqilite错误:" + e.getMessage());
					e.printStackTrace();
				}

				return userInfo;
			}

			@Override
			public void onPostExecute(U2UserInfo userInfo) {
				// Only a saved user with both username and password non-empty is used.
				if (userInfo!=null){
					if (!(TextUtils.isEmpty(userInfo.username)||TextUtils.isEmpty(userInfo.password))){
						// With quick login requested, a set isCloseQuick skips the automatic login
						// once and is reset; otherwise the saved credentials are submitted at
						// once.
						if (getIntent().getBooleanExtra("isShowQuikLogin",false)){
							if (U2SDKService.isCloseQuick){
								U2SDKService.isCloseQuick=false;
							}else {
								initData(userInfo.username,userInfo.password);
							}
						}
						radioGroup.check(MResource.getIdByName(LoginActivity.this, "id", "rad2"));
						loginOrdinary.setUsername(userInfo.username,userInfo.password);
					}
				}
			}
		});
		u2Task.execute();
	}

	/**
	 * Background login step: it reads the activity's userInfo, so initData or initDataToken must
	 * have set it first.
	 */
	public class UserLoginAsyTask implements U2TaskCore<ResultCode> {
		@Override
		public ResultCode doInBackground() {
			ResultCode result;
			// A null or empty password marks a token request from the phone panel, built with
			// buildJsontoken.
			if (userInfo.password==null||userInfo.password.isEmpty()){
				JSONObject json = userInfo.buildJsontoken(LoginActivity.this);
				result = U2HttpApi.getInstance(LoginActivity.this).mobileRegister(json.toString());
			}else {
				JSONObject json = userInfo.buildJson(LoginActivity.this);
				result = U2HttpApi.getInstance(LoginActivity.this).login(json.toString());
			}
			return result;
		}


		@Override
		public void onPostExecute(ResultCode result) {

			// The dialog and isloading are cleared before the result is checked, so both success
			// and failure release the screen.
			loadDialog.dismiss();
			isloading=false;
			if (result!=null && 1==result.code) {
				if (!U2SDKService.isVeGameEngine){
					// Only outside cloud mode are credentials stored; an existing entry for the
					// name is deleted and saved again with the new password and login time.
					if (!UserLoginInfoDao.getInstance(LoginActivity.this).findUserLoginInfoByName(result.username)) {
						UserLoginInfoDao.getInstance(LoginActivity.this).saveUserLoginInfo(result.username, result.password, result.logintime+"");
					} else {
						UserLoginInfoDao.getInstance(LoginActivity.this).deleteUserLoginByName(result.username);
						UserLoginInfoDao.getInstance(LoginActivity.this).saveUserLoginInfo(result.username, result.password, result.logintime+"");
					}
				}

				// The submitted request becomes the session user, with the username replaced by
				// the one the server returns.
				U2SDKService.userinfo=userInfo;
				U2SDKService.userinfo.username=result.username;
				U2SDKService.serverId=result.severid;
				//实名认证判断条件
				U2SDKService.RealNameState=Integer.parseInt(result.rz);
				U2SDKService.RealNameType=Integer.parseInt(result.nrz);
				U2SDKService.RealNameForce=Integer.parseInt(result.frz);
				// The time limit is read only when nrz is "2".
				if ("2".equals(result.nrz)){
					U2SDKService.timeEnd=Double.parseDouble(result.lmit);
				}

				Boolean isChina;
				if (U2SDKService.isVeGameEngine){
					isChina = U2CloudTool.isChina;
				}else {
					isChina = U2SDKService.IS_CHINA_MAINLAND;
				}

				// The identity dialog appears only in mainland China with nrz "0" and rz "1";
				// every other successful login goes straight to the notice board.
				if (isChina && "0".equals(result.nrz) && "1".equals(result.rz)) {

					IdentifyDialog identifyDialog = new IdentifyDialog(LoginActivity.this);
					identifyDialog.setCanceledOnTouchOutside(false);
					// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve the dialog's
					// input fields.
					Objects.requireNonNull(identifyDialog.getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					identifyDialog.setView(new EditText(LoginActivity.this));
					identifyDialog.setCancelable(false);
					identifyDialog.show();

					identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
						@Override
						public void doBind(String username, String id) {
							// An empty name or ID shows a toast and sends nothing, and the dialog
							// stays open.
							if ("".equals(username)) {
								new U2Toast().showLong("请填写真实姓名");
								return;
							}
							if ("".equals(id)) {
								new U2Toast().showLong("请填写身份证号");
								return;
							}

							U2Task<ResultCode> identifyTask = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
								@Override
								public ResultCode doInBackground() {
									// Request keys: i is the session username, r the entered name,
									// id the entered ID number, g the game id.
									JSONObject json = new JSONObject();
									try {
										json.put("i", U2SDKService.userinfo.username);
										json.put("r", username);
										json.put("id", id);
										json.put("g", U2SDKService.gameId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return U2HttpApi.getInstance(LoginActivity.this).identify(json.toString());
								}
								@Override
								public void onPostExecute(ResultCode result) {
									// On success the dialog closes, the new real-name values are
									// stored (timeEnd is always parsed here) and the notice board
									// follows; on failure the dialog stays open and the server
									// message or a fallback text is shown.
									if (result != null && 1 == result.code) {
										identifyDialog.dismiss();
										//实名认证判断条件
										U2SDKService.RealNameType=Integer.parseInt(result.nrz);
										U2SDKService.RealNameForce=Integer.parseInt(result.frz);
										U2SDKService.timeEnd=Double.parseDouble(result.lmit);
										getNoticeBoard();
									} else {
										new U2Toast().showLong(result != null ? result.data : "服务器内部错误，请您联系客服");
									}
								}
							});
							identifyTask.execute();
						}

						@Override
						public void doCancel() {
							// Cancelling skips identification and still goes on to the notice
							// board.
							identifyDialog.dismiss();
							getNoticeBoard();
						}
					});

				}else {
					getNoticeBoard();
				}
			}else{
				// On a failed login the bridge gets a false login with empty fields and the
				// message, and the activity stays open for another try.
				String msg = result!=null ? result.msg : "服务器内部错误，请您联系客服";
				U2BridgeDelegate.bridge.login(false,"","","",msg);
				new U2Toast().showLong(msg);
			}
		}
	}
	
	
	@Override
	public void onBackPressed(){
		// back navigation is disabled on the login screen
	}

	/**
	 * Loads the notice for this game, agent, user and server; every outcome ends with finish() and
	 * TrumpetActivity, after the user confirms when a notice is shown.
	 */
	private void getNoticeBoard(){
		U2Task<ResultCode> noticeBoardTask = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

			@Override
			public ResultCode doInBackground() {
				JSONObject object=new JSONObject();
				try {
					object.put("c",U2SDKService.gameId);
					object.put("b",U2SDKService.agentId);
					object.put("z",U2SDKService.userinfo.username);
					object.put("sid",U2SDKService.serverId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return U2HttpApi.getInstance(LoginActivity.this).getNoticeBoard(object.toString());
			}

			@Override
			public void onPostExecute(ResultCode result) {

				if (result != null && 1 == result.code) {

					try {

						JSONObject jsonObject=new JSONObject(result.data);

						// The literal text "null" means there is no notice. A missing key makes
						// getString throw, and that is handled by the catch below.
						if ("null".equals(jsonObject.getString("content"))){
							finish();
							TrumpetActivity.startSelf(LoginActivity.this);
						}else {
							String content = jsonObject.getString("content");

							// Only status 1 shows the notice; any other status moves on without
							// showing it.
							if (1==jsonObject.getInt("status")){
								NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
								Bundle bundle = new Bundle();
								bundle.putString("content", content);
								noticeBoardFragment.setArguments(bundle);
								noticeBoardFragment.show(getSupportFragmentManager(), NoticeBoardFragment.class.getName());

								noticeBoardFragment.setClicklistener(() -> {
									noticeBoardFragment.dismiss();
									// After the user confirms, the notice id is sent as tt before
									// moving on.
									U2Task<ResultCode> noticeBoardMsgChangeTask = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

										@Override
										public ResultCode doInBackground() {
										JSONObject object=new JSONObject();
											try {
												object.put("c",U2SDKService.gameId);
												object.put("b",U2SDKService.agentId);
												object.put("z",U2SDKService.userinfo.username);
												object.put("tt",jsonObject.getString("id"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return U2HttpApi.getInstance(LoginActivity.this).getNoticeBoardMsgChange(object.toString());
										}

										@Override
										public void onPostExecute(ResultCode result) {

											// The result is not checked, so moving on does not
											// depend on whether the status change succeeded.
											finish();
											TrumpetActivity.startSelf(LoginActivity.this);
										}
									});
									noticeBoardMsgChangeTask.execute();
								});
							}else{
								finish();
								TrumpetActivity.startSelf(LoginActivity.this);
							}
						}
					} catch (Exception e) {
						// A notice that can't be read is skipped like an absent one.
						finish();
						TrumpetActivity.startSelf(LoginActivity.this);
					}
				} else {
					// A null result or a non-1 code also moves on without a notice.
					finish();
					TrumpetActivity.startSelf(LoginActivity.this);
				}
			}
		});
		noticeBoardTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request and result code must be 9629; the u and p extras are decrypted and used to
		// log in.
		if (9629==requestCode&&9629==resultCode) {
			initData(Encrypt.decrypt(data.getStringExtra("u")), Encrypt.decrypt(data.getStringExtra("p")));
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// A debug machine shows the debug float; otherwise the speed helper is set up only when
		// U2SDKService.speed is present.
		if (DeviceHelper.isDebugMachine()) {

			U2SDKCore.getInstance(null).showDebugFloat();
		}else {
			if (U2SDKService.speed!=null) {
				U2SpeedHelper.init(U2SDKService.speed);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The speed float is shown each time this screen leaves the foreground.
		U2SDKCore.getInstance(null).showSpeedFloat();
	}

}
