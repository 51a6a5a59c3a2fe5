/*
 * Starts a payment as soon as it is created, with no confirmation step in this class. pay() copies
 * the order, price and player details from the launching Intent into fields, then picks one server
 * charge request by the "id" extra. Each request is built in a U2Task's doInBackground from those
 * fields and from static U2SDKService state. onPostExecute then reports the outcome through
 * U2BridgeDelegate.bridge.pay, shows a toast on most failures, sets a result code and finishes the
 * activity. The fields must be filled by pay() before any task runs, because the background code
 * reads them later.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.DialogUtil;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.view.topUpView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import third.toast.U2Toast;

// 0元支付
public class ZeroPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(ZeroPayActivity.this, "layout", "u2_activity_zero_pay"));
		// Called right after the layout is set, so the charge request starts during onCreate.
		pay();
	}

	private int promoId;
	/**
	 * Filled by getOutTradeNo only on the Alipay, WeChat and haibeifu paths; the voucher and ttb
	 * requests send no order number.
	 */
	private String orderid;
	/**
	 * The "0" default is replaced in pay() by the "cid" extra, which is null when that extra is
	 * absent.
	 */
	protected String cid = "0";
	private double discount = 1.0d;
	private String roleid;
	private String serverid;
	private String productname;
	private String subChannel;
	private String fcallbackurl;
	private String productdesc;
	private String attach;
	/**
	 * Amount sent as the pay amount; it becomes 1 when the "paymoney" extra is missing.
	 */
	protected double paymoney;
	/**
	 * Base price from the "money" extra; payttb rereads it and multiplies it by ten.
	 */
	protected double cost_price;
	private String type;
	/**
	 * Holds the "id" extra and selects the route in pay(). It is also sent to the server by
	 * payAli, paywx and payhaibeifu.
	 */
	private int chargeid;
	private JSONObject payDate;

	/**
	 * Reads every extra first, because the tasks started below read these fields instead of the
	 * Intent.
	 */
	public void pay() {
		Intent intent = getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		cost_price = intent.getDoubleExtra("money", 0.0);
		discount = intent.getDoubleExtra("discount", 1);
		paymoney = intent.getDoubleExtra("paymoney", 1);
		double money = cost_price * discount;
		DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		double rounded = Double.parseDouble(decimalFormat.format(money));
		cid = intent.getStringExtra("cid");
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		chargeid = intent.getIntExtra("id", 0);
		subChannel = intent.getStringExtra("sb");
		promoId = intent.getIntExtra("flb", 0);
		Log.i("aaa", intent.getIntExtra("id", -1) + "");

		// The route ids 3, 36, 1, 22, 35, 2, 15 and 16 are all distinct, so at most one request
		// starts; any other id starts none.
		if (3 == chargeid || 36 == chargeid) {
			payAli();
		}
		if (1 == intent.getIntExtra("id", -1)) {
			payttb();
		}
		if (22 == chargeid || 35 == chargeid) {
			paywx();
		}
		if (2 == intent.getIntExtra("id", -1)) {
			// When the sub channel is "0", the discount is forced back to 1.0 before the voucher
			// charge, so the voucher request carries no discount.
			if ("0".equals(subChannel)) {
				discount = 1.0d;
			}
			payDJQ();
		}
		if (15 == intent.getIntExtra("id", -1)) {
			// Both haibeifu routes send the same chargeJZ request and differ only in this type
			// string, "zfb" or "wx".
			type = "zfb";
			payhaibeifu();
		}
		if (16 == intent.getIntExtra("id", -1)) {
			type = "wx";
			payhaibeifu();
		}
	}

	public void payAli() {
		// The loading dialog is shown on the UI thread before the task starts; onPostExecute
		// dismisses it inside a try block.
		DialogUtil.showDialog(ZeroPayActivity.this, "正在努力的加载...");
		U2Task<ResultCode> task = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

			@Override
			public ResultCode doInBackground() {
				orderid = getOutTradeNo();
				ResultCode response = null;
				try {
					// The stored "imei" value is sent unless it equals the empty string, in which
					// case U2SDKService.dm.imeil is sent instead; the same choice is repeated in
					// every request.
					response = U2HttpApi.getInstance(ZeroPayActivity.this).alipay2server(subChannel,
							"" + chargeid, "zfb", paymoney, cid,
							U2SDKService.userinfo.username, U2SDKService.userinfo.trumpetusername,
							roleid, serverid, discount, cost_price, U2SDKService.gameId, orderid,
							"".equals(SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"))?U2SDKService.dm.imeil:SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"),
							U2SDKService.appId, U2SDKService.agentId, productname, productdesc,
							fcallbackurl, attach);
				} catch (Exception e) {
					// A failed request leaves response null, which onPostExecute reports as a
					// server error with a retry message.
					e.printStackTrace();
				}
				return response;
			}

			@Override
			public void onPostExecute(ResultCode result) {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Code 11 means success on this path. Result code 3 is set in both branches, so a
				// caller learns the outcome from the bridge callback and topUpView.isCharge, not
				// from the result code.
				if (null != result && 11 == result.code) {
					topUpView.isCharge = true;
					U2BridgeDelegate.bridge.pay(true, "支付成功： 金额：" + cost_price);
					ZeroPayActivity.this.setResult(3);
					ZeroPayActivity.this.finish();
				} else {
					String msg = null;
					if (null == result) {
						msg = "服务端异常请稍后重试！";
					} else {
						msg = result.msg;
					}
					new U2Toast().showShort(msg);
					topUpView.isCharge = false;
					U2BridgeDelegate.bridge.pay(false, "支付失败： 金额：" + cost_price);
					ZeroPayActivity.this.setResult(3);
					ZeroPayActivity.this.finish();
				}
			}
		});
		task.execute();
	}

	public void payDJQ() {
		U2Task<ResultCode> task = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

			@Override
			public ResultCode doInBackground() {
				// The promo id from the "flb" extra is passed here. This request has no try/catch,
				// unlike the Alipay path.
				return U2HttpApi.getInstance(ZeroPayActivity.this).chargeDZQ(promoId,
						discount, subChannel, cid, "djq", paymoney,
						"".equals(SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"))?U2SDKService.dm.imeil:SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"),
						U2SDKService.appId, U2SDKService.agentId, U2SDKService.userinfo.username,
						U2SDKService.userinfo.trumpetusername, roleid, serverid,
						U2SDKService.gameId, productname, productdesc, attach, fcallbackurl,
						cost_price);
			}

			@Override
			public void onPostExecute(ResultCode result) {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Code 1 means success here. A -34 failure shows the server message as a toast,
				// while other failures are only reported through the bridge with their message.
				if (null != result && 1 == result.code) {
					topUpView.isCharge = true;
					U2BridgeDelegate.bridge.pay(true, "代金券充值成功  金额：" + cost_price);
					ZeroPayActivity.this.setResult(11);
					ZeroPayActivity.this.finish();
				} else {
					if (null != result && -34 == result.code) {
						new U2Toast().showShort(result.msg);
					}
					topUpView.isCharge = false;
					U2BridgeDelegate.bridge.pay(false, "支付失败 Msg : " + (null == result ? "服务端异常请稍后重试！" : result.msg) + "： 金额："
							+ cost_price);
					ZeroPayActivity.this.setResult(11);
					ZeroPayActivity.this.finish();
				}
				ZeroPayActivity.this.finish();
			}

		});
		task.execute();
	}

	public void payhaibeifu() {
		// The order number is generated on the UI thread before the task starts; payAli generates
		// it inside the background step.
		orderid = getOutTradeNo();
		U2Task<ResultCode> task = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

			@Override
			public ResultCode doInBackground() {
				ResultCode rc = null;
				try {
					rc = U2HttpApi.getInstance(ZeroPayActivity.this).chargeJZ(chargeid, subChannel, type,
							paymoney, U2SDKService.userinfo.username,
							U2SDKService.userinfo.trumpetusername, roleid, serverid, discount,
							cost_price, U2SDKService.gameId, orderid,
							"".equals(SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"))?U2SDKService.dm.imeil:SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"),
							U2SDKService.appId, U2SDKService.agentId,
							U2SDKService.userinfo.username, productdesc, fcallbackurl, attach, cid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rc;
			}

			@Override
			public void onPostExecute(ResultCode result) {

				// topUpView.isCharge is not updated on this path, and result code 0x00f is set
				// whatever the outcome.
				if (null != result && 11 == result.code) {
					Logger.msg("本地服务器返回数据：：：：：" + result.msg);
					U2BridgeDelegate.bridge.pay(true, "支付成功： 金额：" + cost_price);
				} else {
					String msg = null;
					if (null == result) {
						msg = "本地服务器错误,生成预支付订单失败";
					} else {
						msg = result.msg;
					}
					new U2Toast().showShort(msg);
					U2BridgeDelegate.bridge.pay(false, "支付失败 Msg : " + msg + "： 金额：" + cost_price);
				}
				ZeroPayActivity.this.setResult(0X00f);
				ZeroPayActivity.this.finish();
			}

		});
		task.execute();
	}

	public void payttb() {
		Intent intent = getIntent();
		cost_price = intent.getDoubleExtra("money", 0.0);
		// Example: a "money" extra of 6.5 gives a cost_price of 65.0, which is sent to chargeTTB
		// and shown in both outcome messages.
		cost_price = cost_price * 10;
		DialogUtil.showDialog(ZeroPayActivity.this, "正在充值中...");

		U2Task<ResultCode> task = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

			@Override
			public ResultCode doInBackground() {
				return U2HttpApi.getInstance(ZeroPayActivity.this).chargeTTB(promoId,
						subChannel, "ptb", paymoney, discount, cost_price,
						"".equals(SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"))?U2SDKService.dm.imeil:SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"),
						U2SDKService.appId, U2SDKService.agentId, U2SDKService.userinfo.username,
						U2SDKService.userinfo.trumpetusername, roleid, serverid,
						U2SDKService.gameId, productname, productdesc, attach, fcallbackurl, cid);
			}

			@Override
			public void onPostExecute(ResultCode result) {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Same handling as the voucher path: code 1 means success, a -34 failure shows a
				// toast, and result code 11 is set either way.
				if (null != result && 1 == result.code) {
					topUpView.isCharge = true;
					U2BridgeDelegate.bridge.pay(true, "金币充值成功  金额：" + cost_price);
					ZeroPayActivity.this.setResult(11);
					ZeroPayActivity.this.finish();
				} else {
					if (null != result && -34 == result.code) {
						new U2Toast().showShort(result.msg);
					}

					topUpView.isCharge = false;
					U2BridgeDelegate.bridge.pay(false, "充值失败 " + (null == result ? "服务端异常请稍后重试！" : result.msg) + "  金额：" + cost_price);
					ZeroPayActivity.this.setResult(11);
					ZeroPayActivity.this.finish();
				}
			}

		});
		task.execute();
	}

	public void paywx() {
		orderid = getOutTradeNo();
		U2Task<ResultCode> task = new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

			@Override
			public ResultCode doInBackground() {
				ResultCode rc = null;
				try {
					rc = U2HttpApi.getInstance(ZeroPayActivity.this).chargeWXH5(subChannel,
							"" + chargeid, "wx", paymoney, cid,
							U2SDKService.userinfo.username, U2SDKService.userinfo.trumpetusername,
							roleid, serverid, discount, cost_price, U2SDKService.gameId, orderid,
							"".equals(SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"))?U2SDKService.dm.imeil:SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"),
							U2SDKService.appId, U2SDKService.agentId,
							U2SDKService.userinfo.username, productdesc, fcallbackurl, attach);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rc;
			}

			@Override
			public void onPostExecute(ResultCode result) {

				// Success here is judged by the Msg field equalling the string "11", not by the
				// numeric code; the toast on failure uses the lowercase msg field.
				if (null != result && "11".equals(result.Msg)) {
					Logger.msg("本地服务器返回数据：：：：：" + result.msg);
					U2BridgeDelegate.bridge.pay(true, "支付成功： 金额：" + cost_price);
					ZeroPayActivity.this.setResult(0X016);
					ZeroPayActivity.this.finish();
				} else {
					String msg = null;
					if (null == result) {
						msg = "本地服务器错误,生成预支付订单失败";
					} else {
						msg = result.msg;
					}

					new U2Toast().showShort(msg);
					U2BridgeDelegate.bridge.pay(false, "支付失败： 金额：" + cost_price);
					ZeroPayActivity.this.setResult(0X016);
					ZeroPayActivity.this.finish();
				}
			}

		});
		task.execute();
	}

	/**
	 * Builds an order number from the current time in milliseconds followed by a four-digit random
	 * suffix.
	 */
	private String getOutTradeNo() {
		long m = System.currentTimeMillis();
		Random rand = new Random();
		// nextInt(9999) gives 0 to 9998; taking it modulo 9000 and adding 1000 keeps the result
		// between 1000 and 9999. For example, 9500 becomes 500 and then 1500, and 42 becomes 1042.
		int n = rand.nextInt(9999) % (9999 - 1000 + 1) + 1000;
		// The result is the millisecond timestamp with the suffix appended as text, so two calls
		// in the same millisecond match only if their suffixes match.
		return m + "" + n;
	}

}
