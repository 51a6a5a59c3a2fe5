/*
 * Turns the server's JSON replies into public fields on one object, with one parse method per
 * reply shape. Most replies use short keys, such as "z" for the status code, and a missing or
 * JSON-null key becomes 0 or "" instead of throwing. The login-style parsers also copy the
 * username and token into static fields of U2CloudTool, so later code sees the last parsed login.
 * Fields are never reset between calls, and a JSONException stops parsing part way, leaving the
 * fields assigned before it as they were.
 */
package com.u2.sdk.domain;

import android.content.Context;
import android.text.TextUtils;

import com.u2.sdk.core.U2CloudTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface {

	public int code;
	public String data;
	public String msg;
	/**用户名*/ public String username;
	public String password;
	/**返回签名*/ public String sign;
	/**折扣*/public double discount;
	/**
	 * Kept apart from msg: parseWXH5payJson fills it from the "code" key as text, and
	 * parseSFTWXJson fills it from "MsgSender" inside the "c" object.
	 */
	public String Msg;
	public String nrz;
	public String frz;
	public String lmit;
	public String rz;
	/**服务器id*/ public String severid;
	public long logintime;
	/**
	 * Only its code and msg are set, by parseTrumpetJson; the parsed entries go into mdatas
	 * instead of its own data list.
	 */
	public TrumpetResult datas = new TrumpetResult();
	/**
	 * Never cleared, so calling parseTrumpetJson twice on the same object appends the second
	 * reply's entries after the first.
	 */
	public List<TrumpetResult.DataBean> mdatas = new ArrayList<>();
	public List<DeductionInfoResult.DataBean> Dedumdatas = new ArrayList<>();
	/**用户登录*/
	public void parseLoginJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			username = json.isNull("b") ? "" : json.getString("b");
			// username is already "" when "b" is missing, so the static username is overwritten on
			// every login parse, never left holding an older value.
			if (TextUtils.isEmpty(username)){
			    U2CloudTool.username="";
			}else {
			    U2CloudTool.username= username;
			}
			password = json.isNull("c") ? "" : json.getString("c");
			sign = json.isNull("d") ? "": json.getString("d");
			orderid = json.isNull("h") ? "": json.getString("h");
			nrz = json.isNull("nrz") ? "": json.getString("nrz");
			lmit = json.isNull("lmit") ? "": json.getString("lmit");
			frz = json.isNull("frz") ? "": json.getString("frz");
			rz = json.isNull("rz") ? "": json.getString("rz");
			severid = json.isNull("sid") ? "": json.getString("sid");
			token = json.isNull("token") ? "": json.getString("token");
			// When "token" is missing or empty, the password from "c" is used as the static token,
			// so U2CloudTool.token is always replaced.
			if (!TextUtils.isEmpty(token)){
			    U2CloudTool.token= token;
			}else {
			    U2CloudTool.token= password;
			}
			// An absent "e" or an empty string gives 0, and a JSON null reaches the else branch and
			// also gives 0.
			if (json.optString("e").isEmpty()){
				logintime = 0;}
			else {
				// A non-numeric "e" such as "abc" makes getLong throw, which skips reading msg
				// from "x".
				logintime = json.isNull("e") ? 0 : json.getLong("e");
			}
			msg = json.isNull("x") ? "" : json.getString("x");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**游客绑定*/
	public void parseVisitorBindingJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			username = json.isNull("b") ? "" : json.getString("b");
			password = json.isNull("c") ? "" : json.getString("c");
			msg = json.isNull("d") ? "" : json.getString("d");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**用户注册*/
	public void regJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			username = json.isNull("b") ? "" : json.getString("b");
			password = json.isNull("c") ? "" : json.getString("c");
			msg = json.isNull("d") ? "": json.getString("d");
			sign = json.isNull("d") ? "": json.getString("d");
			if (json.optString("e").isEmpty()){
				logintime = 0;}
			else {
				logintime = json.isNull("e") ? 0 : json.getLong("e");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 一键注册*/
	public void oneregJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			username = json.isNull("b") ? "" : json.getString("b");
			msg = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 退出*/
	public void loginoutJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			msg = json.isNull("b") ? "" : json.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** Trumpet*/
	public void parseTrumpetJson(JSONObject json) {
		try {
			// Unlike the other parsers these reads have no defaults: a missing "code", "msg" or
			// "data" throws, and a missing item key stops the loop, keeping the entries added
			// before it.
			datas.setCode(json.getString("code"));
			datas.setMsg(json.getString("msg"));
			JSONArray array=json.getJSONArray("data");
			for (int i=0;i<array.length();i++){
				JSONObject item=array.getJSONObject(i);
				TrumpetResult.DataBean bean=new TrumpetResult.DataBean();
				bean.setUsername(item.getString("username"));
				bean.setNickname(item.getString("nickname"));
				bean.setSign(item.getString("sign"));
				bean.setId(item.getString("id"));
				bean.setLogin_time(item.getString("login_time"));
				mdatas.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 订单*/
	public void parseOrderidJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			msg = json.isNull("b") ? "" : json.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 订单阿里*/
	public void parseAlipayJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			msg = json.isNull("b") ? "" : json.getString("b");
			data = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 订单阿里*/
	public void parseAlipayJson10(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			msg = json.isNull("b") ? "" : json.getString("b");
			data = json.isNull("c") ? "" : json.getString("c");
			// h5 defaults to "0" rather than "" when the key is missing or null.
			h5 = json.isNull("h5") ? "0" : json.getString("h5");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 订单微信*/
	public void parseWXJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			data = json.isNull("c") ? "" : json.getString("c");
			msg = json.isNull("b") ? "" : json.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /** 公告*/
    public void parseNoticeBoardJson(JSONObject json) {
        try {
            code = json.isNull("code") ? 0 : json.getInt("code");
            data = json.isNull("data") ? "" : json.getString("data");
            msg = json.isNull("msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	/** 折扣*/
	public void parseDiscountJson(JSONObject json) {
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			// A missing or null "data" gives a discount of 1 rather than 0.
			discount = json.isNull("data") ? 1 : json.getDouble("data");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 订单微信H5支付*/
	public void parseWXH5payJson(JSONObject json) {
		try {
			Msg = json.isNull("code") ? "" : json.getString("code");
			data = json.isNull("data") ? "" : json.getString("data");
			msg = json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same reply keys as the other order parsers, but "b" goes into orderid rather than msg.
	 */
	public void parseTTBJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			orderid = json.isNull("b") ? "" : json.getString("b");
			msg = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the same nrz, frz and lmit keys that parseLoginJson reads.
	 */
	public void parseTTBTwoJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			data = json.isNull("b") ? "" : json.getString("b");
			msg = json.isNull("c") ? "" : json.getString("c");
			nrz = json.isNull("nrz") ? "" : json.getString("nrz");
			frz = json.isNull("frz") ? "" : json.getString("frz");
			lmit = json.isNull("lmit") ? "" : json.getString("lmit");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**光法订单*/
	public void parseGFJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			data = json.isNull("c") ? "" : json.getString("c");
			msg =  json.isNull("b") ? "" : json.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**光法订单微信*/
	public void parseGFWXJson(JSONObject json) {
		try {
			code = json.isNull("code") ? 0 : json.getInt("code");
			data = json.isNull("data") ? "" : json.getString("data");
			msg =  json.isNull("msg") ? "" : json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**订单微信*/
	public void parseSFTWXJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			JSONObject payConfig;
			// data keeps the text of "c", and the next line requires "c" to be a JSON object; if
			// it is missing, null or a plain string, getJSONObject throws and Msg, notiurl, md5
			// and msg keep their old values.
			data = json.isNull("c") ? "" : json.getString("c");
			payConfig=json.getJSONObject("c");
			Msg =  payConfig.getString("MsgSender");
			notiurl =  payConfig.getString("SHENGURLWX_NOTIFY_URL");
			md5 =  payConfig.getString("SHENGURL_MD5_KEY");
			msg =  json.isNull("b") ? "" : json.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**钱包订单*/
	public void parseWPJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			msg = json.isNull("b") ? "" : json.getString("b");
			data = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**H5订单*/
	public void parseH5Json(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			msg = json.isNull("b") ? "" : json.getString("b");
			data = json.isNull("c") ? "" : json.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**财付通订单*/
	public void parseCFTJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			// "b" is stored as url here, while the other order parsers put "b" into msg.
			url = json.isNull("b") ? "" : json.getString("b");
			msg = json.isNull("c") ? "" : json.getString("c");
			orderid = json.isNull("d") ? "" : json.getString("d");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getShotName() {
		return null;
	}

	@Override
	public JSONObject buildJson(Context context) {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		try {
			code = json.isNull("z") ? 0 : json.getInt("z");
			username = json.isNull("b") ? "" : json.getString("b");
			if (TextUtils.isEmpty(username)){
				U2CloudTool.username="";
			}else {
				U2CloudTool.username= username;
			}
			password = json.isNull("c") ? "" : json.getString("c");
			sign = json.isNull("d") ? "" : json.getString("d");
			token = json.isNull("token") ? "": json.getString("token");
			if (!TextUtils.isEmpty(token)){
				U2CloudTool.token= token;
			}else {
				U2CloudTool.token= password;
			}
			if (json.optString("e").isEmpty()){
				logintime = 0;}
			else {
				logintime = json.isNull("e") ? 0 : json.getLong("e");
			}
			msg = json.isNull("f") ? "" : json.getString("f");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These fields are filled only by the parse methods above: url by parseCFTJson, orderid by the
	 * login, TTB and CFT parsers, notiurl and md5 by parseSFTWXJson, token by the login parsers,
	 * h5 by parseAlipayJson10.
	 */
	public String url;
	public String orderid;
	public String notiurl;
	public String md5;
    public String token;
	public String h5;
}
