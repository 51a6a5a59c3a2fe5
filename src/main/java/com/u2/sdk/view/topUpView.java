/*
 * Builds the top-up screen. It inflates a portrait or landscape layout, loads the payment channels
 * in the background, reads the order from the activity's Intent, and shows the list price,
 * discount label and amount due for the chosen channel. The flb toggle, the bill toggle, coupon
 * choices arriving through getDeduction and row clicks all change shared fields (deductionAmount,
 * useFuliNumber, discount, cid), then call setPTB, setDJQ, setDiscount or setstartcoin, chosen by
 * channelId, to recompute payMoney. The pay button copies those fields into the Intent and hands
 * off either to a fragment or to pay(), which sends the order on a pool thread and handles the
 * reply on the UI thread. These paths read charge_channels at selectedId, and init() runs only
 * once that list has arrived.
 */
package com.u2.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.dialog.WaitConfirmationDialog;
import com.u2.sdk.domain.ChannelMessage;
import com.u2.sdk.domain.DeductionInfoResult;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.SetOnSelectDeduction;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.ui.DzqFragment;
import com.u2.sdk.ui.StartPayFragment;
import com.u2.sdk.ui.TTBFragment;
import com.u2.sdk.ui.U2AliPayActivity;
import com.u2.sdk.ui.WXH5PayActivity;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import third.toast.U2Toast;

/**
 * Implements SetOnSelectDeduction, so the coupon picker reports its choice through getDeduction,
 * which reprices the order in place.
 */
public class topUpView extends BaseView implements SetOnSelectDeduction {

    /**
     * Channel list held in a static field. getChannel's onPostExecute fills it, and every pricing
     * and pay path indexes it by selectedId.
     */
    public static List<ChannelMessage> charge_channels;
    public static boolean isCharge = false;
    public static int isflb = 1;
    /**
     * Row position in charge_channels, not a channelId. It stays 0 until a row is clicked, so the
     * first channel is priced first.
     */
    private int selectedId;

    private ChannelAdapter payAdapter;
    private final ListView lvPay;
    private final RelativeLayout rlDeduction;

    /**
     * Read from the activity's current configuration. Only the row-click keyboard handling uses
     * it; the layout choice comes from U2SDKService.appIsLandscape.
     */
    private final boolean isPortrait;
    private String productName;
    private String productDescription;
    private String extendParameter;
    private String topUpCallbackUrl;

    //是否使用百亿补贴
    private boolean isStartBill;
    private final LinearLayout flb_lin;
    private final TextView reduce_fuli;
    private final TextView tvPrice;
    private final TextView tvProductName;
    private final TextView tvValues;
    private final TextView tvDiscount;
    private final ImageView ivClear;
    private final Button btnPay;
    private final TextView tvDeduction;
    private DeductionInfoResult.DataBean dataBean;
    private final LinearLayout bill_re;
    private final TextView tvDiscountBill;
    private final ImageView ivFuliOpen;
    private final ImageView ivChargeBillOpen;
    /**
     * Coupon amount set by getDeduction. It is 0 when no coupon is chosen, and both directions of
     * the bill toggle reset it to 0.
     */
    private double deductionAmount;
    private String roleId;
    private String serverId;
    /**
     * Order amount from the Intent's money extra, which defaults to 1. Every displayed price is
     * derived from it.
     */
    private double topUpAmount;
    /**
     * Last amount computed by the pricing setters and sent with the order. For channels 1 and 5 it
     * is ten times the currency amount, as setPTB computes it.
     */
    private double payMoney;
    private TextView tv_back;
    private TextView tv_add;
    /**
     * Multiplier for the bill option, rounded to two places in init. It stays 0 unless isbill is
     * 1.
     */
    private double discountbi;
    /**
     * Multiplier in effect: discountCost normally, and discountbi while isStartBill is on. A value
     * of 1 means full price and hides the discount label.
     */
    private double discount = 1;
    private double discountCost = 1;
    /**
     * Coupon id sent with the order; "0" means no coupon.
     */
    private String cid = "0";
    private int isbill;
    private String type;
    /**
     * Read from the Intent only when isbill is 1. Channel 2 accepts the bill option only when this
     * equals 1.
     */
    private int djq;
    private final String notice = " ";
    /**
     * Formats currency labels with two fixed decimals, so 6.4 prints as 6.40.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private final InputMethodManager im;
    private boolean isStartFuli;
    private final View vSlider;
    /**
     * Whole flb units applied to the order. It never exceeds topUpAmount - deductionAmount and is
     * 0 while isStartFuli is off.
     */
    private int useFuliNumber;
    private final ImageView ivInGame;
    private final FragmentActivity activity;
    private final Context ctx;

    /**
     * Inflates ttw_charge_lan when U2SDKService.appIsLandscape is set and ttw_charge otherwise. It
     * then looks up views by resource name through MResource, starts the channel fetch and wires
     * every listener. isPortrait comes from the activity's configuration while the layout comes
     * from the service flag, so the two can disagree.
     */
    public topUpView(FragmentActivity activity) {
        super();
        im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.ctx = activity.getApplicationContext();
        isPortrait = Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation;

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (U2SDKService.appIsLandscape) {
            content_view = inflater.inflate(MResource.getIdByName(ctx, "layout",
                    "ttw_charge_lan"), null);
        } else {
            content_view = inflater.inflate(MResource.getIdByName(ctx, "layout",
                    "ttw_charge"), null);
        }

        lvPay = content_view.findViewById(MResource.getIdByName(ctx, "id",
                "lv_pay"));
        rlDeduction = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "charge_rl_deduction"));

        // Starts the fetch before the remaining views are looked up. Its onPostExecute calls
        // init(), which writes to tvProductName, tvPrice and the other views assigned below.
        getChannel(activity);

        flb_lin = content_view.findViewById(MResource.getIdByName(ctx, "id",
                "flb_lin"));
        reduce_fuli = content_view.findViewById(MResource.getIdByName(ctx, "id",
                "reduce_fuli"));
        tvPrice = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "price"));
        //中划线
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvProductName = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "PropName"));
        tvValues = content_view.findViewById(MResource.getIdByName(ctx, "id",
                "values"));
        tvDiscount = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "discount"));
        ivClear = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "clear"));
        btnPay = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "btn_pay"));
        tvDeduction = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "tv_deduction"));
        bill_re = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "bill_re"));
        tvDiscountBill = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "discount_bill"));
        ivFuliOpen = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "fuli_open"));


        // Toggles use of U2SDKService.flb and refuses while isStartBill is on. Turning it on caps
        // useFuliNumber at what the coupon leaves: with flb 30, topUpAmount 20 and deductionAmount
        // 5, the floor of 15 wins; with flb 10 it uses 10. Turning it off resets useFuliNumber to
        // 0, so later pricing ignores it.
        ivFuliOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStartBill) {
                    U2Toast u2Toast = new U2Toast();
                    u2Toast.showShort("百亿补贴不能与福利币同时使用");
                    return;
                }
                if (isStartFuli) {
                    ivFuliOpen.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_safe_close"));
                    isStartFuli = false;
                    useFuliNumber = 0;
                } else {
                    if (U2SDKService.flb <= topUpAmount - deductionAmount) {
                        useFuliNumber = U2SDKService.flb;
                    } else {
                        useFuliNumber = (int) Math.floor((topUpAmount - deductionAmount));
                    }
                    isStartFuli = true;
                    ivFuliOpen.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_safe_open"));
                }
                // Reprices for the selected channel. Channel codes not listed here, such as 11,
                // keep the price already shown.
                switch (charge_channels.get(selectedId).channelId) {
                    case 1:
                        setPTB();
                        break;
                    case 2:
                        setDJQ();
                        break;
                    case 4:
                        setstartcoin();
                        break;
                    case 5:
                        setPTB();
                        break;
                    case 3:
                    case 15:
                    case 16:
                    case 22:
                    case 35:
                    case 36:
                    case 41:
                    case 42:
                    case 44:
                    case 45:
                    case 46:
                        setDiscount();
                        break;

                    default:
                        break;
                }
            }
        });
        ivChargeBillOpen = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "charge_bill_open"));

        // Toggles isStartBill and refuses while isStartFuli is on. Either direction drops the
        // coupon (deductionAmount 0, cid "0"). Turning it on locks the coupon row and swaps
        // discount for discountbi; turning it off unlocks the row and restores discountCost.
        ivChargeBillOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStartFuli) {
                    U2Toast u2Toast = new U2Toast();
                    u2Toast.showShort("百亿补贴不能与福利币同时使用");
                    return;
                }
                if (isStartBill) {
                    deductionAmount = 0;
                    cid = "0";
                    rlDeduction.setClickable(true);
                    tvDeduction.setText("请选择抵扣券");
                    tvDeduction.setTextColor(Color.parseColor("#2598ff"));
                    discount = discountCost;
                    isStartBill = false;
                    ivChargeBillOpen.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_safe_close"));
                } else {
                    // Channel 2 accepts the bill option only when djq from the Intent is 1.
                    if (2 == charge_channels.get(selectedId).channelId) {
                        if (1 != djq) {
                            U2Toast u2Toast = new U2Toast();
                            u2Toast.showShort("所选方式暂不支持百亿补贴");
                            return;
                        }
                    }
                    discount = discountbi;
                    ivChargeBillOpen.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_safe_open"));
                    isStartBill = true;
                    deductionAmount = 0;
                    cid = "0";
                    rlDeduction.setClickable(false);
                    tvDeduction.setText("不可用");
                    tvDeduction.setTextColor(Color.parseColor("#999999"));
                }
                // Reprices with the new multiplier. Unlisted channel codes keep the old display
                // even though discount has changed.
                switch (charge_channels.get(selectedId).channelId) {
                    case 1:
                        setPTB();
                        break;
                    case 2:
                        setDJQ();
                        break;
                    case 3:
                        setDiscount();
                        break;
                    case 4:
                        setstartcoin();
                        break;
                    case 5:
                        setPTB();
                        break;
                    case 15:
                    case 16:
                    case 22:
                    case 35:
                    case 36:
                    case 41:
                    case 42:
                    case 44:
                    case 45:
                    case 46:
                        setDiscount();
                        break;
                    default:
                        break;
                }
            }
        });


        // Hands payMoney to WaitConfirmationDialog, disables the button against repeat taps, and
        // writes the order into the activity's own Intent, where the payment fragments can read
        // it. For channel 1, payMoney holds ten times the amount, so the dialog gets payMoney /
        // 10: 64.0 becomes 6.4.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                U2SDKService.PayResult = 0;
                WaitConfirmationDialog.money = payMoney;
                if (1 == charge_channels.get(selectedId).channelId) {
                    WaitConfirmationDialog.money = payMoney / 10;
                }
                WaitConfirmationDialog.productdesc = productDescription;
                // On channels that go through initdata(), pay() re-enables the button once the
                // server reply is handled.
                btnPay.setClickable(false);
                Intent intent = activity.getIntent();
                intent.putExtra("roleid", roleId);
                intent.putExtra("serverid", serverId);
                intent.putExtra("money", topUpAmount);
                intent.putExtra("paymoney", payMoney);
                intent.putExtra("cid", cid);
                intent.putExtra("flb", useFuliNumber);
                // sb is a string flag: "1" while isStartBill is on and "0" otherwise.
                if (isStartBill) {
                    intent.putExtra("sb", "1");
                } else {
                    intent.putExtra("sb", "0");
                }
                // Channels 1 and 5 share TTBFragment and differ only in the type extra. Channels 2
                // and 4 use their own fragments. Channel 3, 11 and the other listed codes send the
                // order through initdata() and pay().
                int id = charge_channels.get(selectedId).channelId;
                switch (id) {
                    case 1:
                        intent.putExtra("type", "ptb");
                        TTBFragment ptbFragment = new TTBFragment();
                        ptbFragment.setdata(cid, payMoney);
                        ptbFragment.setContext(activity);
                        ptbFragment.pay();
                        break;
                    case 2:
                        // Without the bill option, channel 2 puts an int discount of 1 into the
                        // Intent, replacing any value already stored under that key.
                        if (!isStartBill) {
                            intent.putExtra("discount", 1);
                        }
                        DzqFragment dzqFragment = new DzqFragment();
                        dzqFragment.setContext(activity);
                        dzqFragment.pay();
                        break;
                    case 3:
                        initdata();
                        break;
                    case 4:
                        StartPayFragment startPayFragment = new StartPayFragment();
                        startPayFragment.setContext(activity);
                        startPayFragment.pay();
                        break;
                    case 5:
                        intent.putExtra("type", "guazi");
                        TTBFragment guaziFragment = new TTBFragment();
                        guaziFragment.setdata(cid, payMoney);
                        guaziFragment.setContext(activity);
                        guaziFragment.pay();
                        break;
                    case 11:
                    case 16:
                    case 15:
                    case 22:
                    case 35:
                    case 36:
                    case 41:
                    case 42:
                    case 44:
                    case 45:
                    case 46:
                        initdata();
                        break;
                    default:
                        break;
                }

            }
        });

        // Reports a cancelled payment with topUpAmount to the bridge, then closes the activity.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                U2BridgeDelegate.bridge.pay(false, "取消支付  金额：" + topUpAmount);
                activity.finish();
            }
        });

        // Moves the selection and redraws the rows so the marker follows, then reprices for the
        // new channel. Picking channel 2 while isStartBill is on and djq is not 1 first turns the
        // bill option off, with the same reset the toggle does, so setDJQ prices without
        // discountbi.
        lvPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedId = position;

                payAdapter.notifyDataSetChanged();
                if (2 == charge_channels.get(position).channelId) {
                    if (isStartBill) {
                        if (1 != djq) {
                            deductionAmount = 0;
                            cid = "0";
                            rlDeduction.setClickable(true);
                            tvDeduction.setText("请选择抵扣券");
                            tvDeduction.setTextColor(Color.parseColor("#2598ff"));
                            discount = discountCost;
                            isStartBill = false;
                            ivChargeBillOpen.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_safe_close"));
                            U2Toast u2Toast = new U2Toast();
                            u2Toast.showShort("所选支付方式暂不支持百亿补贴");
                        }
                    }
                    setDJQ();
                } else if (1 == charge_channels.get(position).channelId || 5 == charge_channels.get(position).channelId) {
                    setPTB();
                } else if (4 == charge_channels.get(position).channelId) {
                    setstartcoin();
                } else {
                    setDiscount();
                }
                // getItemId returns the position, so int_id is the row index. In landscape, rows 0
                // and 5 switch to SOFT_INPUT_ADJUST_NOTHING and other rows keep the current mode.
                // In portrait, row 5 gets ADJUST_NOTHING and every other row gets ADJUST_RESIZE.
                if (0 <= id) {
                    int int_id = (int) id;
                    // 横屏只对部分条目设置键盘模式
                    if (!isPortrait) {
                        if (5 == int_id || int_id == 0) {
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        }
                    } else {
                        activity.getWindow().setSoftInputMode(5 == int_id ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
            }
        });
        vSlider = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "v_slider"));
        ivInGame = content_view.findViewById(MResource.getIdByName(ctx,
                "id", "iv_ingame"));
    }

    /**
     * 四舍五入保留2位小数
     *
     * @param d double类型
     */
    public static Double format1(double d) {
        // new BigDecimal(double) keeps the exact binary value, so a value stored just under a half
        // rounds down: 2.675 yields 2.67. sub avoids this by going through Double.toString.
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Fetches the channels for U2SDKService.appId in doInBackground. onPostExecute publishes them
     * to the static charge_channels before calling init(), so init can index the list. Only then
     * is the adapter created and the list height fixed to fit every row.
     */
    private void getChannel(final FragmentActivity activity) {
        new U2Task<>(new U2TaskCore<List<ChannelMessage>>() {

            @Override
            public List<ChannelMessage> doInBackground() {
                U2HttpApi api = U2HttpApi.getInstance(activity);
                return api.getChannelMsg(U2SDKService.appId);
            }

            @Override
            public void onPostExecute(List<ChannelMessage> result) {
                charge_channels = result;
                init();

                // Shows the current U2SDKService.flb balance beside the flb toggle.
                reduce_fuli.setText("余额:" + U2SDKService.flb);
                payAdapter = new ChannelAdapter();
                lvPay.setAdapter(payAdapter);
                setListViewHeightBasedOnChildren(lvPay);
            }
        }).execute();
    }

    /**
     * Builds the server order from the current state. bill is "1" only with isStartBill, and
     * flb_discount is useFuliNumber only with isStartFuli, otherwise 0. Util.getOutTradeNo() runs
     * on every call, so each tap sends a new trade number.
     */
    private void initdata() {
        int channel_id = charge_channels.get(selectedId).channelId;
        String bill = "0";
        if (isStartBill) {
            bill = "1";
        }
        int flb_discount = 0;
        if (isStartFuli) {
            flb_discount = useFuliNumber;
        }

        String channel_ext = charge_channels.get(selectedId).channelExt;
        pay(channel_id, bill, flb_discount, channel_ext, payMoney, cid, roleId, serverId, discount, topUpAmount, Util.getOutTradeNo(), productName, productDescription, topUpCallbackUrl, extendParameter);
    }

    /**
     * Sizes the ListView to show all rows without scrolling. Each row is built and measured with
     * unspecified constraints, and the heights are summed with one divider between rows: three
     * 120px rows and a 2px divider give 364px. The height is applied only when the app is not
     * landscape. Any exception, including an adapter that is not a ChannelAdapter, leaves the
     * layout untouched.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        try {
            ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params;

            if (!U2SDKService.appIsLandscape) {
                params = listView.getLayoutParams();
                params.height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
                // listView.getDividerHeight()获取子项间分隔符占用的高度

                // 设置listview高度
                listView.setLayoutParams(params);
            }

        } catch (Exception e) {

        }
    }

    //解决double精度丢失问题
    public static double sub(double v1, double v2) {
        // Goes through Double.toString so each operand keeps its shortest decimal form: sub(0.3,
        // 0.1) gives 0.2 rather than 0.19999999999999998. The difference is rounded half up to two
        // places.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * Receives the coupon chosen in the picker and reprices around it. The flb cap is recomputed
     * because the coupon changes what remains.
     */
    @Override
    public void getDeduction(DeductionInfoResult.DataBean dataBean) {
        // A null choice sets cid to "0" and the amount to 0, so the flb cap is measured against
        // the full topUpAmount. It then reprices through the usual setter; unknown channels fall
        // to setDiscount here, while the toggles leave them unpriced.
        if (dataBean == null) {
            this.dataBean = null;
            cid = "0";
            deductionAmount = 0;
            tvDeduction.setText("请选择抵扣券");
            if (isStartFuli) {
                if (U2SDKService.flb <= topUpAmount - deductionAmount) {
                    useFuliNumber = U2SDKService.flb;
                } else {
                    useFuliNumber = (int) Math.floor((topUpAmount - deductionAmount));
                }
            }
            switch (charge_channels.get(selectedId).channelId) {
                case 1:
                case 5:
                    setPTB();
                    break;
                case 2:
                    setDJQ();
                    break;
                case 4:
                    setstartcoin();
                    break;
                default:
                    setDiscount();
                    break;
            }
            return;
        }
        this.dataBean = dataBean;
        deductionAmount = dataBean.getCoupon_money();
        // With topUpAmount 20, a new coupon of 8 and flb 30, useFuliNumber becomes floor(12) = 12.
        if (isStartFuli) {
            if (U2SDKService.flb <= topUpAmount - deductionAmount) {
                useFuliNumber = U2SDKService.flb;
            } else {
                useFuliNumber = (int) Math.floor((topUpAmount - deductionAmount));
            }
        }
        // Channels 1 and 5 repeat setPTB's math inline and also record the coupon label and cid.
        // topUpAmount 10, coupon 2, discount 0.8 and no flb give (10 - 2) × 8 = 64.0.
        if (1 == charge_channels.get(selectedId).channelId || 5 == charge_channels.get(selectedId).channelId) {
            int id = charge_channels.get(selectedId).channelId;
            tvProductName.setText(productName);
            tvPrice.setText(topUpAmount * 10 + (1 == id ? "金币" : "金币(赠送)"));
            BigDecimal s;
            if (isStartFuli) {
                s = new BigDecimal(topUpAmount).subtract(new BigDecimal(useFuliNumber + deductionAmount));
            } else {
                s = new BigDecimal(topUpAmount).subtract(new BigDecimal(deductionAmount));
            }
            payMoney = Math.max(0, s.multiply(new BigDecimal(discount * 10)).setScale(2, RoundingMode.HALF_UP).setScale(1, RoundingMode.HALF_UP).doubleValue());
            tvValues.setText(payMoney + (1 == id ? "金币" : "金币(赠送)"));
            tvDeduction.setText(dataBean.getCoupon_money() + "元抵扣券");
            if (10 == discount * 10 || isStartBill) {
                tvDiscount.setText("");
            } else {
                tvDiscount.setText("(" + Math.floor((discount * 100 + .5)) / 10 + "折)");
            }
            cid = "" + dataBean.getId();
        } else if (2 == charge_channels.get(selectedId).channelId) {
            tvProductName.setText(productName);
            tvPrice.setText(topUpAmount + "元");
            if (isStartFuli) {
                payMoney = sub(topUpAmount, deductionAmount + useFuliNumber);
            } else {
                payMoney = sub(topUpAmount, deductionAmount);
            }
            tvValues.setText(payMoney + "元");
            tvDeduction.setText(deductionAmount + "元抵扣券");
            tvDiscount.setText("");
            cid = "" + dataBean.getId();
        } else if (4 != charge_channels.get(selectedId).channelId) {
            BigDecimal s;
            if (isStartFuli) {
                s = new BigDecimal(useFuliNumber + deductionAmount);
            } else {
                s = new BigDecimal(deductionAmount);
            }
            payMoney = Math.max(0, new BigDecimal(topUpAmount).subtract(s).multiply(new BigDecimal(discount)).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP).doubleValue());
            tvValues.setText(decimalFormat.format(payMoney) + "元");
            tvDeduction.setText(dataBean.getCoupon_money() + "元抵扣券");
            cid = "" + dataBean.getId();
        }
    }

    /**
     * Reads the order from the activity's Intent. A missing money or discount extra defaults to 1,
     * and a discount of 1 means no discount. discount starts as discountCost and is swapped for
     * discountbi only by the bill toggle.
     */
    public void init() {
        Intent intent = activity.getIntent();
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        topUpAmount = intent.getDoubleExtra("money", 1);
        productName = intent.getStringExtra("productname");
        productDescription = intent.getStringExtra("productdesc");
        topUpCallbackUrl = intent.getStringExtra("fcallbackurl");
        extendParameter = intent.getStringExtra("attach");
        discountCost = intent.getDoubleExtra("discount", 1);
        isbill = intent.getIntExtra("isbill", 0);
        discount = discountCost;
        tvProductName.setText(productName);
        // With isbill 1, discountbi is rounded to two places and the bill row shows the saving as
        // a percent: 0.856 becomes 0.86 and the label shows 14.0%. Otherwise the row is hidden and
        // discountbi stays 0.
        if (1 == isbill) {
            discountbi = intent.getDoubleExtra("discountbi", 1);
            djq = intent.getIntExtra("djq", 1);
            discountbi = Math.floor((discountbi * 100 + .5));
            discountbi = discountbi / 100;
            bill_re.setVisibility(View.VISIBLE);
            tvDiscountBill.setText("优惠" + Math.floor(((1 - discountbi) * 100 + .5)) + "%");
        } else {
            bill_re.setVisibility(View.GONE);
        }
        // 10 == discount * 10 hides the label for discount 1. Otherwise, adding .5 before floor
        // rounds to the nearest tenth of 折: 0.85 gives floor(85.5) / 10 = 8.5, shown as (8.5折).
        if (10 == discount * 10 || isStartBill) {
            tvDiscount.setText("");
        } else {
            tvDiscount.setText("(" + Math.floor((discount * 100 + .5)) / 10 + "折)");
        }
        // Unknown channel codes fall to setDiscount, so any channel gets an initial price.
        int id = charge_channels.get(selectedId).channelId;
        switch (id) {
            case 1:
                setPTB();
                break;
            case 2:
                setDJQ();
                break;
            case 3:
                setDiscount();
                break;
            case 4:
                setstartcoin();
                break;
            case 5:
                setPTB();
                break;
            default:
                setDiscount();
                break;
        }
    }

    /**
     * Picks the soft-input mode for a clicked view. The view with id tv_moblieCard gets
     * ADJUST_NOTHING and every other view gets ADJUST_RESIZE.
     */
    @Override
    public void onClick(View v) {
        activity.getWindow().setSoftInputMode(
                v.getId() == MResource.getIdByName(ctx, "id", "tv_moblieCard") ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Adapter over the static charge_channels. getCount returns 0 while the list is null, and item
     * ids are plain positions, which the row click relies on.
     */
    private class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (null != charge_channels) {
                return charge_channels.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return charge_channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // When the ListView recycles a row, its ViewHolder is taken from the tag.
            // ttw_charge_list is inflated only for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(MResource.getIdByName(ctx, "layout",
                        "ttw_charge_list"), null);
                holder = new ViewHolder();
                holder.tv_paymethod = convertView.findViewById(MResource.getIdByName(ctx, "id",
                        "tv_paymethod"));
                holder.iv_payicon = convertView.findViewById(MResource.getIdByName(ctx, "id",
                        "iv_payicon"));
                holder.tv_balance = convertView.findViewById(MResource.getIdByName(ctx, "id",
                        "tv_balance"));
                holder.iv_select = convertView.findViewById(MResource.getIdByName(ctx, "id",
                        "select"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The marker is drawn from selectedId, so the notifyDataSetChanged call after a click
            // moves it to the new row.
            if (selectedId == position) {
                holder.iv_select.setImageResource(MResource.getIdByName(ctx,
                        "drawable", "u2_crossout2"));
            } else {
                holder.iv_select.setImageResource(MResource.getIdByName(ctx,
                        "drawable", "u2_crossout1"));
            }

            // Channel 1 shows U2SDKService.ttb, 2 shows U2SDKService.djq, and 4 and 5 both show
            // startCoin, each rounded by format1. Other channels show no balance and pick their
            // icon from channelExt, with "wx" choosing a different icon from the rest.
            int channelId = charge_channels.get(position).channelId;
            switch (channelId) {
                case 1:
                    holder.tv_paymethod
                            .setText(charge_channels.get(position).channelDes);
                    holder.tv_balance.setText("(余额:" + format1(U2SDKService.ttb) + ")");
                    holder.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_pay_ptb_normal"));
                    break;
                case 2:
                    holder.tv_paymethod
                            .setText(charge_channels.get(position).channelDes);
                    holder.tv_balance.setText("(余额:" + format1(U2SDKService.djq) + ")");
                    holder.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_djqnormol_btn"));
                    break;
                case 4:
                    holder.tv_paymethod
                            .setText(charge_channels.get(position).channelDes);
                    holder.tv_balance.setText("(余额:" + format1(U2SDKService.startCoin) + ")");
                    holder.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "start_png"));
                    break;
                case 5:
                    holder.tv_paymethod
                            .setText(charge_channels.get(position).channelDes);
                    holder.tv_balance.setText("(余额:" + format1(U2SDKService.startCoin) + ")");
                    holder.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "start_png"));
                    break;
                default:
                    if ("wx".equals(charge_channels.get(position).channelExt)) {
                        holder.tv_paymethod
                                .setText(charge_channels.get(position).channelDes);
                        holder.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_wechat_icon_normal"));
                    } else {
                        holder.tv_paymethod
                                .setText(charge_channels.get(position).channelDes);
                        holder.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "u2_pay_alipaynormal_btn"));
                    }
                    holder.tv_balance.setText("");
                    break;
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tv_paymethod;// 支付方式
        ImageView iv_payicon;// 支付方式图标
        TextView tv_balance;// 余额提示
        /**
         * Shows u2_crossout2 on the row at selectedId and u2_crossout1 on every other row.
         */
        ImageView iv_select;
    }

    /**
     * Sends the order to U2HttpApi.SumPay on a ThreadPoolManager thread and posts the reply back
     * through content_view, so the handling touches views on the UI thread. Any exception leaves
     * the result null, which is reported with a failure toast.
     */
    public void pay(final int channel_id, final String bill, final int flb_discount, final String channel_ext, final double payMoney, final String cid, final String roleid, final String serverid, final double discount, final double money, final String outTradeNo, final String productName, final String productDescription, final String fcallbackurl, final String attach) {

        ThreadPoolManager.getInstance().addTask(() -> {
            ResultCode result = null;
            try {
                U2HttpApi api = U2HttpApi.getInstance(ctx);
                result = api.SumPay(channel_id, bill, flb_discount, channel_ext, payMoney, cid, roleid, serverid, discount, money, outTradeNo, productName, productDescription, fcallbackurl, attach);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ResultCode code = result;
            // 支付返回处理
            content_view.post(() -> {
                btnPay.setClickable(true);
                // 支付请求失败
                if (code == null) {
                    U2Toast u2Toast = new U2Toast();
                    u2Toast.showShort("支付失败");
                } else {
                    // Code 11 reports success with money to the bridge and closes the activity;
                    // the return skips the message toast below.
                    if (11 == code.code) {
                        // 直接到账，处理逻辑
                        U2BridgeDelegate.bridge.pay(true, "支付成功  金额：" + money);
                        activity.finish();
                        return;
                    } else if (1 == code.code) {
                        // 启动监听服务
                        Intent intent = new Intent(ctx,
                                U2SDKService.class);
                        // Code 1 starts U2SDKService with login_success set to payResult, then
                        // opens a payment screen for code.data with request code 200.
                        intent.putExtra("login_success", "payResult");
                        activity.startService(intent);

                        // 判断是否返回支付宝
                        if ("0".equals(code.h5)) {
                            // An h5 value of "0" opens U2AliPayActivity with code.data and money,
                            // and marks paytype zfb for WaitConfirmationDialog.
                            WaitConfirmationDialog.paytype = "zfb";
                            Intent payIntent = new Intent(activity,
                                    U2AliPayActivity.class);
                            payIntent.putExtra("data", code.data);
                            payIntent.putExtra("money", money);
                            activity.startActivityForResult(payIntent, 200);
                        } else if (!U2SDKService.isVeGameEngine) {
                            // Other h5 values open WXH5PayActivity, which is skipped when
                            // U2SDKService.isVeGameEngine is set. The referrer extra depends on
                            // whether the selected channel is 44, and a WaitConfirmationDialog is
                            // shown over the screen.
                            WaitConfirmationDialog.paytype = "h5";
                            Intent payIntent = new Intent(activity, WXH5PayActivity.class);
                            payIntent.putExtra("IN_APP", false);
                            if (44 == charge_channels.get(selectedId).channelId) {
                                payIntent.putExtra("refer", "http://refer-a.example");
                            } else {
                                payIntent.putExtra("refer", "http://refer-b.example/");
                            }

                            payIntent.putExtra("data", code.data);
                            activity.startActivityForResult(payIntent, 200);
                            new WaitConfirmationDialog(activity).show();
                        }
                    }
                    // Every non-null reply except code 11 ends with the server's msg, including
                    // codes other than 1.
                    U2Toast u2Toast = new U2Toast();
                    u2Toast.showLong(code.msg);
                }
            });
        });
    }

    /**
     * Prices channel 2 in currency as topUpAmount minus the coupon and any flb. With isStartBill,
     * discount applies and the result is rounded up to a whole unit: (10 - 2) × 0.85 = 6.8 becomes
     * 7.0. Without it, payMoney is the plain difference, 8.0.
     */
    public void setDJQ() {
        tvProductName.setText(productName);
        tvPrice.setText(topUpAmount + "元");
        double c;
        if (isStartFuli) {
            c = useFuliNumber + deductionAmount;
        } else {
            c = deductionAmount;
        }
        if (isStartBill) {
            payMoney = Math.ceil((sub(topUpAmount, c) * discount));
            tvDiscount.setText("(" + Math.floor((discount * 100 + .5)) / 10 + "折)");
        } else {
            payMoney = sub(topUpAmount, c);
            tvDiscount.setText("");
        }
        tvValues.setText(payMoney + "元");
        // The coupon label is written only when a coupon is set, so a cleared coupon keeps the
        // text its caller set.
        if (0 < deductionAmount) {
            tvDeduction.setText(deductionAmount + "元抵扣券");
        }
    }


    /**
     * Prices the remaining channels as topUpAmount minus the coupon and flb, multiplied by
     * discount unless the channel is 2. Rounding to three places and then two drops the binary
     * noise of new BigDecimal(0.8): (10 - 2) × 0.8 gives 6.40. Math.max clamps a negative result
     * to 0.
     */
    public void setDiscount() {
        tvProductName.setText(productName);
        tvPrice.setText(topUpAmount + "元");
        BigDecimal total = new BigDecimal(topUpAmount);
        BigDecimal d;
        if (isStartFuli) {
            d = new BigDecimal(useFuliNumber + deductionAmount);
        } else {
            d = new BigDecimal(deductionAmount);
        }

        BigDecimal c;
        if (2 == charge_channels.get(selectedId).channelId) {
            c = total.subtract(d).setScale(2, RoundingMode.HALF_UP);
        } else {
            c = total.subtract(d).multiply(new BigDecimal(discount)).setScale(3, RoundingMode.HALF_UP);
        }

        c = c.setScale(2, RoundingMode.HALF_UP);
        // Logs the unrounded product, before the channel-2 and scale rules, for the current
        // discount.
        Logger.msg(total.subtract(d).multiply(new BigDecimal(discount)) + "");
        payMoney = Math.max(0, c.doubleValue());
        tvValues.setText(decimalFormat.format(payMoney) + "元");
        // Channel 2 never shows a discount label here, since its price above ignores discount.
        if (10 == discount * 10 || 2 == charge_channels.get(selectedId).channelId) {
            tvDiscount.setText("");
        } else {
            tvDiscount.setText("(" + Math.floor((discount * 100 + .5)) / 10 + "折)");
        }
        if (0 < deductionAmount) {
            tvDeduction.setText(deductionAmount + "元抵扣券");
        }
    }

    /**
     * Prices channels 1 and 5 in units of ten times the currency: the list price is topUpAmount ×
     * 10 and discount is scaled by 10 too. With topUpAmount 10, coupon 2 and discount 0.8, (10 -
     * 2) × 8 = 64.00 is rounded to one decimal, 64.0, and clamped at 0. Channel 1 uses the 金币
     * suffix and channel 5 adds (赠送).
     */
    public void setPTB() {
        int id = charge_channels.get(selectedId).channelId;
        tvProductName.setText(productName);
        tvPrice.setText(topUpAmount * 10 + (1 == id ? "金币" : "金币(赠送)"));
        BigDecimal s;
        if (isStartFuli) {
            s = new BigDecimal(topUpAmount).subtract(new BigDecimal(useFuliNumber + deductionAmount));
        } else {
            s = new BigDecimal(topUpAmount).subtract(new BigDecimal(deductionAmount));
        }
        payMoney = Math.max(0, s.multiply(new BigDecimal(discount * 10)).setScale(2, RoundingMode.HALF_UP).setScale(1, RoundingMode.HALF_UP).doubleValue());
        tvValues.setText(payMoney + (1 == id ? "金币" : "金币(赠送)"));
        // The label is hidden for discount 1 and whenever isStartBill is on, even though discount
        // then holds discountbi.
        if (10 == discount * 10 || isStartBill) {
            tvDiscount.setText("");
        } else {
            tvDiscount.setText("(" + Math.floor((discount * 100 + .5)) / 10 + "折)");
        }
        if (0 < deductionAmount) {
            tvDeduction.setText(deductionAmount + "元抵扣券");
        }
    }

    /**
     * Prices channel 4 from topUpAmount and discountCost alone, so coupons, flb and the bill
     * option never change it: 10 × 0.85 gives 8.50. The coupon label is set to 不支持.
     */
    public void setstartcoin() {
        tvProductName.setText(productName);
        tvPrice.setText(topUpAmount + "元");
        payMoney = Math.max(0, new BigDecimal(topUpAmount)
                .multiply(new BigDecimal(discountCost))
                .setScale(3, RoundingMode.HALF_UP)
                .setScale(2, RoundingMode.HALF_UP).doubleValue());
        tvValues.setText(payMoney + "元");
        // The hide test reads discount, while the label shows discountCost rounded up to a tenth
        // of 折: 0.85 gives ceil(85.0) / 10 = 8.5.
        if (10 == discount * 10) {
            tvDiscount.setText("");
        } else {
            tvDiscount.setText("(" + Math.ceil((discountCost * 100)) / 10 + "折)");
        }
        tvDeduction.setText("不支持");
    }
}
