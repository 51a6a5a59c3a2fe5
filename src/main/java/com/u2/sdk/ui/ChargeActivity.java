/*
 * Shows a payment screen for a purchase: it reads the amount and product details from the
 * launching intent, fetches the payment channels from the server, lists them, and lets the user
 * pick a channel and optionally a coupon before submitting the order. The submit reply is routed
 * to one of several paths: a pay link, an immediate success, an Alipay app payment, a web pay
 * page, or, in a cloud runtime, a web dialog that forwards pay data to the client and then checks
 * the order. The fields selectedId, cid, deduction and channelResult are shared state that
 * initview repaints from. getchannel must have stored channelResult before initview, pay or the
 * adapter read it. Outcomes are reported to U2BridgeDelegate.bridge, mostly through
 * sendmessageSuccess or sendmessageError.
 */
package com.u2.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.dialog.WebDialog;
import com.u2.sdk.domain.ChannelResult;
import com.u2.sdk.domain.ChannelResult.CouponDTO;
import com.u2.sdk.domain.PayCheckCoupon;
import com.u2.sdk.domain.PayResult;
import com.u2.sdk.domain.ZbcResult;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2WebviewClient;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.NetUtil;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.U2HttpCallback;
import com.u2.sdk.util.Util;
import com.u2.sdk.view.OrderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {
   /**
    * Holds the most recently created screen; assigned in onCreate and not reset in onDestroy.
    */
   public static ChargeActivity instance;
   private Button btn_pay;
   private ChannelResult channelResult;
   private ListView lv_pay;
   private TextView PropName;
   private TextView price;
   private Context mContext;
   private ChannelAdapter channelAdapter;
   private String orderid;
   private String roleid;
   private String serverid;
   private String productname;
   private String productdesc;
   private String fcallbackurl;
   private String attach;
   private ImageView clear;
   /**
    * Requested amount from the intent extra "money"; sent to the server and appended to every
    * bridge message.
    */
   private Double charge_money;
   private TextView values;
   private TextView tv_deduction;
   private TextView tv_discount;
   /**
    * Index into channelResult.getData() of the chosen channel; it starts at 0, so the first
    * channel is selected until a row is clicked.
    */
   private int selectedId;
   private final List<String> menus = new ArrayList();
   private InputMethodManager im;
   /**
    * Text of the coupon label; the "不可使用" value also greys out and disables the label in initview.
    */
   private String deduction = "请选择抵扣券";
   /**
    * Coupon id in use, where "0" means none; with "0", initview and pay use the channel's own
    * amount instead of coupondata.
    */
   private String cid = "0";

   /**
    * Asks the server for the price after the chosen coupon and stores it as coupondata, with cids
    * as the coupon in use. On failure or a code other than 1, the earlier cid, coupondata and
    * display are left untouched.
    */
   private void Paycheck(String cids) {
      ArrayMap<String, Object> params = new ArrayMap();
      // Reads the selected channel, so channelResult must already be loaded.
      params.put("z", this.channelResult.getData().get(this.selectedId).getPaytype());
      params.put("c", U2SDKService.userinfo.username);
      params.put("f", U2SDKService.gameId);
      params.put("os", "an");
      params.put("j", U2SDKService.appId);
      params.put("p", this.charge_money);
      params.put("cid", cids);
      NetUtil.getInstance().requestEncrypt(U2Constants.URL_GET_PAYDATA, params, new U2HttpCallback<PayCheckCoupon>() {
         public void onFail(Exception e) {
         }

         public void onSuccess(PayCheckCoupon coupon) {
            if (coupon != null && 1 == coupon.getCode()) {
               CouponDTO couponDTO = new CouponDTO();
               couponDTO.setAmount(coupon.getData().getAmount());
               couponDTO.setAmount_str(coupon.getData().getAmount_str());
               ChargeActivity.this.channelResult.setCoupondata(couponDTO);
               ChargeActivity.this.cid = cids;
               // Repaints with the new price; when cids is "0" initview still shows the channel's
               // own amount_str, so the stored coupondata is not displayed.
               ChargeActivity.this.initview();
            }

         }
      });
   }

   /**
    * Asks the server whether the order was paid. z == 1 reports a provisional success, and any
    * other value or a failed request reports -3. The screen finishes in every case.
    */
   private void checkOrder(String order) {
      ArrayMap<String, Object> params = new ArrayMap();
      params.put("orderid", order);
      NetUtil.getInstance().requestEncrypt(U2Constants.URL_CHECK_ORDER, params, new U2HttpCallback<ZbcResult>() {
         public void onSuccess(ZbcResult result) {
            if (1 == result.getZ()) {
               ChargeActivity.this.sendmessageSuccess("这不是准确回调，网页支付是否成功以后台通知为准");
               double amount = 0.0;

               try {
                  if ("".equals(ChargeActivity.this.cid)) {
                     amount = Double.parseDouble(ChargeActivity.this.channelResult.getData().get(ChargeActivity.this.selectedId).getAmount());
                  } else {
                     amount = Double.parseDouble(ChargeActivity.this.channelResult.getCoupondata().getAmount());
                  }
               } catch (Exception e) {
               }
            } else {
               ChargeActivity.this.sendmessageError("支付失败", -3);
            }

            ChargeActivity.this.finish();
         }

         public void onFail(Exception e) {
            Logger.msg(e.getLocalizedMessage());
            ChargeActivity.this.sendmessageError("支付失败", -3);
            ChargeActivity.this.finish();
         }
      });
   }

   private void getchannel() {
      ArrayMap<String, Object> map = new ArrayMap();
      map.put("appid", U2SDKService.appId);
      map.put("username", U2SDKService.userinfo.username);
      map.put("gameid", U2SDKService.gameId);
      map.put("cpsId", U2SDKService.agentId);
      // Concatenation sends the Double's text, so an amount of 6 goes out as "6.0".
      map.put("money", this.charge_money + "");
      NetUtil.getInstance().requestEncrypt(U2Constants.URL_GET_PAYWAY, map, new U2HttpCallback<ChannelResult>() {
         public void onSuccess(ChannelResult result) {
            if (result != null) {
               // The server code is compared as the string "1". Any other code reports error 24
               // and closes the screen. A null result or a failed request reports -4.
               if ("1".equals(result.getCode())) {
                  ChargeActivity.this.channelResult = result;
                  // The adapter is created only after channelResult is set because getCount and
                  // getView read it.
                  ChargeActivity.this.channelAdapter = new ChannelAdapter();
                  ChargeActivity.this.lv_pay.setAdapter(ChargeActivity.this.channelAdapter);
                  // Runs after setAdapter so the rows can be measured.
                  ChargeActivity.setListViewHeightBasedOnChildren(ChargeActivity.this.lv_pay);
                  ChargeActivity.this.initview();
               } else {
                  ChargeActivity.this.sendmessageError(result.getMsg(), 24);
                  ChargeActivity.this.finish();
                  (new U2Toast()).showShort(result.getMsg());
               }
            } else {
               ChargeActivity.this.sendmessageError("网络异常!", -4);
               ChargeActivity.this.finish();
               (new U2Toast()).showShort("网络异常!");
            }

         }

         public void onFail(Exception e) {
            // Passing null sends a failed request into the network-error branch, reporting -4 and
            // closing the screen.
            this.onSuccess(null);
         }
      });
   }

   /**
    * Resolves views by name through MResource, so it must run after setContentView has inflated
    * the layout.
    */
   private void init() {
      this.btn_pay = (Button)this.findViewById(MResource.getIdByName(this.mContext, "id", "btn_pay"));
      this.btn_pay.setOnClickListener(this);
      this.clear = (ImageView)this.findViewById(MResource.getIdByName(this.mContext, "id", "clear"));
      this.clear.setOnClickListener(this);
      this.lv_pay = (ListView)this.findViewById(MResource.getIdByName(this.mContext, "id", "lv_pay"));
      this.PropName = (TextView)this.findViewById(MResource.getIdByName(this.mContext, "id", "PropName"));
      this.price = (TextView)this.findViewById(MResource.getIdByName(this.mContext, "id", "price"));
      this.tv_deduction = (TextView)this.findViewById(MResource.getIdByName(this.mContext, "id", "tv_deduction"));
      this.values = (TextView)this.findViewById(MResource.getIdByName(this.mContext, "id", "values"));
      this.tv_discount = (TextView)this.findViewById(MResource.getIdByName(this.mContext, "id", "discount"));
      this.lv_pay.setOnItemClickListener((parent, view, position, id) -> {
         // Clicking the row that is already selected changes nothing.
         if (this.selectedId != position) {
            // The "starcoin" channel gets the "不可使用" label, which makes initview disable coupon
            // picking.
            if ("starcoin".equals(this.channelResult.getData().get(position).getPaytype())) {
               this.deduction = "不可使用";
            } else {
               this.deduction = "请选择抵扣券";
            }

            // Dropping the coupon makes the price fall back to the new channel's amount; a coupon
            // picked under channel 0 is not carried over when the user switches to channel 1.
            this.cid = "0";
            this.selectedId = position;
            // Publishes the chosen pay type on U2WebviewClient's static field.
            U2WebviewClient.PAY_TYPE = this.channelResult.getData().get(position).getPaytype();
            this.channelAdapter.notifyDataSetChanged();
            this.initview();
         }
      });
   }

   private void initdata() {
      Intent intent = this.getIntent();
      this.roleid = intent.getStringExtra("roleid");
      this.serverid = intent.getStringExtra("serverid");
      // Default 1.0 here replaces onCreate's default 0.0, so when the extra is missing
      // charge_money ends up as 1.0.
      this.charge_money = intent.getDoubleExtra("money", 1.0D);
      this.productname = intent.getStringExtra("productname");
      this.productdesc = intent.getStringExtra("productdesc");
      this.fcallbackurl = intent.getStringExtra("fcallbackurl");
      this.attach = intent.getStringExtra("attach");
      // The order number is generated once per screen and reused by pay and checkOrder.
      this.orderid = Util.getOutTradeNo();
      this.getchannel();
   }

   /**
    * Repaints the product name, price, payable amount and discount from selectedId, cid and
    * deduction. It is called after the channels load, after a row click and after a successful
    * Paycheck.
    */
   private void initview() {
      this.PropName.setText(this.productname);
      this.price.setText(this.channelResult.getData().get(this.selectedId).getMoney_str());
      this.tv_deduction.setText(this.deduction);
      // Payable amount: the channel's amount_str when no coupon is in use, otherwise the price
      // returned by Paycheck.
      this.values.setText("0".equals(this.cid) ? this.channelResult.getData().get(this.selectedId).getAmount_str() : this.channelResult.getCoupondata().getAmount_str());
      this.tv_discount.setText(this.channelResult.getData().get(this.selectedId).getDiscount());
      // The listener is replaced on each repaint, so the dialog always receives the current money,
      // cid and pay type.
      this.tv_deduction.setOnClickListener(v -> {
         DeductionFragment deductionFragment = new DeductionFragment();
         deductionFragment.setDeduction(deductionBean -> {
            // A null choice means the coupon was cleared: cid is reset at once and Paycheck("0")
            // asks for the undiscounted price.
            if (deductionBean != null) {
               // Paycheck is asynchronous. The label text set on the next line appears only when
               // Paycheck succeeds and calls initview; on failure the old label and price stay.
               this.Paycheck(deductionBean.getCid() + "");
               this.deduction = "满" + deductionBean.getPay_money() + "元减" + deductionBean.getCoupon_money() + "抵扣券";
            } else {
               this.cid = "0";
               this.Paycheck("0");
               this.deduction = "请选择抵扣券";
            }

         }, this.charge_money, this.cid, this.channelResult.getData().get(this.selectedId).getPaytype());
         deductionFragment.show(this.getSupportFragmentManager(), DeductionFragment.class.getName());
      });
      // Only the "不可使用" state disables the label; any other text makes it blue and clickable
      // again.
      if ("不可使用".equals(this.deduction)) {
         this.tv_deduction.setTextColor(Color.parseColor("#aaaaaa"));
         this.tv_deduction.setClickable(false);
      } else {
         this.tv_deduction.setTextColor(Color.parseColor("#2598ff"));
         this.tv_deduction.setClickable(true);
      }

   }

   /**
    * Sizes the list to fit all rows by measuring each one and adding the dividers between them.
    * For example, 3 rows of 120px with a 2px divider give 360 + 2 × 2 = 364. The height is only
    * set in portrait. Any exception, such as an adapter that is not a ChannelAdapter, is swallowed
    * and the height is left unchanged.
    */
   public static void setListViewHeightBasedOnChildren(ListView listView) {
      try {
         ChannelAdapter listAdapter = (ChannelAdapter)listView.getAdapter();
         if (listAdapter == null) {
            return;
         }

         int totalHeight = 0;
         int i = 0;

         for(int len = listAdapter.getCount(); i < len; ++i) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
         }

         if (!U2SDKService.appIsLandscape) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
         }
      } catch (Exception e) {
      }

   }

   /**
    * payV2 blocks until the payment ends, so it runs on a pool thread. The outcome is posted back
    * to the main looper before the bridge is told and the screen finishes. Only the status "9000"
    * counts as success; every other status reports -3.
    */
   public void Ailipay(String payinfo) {
      ThreadPoolManager.getInstance().addTask(() -> {
         PayTask alipay = new PayTask(this);
         Map<String, String> result = alipay.payV2(payinfo, true);
         PayResult payResult = new PayResult(result);
         Handler handler = new Handler(this.mContext.getMainLooper());
         handler.post(() -> {
            if ("9000".equals(payResult.getResultStatus())) {
               this.sendmessageSuccess("支付成功");
               this.finish();
            } else {
               this.sendmessageError("支付失败", -3);
               this.finish();
            }

         });
      });
   }

   /**
    * A null data object returns without reporting or finishing. A missing or empty pay_url reports
    * failure directly to the bridge, skipping sendmessageError's formatting.
    */
   public void newPay(JSONObject data) {
      if (data == null) {
         return;
      }

      String payUrl = data.optString("pay_url");
      if (!TextUtils.isEmpty(payUrl)) {
         U2PayActivity.launch(this, payUrl, false);
      } else {
         U2BridgeDelegate.bridge.pay(false, "支付链接异常");
         this.finish();
      }

   }

   /**
    * Reads app, h5 and refer, each defaulting to "". When app and h5 are both empty, the order is
    * reported as already paid. In a cloud runtime the h5 page opens in a WebDialog even if app is
    * set. Otherwise the app string takes precedence over h5.
    */
   public void oldPay(JSONObject data) {
      if (data == null) {
         return;
      }

      String app = data.optString("app", "");
      String h5 = data.optString("h5", "");
      String refer = data.optString("refer", "");
      if (app.isEmpty() && h5.isEmpty()) {
         this.sendmessageSuccess("支付成功!");
         this.finish();
      } else if (VeMessageChannelClient.getInstance().isCloudRuntime()) {
         // The callback forwards the page's pay data to the client as JSON tagged messageID
         // "charge", then shows an OrderDialog.
         WebDialog webDialog = new WebDialog(this.mContext, h5, refer, paydata -> {
            try {
               JSONObject jsonObject = new JSONObject();
               jsonObject.put("messageID", "charge");
               jsonObject.put("paydata", paydata);
               VeMessageChannelClient.getInstance().sendMessageToClient(jsonObject.toString(), true, 6000L);
            } catch (JSONException e) {
            }

            // Both choices in the order dialog lead to the same server check of orderid.
            OrderDialog orderDialog = new OrderDialog(this, new OrderDialog.OnClick() {
               public void onFail() {
                  ChargeActivity.this.checkOrder(ChargeActivity.this.orderid);
               }

               public void onSuccess() {
                  ChargeActivity.this.checkOrder(ChargeActivity.this.orderid);
               }
            });
            orderDialog.show();
         });
         webDialog.show();
      } else {
         if (!TextUtils.isEmpty(app)) {
            this.Ailipay(app);
         } else if (!TextUtils.isEmpty(h5)) {
            if (!TextUtils.isEmpty(refer)) {
               // referer is only overwritten when refer is non-empty, so an earlier value stays
               // otherwise.
               U2WebviewClient.referer = refer;
            }

            U2PayActivity.launch(this, h5, false);
         }

      }
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The order is checked when the pay page started here (request 249) returns its result 250.
      // The screen finishes on every result; a started check still reports through its own callback.
      if (249 == requestCode && 250 == resultCode) {
         this.checkOrder(this.orderid);
      }

      this.finish();
   }

   /**
    * The empty body swallows the back key, so the screen can be left only through the close button
    * or a pay outcome.
    */
   public void onBackPressed() {
   }

   /**
    * The close button reports cancellation with -10. Pay is ignored until the channels have
    * loaded, and the button is made unclickable before submitting so a second tap cannot send
    * another order.
    */
   public void onClick(View v) {
      if (v.getId() == this.clear.getId()) {
         this.sendmessageError("取消支付", -10);
         this.finish();
      } else if (v.getId() == this.btn_pay.getId() && this.channelResult != null) {
         this.btn_pay.setClickable(false);
         this.pay();
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // mContext must be set before init because every MResource lookup there uses it.
      this.mContext = this;
      this.charge_money = this.getIntent().getDoubleExtra("money", 0.0D);
      instance = this;
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      // Chooses the landscape or portrait layout; both must contain the view names init looks up.
      if (U2SDKService.appIsLandscape) {
         this.setContentView(MResource.getIdByName(this, "layout", "ttw_charge_lan"));
      } else {
         this.setContentView(MResource.getIdByName(this, "layout", "ttw_charge"));
      }

      // init runs before initdata so lv_pay exists when getchannel's callback attaches the
      // adapter.
      this.init();
      this.initdata();
   }

   protected void onDestroy() {
      super.onDestroy();
   }

   public void pay() {
      ArrayMap<String, Object> map = new ArrayMap();
      map.put("z", this.channelResult.getData().get(this.selectedId).getPaytype());
      // Amount charged: the channel's amount with no coupon, otherwise the coupon price from
      // Paycheck.
      map.put("b", "0".equals(this.cid) ? this.channelResult.getData().get(this.selectedId).getAmount() : this.channelResult.getCoupondata().getAmount());
      map.put("c", U2SDKService.userinfo.username);
      map.put("d", this.roleid);
      map.put("e", this.serverid);
      map.put("f", U2SDKService.gameId);
      map.put("os", "an");
      map.put("tr", U2SDKService.userinfo.trumpetusername);
      map.put("x", this.orderid);
      map.put("h", U2SDKService.dm.imeil);
      map.put("j", U2SDKService.appId);
      map.put("k", U2SDKService.agentId);
      map.put("l", this.productname);
      map.put("y", this.productdesc);
      map.put("n", this.attach);
      map.put("p", this.charge_money);
      map.put("cid", this.cid);
      map.put("yun", 1);
      NetUtil.getInstance().requestEncrypt(U2Constants.URL_PAY_SUM1, map, new U2HttpCallback<String>() {
         public void onFail(Exception e) {
            this.onSuccess(null);
         }

         public void onSuccess(String response) {
            try {
               // An empty reply, including the null passed by onFail, reports a network error
               // straight to the bridge and closes the screen.
               if (TextUtils.isEmpty(response)) {
                  (new U2Toast()).showShort("网络异常！");
                  U2BridgeDelegate.bridge.pay(false, "网络异常!");
                  ChargeActivity.this.finish();
                  return;
               }

               JSONObject jsonObject = new JSONObject(response);
               // A missing code defaults to -1, so a reply with state "ok" and no code is routed
               // to newPay.
               int code = jsonObject.optInt("code", -1);
               String state = jsonObject.optString("state", "");
               String msg = jsonObject.optString("msg", "");
               // Routing is checked in order. state "ok" with a negative code goes to newPay, code
               // 11 is an immediate success, code 1 goes to oldPay, and any other reply reports -2
               // and shows a toast without finishing. A reply that is not valid JSON is dropped
               // silently.
               if ("ok".equals(state) && code < 0) {
                  ChargeActivity.this.newPay(jsonObject.optJSONObject("data"));
               } else if (11 == code) {
                  ChargeActivity.this.sendmessageSuccess("支付成功!");
                  ChargeActivity.this.finish();
               } else if (1 == code) {
                  ChargeActivity.this.oldPay(jsonObject.optJSONObject("data"));
               } else {
                  ChargeActivity.this.sendmessageError(msg, -2);
                  (new U2Toast()).showShort(msg);
               }
            } catch (JSONException e) {
            }

         }
      });
   }

   /**
    * Both reporters append charge_money. For example, code -3 with 6.0 requested yields a message
    * containing "code:-3" and "6.0".
    */
   public void sendmessageError(String errMsg, int code) {
      U2BridgeDelegate.bridge.pay(false, "充值失败：code:" + code + "  ErrorMsg:" + errMsg + "  预充值的金额：" + this.charge_money);
   }

   public void sendmessageSuccess(String Msg) {
      U2BridgeDelegate.bridge.pay(true, "充值成功：Msg:" + Msg + "  充值的金额：" + this.charge_money);
   }

   /**
    * Adapts channelResult's channel list to rows. Each row is inflated fresh and convertView is
    * ignored, so no state carries over between rows.
    */
   class ChannelAdapter extends BaseAdapter {
      public int getCount() {
         return ChargeActivity.this.channelResult.getData().size();
      }

      public Object getItem(int position) {
         return ChargeActivity.this.channelResult.getData().get(position);
      }

      public long getItemId(int position) {
         return position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         View row = View.inflate(ChargeActivity.this.mContext, MResource.getIdByName(ChargeActivity.this.mContext, "layout", "ttw_charge_list"), null);
         TextView tv_paymethod = (TextView)row.findViewById(MResource.getIdByName(ChargeActivity.this.mContext, "id", "tv_paymethod"));
         ImageView iv_payicon = (ImageView)row.findViewById(MResource.getIdByName(ChargeActivity.this.mContext, "id", "iv_payicon"));
         TextView tv_balance = (TextView)row.findViewById(MResource.getIdByName(ChargeActivity.this.mContext, "id", "tv_balance"));
         ImageView select = (ImageView)row.findViewById(MResource.getIdByName(ChargeActivity.this.mContext, "id", "select"));
         // Marks the selected row with a distinct drawable; onItemClick calls notifyDataSetChanged
         // so the marks follow selectedId.
         if (ChargeActivity.this.selectedId == position) {
            select.setImageResource(MResource.getIdByName(ChargeActivity.this.mContext, "drawable", "u2_crossout2"));
         } else {
            select.setImageResource(MResource.getIdByName(ChargeActivity.this.mContext, "drawable", "u2_crossout1"));
         }

         // 0 = WeChat, 1 = Alipay, -1 = other channel
         byte payIndex = -1;
         // The equals check inside each case makes only the exact strings "wx" and "zfb" pick a
         // built-in icon; any other pay type keeps -1.
         switch(ChargeActivity.this.channelResult.getData().get(position).getPaytype().hashCode()) {
         case 3809:
            if (ChargeActivity.this.channelResult.getData().get(position).getPaytype().equals("wx")) {
               payIndex = 0;
            }
            break;
         case 120502:
            if (ChargeActivity.this.channelResult.getData().get(position).getPaytype().equals("zfb")) {
               payIndex = 1;
            }
         }

         switch(payIndex) {
         case 0:
            // This blank is overwritten by the channel name set after the switch.
            tv_paymethod.setText("");
            iv_payicon.setImageResource(MResource.getIdByName(ChargeActivity.this.mContext, "drawable", "u2_wechat_icon_normal"));
            break;
         case 1:
            tv_balance.setText("");
            iv_payicon.setImageResource(MResource.getIdByName(ChargeActivity.this.mContext, "drawable", "u2_pay_alipaynormal_btn"));
            break;
         default:
            // Other channels show their balance and load their icon from the server-given address.
            tv_balance.setText("余额:" + ChargeActivity.this.channelResult.getData().get(position).getYue());
            Util.loadImage(ChargeActivity.this.channelResult.getData().get(position).getIcon(), iv_payicon, 1);
         }

         // Every row, whatever its pay type, ends up showing the channel name from the server.
         tv_paymethod.setText(ChargeActivity.this.channelResult.getData().get(position).getName());
         return row;
      }
   }
}
