/*
 * Wraps the SDK's server calls on one OkHttp client taken from U2HttpHelper. Each public method
 * builds a request from its arguments and the session state in U2SDKService, sends it, and turns
 * the reply into a domain result or plain text. JSON calls go through doPostJson, which encrypts
 * the body with Encrypt, gzips it and posts it. Their replies are read back by unzip, which
 * gunzips and decrypts. GET and form calls go through doGet and doPostForm, and stream2jobject
 * reads their plain replies. Several methods write reply values into static fields of
 * U2SDKService, U2Constants and topUpView, so later calls and views depend on the order these
 * methods run.
 */
package com.u2.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2Pair;
import com.u2.sdk.domain.ABCResult;
import com.u2.sdk.domain.ChannelMessage;
import com.u2.sdk.domain.ChargeRecordResult;
import com.u2.sdk.domain.DealResult;
import com.u2.sdk.domain.DeductionInfoResult;
import com.u2.sdk.domain.GiftReceiveResult;
import com.u2.sdk.domain.GiftResult;
import com.u2.sdk.domain.GongLueResult;
import com.u2.sdk.domain.InitResult;
import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.domain.MessageListResult;
import com.u2.sdk.domain.MyGiftResult;
import com.u2.sdk.domain.PayGiftResult;
import com.u2.sdk.domain.PtbPayWay;
import com.u2.sdk.domain.RatabeListResult;
import com.u2.sdk.domain.RedSoptResult;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.ServerResult;
import com.u2.sdk.speed.bean.U2Speed;
import com.u2.sdk.util.Encrypt;
import com.u2.sdk.util.Logger;
import com.u2.sdk.view.topUpView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

/**
 * One object carries every request method. Its only per-object state is the helper, so all methods
 * behave the same on whichever object getInstance hands out.
 */
public class U2HttpApi {
	private static final String TAG = "GetDataImpl";
	/**
	 * Shared object built by getInstance. Callers holding an earlier reference keep that earlier
	 * object when getInstance later replaces this field.
	 */
	private static U2HttpApi instance;
	/**
	 * Source of the OkHttp client used by doGet, doPostForm and doPostJson. Every request calls
	 * helper.getClient(), so client configuration is decided in U2HttpHelper, not here.
	 */
	private final U2HttpHelper helper;
	
	
	private U2HttpApi(Context context) {
		helper = U2HttpHelper.getInstance(context);
	}

	/**
	 * Streams input through a gzip encoder into output in chunks of at most 1024 bytes until read
	 * returns -1. finish flushes the last compressed block and the gzip trailer. close then also
	 * closes output, so the caller must read output in a way that still works after it is closed.
	 */
	public static void compress(InputStream input, OutputStream output)
			throws Exception {
		GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
		byte[] buffer = new byte[1024];
		int readLength;
		while (-1 != (readLength = input.read(buffer, 0, 1024))) {
			gzipOutput.write(buffer, 0, readLength);
		}
		// finish must come before close and before the bytes are read. Without the trailer holding
		// the checksum and length, a gunzip on the receiving side rejects the data.
		gzipOutput.finish();
		gzipOutput.close();
	}

	/**
	 * 返回压缩后的数据
	 * @param data
	 * @return
	 */
	public static byte[] compress(byte[] data) {
		// Exceptions from the stream code are logged and swallowed, so callers get null instead of
		// bytes and must be ready for it.
		try {
			ByteArrayInputStream input = new ByteArrayInputStream(data);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			compress(input, output);
			// toByteArray runs only after compress has finished and closed the gzip stream, so the
			// array already holds the complete gzip data with its trailer. Closing a
			// ByteArrayOutputStream has no effect on reading it.
			byte[] result = output.toByteArray();
			output.flush();
			output.close();
			input.close();
			return result;
		} catch (Exception ex) {
			Logger.msg("数据压缩异常!");
			ex.printStackTrace();
			return null;
		}
	}


	public static U2HttpApi getInstance(Context context) {
		// A new object is created when none exists yet and also whenever context is null; in that
		// case the shared object is replaced by one built from a null context. For a non-null
		// context after the first call, the argument is ignored and the existing object is
		// returned.
		if (instance == null || context == null) {
			instance = new U2HttpApi(context);
		}
		return instance;
	}

	/**
	 * Returns true only when a ConnectivityManager is present, an active network exists, that
	 * network is connected or connecting, and it reports itself available. A null context or any
	 * exception during the lookup yields false.
	 */
	public static boolean isNetWorkConneted(Context context) {
		try {
			ConnectivityManager connectivitymanager = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivitymanager != null) {
				NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
					return networkinfo.isAvailable();
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * Plain GET with no extra headers. Callers build query parameters into url by concatenation
	 * before calling.
	 */
	private Request newGetRequest(String url) {
    	return new Request.Builder().url(url).get().build();
	}

	/**
	 * Adds each pair as a form field in list order, with f as the name and s as the value. A name
	 * that appears twice is sent as two fields.
	 */
	private Request newPostFormRequest(String url, ArrayList<U2Pair<String, String>> parames) {
	    FormBody.Builder builder = new FormBody.Builder();
		for(U2Pair<String, String> parame : parames) {
			builder.add(parame.f, parame.s);
		}
		RequestBody requestBody = builder.build();
    	return new Request.Builder().url(url).post(requestBody).build();
	}

	/**
	 * The body is the already encrypted text from doPostJson, encoded as UTF-8 and gzipped by
	 * compress, then sent with a fixed text/html media type. unzip performs the reverse steps on
	 * the reply.
	 */
	private Request newPostRequest(String url, String json) {
		byte[] bytes = compress(json.getBytes(StandardCharsets.UTF_8));
		RequestBody body = RequestBody
				.create(MediaType.parse("text/html"),bytes);
		return new Request.Builder().url(url).post(body).build();
	}

	/**
	 * Reads the whole stream into memory as UTF-8, closes it, and normalises it to the text of one
	 * JSON object. A body that starts with '[' is wrapped as {"jarray":[...]}, and any other body
	 * is reparsed as an object. A null stream, which doGet and doPostForm return on failure, gives
	 * "".
	 */
	public static String stream2jobject(InputStream inputstream) {
		if (inputstream != null) {
			StringBuilder sb = new StringBuilder();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] abuffer = new byte[4096];
			try {
				int readLength;
				while (-1 != (readLength = inputstream.read(abuffer))) {
					bytes.write(abuffer, 0, readLength);
				}
				sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				inputstream.close();
				// On an empty body, charAt(0) throws and the catch returns the still empty text,
				// so an empty reply also becomes "". Example: the body [1,2] returns
				// {"jarray":[1,2]}.
				if ('[' == sb.charAt(0))
					return "{\"jarray\":" + new JSONArray(sb.toString()).toString() + "}";
				else
					return new JSONObject(sb.toString()).toString();
			} catch (Exception exception) {
				// If the text is not valid JSON it is returned as read, still wrapped under
				// "jarray" when it starts with '['. Callers that then build a JSONObject from it
				// get a JSONException.
				exception.printStackTrace();
				if (sb.length() > 0 && '[' == sb.charAt(0))
					return "{\"jarray\":"+ sb.toString() + "}";
				else
					return sb.toString();
			}
		} else {
			return "";
		}
	}

	/**
	 * Reverses doPostJson's encoding: reads the gzip stream to its end as UTF-8 and passes the
	 * text to Encrypt.decrypt. A null stream gives null, as does an IOException while reading,
	 * such as a body that is not gzip. Every JSON-call method below uses that null to detect a
	 * failed request.
	 */
	public static String unzip(InputStream inputstream) {
		if (inputstream == null) {
			return null;
		} else {
			Source source = Okio.source(inputstream);
			BufferedSource bufferedsource = Okio.buffer(new GzipSource(source));
			try {
				return Encrypt.decrypt(bufferedsource.readUtf8());
			} catch (IOException exception) {
				exception.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Posts phone, code and the logged-in username. Returns null when the request fails or the
	 * reply is not a JSON object, otherwise the reply mapped onto ABCResult by Gson.
	 * U2SDKService.userinfo must be set, because a null userinfo throws NullPointerException,
	 * which the JSONException catch does not handle.
	 */
	public ABCResult BindPhone(String phone, String code) {
		JSONObject jsonobject = new JSONObject();
		ABCResult result = null;
		try {
			jsonobject.put("phone", phone);
			jsonobject.put("yzm", code);
			jsonobject.put("username", U2SDKService.userinfo.username);
			String response = unzip(doPostJson(U2Constants.BIND_PHONE, jsonobject.toString()));
			if (response != null) {
				// The round trip through JSONObject makes a reply that is not a JSON object throw
				// JSONException. The empty catch turns that into a null result, and only text that
				// passes is given to Gson.
				JSONObject jsonobject1 = new JSONObject(response);
				String json = jsonobject1.toString();
				Gson gson = new Gson();
				result = gson.fromJson(json, ABCResult.class);
			}
		} catch (JSONException exception) {
		}
		return result;
	}

	/**
	 * Sends username, gid, appid, the trumpet value as "xiaohao" and the new nickname. Returns
	 * null on a failed request or a non-object reply, otherwise the Gson mapping onto ABCResult.
	 */
	public ABCResult ChangeNick(String nickname, String trumpet) {
		ABCResult result = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("username", U2SDKService.userinfo.username);
			jsonobject.put("gid", U2SDKService.gameId);
			jsonobject.put("appid", U2SDKService.appId);
			jsonobject.put("xiaohao", trumpet);
			jsonobject.put("nickname", nickname);
			String response = unzip(doPostJson(U2Constants.CHANGE_TRUMPET_NICK, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				String json = jsonobject1.toString();
				Gson gson = new Gson();
				result = gson.fromJson(json, ABCResult.class);
			}
		} catch (JSONException exception) {
		}
		return result;
	}

	/**
	 * Requests one page of charge records with the short keys z (username), b (appId), c and d
	 * (pageCode), where c is always "an". Returns null on failure.
	 */
	public ChargeRecordResult ChargeRecord(String pageCode) {
		ChargeRecordResult result = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", U2SDKService.userinfo.username);
			jsonobject.put("b", U2SDKService.appId);
			jsonobject.put("c", "an");
			jsonobject.put("d", pageCode);
			String response = unzip(doPostJson(U2Constants.CHARGE_RECORD, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				String json = jsonobject1.toString();
				Gson gson = new Gson();
				result = gson.fromJson(json, ChargeRecordResult.class);
			}
		} catch (JSONException exception) {
		}
		return result;
	}

	/**
	 * Sends only phone and code, with no username. Returns null on a failed request or a
	 * non-object reply.
	 */
	public ABCResult CheckChangeBind(String phone, String code) {
		ABCResult abcresult = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("phone", phone);
			jsonobject.put("yzm", code);
			String response = unzip(doPostJson(U2Constants.CHANGE_BIND_CHECK, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				String json = jsonobject1.toString();
				Gson gson = new Gson();
				abcresult = gson.fromJson(json, ABCResult.class);
			}
		} catch (JSONException exception) {
		}
		return abcresult;
	}

	/**
	 * The one password argument is sent as both "password" and "repassword", so the server always
	 * sees the two as equal. Returns null on failure.
	 */
	public ABCResult ForGetPassword(String phone, String code, String password) {
		ABCResult abcresult = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("phone", phone);
			jsonobject.put("yzm", code);
			jsonobject.put("password", password);
			jsonobject.put("repassword", password);
			String response = unzip(doPostJson(U2Constants.FOR_GET_PASSWORD, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				String json = jsonobject1.toString();
				Gson gson = new Gson();
				abcresult = gson.fromJson(json, ABCResult.class);
			}
		} catch (JSONException exception) {
		}
		return abcresult;
	}

	/**
	 * A type of 1 queries GET_GIFT_DATA, and any other type queries GET_PAY_GIFT, both with the
	 * same gid, pagecode, username and xiaohao_id query. A failed request makes stream2jobject
	 * return "", and Gson returns null for empty input. In that case the method returns null
	 * rather than the empty GiftResult created first.
	 */
	public GiftResult GetGiftDatas(String pageCode, int type) {
		GiftResult giftResult = new GiftResult();
		InputStream inputStream = null;
		if (1 == type) { // 普通礼包
			inputStream = doGet(U2Constants.GET_GIFT_DATA + "?gid=" + U2SDKService.gameId + "&pagecode=" + pageCode + "&username=" + U2SDKService.userinfo.username + "&xiaohao_id=" + U2SDKService.userinfo.trumpetId);
		} else {
			inputStream = doGet(U2Constants.GET_PAY_GIFT + "?gid=" + U2SDKService.gameId + "&pagecode=" + pageCode + "&username=" + U2SDKService.userinfo.username + "&xiaohao_id=" + U2SDKService.userinfo.trumpetId);
		}
		String response = stream2jobject(inputStream);
		Logger.msg("GetGiftDatas :  " + response);
		Gson gson = new Gson();
		giftResult = gson.fromJson(response, com.u2.sdk.domain.GiftResult.class);
		return giftResult;
	}

	/**
	 * A JSON error keeps the empty GiftReceiveResult. A failed request also keeps it, because
	 * response is null.
	 */
	public GiftReceiveResult GetGiftReceive(String cardId) {
		GiftReceiveResult result = new GiftReceiveResult();
		try {
			JSONObject data = new JSONObject();
			data.put("cardid", cardId);
			data.put("username", U2SDKService.userinfo.username);
			data.put("xiaohao_id", U2SDKService.userinfo.trumpetId);
			String response = unzip(doPostJson(U2Constants.GET_GIFT_RECEIVE, data.toString()));
			Logger.msg("GetGiftReceive :  " + response);
			if (response != null) {
				JSONObject jsonobject = new JSONObject(response);
				String json = jsonobject.toString();
				Gson gson = new Gson();
				result = gson.fromJson(json, GiftReceiveResult.class);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		result.getA();
		return result;
	}

	/**
	 * GET with gid, num and pagecode. On failure, stream2jobject gives "" and new JSONObject("")
	 * throws, so the pre-made empty GongLueResult is returned instead of null.
	 */
	public GongLueResult GetGonglueDatas(String num, String pageCode) {
		GongLueResult gonglueresult = new GongLueResult();
		try {
			String response = stream2jobject(doGet((new StringBuilder()).append(U2Constants.GET_MAIN_GONGLUE).append("?gid=").append(U2SDKService.gameId).append("&num=").append(num).append("&pagecode=").append(pageCode).toString()));
			JSONObject jsonobject = new JSONObject(response);
			String json = jsonobject.toString();
			Gson gson = new Gson();
			gonglueresult = gson.fromJson(json, GongLueResult.class);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return gonglueresult;
	}

	/**
	 * Form post with username, gid, appid and cpsid. The plain reply goes to Gson without a
	 * JSONObject check, so a failed request, which yields "", returns null.
	 */
	public MainfragmentResult GetMainDatas() {
		MainfragmentResult mainfragmentresult = new MainfragmentResult();
		ArrayList list = new ArrayList<>();
		list.add(new U2Pair("username", U2SDKService.userinfo.username));
		list.add(new U2Pair("gid", U2SDKService.gameId));
		list.add(new U2Pair("appid", U2SDKService.appId));
		list.add(new U2Pair("cpsid", U2SDKService.agentId));
		String response = stream2jobject(doPostForm(U2Constants.GET_MAIN_DATAS, list));
		Logger.msg("GetMainDatas :  "+response);
		Gson gson = new Gson();
		return gson.fromJson(response, com.u2.sdk.domain.MainfragmentResult.class);
	}

	/**
	 * GET with gid, pagecode and username. On a failed request or a non-object reply, the empty
	 * MyGiftResult created first is returned.
	 */
	public MyGiftResult GetMyGiftDtas(String pageCode) {
		MyGiftResult mygiftresult = new MyGiftResult();
		InputStream inputStream = doGet(U2Constants.GET_MY_GIFT + "?gid=" + U2SDKService.gameId + "&pagecode=" + pageCode + "&username=" + U2SDKService.userinfo.username);
		try {
			String response = stream2jobject(inputStream);
			Logger.msg("GetMyGiftDtas :  "+response);
			JSONObject jsonobject = new JSONObject(response);
			String json = jsonobject.toString();
			Gson gson = new Gson();
			mygiftresult = gson.fromJson(json, MyGiftResult.class);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return mygiftresult;
	}

	/**
	 * Uses the same endpoint as the non-1 branch of GetGiftDatas but sends no xiaohao_id. It keeps
	 * the empty PayGiftResult when the request fails or the reply is not an object.
	 */
	public PayGiftResult GetPayGiftDtas(String pageCode) {
		PayGiftResult paygiftresult = new PayGiftResult();
		InputStream inputStream = doGet(U2Constants.GET_PAY_GIFT + "?gid=" + U2SDKService.gameId + "&pagecode=" + pageCode + "&username=" + U2SDKService.userinfo.username);
		try {
			String response = stream2jobject(inputStream);
			Logger.msg("GetPayGiftDtas :  "+response);
			JSONObject jsonobject = new JSONObject(response);
			String json = jsonobject.toString();
			Gson gson = new Gson();
			paygiftresult = gson.fromJson(json, PayGiftResult.class);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return paygiftresult;
	}

	/**
	 * Always returns a non-null ResultCode. oneregJson fills it only when the reply decrypts and
	 * parses; otherwise it stays as constructed.
	 */
	public ResultCode GetPayWay() {
		ResultCode regresultcode = new ResultCode();
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("z", U2SDKService.userinfo.username);
		} catch (JSONException jsonexception) {
		}
		String response = unzip(doPostJson(U2Constants.GET_PAY_SUCCEED, jsonobject.toString()));
		if (response != null)
			try {
				regresultcode.oneregJson(new JSONObject(response));
			} catch (JSONException jsonexception1) {
			}
		return regresultcode;
	}

	/**
	 * GET with username, gid and agent. An empty RedSoptResult comes back when the request fails
	 * or the reply is not a JSON object.
	 */
	public RedSoptResult GetRedSopt() {
		RedSoptResult redsoptresult = new RedSoptResult();
		try {
			String response = stream2jobject(doGet((new StringBuilder()).append(U2Constants.GET_DATA_NUMBER).append("?username=").append(U2SDKService.userinfo.username).append("&gid=").append(U2SDKService.gameId).append("&agent=").append(U2SDKService.agentId).toString()));
			Logger.msg("GetRedSopt :  "+response);
			JSONObject jsonobject = new JSONObject(response);
			String json = jsonobject.toString();
			Gson gson = new Gson();
			redsoptresult = gson.fromJson(json, RedSoptResult.class);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return redsoptresult;
	}

	/**
	 * way == 1 selects the first endpoint, and every other value selects the second. Returns "" only
	 * when building the JSON fails, and null when the request fails.
	 */
	public String PtbAlipay(int way, String payType, String amount, String userName, String serverId, String imei, String osType, String agentId, String subject, String appId, String outTradeNo) {
		JSONObject jsonobject = new JSONObject();
		String response = "";
		try {
			jsonobject.put("z", payType);
			jsonobject.put("b", amount);
			jsonobject.put("c", userName);
			jsonobject.put("e", serverId);
			jsonobject.put("h", imei);
			jsonobject.put("os", osType);
			jsonobject.put("k", agentId);
			jsonobject.put("l", subject);
			jsonobject.put("j", appId);
			jsonobject.put("x", outTradeNo);
			if (1 == way)
				response = unzip(doPostJson(U2Constants.URL_ALIPAY_PTB, jsonobject.toString()));
			else
				response = unzip(doPostJson(U2Constants.URL_ALIPAY_PTB2, jsonobject.toString()));
		} catch (JSONException jsonexception) {
		}
		return response;
	}

	/**
	 * Posts appId as "j" and agentId as "k". Returns null when the request fails or the reply is
	 * not a JSON object, otherwise the Gson mapping onto PtbPayWay.
	 */
	public PtbPayWay PtbChargeWay() {
		JSONObject jsonobject = new JSONObject();
		PtbPayWay ptbpayway = null;
		try {
			jsonobject.put("j", U2SDKService.appId);
			jsonobject.put("k", U2SDKService.agentId);
			String response = unzip(doPostJson(U2Constants.GET_PTB_PAY_WAY, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				String json = jsonobject1.toString();
				Gson gson = new Gson();
				ptbpayway = gson.fromJson(json, PtbPayWay.class);
			}
		} catch (JSONException jsonexception) {
		}
		return ptbpayway;
	}

	/**
	 * A way of 1, 2 or 3 picks one of three endpoints, and any other way sends nothing and returns
	 * "". A failed request returns null from unzip. So "" means no request was sent or building
	 * the JSON failed, while null means the request or decoding failed.
	 */
	public String PtbWxpay(int way, String payType, String amount, String userName, String serverId, String imei, String osType, String agentId, String subject, String appId, String outTradeNo) {
		String response = "";
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("z", payType);
			jsonobject.put("b", amount);
			jsonobject.put("c", userName);
			jsonobject.put("e", serverId);
			jsonobject.put("h", imei);
			jsonobject.put("os", osType);
			jsonobject.put("k", agentId);
			jsonobject.put("l", subject);
			jsonobject.put("j", appId);
			jsonobject.put("x", outTradeNo);
			switch (way) {
				case 1:
					response = unzip(doPostJson(U2Constants.URL_WECHAT_PTB, jsonobject.toString()));
					break;
				case 2:
					response = unzip(doPostJson(U2Constants.URL_WECHAT_PTB2, jsonobject.toString()));
					break;
				case 3:
					response = unzip(doPostJson("https://pay.example/cdcloud2/H5payv2/pay", jsonobject.toString()));
					break;
				default:
					break;
			}
		} catch (JSONException jsonexception) {
		}
		return response;
	}

	/**
	 * Form post that reads trumpetusername and dm.imeil from U2SDKService, so both userinfo and dm
	 * must be set; login_device is fixed at "2". Returns the normalised plain reply, or "" on
	 * failure.
	 */
	public String SendMessageXiaoHao() {
		ArrayList list = new ArrayList<>();
		list.add(new U2Pair("username", U2SDKService.userinfo.username));
		list.add(new U2Pair("cpsId", U2SDKService.agentId));
		list.add(new U2Pair("gid", U2SDKService.gameId));
		list.add(new U2Pair("xh", U2SDKService.userinfo.trumpetusername));
		list.add(new U2Pair("login_device", "2"));
		list.add(new U2Pair("imeil", U2SDKService.dm.imeil));
		InputStream inputstream = doPostForm(U2Constants.SEND_MESSAGE_XIAOHAO, list);
		return stream2jobject(inputstream);
	}

	/**
	 * Sends the order fields plus session values from U2SDKService: username, gameId, trumpet
	 * name, imei, appId and agentId. Returns null when the request fails, otherwise a new
	 * ResultCode filled by parseAlipayJson10.
	 */
	public ResultCode SumPay(int channelId, String bill, int flbDiscount,String channelExt, double payMoney, String cid,
							 String roleId, String serverId, double discount, double money, String outTradeNo, String productName,
							 String productDesc, String callbackUrl, String attach) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("pc", channelId);
			jsonobject.put("flb", flbDiscount);
			jsonobject.put("z", channelExt);
			jsonobject.put("sb", bill);
			jsonobject.put("cid", cid);
			jsonobject.put("b", payMoney);
			jsonobject.put("d", roleId);
			jsonobject.put("e", serverId);
			jsonobject.put("xx", discount);
			jsonobject.put("p", money);
			jsonobject.put("os", "an");
			jsonobject.put("x", outTradeNo);
			jsonobject.put("y", productDesc);
			jsonobject.put("l", productName);
			jsonobject.put("n", attach);
			jsonobject.put("fcallbackurl", callbackUrl);
			jsonobject.put("c", U2SDKService.userinfo.username);
			jsonobject.put("f", U2SDKService.gameId);
			jsonobject.put("tr", U2SDKService.userinfo.trumpetusername);
			jsonobject.put("h", U2SDKService.dm.imeil);
			jsonobject.put("j", U2SDKService.appId);
			jsonobject.put("k", U2SDKService.agentId);
			// Stored as a JSON boolean under "yun", while getTeliphoneAndQQ sends the same check
			// as the string "1" or "0".
			jsonobject.put("yun", VeMessageChannelClient.getInstance().isCloudRuntime());
			Logger.msg((new StringBuilder()).append("金猪宝请求本地服务器数据:").append(jsonobject).toString());
			String response = unzip(doPostJson(U2Constants.URL_PAY_SUM, jsonobject.toString()));
			Logger.msg((new StringBuilder()).append("金猪宝请求本地服务器数据2:").append(response).toString());
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseAlipayJson10(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Sends the old and new phone numbers and their two codes together with the username. Returns
	 * null on a failed request or a non-object reply.
	 */
	public ABCResult SumbitChangePhone(String oldPhone, String phone, String oldCode, String code) {
		ABCResult abcresult = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("oldphone", oldPhone);
			jsonobject.put("phone", phone);
			jsonobject.put("oldyzm", oldCode);
			jsonobject.put("yzm", code);
			jsonobject.put("username", U2SDKService.userinfo.username);
			String response = unzip(doPostJson(U2Constants.SUMBIT_CHANGE_PHONE, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				String json = jsonobject1.toString();
				Gson gson = new Gson();
				abcresult = gson.fromJson(json, ABCResult.class);
			}
		} catch (JSONException exception) {
		}
		return abcresult;
	}

	/**
	 * Form post with a plain-JSON reply. A failed request gives "", which JSONObject rejects, so
	 * the result is null, as it is for any non-object reply.
	 */
	public ABCResult SumbitFanli(String time, String money, String serverName, String roleId, String roleName, String ext) {
		ABCResult abcresult = null;
		try {
			ArrayList list = new ArrayList<>();
			list.add(new U2Pair("username", U2SDKService.userinfo.username));
			list.add(new U2Pair("gid", U2SDKService.gameId));
			list.add(new U2Pair("time", time));
			list.add(new U2Pair("money", money));
			list.add(new U2Pair("servername", serverName));
			list.add(new U2Pair("roleid", roleId));
			list.add(new U2Pair("rolename", roleName));
			list.add(new U2Pair("ext", ext));
			String response = stream2jobject(doPostForm(U2Constants.SUMBIT_FANLI, list));

			JSONObject jsonobject = new JSONObject(response);
			String json = jsonobject.toString();
			Gson gson = new Gson();
			abcresult = gson.fromJson(json, ABCResult.class);
		} catch (JSONException jsonexception) {
		}
		return abcresult;
	}

	/**
	 * Sends only appId under "z". The returned ResultCode is never null, and oneregJson fills it
	 * only when a reply arrives and parses.
	 */
	public ResultCode UserOneKeyRegister() {
		ResultCode regresultcode = new ResultCode();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", U2SDKService.appId);
			String response = unzip(doPostJson(U2Constants.URL_USER_ONKEY2REGISTER, jsonobject.toString()));
			Logger.msg((new StringBuilder()).append("一键注册获取用户名返回数据=:").append(response).toString());
			if (response != null)
				regresultcode.oneregJson(new JSONObject(response));
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * The request JSON is logged only in debug mode. Returns null when the request fails,
	 * otherwise a new ResultCode filled by parseWXJson.
	 */
	public ResultCode WFTServer(String type, double payMoney, String username, String roleId, String serverId,
								String gameId, String orderId, String imei, String appId, String agentId,
								String productName, String productDesc, String callbackUrl, String attach) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", type);
			jsonobject.put("b", payMoney);
			jsonobject.put("c", username);
			jsonobject.put("d", roleId);
			jsonobject.put("e", serverId);
			jsonobject.put("f", gameId);
			jsonobject.put("x", orderId);
			jsonobject.put("h", imei);
			jsonobject.put("j", appId);
			jsonobject.put("k", agentId);
			jsonobject.put("l", productName);
			jsonobject.put("n", attach);
			if (U2Constants.IS_DEBUG_MODE) {
				Logger.msg((new StringBuilder()).append("盛付通h5json :").append(jsonobject).toString());
			}
			String response = unzip(doPostJson(U2Constants.URL_WFT_WECHAT, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseWXJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Uses the same key layout as WFTServer but posts to URL_CHARGER_WP and parses with
	 * parseWPJson. The request JSON is logged on every call. Returns null on failure.
	 */
	public ResultCode WPServer(String type, double payMoney, String username, String roleId, String serverId,
							   String gameId, String orderId, String imei, String appId,
							   String agentId, String productName, String productDesc, String callbackUrl, String attach) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", type);
			jsonobject.put("b", payMoney);
			jsonobject.put("c", username);
			jsonobject.put("d", roleId);
			jsonobject.put("e", serverId);
			jsonobject.put("f", gameId);
			jsonobject.put("x", orderId);
			jsonobject.put("h", imei);
			jsonobject.put("j", appId);
			jsonobject.put("k", agentId);
			jsonobject.put("l", productName);
			jsonobject.put("n", attach);
			Logger.msg((new StringBuilder()).append("WPjson :").append(jsonobject).toString());
			String response = unzip(doPostJson(U2Constants.URL_CHARGER_WP, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseWPJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * The caller supplies the request JSON, and the json parameter is reused to hold the decrypted
	 * reply. The result is always non-null; regJson fills it only when the reply parses.
	 */
	public ResultCode WeixinLogin(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_WEICHAT_LOGIN, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			if (U2Constants.IS_DEBUG_MODE) {
				Logger.msg((new StringBuilder()).append("微信第三方登录 = :").append(json).toString());
			}
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.regJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Posts the caller's JSON to URL_ADD_TRUMPET and fills a non-null ResultCode through
	 * parseTrumpetJson when the reply parses. gettrumpet uses the same parser for a different
	 * endpoint.
	 */
	public ResultCode addtrumpet(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_ADD_TRUMPET, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			Logger.msg((new StringBuilder()).append("添加小号返回数据：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseTrumpetJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Returns null when the request fails, otherwise a new ResultCode filled by parseAlipayJson.
	 * discount and costPrice are boxed. Passing null to JSONObject.put removes the key, so a null
	 * discount or costPrice leaves "xx" or "p" out of the request.
	 */
	public ResultCode alipay2server(String orderSign, String chargeId, String type, double payMoney, String cid,
									String username, String trumpetName, String roleId, String serverId, Double discount,
									Double costPrice, String gameId, String orderId, String imei, String appId,
									String agentId, String productName, String productDesc, String callbackUrl, String attach) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("sb", orderSign);
			jsonobject.put("z", type);
			jsonobject.put("b", payMoney);
			jsonobject.put("cid", cid);
			jsonobject.put("c", username);
			jsonobject.put("d", roleId);
			jsonobject.put("e", serverId);
			jsonobject.put("f", gameId);
			jsonobject.put("xx", discount);
			jsonobject.put("p", costPrice);
			jsonobject.put("tr", trumpetName);
			jsonobject.put("os", "an");
			jsonobject.put("x", orderId);
			jsonobject.put("y", productDesc);
			jsonobject.put("h", imei);
			jsonobject.put("j", appId);
			jsonobject.put("k", agentId);
			jsonobject.put("l", productName);
			jsonobject.put("n", attach);
			jsonobject.put("fcallbackurl", callbackUrl);
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("json :").append(jsonobject).append(chargeId).toString());
			String response;
			// chargeId == "3" selects the first Alipay endpoint, and any other value selects the second.
			// chargeId itself is not sent.
			if ("3".equals(chargeId))
				response = unzip(doPostJson(U2Constants.URL_CHARGER_ZIFUBAO, jsonobject.toString()));
			else
				response = unzip(doPostJson(U2Constants.URL_CHARGER_NEW_ZIFUBAO, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseAlipayJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Sends the old and new passwords with the username. Returns null on a failed request or a
	 * non-object reply, otherwise the Gson mapping onto ABCResult.
	 */
	public ABCResult changepassword(String oldPassword, String newPassword) {
		JSONObject jsonobject = new JSONObject();
		ABCResult abcresult = null;
		try {
			jsonobject.put("oldPass", oldPassword);
			jsonobject.put("newPass", newPassword);
			jsonobject.put("username", U2SDKService.userinfo.username);
			String response = unzip(doPostJson(U2Constants.CHANGE_PASSWORD, jsonobject.toString()));
			if (response != null) {
				String json = (new JSONObject(response)).toString();
				Gson gson = new Gson();
				abcresult = gson.fromJson(json, ABCResult.class);
			}
		} catch (JSONException jsonexception) {
		}
		return abcresult;
	}

	/**
	 * The parameter i is sent as "flb", and the variable is then reused as the endpoint index
	 * picked from kind. Returns null when no endpoint matches, the request fails or the reply is
	 * not an object; otherwise parseTTBJson fills the result.
	 */
	public ResultCode chargeDZQ(int i, double discount, String orderSign, String cid, String kind,
								double payMoney, String imei, String appId, String agentId, String username,
								String trumpetName, String roleId, String serverId, String gameId, String productName,
								String productDesc, String attach, String callbackUrl, double chargeMoney) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			// This put reads i before the switch below overwrites it, so it must stay ahead of the
			// switch.
			jsonobject.put("flb", i);
			jsonobject.put("xx", discount);
			jsonobject.put("sb", orderSign);
			jsonobject.put("z", kind);
			jsonobject.put("cid", cid);
			jsonobject.put("b", payMoney);
			jsonobject.put("c", imei);
			jsonobject.put("d", appId);
			jsonobject.put("e", agentId);
			jsonobject.put("f", username);
			jsonobject.put("tr", trumpetName);
			jsonobject.put("p", chargeMoney);
			jsonobject.put("x", roleId);
			jsonobject.put("h", serverId);
			jsonobject.put("j", gameId);
			jsonobject.put("k", productName);
			jsonobject.put("l", productDesc);
			jsonobject.put("y", attach);
			jsonobject.put("fcallbackurl", callbackUrl);
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("json :").append(jsonobject).toString());
			// map the payment kind to an endpoint index
			switch (kind.hashCode()) {
				// The case labels are String.hashCode values, and equals confirms each match:
				// "djq" hashes to 100·961 + 106·31 + 113 = 99499 and maps to 1, "ptb" maps to 0,
				// and "starcoin" maps to 2. Any other kind, including one that only shares a hash,
				// gives -1. kind must not be null, because hashCode on null throws an exception
				// the catch does not handle.
				case 99499:
					if (kind.equals("djq")) { i = 1; break; }
					i = -1;
					break;
				case 111326:
					if (kind.equals("ptb")) { i = 0; break; }
					i = -1;
					break;
				case 1316305891:
					if (kind.equals("starcoin")) { i = 2; break; }
					i = -1;
					break;
				default:
					i = -1;
					break;
			}
			InputStream inputstream;
			// Index -1 leaves the stream null, so unzip returns null and the method returns null
			// without sending anything.
			switch (i) {
				case 0:
					inputstream = doPostJson(U2Constants.URL_USER_CHAGETTB, jsonobject.toString());
					break;
				case 1:
					inputstream = doPostJson(U2Constants.URL_USER_CHAGEDJQ, jsonobject.toString());
					break;
				case 2:
					inputstream = doPostJson(U2Constants.URL_START_PAY, jsonobject.toString());
					break;
				default:
					inputstream = null;
					break;
			}
			String response = unzip(inputstream);
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseTTBJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Key meanings differ from the order methods above: here "c" carries imei and username goes
	 * under "f", matching chargeTTB and chargeDZQ. Posts to URL_WEL_PAY and returns null on
	 * failure, otherwise the parseTTBJson result.
	 */
	public ResultCode chargeFuli(String cid, String type, double payMoney, String imei, String appId,
								 String agentId, String username, String trumpetName, String roleId, String serverId,
								 String gameId, String productName, String productDesc, String attach, String callbackUrl, double costPrice) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", type);
			jsonobject.put("cid", cid);
			jsonobject.put("b", payMoney);
			jsonobject.put("c", imei);
			jsonobject.put("d", appId);
			jsonobject.put("e", agentId);
			jsonobject.put("f", username);
			jsonobject.put("tr", trumpetName);
			jsonobject.put("p", costPrice);
			jsonobject.put("x", roleId);
			jsonobject.put("h", serverId);
			jsonobject.put("j", gameId);
			jsonobject.put("k", productName);
			jsonobject.put("l", productDesc);
			jsonobject.put("y", attach);
			jsonobject.put("fcallbackurl", callbackUrl);
			String response = unzip(doPostJson(U2Constants.URL_WEL_PAY, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseTTBJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Posts to the same endpoint as haiBeiAlipayserver but also sends discount, cost price,
	 * trumpet name, productDesc and cid. Parses with parseAlipayJson and returns null on failure.
	 */
	public ResultCode chargeHaiBei(String type, double payMoney, String username, String trumpetName, String roleId,
								   String serverId, Double discount, Double costPrice, String gameId, String orderId, String imei,
								   String appId, String agentId, String productName, String productDesc, String callbackUrl, String attach, String cid) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", type);
			jsonobject.put("b", payMoney);
			jsonobject.put("c", username);
			jsonobject.put("d", roleId);
			jsonobject.put("e", serverId);
			jsonobject.put("f", gameId);
			jsonobject.put("xx", discount);
			jsonobject.put("p", costPrice);
			jsonobject.put("tr", trumpetName);
			jsonobject.put("x", orderId);
			jsonobject.put("y", productDesc);
			jsonobject.put("h", imei);
			jsonobject.put("j", appId);
			jsonobject.put("k", agentId);
			jsonobject.put("l", productName);
			jsonobject.put("n", attach);
			jsonobject.put("fcallbackurl", callbackUrl);
			Logger.msg((new StringBuilder()).append("金猪宝请求本地服务器数据:").append(jsonobject).toString());
			String response = unzip(doPostJson(U2Constants.URL_CHARGER_HAAIBEI_ZIFUBAO, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseAlipayJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Parses the reply with parseH5Json. Returns null when the request fails or the reply is not a
	 * JSON object.
	 */
	public ResultCode chargeJZ(int chargeId, String orderSign, String type, double payMoney, String username,
							   String trumpetName, String roleId, String serverId, Double discount, Double costPrice,
							   String gameId, String orderId, String imei, String appId, String agentId,
							   String productName, String productDesc, String callbackUrl, String attach, String cid) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("sb", orderSign);
			jsonobject.put("z", type);
			jsonobject.put("b", payMoney);
			jsonobject.put("c", username);
			jsonobject.put("d", roleId);
			jsonobject.put("e", serverId);
			jsonobject.put("f", gameId);
			jsonobject.put("xx", discount);
			jsonobject.put("p", costPrice);
			jsonobject.put("tr", trumpetName);
			jsonobject.put("x", orderId);
			jsonobject.put("y", productDesc);
			jsonobject.put("h", imei);
			jsonobject.put("j", appId);
			jsonobject.put("k", agentId);
			jsonobject.put("l", productName);
			jsonobject.put("n", attach);
			jsonobject.put("cid", cid);
			jsonobject.put("fcallbackurl", callbackUrl);
			Logger.msg((new StringBuilder()).append("金猪宝请求本地服务器数据:").append(jsonobject).toString());
			InputStream inputstream;
			// chargeId of 41 or 42 selects the first endpoint, and every other value selects URL_JZPAY.
			// chargeId itself is not sent.
			if (41 == chargeId || 42 == chargeId)
				inputstream = doPostJson(U2Constants.URL_HAIBEIFU, jsonobject.toString());
			else
				inputstream = doPostJson(U2Constants.URL_JZPAY, jsonobject.toString());
			String response = unzip(inputstream);
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseH5Json(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * payFlag goes under "flb", and type is both sent and used to pick the endpoint. Returns null
	 * on failure, otherwise a ResultCode filled by parseTTBJson. The reply text is logged on every
	 * call, including a null after a failed request.
	 */
	public ResultCode chargeTTB(int payFlag, String orderSign, String type, double payMoney, double discount, double costPrice, String imei, String appId,
								String agentId, String username, String trumpetName, String roleId, String serverId, String gameId, String productName, String productDesc,
								String attach, String callbackUrl, String cid) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("flb", payFlag);
			jsonobject.put("z", type);
			jsonobject.put("sb", orderSign);
			jsonobject.put("b", payMoney);
			jsonobject.put("cid", cid);
			jsonobject.put("xx", discount);
			jsonobject.put("p", costPrice);
			jsonobject.put("c", imei);
			jsonobject.put("d", appId);
			jsonobject.put("e", agentId);
			jsonobject.put("f", username);
			jsonobject.put("tr", trumpetName);
			jsonobject.put("x", roleId);
			jsonobject.put("h", serverId);
			jsonobject.put("j", gameId);
			jsonobject.put("k", productName);
			jsonobject.put("l", productDesc);
			jsonobject.put("y", attach);
			jsonobject.put("fcallbackurl", callbackUrl);
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("ptbjson :").append(jsonobject).toString());
			String response;
			// type is sent as "z" and also picks the endpoint: exactly "ptb" goes to CHAGETTB, and
			// anything else goes to CHAGEGUA.
			if ("ptb".equals(type))
				response = unzip(doPostJson(U2Constants.URL_USER_CHAGETTB, jsonobject.toString()));
			else
				response = unzip(doPostJson(U2Constants.URL_USER_CHAGEGUA, jsonobject.toString()));
			Logger.msg((new StringBuilder()).append("ptbresult :").append(response).toString());
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseTTBJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Uses the same key layout as alipay2server plus "os" fixed at "an", and parses the reply with
	 * parseWXH5payJson. Returns null when the request fails.
	 */
	public ResultCode chargeWXH5(String orderSign, String chargeId, String type, double payMoney, String cid,
								 String username, String trumpetName, String roleId, String serverId, Double discount,
								 Double costPrice, String gameId, String orderId, String imei, String appId,
								 String agentId, String productName, String productDesc, String callbackUrl, String attach) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", type);
			jsonobject.put("sb", orderSign);
			jsonobject.put("cid", cid);
			jsonobject.put("b", payMoney);
			jsonobject.put("c", username);
			jsonobject.put("d", roleId);
			jsonobject.put("e", serverId);
			jsonobject.put("f", gameId);
			jsonobject.put("xx", discount);
			jsonobject.put("p", costPrice);
			jsonobject.put("os", "an");
			jsonobject.put("tr", trumpetName);
			jsonobject.put("x", orderId);
			jsonobject.put("y", productDesc);
			jsonobject.put("h", imei);
			jsonobject.put("j", appId);
			jsonobject.put("k", agentId);
			jsonobject.put("l", productName);
			jsonobject.put("n", attach);
			jsonobject.put("fcallbackurl", callbackUrl);
			Logger.msg((new StringBuilder()).append("金猪宝请求本地服务器数据:").append(jsonobject).toString());
			String response;
			// chargeId == "22" selects the first WX H5 endpoint, and any other value selects the second.
			// chargeId itself is not sent.
			if ("22".equals(chargeId))
				response = unzip(doPostJson(U2Constants.URL_CHARGER_WXH5, jsonobject.toString()));
			else
				response = unzip(doPostJson(U2Constants.URL_CHARGER_NEW_WXH5, jsonobject.toString()));
			Logger.msg((new StringBuilder()).append("金猪宝请求本地服务器数据2:").append(response).toString());
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseWXH5payJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Posts the caller's JSON and maps the reply onto DeductionInfoResult with Gson. Returns null
	 * on a failed request or a non-object reply.
	 */
	public DeductionInfoResult checkDeduction(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_CHECKDEDUCTION, json);
		DeductionInfoResult deductioninforesult = null;
		try {
			json = unzip(inputstream);
			Logger.msg((new StringBuilder()).append("查询代金券：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				Gson gson = new Gson();
				deductioninforesult = gson.fromJson(jsonobject.toString(), DeductionInfoResult.class);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return deductioninforesult;
	}

	/**
	 * General JSON call for any url, using the same encrypted, gzipped exchange as the named
	 * methods. Returns the decrypted reply text, or null on failure.
	 */
	public String commonApi(String url, JSONObject jsonobject) {
		InputStream inputstream = doPostJson(url, jsonobject.toString());
		return unzip(inputstream);
	}

	/**
	 * Returns the body stream unread, and only for a 2xx status. A non-2xx status, a missing body
	 * or an IOException returns null. The caller must consume the stream, as stream2jobject does.
	 */
	public InputStream doGet(String url) {
		if (U2Constants.IS_DEBUG_MODE)
			Logger.msg((new StringBuilder()).append("请求地址 get : ").append(url).toString());
		Response response = null;
		try {
			response = helper.getClient().newCall(newGetRequest(url)).execute();
			if (response != null && response.isSuccessful()) {
				ResponseBody responseBody = response.body();
				if (null != responseBody)
					return responseBody.byteStream();
			}
		} catch (IOException ioexception) {
		}
		return null;
	}

	/**
	 * Same result rules as doGet: the body stream only on a 2xx status, and null otherwise or on
	 * IOException. In debug mode it logs the url and the pair list.
	 */
	public InputStream doPostForm(String url, ArrayList<U2Pair<String, String>> params) {
		try {
			if (U2Constants.IS_DEBUG_MODE) {
				Logger.msg((new StringBuilder()).append("请求地址 post : ").append(url).toString());
				Logger.msg((new StringBuilder()).append("请求参数 form : ").append(params.toString()).toString());
			}
			Response response = helper.getClient().newCall(newPostFormRequest(url, params)).execute();
			if (response != null && response.isSuccessful()) {
				ResponseBody responseBody = response.body();
				if (responseBody != null)
					return responseBody.byteStream();
			}
		} catch (IOException ioexception) {
		}
		return null;
	}

	public InputStream doPostJson(String url, String body) {
		if (U2Constants.IS_DEBUG_MODE)
			Logger.msg((new StringBuilder()).append("请求地址 : ").append(url).append("\n参数 : ").append(body).toString());
		Response response = null;
		try {
			// Encryption runs on the plain JSON before newPostRequest gzips it, so the wire body
			// is gzip(encrypt(json)). unzip undoes both steps in reverse order on the reply.
			response = helper.getClient().newCall(newPostRequest(url, Encrypt.encrypt(body))).execute();
			if (response != null && response.isSuccessful()) {
				ResponseBody responseBody = response.body();
				if (responseBody != null)
					return responseBody.byteStream();
			}
		} catch (IOException ioexception) {
		}
		return null;
	}

	/**
	 * tab == 0 asks for the list, and any other value asks for the record. Returns null on a failed
	 * request or non-object body.
	 */
	public RatabeListResult fanliList(int tab) {
		ArrayList list = new ArrayList<>();
		list.add(new U2Pair("username", U2SDKService.userinfo.username));
		list.add(new U2Pair("gameid", U2SDKService.gameId));
		InputStream inputstream;
		String response;
		if (tab == 0)
			inputstream = doPostForm(U2Constants.FANLI_LIST, list);
		else
			inputstream = doPostForm(U2Constants.FANLI_RECORD, list);
		response = stream2jobject(inputstream);
		RatabeListResult ratablistresult = null;
		try {
			// A failed request gives "" here, which JSONObject rejects, so the method returns null
			// for that case as well as for a non-object reply.
			JSONObject jsonobject = new JSONObject(response);
			String json = jsonobject.toString();
			Gson gson = new Gson();
			ratablistresult = gson.fromJson(json, RatabeListResult.class);
		} catch (JSONException jsonexception) {
		}
		return ratablistresult;
	}

	/**
	 * Posts appId and the session ids. It then copies the top-level balances ttb, flb, djq, is_flb
	 * and starcoin into static fields, and builds one ChannelMessage per entry of "data". Returns
	 * null when the request fails or a required key is missing. Any fields already assigned before
	 * the missing key keep their new values.
	 */
	public List<ChannelMessage> getChannelMsg(String appId) {
		JSONObject data;
		try {
			data = new JSONObject();
			data.put("z", appId);
			data.put("zz", U2SDKService.userinfo.username);

			data.put("b", U2SDKService.gameId);
			data.put("bb", U2SDKService.agentId);
			String response = unzip(doPostJson(U2Constants.URL_GET_PAYWAY, data.toString()));
			if (response != null) {
				if (U2Constants.IS_DEBUG_MODE) {
					Logger.msg((new StringBuilder()).append("支付渠道返回json=").append(response).toString());
				}
				JSONObject jsonobject = new JSONObject(response);
				List<ChannelMessage> channelList = new ArrayList<>();
				JSONArray array = jsonobject.getJSONArray("data");
				// These balances arrive as strings and go through parseDouble or parseInt. A
				// non-numeric value throws NumberFormatException, which the JSONException catch
				// does not handle.
				U2SDKService.ttb = Double.parseDouble(jsonobject.getString("ttb"));
				U2SDKService.flb = Integer.parseInt(jsonobject.getString("flb"));
				U2SDKService.djq = Double.parseDouble(jsonobject.getString("djq"));
				topUpView.isflb = jsonobject.getInt("is_flb");
				// starcoin is read from a second parse of the same reply text, so it comes from
				// the same top level as the other balances.
				data = new JSONObject(response);
				U2SDKService.startCoin = Double.parseDouble(data.getString("starcoin"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonobject1 = array.getJSONObject(i);

					// Each entry field is optional: a missing or JSON-null value keeps its
					// default. For example, an entry {"z":3} becomes a ChannelMessage with id 3
					// and three empty strings.
					int channelId = 0;
					if (!jsonobject1.isNull("z"))
						channelId = jsonobject1.getInt("z");

					String channelDes = "";
					String channelExt = "";
					String channelIcon = "";
					if (!jsonobject1.isNull("c"))
						channelDes = jsonobject1.getString("c");
					if (!jsonobject1.isNull("b"))
						channelExt = jsonobject1.getString("b");
					if (!jsonobject1.isNull("d"))
						channelIcon = jsonobject1.getString("d");
					channelList.add(new ChannelMessage(channelId, channelDes, channelExt, channelIcon));
				}

				Logger.msg("U2SDKService:::获取到的支付类型不为null");
				return channelList;
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the caller's JSON and fills a non-null ResultCode with regJson when the reply parses.
	 * The reply text is logged on every call.
	 */
	public ResultCode getIdentifyCode(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_USER_IDENTIFYCODE, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			Logger.msg((new StringBuilder()).append("验证码错误返回数据= :").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.regJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Form post with username, channel and pagecode.
	 */
	public MessageListResult getMessageList(String pageCode) {
		ArrayList list = new ArrayList<>();
		list.add(new U2Pair("username", U2SDKService.userinfo.username));
		list.add(new U2Pair("channel", U2SDKService.agentId));
		list.add(new U2Pair("pagecode", pageCode));
		String response = stream2jobject(doPostForm(U2Constants.MESSAGE_LIST, list));
		// stream2jobject gives "" on a failed request, so that case returns null without parsing.
		// A non-object reply also returns null through the catch.
		if (!response.isEmpty())
			try {
				JSONObject jsonobject = new JSONObject(response);
				Gson gson = new Gson();
				return gson.fromJson(jsonobject.toString(), MessageListResult.class);
			} catch (JSONException jsonexception) {
				return null;
			}
		else
			return null;
	}

	/**
	 * Fills a non-null ResultCode through parseNoticeBoardJson when the reply parses.
	 * getNoticeBoardMsgChange uses the same parser against another endpoint.
	 */
	public ResultCode getNoticeBoard(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_NOTICE_BOARD, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("公告返回数据：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseNoticeBoardJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Same handling as getNoticeBoard but posts to URL_NOTICE_BOARD_MSGCHANGE.
	 */
	public ResultCode getNoticeBoardMsgChange(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_NOTICE_BOARD_MSGCHANGE, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("公告栏返回数据：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseNoticeBoardJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Sends pagecode, is_display, gid and a fixed type=android in the GET query. On failure,
	 * stream2jobject yields "", JSONObject rejects it, and the empty ServerResult created first is
	 * returned.
	 */
	public ServerResult getServertime(String pageCode, String isDisplay) {
		ServerResult serverresult = new ServerResult();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("pagecode", pageCode);
			jsonobject.put("gid", U2SDKService.gameId);
			jsonobject.put("is_display", isDisplay);
			String response = stream2jobject(doGet((new StringBuilder()).append(U2Constants.GET_SERVER_TIME).append("?pagecode=").append(pageCode).append("&is_display=").append(isDisplay).append("&gid=").append(U2SDKService.gameId).append("&type=android").toString()));
			Logger.msg((new StringBuilder()).append("getServertime :  ").append(response).toString());
			JSONObject jsonobject1 = new JSONObject(response);
			String json = jsonobject1.toString();
			Gson gson = new Gson();
			serverresult = gson.fromJson(json, ServerResult.class);
			if (serverresult.getLists() != null && !serverresult.getLists().isEmpty())
				Logger.msg((new StringBuilder()).append("serverResult:  ").append(serverresult.getLists().get(0).getDay()).toString());
			else
				Logger.msg("Gson解析失败");
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return serverresult;
	}

	/**
	 * Returns the integer under "b". It returns 0 when the request fails, the reply lacks "b" or
	 * holds null there, or the reply does not parse. URL_USER_PAYTTB is the same endpoint
	 * refreshTTB uses.
	 */
	public int getTTB(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_USER_PAYTTB, json);
		int ttb = 0;
		try {
			json = unzip(inputstream);
			Logger.msg((new StringBuilder()).append("test = www:").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				if (!jsonobject.isNull("b"))
					ttb = jsonobject.getInt("b");
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return ttb;
	}

	/**
	 * Resolves the agent id, then stores the service contact and rate settings from the reply in
	 * static fields of U2SDKService. Nothing is returned, so callers read those fields afterwards.
	 */
	public void getTeliphoneAndQQ() {
		try {
			Logger.msg("U2SDKManager:::获取qq与tel-");
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", U2SDKService.appId);
			// Fallback order: agentId if non-empty, else channel if non-empty, else the fixed
			// "cps001".
			String appId = "cps001";
			if (!TextUtils.isEmpty(U2SDKService.agentId))
				appId = U2SDKService.agentId;
			else if (!TextUtils.isEmpty(U2SDKService.channel))
				appId = U2SDKService.channel;
			// The resolved id is written back, so every later call that reads agentId uses it. For
			// example, an empty agentId and a channel of "abc" leave agentId as "abc".
			U2SDKService.agentId = appId;
			jsonobject.put("f", appId);
			// username is sent only when isLogin is set, so this call also works before login.
			if (U2SDKService.isLogin)
				jsonobject.put("u", U2SDKService.userinfo.username);
			jsonobject.put("yun", VeMessageChannelClient.getInstance().isCloudRuntime() ? "1" : "0");
			String content = unzip(doPostJson(U2Constants.URL_GETSERVICE_TELANDQQ, jsonobject.toString()));
			if (content != null) {
				// The "data" value is itself JSON text and is parsed a second time. Each missing
				// or null key falls back to a default, such as 10 for ttbrate, 0 for isgift, "0"
				// for goneAUTH and 0.1 for speedNumber.
				String data = (new JSONObject(content)).getString("data");
				JSONObject jsonobject1 = new JSONObject(data);
				U2SDKService.service_tel = (jsonobject1.isNull("f")) ? "" : jsonobject1.getString("f");
				U2SDKService.service_qq = (jsonobject1.isNull("b")) ? "" : jsonobject1.getString("b");
				U2SDKService.ttbrate = (jsonobject1.isNull("c")) ? 10 : jsonobject1.getInt("c");
				U2SDKService.notice = (jsonobject1.isNull("d")) ? "" : jsonobject1.getString("d");
				U2SDKService.isgift = (jsonobject1.isNull("e")) ? 0 : jsonobject1.getInt("e");
				U2SDKService.service_wx = (jsonobject1.isNull("g")) ? "" : jsonobject1.getString("g");
				U2SDKService.service_wx1 = (jsonobject1.isNull("wx_kefu_url")) ? "" : jsonobject1.getString("wx_kefu_url");
				U2SDKService.goneAUTH = (jsonobject1.isNull("getPure_version_android")) ? "0" : jsonobject1.getString("getPure_version_android");
				U2SDKService.speedNumber = (jsonobject1.isNull("jiasu_ratio")) ? 0.1D : jsonobject1.getDouble("jiasu_ratio");
			}
		} catch (Exception e) {
			// Any failure, including a missing "data" key, resets only the phone and qq fields.
			// The other service fields keep their earlier values or whatever was assigned before
			// the failure.
			U2SDKService.service_tel = "";
			U2SDKService.service_qq = "";
			Logger.msg(e.getLocalizedMessage());
		}
	}

	/**
	 * Form post with cpsId, username, pagecode and gid. The plain reply goes straight to Gson, so
	 * a failed request, which yields "", returns null.
	 */
	public DealResult getdealdata(String pageCode) {
		JSONObject jsonobject = new JSONObject();
		ArrayList list = new ArrayList();
		list.add(new U2Pair("cpsId", U2SDKService.agentId));
		list.add(new U2Pair("username", U2SDKService.userinfo.username));
		list.add(new U2Pair("pagecode", pageCode));
		list.add(new U2Pair("gid", U2SDKService.gameId));
		InputStream inputstream = doPostForm(U2Constants.GET_DJQ_DATA, list);
		String response = stream2jobject(inputstream);
		Gson gson = new Gson();
		return gson.fromJson(response, DealResult.class);
	}

	/**
	 * Posts the caller's JSON to URL_TRUMPET and fills a non-null ResultCode through
	 * parseTrumpetJson when the reply parses.
	 */
	public ResultCode gettrumpet(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_TRUMPET, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			Logger.msg((new StringBuilder()).append("小号返回数据：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseTrumpetJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Sends a smaller key set than chargeHaiBei to the same endpoint, with "os" fixed at "an".
	 * Returns null on failure, otherwise the parseAlipayJson result.
	 */
	public ResultCode haiBeiAlipayserver(String type, double payMoney, String username, String roleId, String serverId,
										 String gameId, String orderId, String imei, String appId, String agentId,
										 String productName, String productDesc, String callbackUrl, String attach) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", type);
			jsonobject.put("b", payMoney);
			jsonobject.put("c", username);
			jsonobject.put("d", roleId);
			jsonobject.put("e", serverId);
			jsonobject.put("f", gameId);
			jsonobject.put("os", "an");
			jsonobject.put("x", orderId);
			jsonobject.put("h", imei);
			jsonobject.put("j", appId);
			jsonobject.put("k", agentId);
			jsonobject.put("l", productName);
			jsonobject.put("n", attach);
			jsonobject.put("fcallbackurl", callbackUrl);
			Logger.msg((new StringBuilder()).append("json :").append(jsonobject).toString());
			String response = unzip(doPostJson(U2Constants.URL_CHARGER_HAAIBEI_ZIFUBAO, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseAlipayJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Sends only the identity and order fields. The reply goes through the same parseAlipayJson as
	 * the order calls, and the method returns null on failure.
	 */
	public ResultCode haiBeiStatusServer(String username, String roleId, String gameId, String orderId, String appId, String agentId) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("c", username);
			jsonobject.put("d", roleId);
			jsonobject.put("f", gameId);
			jsonobject.put("x", orderId);
			jsonobject.put("j", appId);
			jsonobject.put("k", agentId);
			Logger.msg((new StringBuilder()).append("json :").append(jsonobject).toString());
			String response = unzip(doPostJson(U2Constants.URL_CHARGER_HAAIBEI_STATUS, jsonobject.toString()));
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode = new ResultCode();
				regresultcode.parseAlipayJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Posts the caller's JSON and fills a non-null ResultCode through parseTTBTwoJson when the
	 * reply parses. The reply text is logged on every call.
	 */
	public ResultCode identify(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_IDENTIFY, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			Logger.msg((new StringBuilder()).append("实名认证返回数据：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseTTBTwoJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Posts the game and app ids and maps the reply onto InitResult. On a valid reply it applies
	 * the speed, pay-page and region settings. Every path reports its outcome through
	 * U2BridgeDelegate.bridge.init: an empty reply, a null mapping, an invalid result and any
	 * exception each report failure with a message.
	 */
	public void initApi(U2InitParams params) {
		JSONObject jsonobject = new JSONObject();
		try {
			// Appending to "" sends both ids as strings whatever their declared type.
			jsonobject.put("gid", params.gameID+"");
			jsonobject.put("appid", params.appID+"");
			String response = unzip(doPostJson(U2Constants.API_INIT, jsonobject.toString()));
			Logger.msg("初始化："+response);
			if (!TextUtils.isEmpty(response)) {
				Gson gson = new Gson();
				InitResult initResult = gson.fromJson(response, InitResult.class);
				if (initResult != null) {
					if (initResult.checkValied()) {
						InitResult.InitData data = initResult.data;
						if (data != null) {
							InitResult.GameInfo gameinfo = data.gameinfo;
							if (gameinfo != null) {
								// Speed mode is set only when isjiasu and engineOpen are both 1.
								// The clock and day flags become booleans by comparison with 1, so
								// for example clockTimeOpen 1 and dayTimeOpen 0 give true and
								// false.
								if (1 == gameinfo.isjiasu && 1 == gameinfo.engineOpen) {
									U2SDKService.speedRate = gameinfo.jiasu_ratio;
									U2SDKService.speed = new U2Speed(true, 1 == gameinfo.clockTimeOpen, 1 == gameinfo.dayTimeOpen);
								}
							}
							// The H5 pay page turns on only when the type is exactly "h5" and the
							// url starts with "http". Otherwise the U2Constants values stay as
							// they were, because this code never resets them to false.
							if (!TextUtils.isEmpty(data.pay_page_type)) {
								if (!TextUtils.isEmpty(data.pay_page_url)) {
									if (data.pay_page_url.startsWith("http")) {
										if ("h5".equals(data.pay_page_type)) {
											U2Constants.PAY_TYPE_H5 = true;
											U2Constants.PAY_H5_URL = data.pay_page_url;
										}
									}
								}
							}
							// The region flag is only ever moved to false here, never back to
							// true.
							if (data.isOutOfChina()) {
								U2SDKService.IS_CHINA_MAINLAND = false;
							}
						}
						// Success is reported to the bridge before hasInitSuccess is set, so code
						// run inside that callback still sees the earlier flag value.
						U2BridgeDelegate.bridge.init(true,"初始化成功");
						U2SDKDelegate.get().hasInitSuccess = true;
					} else {
						Logger.msg("初始化失败,服务器返回err."+initResult.getMsg());
						U2BridgeDelegate.bridge.init(false, "初始化失败,"+initResult.getMsg());
					}
				} else {
					U2BridgeDelegate.bridge.init(false, "服务器返回json异常.");
				}
			} else {
				U2BridgeDelegate.bridge.init(false, "网络故障,请检查网络.");
			}
		} catch (Exception exception) {
			// Exceptions thrown anywhere above, including inside a success callback, are reported
			// to the bridge as a failure with the exception message.
			exception.printStackTrace();
			U2BridgeDelegate.bridge.init(false,exception.getLocalizedMessage());
		}
	}

	/**
	 * Sends gameId under "g". The reply is only logged; nothing is returned or stored.
	 */
	public void isStartQuick() {
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("g", U2SDKService.gameId);
			String response = unzip(doPostJson(U2Constants.START_QUICK, jsonobject.toString()));
			Logger.msg((new StringBuilder()).append("加速返回数据 = :").append(response).toString());
		} catch (JSONException jsonexception) {
		}
	}

	/**
	 * Posts the caller's JSON and fills a non-null ResultCode through parseLoginJson when the
	 * reply parses. mobileRegister and visitorLogin use the same parser.
	 */
	public ResultCode login(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_USER_LOGIN, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			Logger.msg((new StringBuilder()).append("登陆返回数据：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseLoginJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * The reply is parsed with loginoutJson into a local ResultCode that is never returned, so
	 * callers get no outcome from this method.
	 */
	public void loginOut(String json) {
		Logger.msg("loginOut = :用户登出");
		InputStream inputstream = doPostJson(U2Constants.URL_USER_LOGIN_OUT, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.loginoutJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

	/**
	 * Same flow as login against URL_USER_MOBILE_REGISTER, logging the reply only in debug mode.
	 */
	public ResultCode mobileRegister(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_USER_MOBILE_REGISTER, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("test = :").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseLoginJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Returns "" when building the JSON fails, null when the request fails, and the decrypted
	 * reply text otherwise.
	 */
	public String receiveDjq(String cid) {
		String response = "";
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("cid", cid);
			jsonobject.put("username", U2SDKService.userinfo.username);
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("ptbjson :").append(jsonobject).toString());
			response = unzip(doPostJson(U2Constants.RECEIVE_DJQ, jsonobject.toString()));
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return response;
	}

	/**
	 * Unlike most calls, a failed request still yields a ResultCode, because parseTTBTwoJson runs
	 * on an empty JSONObject. Null comes back only when a reply arrives but is not a JSON object,
	 * or when the parser throws JSONException.
	 */
	public ResultCode refreshDjq(String json) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			json = unzip(doPostJson(U2Constants.URL_USER_PAYDJQ, json));
			if (json != null)
				jsonobject = new JSONObject(json);
			regresultcode = new ResultCode();
			regresultcode.parseTTBTwoJson(jsonobject);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Same flow as refreshDjq against URL_USER_PAYTTB, the endpoint getTTB also uses.
	 */
	public ResultCode refreshTTB(String json) {
		ResultCode regresultcode = null;
		try {
			JSONObject jsonobject = new JSONObject();
			json = unzip(doPostJson(U2Constants.URL_USER_PAYTTB, json));
			if (json != null)
				jsonobject = new JSONObject(json);
			regresultcode = new ResultCode();
			regresultcode.parseTTBTwoJson(jsonobject);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * "c" is fixed at "2", and U2SDKService.dm must be set because imeil and deviceinfo are read
	 * from it. The ResultCode is always non-null and filled by regJson only on a parsed reply.
	 */
	public ResultCode register(String username, String password) {
		ResultCode regresultcode = new ResultCode();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", username);
			jsonobject.put("b", password);
			jsonobject.put("c", "2");
			jsonobject.put("d", U2SDKService.gameId);
			jsonobject.put("e", U2SDKService.dm.imeil);
			jsonobject.put("f", U2SDKService.agentId);
			jsonobject.put("x", U2SDKService.appId);
			jsonobject.put("h", U2SDKService.dm.deviceinfo);
			String response = unzip(doPostJson(U2Constants.URL_USER_REGISTER, jsonobject.toString()));
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("注册返回数据 = :").append(response).toString());
			if (response != null) {
				JSONObject jsonobject1 = new JSONObject(response);
				regresultcode.regJson(jsonobject1);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Sends the two arguments as "z" and "b". Returns the decrypted reply text, or null when
	 * building the JSON or the request fails.
	 */
	public String searchLoginUserinfoByImel(String s, String s1) {
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", s);
			jsonobject.put("b", s1);
			return unzip(doPostJson(U2Constants.URL_IMSI_USERINFO, jsonobject.toString()));
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return null;
	}

	/**
	 * The int argument goes under "d" as a JSON number. Returns the decrypted reply text, or null
	 * on any failure.
	 */
	public String searchOrderByUsername(String s, String s1, String s2, int i) {
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("z", s);
			jsonobject.put("c", s1);
			jsonobject.put("b", s2);
			jsonobject.put("d", i);
			return unzip(doPostJson(U2Constants.URL_ORDER_SEARCH, jsonobject.toString()));
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Form post of one "msg" field. The returned stream is not read, so nothing about the outcome
	 * reaches the caller.
	 */
	public void sendError(String msg) {
		ArrayList list = new ArrayList();
		list.add(new U2Pair("msg", msg));
		doPostForm(U2Constants.SEND_ERROR, list);
	}

	/**
	 * Sends username as "n" and gameId as "g". The result is always non-null; parseWXJson fills it
	 * only when the reply parses.
	 */
	public ResultCode sendtime() {
		ResultCode regresultcode = new ResultCode();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("n", U2SDKService.userinfo.username);
			jsonobject.put("g", U2SDKService.gameId);
			String response = unzip(doPostJson(U2Constants.SEND_TIME, jsonobject.toString()));
			if (response != null)
				regresultcode.parseWXJson(new JSONObject(response));
		} catch (JSONException jsonexception) {
		}
		return regresultcode;
	}

	/**
	 * Returns the parsed reply object, or null when the request fails or the reply is not a JSON
	 * object.
	 */
	public JSONObject setRoleDate(String roleId, String roleName, String roleLevel, String serverId,
								  String serverName, String power, JSONObject ext) {
		JSONObject jsonobject1 = null;
		try {
			JSONObject jsonobject2 = new JSONObject();
			jsonobject2.put("z", U2SDKService.userinfo.username);
			jsonobject2.put("b", U2SDKService.gameId);
			jsonobject2.put("c", roleId);
			jsonobject2.put("d", roleName);
			jsonobject2.put("g", power);
			jsonobject2.put("e", roleLevel);
			jsonobject2.put("f", serverId);
			jsonobject2.put("x", serverName);
			jsonobject2.put("xh", U2SDKService.userinfo.trumpetusername);
			// "h" is added only when ext has at least one key, and it is sent as JSON text inside
			// a string, not as a nested object.
			if (ext != null && ext.length() > 0)
				jsonobject2.put("h", ext.toString());
			jsonobject2.put("i", U2SDKService.appId);
			String response = unzip(doPostJson(U2Constants.URL_SET_ROLE_DATE, jsonobject2.toString()));
			if (response != null)
				jsonobject1 = new JSONObject(response);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return jsonobject1;
	}

	/**
	 * Posts the caller's JSON to URL_USER_TOURIST and fills a non-null ResultCode through
	 * parseLoginJson. The reply is logged on every call.
	 */
	public ResultCode visitorLogin(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_USER_TOURIST, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			Logger.msg((new StringBuilder()).append("游客登陆返回数据：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseLoginJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}

	/**
	 * Posts the caller's JSON to URL_USER_TOURIST_BINDING and fills a non-null ResultCode through
	 * parseVisitorBindingJson when the reply parses.
	 */
	public ResultCode visitorLoginBinding(String json) {
		InputStream inputstream = doPostJson(U2Constants.URL_USER_TOURIST_BINDING, json);
		ResultCode regresultcode = new ResultCode();
		try {
			json = unzip(inputstream);
			if (U2Constants.IS_DEBUG_MODE)
				Logger.msg((new StringBuilder()).append("游客登陆手机绑定返回数据：").append(json).toString());
			if (json != null) {
				JSONObject jsonobject = new JSONObject(json);
				regresultcode.parseVisitorBindingJson(jsonobject);
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		return regresultcode;
	}
}
