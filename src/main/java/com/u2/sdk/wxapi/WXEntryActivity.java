/*
 * Runs the WeChat login callback screen. The SDK's handleIntent delivers the result to onResp. On
 * success, onResp builds the access-token URL from the returned code and starts a worker thread
 * that performs the GET. The worker posts the reply to handlerWX, which parses it, copies openid,
 * expires_in and unionid onto static fields of U2SDKDelegate, and starts a second worker for the
 * profile request. That reply reaches handlerWeChatUserInfo, which stores nickname and avatar and
 * finishes the activity. Each failure sets U2SDKDelegate.status to 401 and calls showToast, which
 * also finishes the activity.
 */
package com.u2.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.domain.WeiXinInfo;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.NetworkManage;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {
	private static final String TAG = WXEntryActivity.class.getSimpleName();
	private final Context mContext = WXEntryActivity.this;
	private IWXAPI api;

	private Handler handlerWX;
	private Handler handlerWeChatUserInfo;

	private JSONObject tokenJson;
	private Thread thread;
	private Thread threadUserInfo;
	/**
	 * Both URLs are static and are filled in just before the worker that reads them starts, so
	 * each request depends on that assignment happening first.
	 */
	private static String codeRequest;
	private static String userRequest;

	/**
	 * Runs on the worker thread and forwards the raw response body, unparsed, under the key
	 * "token". Parsing happens on the handler side.
	 */
	private void WXGetAccessToken() {
		try {
			String info = NetworkManage.getInstance().doGetHttpResponse(codeRequest);
			Logger.msg("第三方登录获取openid="+info);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("token", info);
			Logger.msg("bundle数据="+data.getString("token"));
			msg.setData(data);
			handlerWX.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			U2SDKDelegate.status=401;
			// This path runs on a worker thread, and showToast both shows a toast and finishes the
			// activity, so the call is posted to the UI thread.
			runOnUiThread(() -> showToast("网络故障,请检查网络."));
		}
	}

	/**
	 * The URL parameter is not read here; the request goes to the static userRequest, which
	 * handlerWX assigns just before calling. The handler is created before the thread starts, so
	 * it exists when getUserWeChatData posts to it.
	 */
	private void WXGetUserInfo(String userInfoUrl) {
		handlerUserInfo();
		threadUserInfo = new Thread(downloadWeChatUserInfo);
		threadUserInfo.start();

	}

	public Runnable downloadRun = new Runnable() {
		public void run() {
			WXGetAccessToken();
		}
	};

	public Runnable downloadWeChatUserInfo = () -> getUserWeChatData();

	public static String getCodeRequest(String code) {
			// Starts from a template and replaces APPID, SECRET and CODE with URL-encoded values.
			// The result is stored in the static field that WXGetAccessToken reads, as well as
			// returned.
			codeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
			codeRequest = codeRequest.replace("APPID",
					urlEnodeUTF8(U2Constants.WX_APP_ID));
			codeRequest = codeRequest.replace("SECRET",
					urlEnodeUTF8(U2Constants.WX_APP_SECRET));
			codeRequest = codeRequest.replace("CODE", urlEnodeUTF8(code));
			return codeRequest;


	}

	/*
	 * 构造获取微信用户资料的请求地址
	 */
	public static String getUserInfo(String token, String openid) {

		String userInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
		userInfo = userInfo.replace("ACCESS_TOKEN",
				urlEnodeUTF8(token));
		userInfo = userInfo.replace("OPENID",
				urlEnodeUTF8(openid));
		return userInfo;
	}

	/*
	* 获取微信用户资料
	* */
	private void getUserWeChatData(){

		try {
			// A failed request takes the same 401-and-toast path as the token request.
			String data = NetworkManage.getInstance().doGetHttpResponse(userRequest);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("user", data);
			msg.setData(bundle);
			handlerWeChatUserInfo.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			U2SDKDelegate.status=401;
			runOnUiThread(() -> showToast("网络故障,请检查网络."));
		}
	}

	/**
	 * 处理微信用户资料
	 * */
	private void handlerUserInfo() {
		// The handler is bound to the main looper, so handleMessage runs on the UI thread even
		// though the message comes from a worker. If the JSON has no nickname or headimgurl, the
		// exception is only printed and the activity still finishes.
		handlerWeChatUserInfo = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String userinfo=msg.getData().getString("user");
				U2SDKDelegate.loginType="weixin";
				try {
					JSONObject res=new JSONObject(userinfo);
					U2SDKDelegate.nickname=res.getString("nickname");
					U2SDKDelegate.avatarUrl=res.getString("headimgurl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				WXEntryActivity.this.finish();
			}
		};
	}

	private void handlerWeChat() {
		handlerWX = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				String info = data.getString("token");
				Logger.msg("bundle接收到的数据="+info);
				try {
					tokenJson = new JSONObject(info);
				} catch (JSONException e) {
					e.printStackTrace();
					U2SDKDelegate.status=401;
					showToast("服务器返回json异常.");
					return;
				}
				WeiXinInfo weiXinInfo = new WeiXinInfo();
				// A JSONException stops assignment at the first missing key, and the fields after
				// it keep their initial values. Only access_token and openid are checked
				// afterward.
				try {
					weiXinInfo.access_token = tokenJson.getString("access_token");
					weiXinInfo.openid=tokenJson.getString("openid");
					weiXinInfo.expires_in=tokenJson.getInt("expires_in");
					weiXinInfo.refresh_token=tokenJson.getString("refresh_token");
					weiXinInfo.scope=tokenJson.getString("scope");
					weiXinInfo.unionid=tokenJson.getString("unionid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.msg("weixininfo="+weiXinInfo);
				if (weiXinInfo.access_token == null || weiXinInfo.openid == null) {
					U2SDKDelegate.status=401;
					showToast("服务器返回json异常.");
					return;
				}
				U2SDKDelegate.openid=weiXinInfo.openid;
				U2SDKDelegate.expires_in=weiXinInfo.expires_in;
				U2SDKDelegate.unionId=weiXinInfo.unionid;
				Logger.msg("微信第三方登录openID="+weiXinInfo.openid);
				// userRequest must be set before WXGetUserInfo, because the worker reads that
				// static field rather than the argument.
				String userInfoUrl=getUserInfo(weiXinInfo.access_token,weiXinInfo.openid);
				userRequest=userInfoUrl;
				WXGetUserInfo(userInfoUrl);
			}
		};

	}

	/**
	 * Every caller ends the login attempt here, because the activity finishes right after the
	 * toast is shown.
	 */
	private void showToast(String msg){
		new U2Toast().showLong(msg);
		WXEntryActivity.this.finish();
	}

	/**
	 * Returns the input unchanged if encoding throws. For example, "a b&c" becomes "a+b%26c".
	 */
	public static String urlEnodeUTF8(String str) {
		String result = str;
		try {
			result = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, U2Constants.WX_APP_ID, false);
		// Dispatches the launching intent to onReq or onResp on this instance.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent rather than the one the
		// activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are not handled; the screen simply closes.
		WXEntryActivity.this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {

		if (resp != null) {
			U2SDKDelegate.resp = resp;
			// Any errCode other than OK, user cancel or auth denied falls to the default branch,
			// which also sets 401.
			switch (U2SDKDelegate.resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					SendAuth.Resp mResp = (SendAuth.Resp) U2SDKDelegate.resp;
					String code=mResp.code;
					Logger.msg("第三方登录获取code="+code);
					// Order matters here: the URL and handlerWX must exist before the worker
					// starts, because the worker reads the former and posts to the latter.
					getCodeRequest(code);
					handlerWeChat();
					thread = new Thread(downloadRun);
					thread.start();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					// 取消
					U2SDKDelegate.status=401;
					showToast("发送取消");
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					// 被拒绝
					U2SDKDelegate.status=401;
					showToast("发送被拒绝");
					break;
				default:
					U2SDKDelegate.status=401;
					showToast("发送返回");
					break;
			}

		}
	}

}
