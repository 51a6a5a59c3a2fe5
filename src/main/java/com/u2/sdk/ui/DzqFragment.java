/*
 * Runs one charge request built from the hosting activity's intent and reports how it ended.
 * setContext must run first: it keeps the activity, sets ctx and copies the intent extras into
 * fields. pay() then shows a progress dialog and sends those fields with U2SDKService user data
 * through U2HttpApi.chargeDZQ on a U2Task. Its reply goes to U2BridgeDelegate.bridge.pay, and the
 * activity is finished on every path. refresh() and refreshDZQ() send appId, gameId and username
 * to refreshDjq and store the parsed reply in the shared U2SDKService.djq; refreshDZQ also
 * throttles repeated taps.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.DialogUtil;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.view.topUpView;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class DzqFragment extends BaseFragment implements View.OnClickListener {
	private Activity context;
	private Dialog dialog;
	private double charge_money;
	private double paymoney;
	private double discount;
	private TextView tv_yuan;
	private TextView tv_ttb_count;
	private TextView tv_surplus;
	private TextView tv_gold_count;
	private TextView tv_refresh;
	private LinearLayout lldicount;
	private String productname;
	private String productdesc;
	private String roleid,serverid;
	private String attach;
	private String fcallbackurl;
	/**
	 * Starts as "0", but setContext overwrites it with the "cid" extra, which is null when the
	 * intent lacks that key.
	 */
	private String cid = "0";
	private String sb;
	private int flb;
	/**
	 * Time of the last refresh reply handled by refreshDZQ. It starts at 0, so the first call
	 * always passes the 3-second check.
	 */
	private long lasttime;
	/**
	 * Counts taps rejected inside the 3-second window. A handled reply resets it to 1, so only the
	 * first rejected tap of a burst shows a toast.
	 */
	private int count=1;

	/**
	 * Parses an amount. "0.00" maps straight to 0; any other text goes to
	 * Double.parseDouble, which throws on null or non-numeric input, so callers wrap this in a
	 * catch.
	 */
	private double parseDouble(String string) {
		if("0.00".equals(string)){
			return 0;
		}
		return Double.parseDouble(string);
	}

	/**
	 * Same request as refreshDZQ but without throttling or toast. Code 1 parses data into djq,
	 * code -2 sets djq to 0, and a null reply, any other code or an unparsable value leaves djq as
	 * it was.
	 */
	private void refresh() {
		new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
			@Override
			public ResultCode doInBackground() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("z", U2SDKService.appId);
					jsonObject.put("c", U2SDKService.gameId);
					jsonObject.put("b", U2SDKService.userinfo.username);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return U2HttpApi.getInstance(ctx).refreshDjq(
						jsonObject.toString());
			}

			@Override
			public void onPostExecute(ResultCode result) {
				if (result == null) {
					return;
				}
				if (1 == result.code) {
					try {
						U2SDKService.djq = parseDouble(result.data);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (-2 == result.code) {
					U2SDKService.djq = 0;
				}
			}
		}).execute();

	}
	private void refreshDZQ() {
		// manual refreshes are limited to one every 3 seconds
		if(3000L<System.currentTimeMillis()-lasttime){
			new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
				@Override
				public ResultCode doInBackground() {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("z", U2SDKService.appId);
						jsonObject.put("c", U2SDKService.gameId);
						jsonObject.put("b", U2SDKService.userinfo.username);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return U2HttpApi.getInstance(ctx).refreshDjq(
							jsonObject.toString());
				}

				@Override
				public void onPostExecute(ResultCode result) {
					if (result == null) {
						return;
					}
					if (1 == result.code) {
						try {
							U2SDKService.djq = parseDouble(result.data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (-2 == result.code) {
						U2SDKService.djq = 0;
					}
					// Every reply shows a toast, whatever its code: the server msg, or fixed text
					// when msg is null.
					new U2Toast().switchToastStyleToWarn(result.msg==null?"代金券刷新失败":result.msg);
					lasttime=System.currentTimeMillis();
					count=1;
				}
			}).execute();
		}else {
			// Only the tap that finds count at 1 shows the warning. Later taps just raise count
			// until the next reply resets it.
			if(1==count){
				new U2Toast().showShort("您点击频率太快，请休息几秒钟");
			}
			count++;
		}
	}

	public void pay() {
		DialogUtil.showDialog(context, "正在充值中...");
		new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
			@Override
			public ResultCode doInBackground() {
				// Uses the "imei" value saved in SaveUserInfoManager. If that value equals "",
				// U2SDKService.dm.imeil is sent instead.
				return U2HttpApi.getInstance(ctx).chargeDZQ(flb,
						discount, sb, cid, "djq", paymoney,
						"".equals(SaveUserInfoManager.getInstance(ctx).get("imei"))?U2SDKService.dm.imeil:SaveUserInfoManager.getInstance(ctx).get("imei"),
						U2SDKService.appId, U2SDKService.agentId,
						U2SDKService.userinfo.username,
						U2SDKService.userinfo.trumpetusername,roleid,serverid, U2SDKService.gameId,
						productname, productdesc, attach, fcallbackurl,
						charge_money);
			}

			@Override
			public void onPostExecute(ResultCode result) {
				try {
					// Dismissing is wrapped so that an exception there still lets the result reach
					// the bridge and the activity finish.
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// No reply (a failed request) is reported as a failure too, and the activity closes.
				if (result == null) {
					U2BridgeDelegate.bridge.pay(false, "充值失败：code:-4  ErrorMsg : 网络异常!     预充值的金额：" + charge_money);
					context.finish();
					return;
				}
				// Code 1 sets topUpView.isCharge and reports success with charge_money. Any other
				// code reports failure with that code. Code -34 also shows the server message as a
				// toast.
				if (1 == result.code) {
					topUpView.isCharge = true;
					U2BridgeDelegate.bridge.pay(
							true,
							"Msg : 游戏币充值成功,  充值的金额："
									+ charge_money);
				} else {
					if (-34 == result.code) {
						new U2Toast().showShort(result.msg);
					}
					topUpView.isCharge = false;
					U2BridgeDelegate.bridge.pay(false, "充值失败：" + "code:"
							+ result.code
							+ "  ErrorMsg : 充值失败     预充值的金额：" + charge_money);
				}

				Intent intent = new Intent(ctx, U2SDKService.class);
				intent.putExtra("login_success", "login_success");
				// Runs after both the success and the failure branch, so every reply that isn't
				// null closes the activity.
				context.finish();
			}
		}).execute();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Copies the extras pay() needs. Missing doubles fall back to their defaults: "money" and
	 * "paymoney" give 0.0, "discount" gives 1.0 (the float literals widen to double). A missing
	 * "flb" gives 0, and missing strings give null.
	 */
	public void setContext(Activity context) {
		this.context = context;
		ctx=context;
		Intent intent=context.getIntent();
		roleid=intent.getStringExtra("roleid");
		serverid=intent.getStringExtra("serverid");
		charge_money = intent.getDoubleExtra("money", 0.0f);
		paymoney = intent.getDoubleExtra("paymoney", 0.0f);
		Logger.msg("DZQ charge_money"+charge_money);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		discount = intent.getDoubleExtra("discount", 1.0f);
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		cid = intent.getStringExtra("cid");
		sb = intent.getStringExtra("sb");
		flb = intent.getIntExtra("flb", 0);
	}
}
