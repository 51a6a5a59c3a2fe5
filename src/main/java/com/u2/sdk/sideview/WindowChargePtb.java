/*
 * Builds the panel where the user buys coins (金币) with WeChat Pay or Alipay. Construction inflates
 * the layout, fills six preset amounts plus a custom slot in data, and draws the six preset
 * buttons in a two-row grid. It then starts fetching the available pay channels into ptbPayWay.
 * select keeps Select, the index of the chosen amount, in step with the highlighted button, while
 * the text field drives the custom slot 6. On submit, onClick gathers the order fields from
 * U2SDKService, and wxpay or Alipay posts them in the background. When the response's z is "1",
 * the panel closes and either a WeChat page opens in WindowWeb or an Alipay PayTask runs.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.PtbPayWay;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class WindowChargePtb implements View.OnClickListener {
    private static WindowChargePtb windowChargePtb;
    private final Context mContext;
    private final LayoutInflater inflater;
    private final ImageView back;
    private final TextView close;
    private final HamePageMessage hamePageMessage;
    private static LinearLayout containerView;
    private final List<TextView> viewdatas = new ArrayList<>();
    /**
     * Slots 0 to 5 hold the preset amounts set in init; slot 6 holds the amount typed into
     * edit_ptb.
     */
    private final int[] data = new int[7];
    private TextView sumbit;
    private EditText edit_ptb;
    /**
     * Index into data of the chosen amount. It starts at 0, matching the first button highlighted
     * in CrateText. The value 6 means the typed amount, which has no button in viewdatas.
     */
    private int Select;

    private LinearLayout lin_wx;
    private LinearLayout lin_zfb;
    private ImageView select_wx;
    private ImageView select_zfb;
    /**
     * true means WeChat Pay and false means Alipay; only clicks on lin_wx and lin_zfb change it.
     */
    private boolean iswx = true;
    private GridLayout grid;
    private String payType; //wx 微信  zfb 支付宝
    private String amount;
    private String userName;
    private String serverId;
    private String imei;
    private String osType;
    private String agentId;
    private String subject;
    private String appId;
    private String outTradeNo;
    /**
     * Stays null until getpayway's request returns with z equal to "1"; wxpay and Alipay read
     * their channel codes from it.
     */
    private PtbPayWay ptbPayWay;

    WindowChargePtb(Context context, HamePageMessage hamePageMessage) {
        this.mContext = context;
        this.hamePageMessage = hamePageMessage;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_charge_ptb"), null);
        close = containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    /**
     * Both branches end with a new instance built on this context and message; the returned view
     * has no parent until a caller adds it.
     */
    public static LinearLayout getInstance(Context context, HamePageMessage hamePageMessage) {
        if (containerView == null) {
            windowChargePtb = new WindowChargePtb(context, hamePageMessage);
        } else {
            windowChargePtb = null;
            containerView = null;
            windowChargePtb = new WindowChargePtb(context, hamePageMessage);
        }
        return containerView;
    }


    private void init() {
        edit_ptb = containerView.findViewById(MResource.getIdByName(mContext, "id", "edit_ptb"));
        lin_wx = containerView.findViewById(MResource.getIdByName(mContext, "id", "lin_wx"));
        lin_zfb = containerView.findViewById(MResource.getIdByName(mContext, "id", "lin_zfb"));
        grid = containerView.findViewById(MResource.getIdByName(mContext, "id", "grid"));
        sumbit = containerView.findViewById(MResource.getIdByName(mContext, "id", "sumbit"));
        select_wx = containerView.findViewById(MResource.getIdByName(mContext, "id", "select_wx"));
        select_zfb = containerView.findViewById(MResource.getIdByName(mContext, "id", "select_zfb"));
        lin_wx.setOnClickListener(this);
        lin_zfb.setOnClickListener(this);
        sumbit.setOnClickListener(this);
        edit_ptb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入为空时回到第一个金额，否则用输入的金额作为自定义项
                if (edit_ptb.getText().toString().isEmpty()) {
                    // Clearing the field falls back to the first preset amount.
                    select(0);
                } else {
                    // For example, typing 350 stores 350 in data[6] and makes slot 6 the chosen
                    // amount.
                    data[6] = Integer.parseInt(edit_ptb.getText().toString());
                    select(6);
                }
            }
        });
        // Filled before CrateText, which reads data[0] to data[5] for the button labels.
        data[0] = 100;
        data[1] = 200;
        data[2] = 500;
        data[3] = 1000;
        data[4] = 2000;
        data[5] = 5000;
        CrateText();
        getpayway();
    }

    private void CrateText() {
        // density converts the dp sizes below to pixels; for example, 10 dp at density 2.0 gives
        // 20 px.
        float scale = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; 6 > i; i++) {
            TextView text = new TextView(mContext);
            // The view is added to the grid first so that getLayoutParams returns the
            // GridLayout.LayoutParams the grid assigned, which are then edited.
            grid.addView(text);
            GridLayout.LayoutParams param = (GridLayout.LayoutParams) text.getLayoutParams();
            // i % 3 gives the column, and i < 3 picks row 0. For example, i = 4 lands in row 1,
            // column 1, the middle column, which alone gets 10 dp side margins.
            int column = i % 3;
            {
                param.columnSpec = GridLayout.spec(column, 1, 1f);     //列权重
                if (3 > i) {
                    param.rowSpec = GridLayout.spec(0, 1, 1f);  //行权重
                } else
                    param.rowSpec = GridLayout.spec(1, 1, 1f);
                if (1 == column) {
                    param.rightMargin = param.leftMargin = (int) (10 * scale);
                }
                param.bottomMargin = param.topMargin = (int) (5 * scale);
                param.height = (int) (30 * scale);
            }
            text.setText("" + data[i]);
            text.setGravity(Gravity.CENTER);
            param.setGravity(Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT | Gravity.FILL);
            text.setLayoutParams(param);
            text.setTextColor(Color.parseColor("#2598ff"));
            text.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "u2_white3"));
            viewdatas.add(text);
            // finalI copies the loop index so that each lambda captures its own fixed value.
            int finalI = i;
            text.setOnClickListener(view -> select(finalI));
        }
        // Highlights button 0 to match the initial Select of 0; the background tint is applied
        // only on API 21 and up.
        viewdatas.get(0).setTextColor(Color.parseColor("#ffffff"));
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            viewdatas.get(0).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2598ff")));
        }
    }


    /**
     * Each branch compares the clicked view's id, so one listener serves back, close, submit and
     * both pay-method rows.
     */
    @Override
    public void onClick(View v) {
        if (back.getId() == v.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == v.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
        if (sumbit.getId() == v.getId()) {
            Util.Viewsetclickab(v);
            payType = iswx ? "wx" : "zfb";
            // The amount is the coin count divided by 10, as a double string; for example, 500
            // coins give "50.0". The subject carries the coin count itself, "金币:500".
            amount = data[Select] / 10d + "";
            userName = U2SDKService.userinfo.username;
            osType = "an";
            outTradeNo = getOutTradeNo();
            imei = U2SDKService.dm.imeil;
            appId = U2SDKService.appId;
            agentId = U2SDKService.agentId;
            serverId = U2SDKService.serverId;
            subject = "金币:" + data[Select];

            if (iswx) {
                wxpay();
            } else {
                Alipay();
            }
        }
        if (lin_wx.getId() == v.getId()) {
            // Clicking the method that is already active does nothing; switching methods swaps the
            // two selection icons.
            if (iswx) return;
            iswx = true;
            select_wx.setImageResource(MResource.getIdByName(mContext, "drawable", "recharge_selection"));
            select_zfb.setImageResource(MResource.getIdByName(mContext, "drawable", "recharge_unchecked"));

        }
        if (lin_zfb.getId() == v.getId()) {
            if (iswx) {
                iswx = false;
                select_wx.setImageResource(MResource.getIdByName(mContext, "drawable", "recharge_unchecked"));
                select_zfb.setImageResource(MResource.getIdByName(mContext, "drawable", "recharge_selection"));

            }
        }
    }

    /**
     * Un-highlights the previous button unless the previous choice was slot 6, which has no
     * button, then highlights button i. For i = 6, only the old highlight is removed, so no preset
     * looks chosen while a typed amount is in use.
     */
    public void select(int i) {
        if (6 == i) {
            if (6 != Select) {
                viewdatas.get(Select).setTextColor(Color.parseColor("#2598ff"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    viewdatas.get(Select).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
            }
            Select = 6;
            return;
        }
        if (6 != Select) {
            viewdatas.get(Select).setTextColor(Color.parseColor("#2598ff"));
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
                viewdatas.get(Select).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
        }
        Select = i;
        viewdatas.get(i).setTextColor(Color.parseColor("#ffffff"));
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
            viewdatas.get(Select).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2598ff")));
    }

    /**
     * nextInt(9999) gives 0 to 9998, and % 9000 + 1000 maps that into 1000 to 9999. The order
     * number is therefore the millisecond clock followed by four digits; for example, a draw of
     * 9500 gives the suffix 1500.
     */
    private String getOutTradeNo() {
        Random random = new Random();
        int suffix = random.nextInt(9999);
        suffix = suffix % 9000 + 1000;
        return System.currentTimeMillis() + "" + suffix;
    }

    private void Alipay() {
        new U2Task<>(new U2TaskCore<String>() {
            @Override
            public String doInBackground() {
                // Sends the Alipay channel code from ptbPayWay along with the order fields
                // gathered in onClick.
                return U2HttpApi.getInstance(mContext).PtbAlipay(ptbPayWay.getC().getZfb(), payType, amount, userName, serverId, imei, osType, agentId, subject, appId, outTradeNo);
            }

            @Override
            public void onPostExecute(String s) {
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // z 为 1 表示成功，c 为支付指令
                        if ("1".equals(jsonObject.getString("z"))) {
                            // performClick runs the back branch of onClick, removing this panel
                            // before payment starts.
                            back.performClick();
                            // The response's c field is the order string handed to PayTask.
                            payTask(jsonObject.getString("c"));

                        } else {
                            new U2Toast().showShort(jsonObject.getString("b"));
                        }
                    } catch (JSONException ignored) {

                    }
                }
            }
        }).execute();
    }

    private void payTask(String orderInfo) {
        try {
            // payV2 runs on a pool thread, not the UI thread; its returned result is not read
            // here.
            ThreadPoolManager.getInstance().addTask(() -> {
                PayTask payTask = new PayTask(U2SDKCore.getInstance(null).activity);
                payTask.payV2(orderInfo, true);
            });
        } catch (Exception e) {
            e.printStackTrace();
            new U2Toast().showLong("支付失败" + e);
        }


    }

    private void wxpay() {
        new U2Task<>(new U2TaskCore<String>() {
            @Override
            public String doInBackground() {
                return U2HttpApi.getInstance(mContext).PtbWxpay(ptbPayWay.getC().getWx(), payType, amount, userName, serverId, imei, osType, agentId, subject, appId, outTradeNo);
            }

            @Override
            public void onPostExecute(String s) {
                // A null response or malformed JSON leaves the panel open with no message.
                if (null != s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if ("1".equals(jsonObject.getString("z"))) {
                            back.performClick();
                            // Channel code 3 opens WindowWeb in mode 3, and any other code opens
                            // it in mode 1; in both cases the response's c field is passed as the
                            // page address.
                            if (3 == ptbPayWay.getC().getWx()) {
                                WindowHomePage.addView(WindowWeb.getInstance(mContext, "微信支付", jsonObject.getString("c"), true, 3));
                            } else {
                                WindowHomePage.addView(WindowWeb.getInstance(mContext, "微信支付", jsonObject.getString("c"), true, 1));
                            }
                        } else {
                            // On failure, the response's b field is shown as the message.
                            new U2Toast().showLong(jsonObject.getString("b"));
                        }
                    } catch (JSONException ignored) {

                    }
                }
            }
        }).execute();
    }

    public void getpayway() {
        //充值方式
        new U2Task<>(new U2TaskCore<PtbPayWay>() {
            @Override
            public PtbPayWay doInBackground() {
                return U2HttpApi.getInstance(mContext).PtbChargeWay();
            }

            @Override
            public void onPostExecute(PtbPayWay result) {
                // A result is kept only if it is non-null and its z is "1". Otherwise ptbPayWay
                // keeps its earlier value and a toast reports that the pay channels could not be
                // loaded.
                if (result != null&&"1".equals(result.getZ())) {
                    ptbPayWay = result;
                } else {
                    new U2Toast().showLong("获取支付渠道失败");
                }
            }
        }).execute();
    }
}
