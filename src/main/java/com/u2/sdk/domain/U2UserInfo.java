/*
 * Collects the user's details and builds the JSON request bodies sent to the server, mixing these
 * instance fields with static values from U2SDKService and its dm device data. Keys are single
 * letters whose meaning changes between builders; for example "z" carries the username in
 * buildJson but the app id in deviceInfoToJson. buildJson and buildJsontoken also read and then
 * delete a saved logout record, so only the next such request carries it. Responses are not parsed
 * here, because parseJson is empty.
 */
package com.u2.sdk.domain;

import android.content.Context;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.SaveUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

/**发送请求的用户信息*/
public class U2UserInfo implements JsonParseInterface {
	public String username;//用户名
	public String password;//密码
	public String newpassword;
	public String token;
	/**
	 * Sent as "e" by the login and registration builders; the visitor builders use the stored
	 * "imei" value instead.
	 */
	public String imeil;//设备id
	public String deviceinfo;
	public String identifycode;//验证码
	public String agent;//渠道号
	public String phone;//手机号码
	public String trumpetusername;
	public String trumpetId;
	public String logintime;//最后登陆时间
	public int device;//设备类型 2 固定
	public int isrpwd;


	/**
	 * device is set to 2 here and not changed by any method of this class.
	 */
	public U2UserInfo() {
		device = 2;
	}

	public JSONObject buildVisitorBindingJson(Context context) {
		JSONObject inParams = new JSONObject();
		try {
			inParams = new JSONObject();
			// The stored "imei" wins unless it equals "" exactly, in which case the device data's
			// imeil is sent.
			inParams.put("k", "".equals(SaveUserInfoManager.getInstance(context).get("imei")) ? U2SDKService.dm.imeil : SaveUserInfoManager.getInstance(context).get("imei"));
			inParams.put("i", identifycode);
			inParams.put("h", phone);
			inParams.put("u", username);
			inParams.put("j", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inParams;
	}
	public JSONObject buildVisitorJson(Context context) {
		JSONObject inParams = new JSONObject();
		try {
			inParams = new JSONObject();
			inParams.put("h", "".equals(SaveUserInfoManager.getInstance(context).get("imei")) ? U2SDKService.dm.imeil : SaveUserInfoManager.getInstance(context).get("imei"));
			// The device type comes from dm.device here, not from this object's device field.
			inParams.put("c", U2SDKService.dm.device);
			inParams.put("d", U2SDKService.gameId);
			inParams.put("f", U2SDKService.agentId);
			inParams.put("x", U2SDKService.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inParams;
	}
	@Override
	public JSONObject buildJson(Context context) {
		JSONObject inParams = new JSONObject();
		try {
			inParams = new JSONObject();
			inParams.put("z", username);
			inParams.put("b", password);
			inParams.put("c", device);
			inParams.put("d", U2SDKService.gameId);
			inParams.put("e", imeil);
			inParams.put("f", agent);
			inParams.put("x", U2SDKService.appId);
			inParams.put("h", deviceinfo);
			inParams.put("i", identifycode);
			// Unlike buildRegisterJson, login adds the server id, screen and network details and
			// the "yun" flag.
			inParams.put("sid", U2SDKService.serverId);
			inParams.put("o", U2SDKService.dm.dpi);
			inParams.put("p", U2SDKService.dm.devicename);
			inParams.put("q", U2SDKService.dm.net_type);
			inParams.put("r", U2SDKService.dm.ProvidersName);
			inParams.put("s", U2SDKService.dm.deviceinfo);
			inParams.put("yun", U2SDKService.isVeGameEngine);
			String logout_time =SaveUserInfoManager.getInstance(context).get("logout_time");
			if (logout_time!=null&&!logout_time.isEmpty()){
				// The stored value must be JSON text holding "username" and "time"; they go out as
				// "t" and "u".
				JSONObject logoutRecord=new JSONObject(logout_time);
				inParams.put("t", logoutRecord.get("username"));
				inParams.put("u", logoutRecord.get("time"));
			}
			// Runs even with no saved record. If that record cannot be parsed, or lacks a key, the
			// exception skips this removal, so it stays saved and is read again by the next build.
			SaveUserInfoManager.getInstance(context).remove("logout_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inParams;
	}

	/**
	 * Same body as buildJson except that "b" carries token rather than password; it also reads and
	 * clears the saved logout record.
	 */
	public JSONObject buildJsontoken(Context context) {
		JSONObject inParams = new JSONObject();
		try {
			inParams = new JSONObject();
			inParams.put("z", username);
			inParams.put("b", token);
			inParams.put("c", device);
			inParams.put("d", U2SDKService.gameId);
			inParams.put("e", imeil);
			inParams.put("f", agent);
			inParams.put("x", U2SDKService.appId);
			inParams.put("h", deviceinfo);
			inParams.put("i", identifycode);
			inParams.put("sid", U2SDKService.serverId);
			inParams.put("o", U2SDKService.dm.dpi);
			inParams.put("p", U2SDKService.dm.devicename);
			inParams.put("q", U2SDKService.dm.net_type);
			inParams.put("r", U2SDKService.dm.ProvidersName);
			inParams.put("s", U2SDKService.dm.deviceinfo);
			inParams.put("yun", U2SDKService.isVeGameEngine);
			String logout_time =SaveUserInfoManager.getInstance(context).get("logout_time");
			if (logout_time!=null&&!logout_time.isEmpty()){
				JSONObject logoutRecord=new JSONObject(logout_time);
				inParams.put("t", logoutRecord.get("username"));
				inParams.put("u", logoutRecord.get("time"));
			}
			SaveUserInfoManager.getInstance(context).remove("logout_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inParams;
	}

	/**
	 * Keys are shifted compared with buildJson: "b" is device, "c" the game id, "d" the device id,
	 * and no password or token is sent.
	 */
	public JSONObject outInfoToJson() {
		JSONObject inParams = new JSONObject();
		try {
			inParams = new JSONObject();
			inParams.put("z", username);
			inParams.put("b", device);
			inParams.put("c", U2SDKService.gameId);
			inParams.put("d", imeil);
			inParams.put("e", agent);
			inParams.put("f", U2SDKService.appId);
			inParams.put("o", U2SDKService.dm.dpi);
			inParams.put("p", U2SDKService.dm.devicename);
			inParams.put("q", U2SDKService.dm.net_type);
			inParams.put("r", U2SDKService.dm.ProvidersName);
			inParams.put("s", U2SDKService.dm.deviceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inParams;
	}
	public JSONObject deviceInfoToJson() {
		JSONObject inParams = new JSONObject();
		try {
			inParams = new JSONObject();
			inParams.put("z", U2SDKService.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inParams;
	}

	/**
	 * Sends the phone number under "b" and the app id under "z"; here "c" is always the string
	 * "4".
	 */
	public JSONObject buildIdentifyJson() {
		JSONObject inParams = new JSONObject();
		try {
			inParams = new JSONObject();
			inParams.put("b", phone);
			inParams.put("z", U2SDKService.appId);
			inParams.put("c", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inParams;
	}

	/**
	 * Same first nine keys as buildJson, without server id, device metrics or the logout record;
	 * the saved logout_time is left untouched.
	 */
	public JSONObject buildRegisterJson() {
		JSONObject inParams = new JSONObject();
		try {
			inParams = new JSONObject();
			inParams.put("z", username);
			inParams.put("b", password);
			inParams.put("c", device);
			inParams.put("d", U2SDKService.gameId);
			inParams.put("e", imeil);
			inParams.put("f", agent);
			inParams.put("x", U2SDKService.appId);
			inParams.put("h", deviceinfo);
			inParams.put("i", identifycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inParams;
	}

	@Override
	public String getShotName() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {

	}
}
