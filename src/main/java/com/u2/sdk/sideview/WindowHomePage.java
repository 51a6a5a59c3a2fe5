/*
 * Shows the SDK's home panel as a view added straight to the WindowManager, driven by one
 * main-data request. Construction starts the fetch, and only the first successful reply inflates
 * the layout, binds the views and wires the clicks. Later calls to getMainDatas just refresh the
 * balances, avatar and message dot. Sub-pages are stacked above the panel with addView and popped
 * with remove; when the stack is empty, remove closes the panel and reports false through
 * HamePageMessage. The window manager, layout params, container and callback are static, so static
 * calls act on whichever panel was built last; red-dot flags live in the "user_setting" FastKV
 * store.
 */
package com.u2.sdk.sideview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.dialog.TipsDialog;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.KefuUrlHelper;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.Md5Util;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import third.fastkv.FastKV;

public class WindowHomePage implements View.OnClickListener {

    /**
     * Set by getInstance and cleared when the panel closes or the first fetch fails. The static
     * helpers dereference it without a null check, so they may only run while a panel is open.
     */
    public static WindowHomePage instance; //如果开启多个页面，此对象属性会被覆盖
    /**
     * Assigned in initWindow on the first successful fetch. addView reuses wmParams, so every
     * stacked sub-page gets the panel's size, gravity and window type.
     */
    private static WindowManager mWindowManager;
    private final Context mContext;
    private static LayoutParams wmParams;
    /**
     * Static, so a newer instance replaces the callback that GoneViewshowFloat and the
     * failed-first-fetch path notify.
     */
    private static HamePageMessage hamePageMessage;
    private static LinearLayout containerView;
    private TextView page_setting;
    private TextView activity_text;
    private TextView gift_text;
    private TextView coupon_text;
    private TextView message_text;
    private TextView month_text;
    private TextView charge_ptb;
    private TextView kefu_text;
    private TextView task_text;
    private TextView fanli_text;
    private TextView user_name;
    private TextView user_djq;
    private TextView user_ptb;
    private TextView switch_text;
    private ImageView ptb_refer;
    private MainfragmentResult datas;
    private ImageView user_icon;
    private ImageView quick_open_close;
    private LinearLayout sum_lin;
    private Animation an_in;
    private Animation an_out;
    /**
     * Stack of sub-page views shown above the panel, in the order they were added; remove pops
     * from the end.
     */
    private final List<LinearLayout> ViewData = new ArrayList<>();

    /**
     * Reached through getInstance. The fetch starts at once, and no window exists until
     * onPostExecute sees a success code.
     */
    WindowHomePage(Context context, HamePageMessage hamePageMessage) {
        WindowHomePage.hamePageMessage = hamePageMessage;
        mContext = context;
        getMainDatas();
    }

    /**
     * Removes every stacked page and then the panel, and sends no message. The confirm action of
     * gone_float uses it, because the float itself is being closed there.
     */
    public static void GoneView() {
        for (int i = 0; i < instance.ViewData.size(); i++) {
            mWindowManager.removeView(instance.ViewData.get(i));
        }
        mWindowManager.removeView(containerView);
        instance = null;
    }

    /**
     * Same teardown as GoneView, but it also sends false through hamePageMessage, the same signal
     * used when the first fetch fails. The back and close buttons and an empty remove() go through
     * here.
     */
    public static void GoneViewshowFloat() {
        for (int i = 0; i < instance.ViewData.size(); i++) {
            mWindowManager.removeView(instance.ViewData.get(i));
        }
        mWindowManager.removeView(containerView);
        hamePageMessage.sendMessage(false);
        instance = null;
    }

    /**
     * The view is recorded before it is shown, so remove and the teardown methods can find it
     * later. It uses the panel's wmParams, so this only works after initWindow has run.
     */
    public static void addView(LinearLayout view) {
        instance.ViewData.add(view);
        mWindowManager.addView(view, wmParams);
    }


    /**
     * The previous instance is only dropped, and its views stay attached. Whether the new panel
     * ever appears depends on its own fetch.
     */
    public static WindowHomePage getInstance(Context context, HamePageMessage hamePageMessage) {
        if (instance != null) {
            instance = null;
        }
        instance = new WindowHomePage(context, hamePageMessage);
        return instance;
    }

    public interface TipsLinener {
        void sure();
    }

    /**
     * type "0" selects home_page or home_page_p; any other value, null included, selects the "_c"
     * variant, and "0".equals keeps null safe. Sizes are dp times density. For example, density
     * 2.0 in landscape gives 500×2 by 280×2, which is 1000×560 px.
     */
    private void initWindow(String type) {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new LayoutParams();
        // A panel type is attached to the context's window. FLAG_NOT_TOUCH_MODAL lets touches
        // outside the panel reach the windows behind it.
        wmParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.CENTER;
        float dens = mContext.getResources().getDisplayMetrics().density;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (U2SDKService.appIsLandscape) {
            wmParams.width = (int) (500 * dens);
            wmParams.height = (int) (280 * dens);
            containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "0".equals(type) ? "home_page" : "home_page_l_c"), null);
        } else {
            wmParams.width = (int) (320 * dens);
            wmParams.height = (int) (400 * dens);
            containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "0".equals(type) ? "home_page_p" : "home_page_p_c"), null);
        }
        mWindowManager.addView(containerView, wmParams);
    }

    private TextView gone_float;

    /**
     * Red-dot views. All but red_message come from stored flags; red_message is compared against
     * the server id in redshow.
     */
    private View red_activity, red_setting, red_message, red_gift, red_coupon, red_kefu;

    /**
     * Must run after initWindow, because every lookup searches containerView. kv is built before
     * init(), since the click handlers write to it. A missing key defaults to true, so each dot
     * shows until its page is opened once.
     */
    private void initview() {
        gone_float = containerView.findViewById(MResource.getIdByName(mContext, "id", "gone_float"));
        red_activity = containerView.findViewById(MResource.getIdByName(mContext, "id", "red_activity"));
        red_setting = containerView.findViewById(MResource.getIdByName(mContext, "id", "red_setting"));
        red_message = containerView.findViewById(MResource.getIdByName(mContext, "id", "red_message"));
        red_gift = containerView.findViewById(MResource.getIdByName(mContext, "id", "red_gift"));
        red_coupon = containerView.findViewById(MResource.getIdByName(mContext, "id", "red_coupon"));
        red_kefu = containerView.findViewById(MResource.getIdByName(mContext, "id", "red_kefu"));
        kv = new FastKV.Builder(mContext, "user_setting").build();
        red_kefu.setVisibility(kv.getBoolean("red_kefu", true) ? View.VISIBLE : View.GONE); //有未读消息 红点 显示
        red_activity.setVisibility(kv.getBoolean("red_activity", true) ? View.VISIBLE : View.GONE); //有未读消息 红点 显示
        red_setting.setVisibility(kv.getBoolean("red_setting", true) ? View.VISIBLE : View.GONE); //有未读消息 红点 显示
        red_gift.setVisibility(kv.getBoolean("red_gift", true) ? View.VISIBLE : View.GONE); //有未读消息 红点 显示
        red_coupon.setVisibility(kv.getBoolean("red_coupon", true) ? View.VISIBLE : View.GONE); //有未读消息 红点 显示

        init();
    }

    private FastKV kv;

    /**
     * The message dot shows only when the server's last_new_id is greater than the stored
     * "red_message1" (default 0). For example, an id of 12 against a stored 10 shows it. Opening
     * messages stores 12, which hides it until a larger id arrives.
     */
    private void redshow() {
        red_message.setVisibility(datas.getC().getOther().getLast_new_id() <= kv.getInt("red_message1", 0) ? View.GONE : View.VISIBLE); //有未读消息 红点 显示

    }

    /**
     * Pops only the top sub-page. It is removed from the window before being dropped from the
     * list, so the same index stays valid for both calls. With nothing stacked, the whole panel
     * closes.
     */
    public static void remove() {
        if (instance.ViewData.isEmpty()) {
            GoneViewshowFloat();
            return;
        }

        mWindowManager.removeView(instance.ViewData.get(instance.ViewData.size() - 1));
        instance.ViewData.remove(instance.ViewData.size() - 1);
    }

    private final Handler handler = new Handler();
    /**
     * True until the first successful reply builds the window. Afterwards it separates refreshes
     * from the initial build and keeps a failed refresh from closing anything.
     */
    private boolean isfrist = true;

    /**
     * Also called from the refresh icon. A failed later request is ignored; a failed first fetch
     * builds no panel and hands the float back.
     */
    public void getMainDatas() {
        // Any exception in the request is printed and turned into null. onPostExecute treats null
        // the same as a reply whose code is not "1".
        new U2Task<>(new U2TaskCore<MainfragmentResult>() {
            @Override
            public MainfragmentResult doInBackground() {
                MainfragmentResult result = null;
                try {
                    result = U2HttpApi.getInstance(mContext).GetMainDatas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(MainfragmentResult result) {

                if (null == mContext) {
                    return;
                }
                // "1" is the only result code accepted as success.
                if (result != null && "1".equals(result.getA())) {

                    // The window and views are built once. A second build would add another
                    // container to the WindowManager.
                    if(isfrist){
                        initWindow(result.getC().getGinfo().getPure_version_android());
                        initview();
                        isfrist = false;
                    }
                    // datas is assigned before redshow and the text updates because both read it.
                    // It is replaced wholesale on every successful refresh.
                    datas = result;
                    redshow();
                    // The name comes from U2SDKService.userinfo, not from the reply. Balance and
                    // star coin come from the reply.
                    user_name.setText(" : " + U2SDKService.userinfo.username);
                    user_ptb.setText(" : " + datas.getC().getUinfo().getMoney());
                    user_djq.setText(" : " + datas.getC().getUinfo().getStarcoin());
                    // An avatar is loaded only when the URL is non-empty; otherwise the layout's
                    // default image stays.
                    if (datas.getC().getUinfo().getAvatar() != null && !"".equals(datas.getC().getUinfo().getAvatar())) {
                        Util.loadImage(datas.getC().getUinfo().getAvatar(), user_icon, 1);
                    }
                } else if (isfrist) {
                    instance = null;
                    hamePageMessage.sendMessage(false);
                }
            }
        }).execute();

    }


    /**
     * Binds the panel's views and listeners. It needs containerView from initWindow and kv from
     * initview.
     */
    public void init() {

        containerView.findViewById(MResource.getIdByName(mContext, "id", "back")).setOnClickListener(v -> {
            GoneViewshowFloat();
        });

        containerView.findViewById(MResource.getIdByName(mContext, "id", "close")).setOnClickListener(v -> {
            GoneViewshowFloat();
        });

        user_name = containerView.findViewById(MResource.getIdByName(mContext, "id", "user_name"));
        user_djq = containerView.findViewById(MResource.getIdByName(mContext, "id", "user_djq"));
        user_ptb = containerView.findViewById(MResource.getIdByName(mContext, "id", "user_ptb"));
        user_icon = containerView.findViewById(MResource.getIdByName(mContext, "id", "user_icon"));
        quick_open_close = containerView.findViewById(MResource.getIdByName(mContext, "id", "quick_open_close"));


        // The initial icon mirrors the current in-memory quick-login flag.
        if (U2SDKService.isQuickLogin) {
            quick_open_close.setImageResource(MResource.getIdByName(mContext, "drawable", "u2_safe_open"));
        } else {
            quick_open_close.setImageResource(MResource.getIdByName(mContext, "drawable", "u2_safe_close"));
        }
        // Shows a confirm dialog. On confirm, the float is marked off and closed, and then the
        // panel is torn down with GoneView.
        gone_float.setOnClickListener(v -> {
            TipsDialog tipsDialog = new TipsDialog(mContext, () -> {
                U2SDKService.isOpenFloat = false;
                FloatViewImpl.CloseFloat();
                GoneView();
            }, 0);
            tipsDialog.show();

            // Clearing these flags lets the dialog take focus and keyboard input. requireNonNull
            // throws if the dialog has no window after show().
            Objects.requireNonNull(tipsDialog.getWindow()).clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            tipsDialog.setCancelable(false);
            tipsDialog.setCanceledOnTouchOutside(false);

        });


        // Toggles quick login in memory and saves it as "isquicklogin". commit writes
        // synchronously, while the red-dot flags use apply.
        quick_open_close.setOnClickListener(v -> {
            if (U2SDKService.isQuickLogin) {
                U2SDKService.isQuickLogin = false;
                quick_open_close.setImageResource(MResource.getIdByName(mContext, "drawable", "u2_safe_close"));
            } else {
                U2SDKService.isQuickLogin = true;
                quick_open_close.setImageResource(MResource.getIdByName(mContext, "drawable", "u2_safe_open"));
            }

            kv.putBoolean("isquicklogin", U2SDKService.isQuickLogin);
            kv.commit();

        });

        switch_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "switch_text"));
        // The account-switch entry is shown and wired only when the cloud game engine is off.
        if (!U2SDKService.isVeGameEngine) {
            switch_text.setVisibility(View.VISIBLE);
            switch_text.setOnClickListener(this);
        }else{
            switch_text.setVisibility(View.GONE);
        }
        ptb_refer = containerView.findViewById(MResource.getIdByName(mContext, "id", "ptb_refer"));
        ptb_refer.setOnClickListener(v -> {
            // Two full turns around the icon's centre over 1.5 s, slowing at the end; fillAfter
            // keeps the final angle. The following getMainDatas refreshes balances without
            // rebuilding the window.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new DecelerateInterpolator());
            ptb_refer.setAnimation(rotateAnimation);
            ptb_refer.startAnimation(rotateAnimation);
            getMainDatas();
        });

        page_setting = containerView.findViewById(MResource.getIdByName(mContext, "id", "page_setting"));
        page_setting.setOnClickListener(this);

        activity_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "activity_text"));
        activity_text.setOnClickListener(this);

        gift_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "gift_text"));
        gift_text.setOnClickListener(this);

        coupon_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "coupon_text"));
        coupon_text.setOnClickListener(this);

        message_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "message_text"));
        message_text.setOnClickListener(this);

        kefu_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "kefu_text"));
        kefu_text.setOnClickListener(this);

        task_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "task_text"));
        task_text.setOnClickListener(this);

        month_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "month_text"));
        month_text.setOnClickListener(this);

        charge_ptb = containerView.findViewById(MResource.getIdByName(mContext, "id", "charge_ptb"));
        charge_ptb.setOnClickListener(this);

        fanli_text = containerView.findViewById(MResource.getIdByName(mContext, "id", "fanli_text"));
        fanli_text.setOnClickListener(this);

    }

    /**
     * Each branch compares the clicked id with one bound view. Task, monthly and recharge return
     * early; the page buttons push a sub-page and clear their red-dot flag. datas is set in the
     * same onPostExecute that called init, before any click can arrive.
     */
    @Override
    public void onClick(View v) {

        // Fires the logout bridge only when a callback is registered. Login state is cleared in
        // every case, the float is hidden and the service is stopped.
        if (switch_text.getId() == v.getId()) {
            if (U2SDKDelegate.get().isRegisterCallback()) {
                U2BridgeDelegate.bridge.logout(U2SDKService.userinfo.username);
                Logger.msg("已回调退出登录");
            } else {
                Logger.msg("logoutlistener为空");
            }
            U2SDKService.isLogin = false;
            U2SDKService.userinfo = null;
            FloatViewImpl.hidFloat();
            U2SDKService.isCloseQuick = true;
            mContext.stopService(new Intent(mContext, U2SDKService.class));
        }

        if (page_setting.getId() == v.getId()) {
            // The settings page gets the user-info object from the last fetched data.
            addView(WindowSetting.getInstance(mContext, datas.getC().getUinfo()));

            kv.putBoolean("red_setting", false);
            kv.apply();
            red_setting.setVisibility(View.GONE);
        }

        if (activity_text.getId() == v.getId()) {

            addView(WindowActivity.getInstance(mContext, datas.getC().getNews()));

            kv.putBoolean("red_activity", false);
            kv.apply();
            red_activity.setVisibility(View.GONE);
        }

        if (gift_text.getId() == v.getId()) {
            addView(WindowGift.getInstance(mContext));

            kv.putBoolean("red_gift", false);
            kv.apply();
            red_gift.setVisibility(View.GONE);
        }
        if (coupon_text.getId() == v.getId()) {
            addView(WindowCoupon.getInstance(mContext));

            kv.putBoolean("red_coupon", false);
            kv.apply();
            red_coupon.setVisibility(View.GONE);
        }
        if (message_text.getId() == v.getId()) {
            addView(WindowMessage.getInstance(mContext));

            // Storing the current last id makes redshow keep the dot hidden until the server
            // reports a newer one.
            kv.edit().putInt("red_message1", datas.getC().getOther().getLast_new_id()).apply();

            red_message.setVisibility(View.GONE);
        }

        if (kefu_text.getId() == v.getId()) {
            // The web help page opens only from an Activity context. The dot is hidden either way,
            // but unlike the other dots this is not saved.
            if (this.mContext != null && this.mContext instanceof Activity) {
                KefuUrlHelper.getInstance().jumpWebKefu(this.mContext);

            }
            red_kefu.setVisibility(View.GONE);
        }

        // With the cloud engine, the task page is opened through U2CloudTool. Otherwise
        // url_gold_center opens in a VIEW intent, and NEW_TASK allows starting it from a
        // non-Activity context. An empty URL shows a type-1 dialog whose confirm sends a bundle
        // with id "2".
        if (task_text.getId() == v.getId()) {


            if (U2SDKService.isVeGameEngine) {
                U2CloudTool.jump(U2CloudTool.TASK);
            }else{

                MainfragmentResult.CBean data = datas.getC();
                if (null == data) {
                    return;
                }
                MainfragmentResult.CBean.OtherBean other = data.getOther();
                if (null == other) {
                    return;
                }

                if (!TextUtils.isEmpty(other.getUrl_gold_center())) {
                    Intent intent = new Intent();

                    intent.setAction("android.intent.action.VIEW");

                    Uri uri = Uri.parse(other.getUrl_gold_center());
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (mContext != null) {
                        mContext.startActivity(intent);

                    }
                } else {
                    TipsDialog tipsDialog = new TipsDialog(this.mContext, () -> {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("issdk", true);
                        bundle.putString("id", "2");
                        Util.sendmessage(mContext, bundle);

                    }, 1);
                    tipsDialog.show();

                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);

                }
            }
            return;

        }

        // Same flow as the task button, using url_save_card and U2CloudTool.VIP. The fallback
        // bundle carries id "3" plus the username.
        if (month_text.getId() == v.getId()) {


            if (U2SDKService.isVeGameEngine) {
                U2CloudTool.jump(U2CloudTool.VIP);
            }else{

                MainfragmentResult.CBean data = datas.getC();
                if (null == data) {
                    return;
                }
                MainfragmentResult.CBean.OtherBean other = data.getOther();
                if (null == other) {
                    return;
                }

                if (!TextUtils.isEmpty(other.getUrl_save_card())) {
                    Intent intent = new Intent();

                    intent.setAction("android.intent.action.VIEW");

                    Uri uri = Uri.parse(other.getUrl_save_card());
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (mContext != null) {
                        mContext.startActivity(intent);

                    }
                } else {
                    TipsDialog tipsDialog = new TipsDialog(this.mContext, () -> {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("issdk", true);
                        bundle.putString("id", "3");
                        bundle.putString("username", U2SDKService.userinfo.username);
                        Util.sendmessage(mContext, bundle);


                    }, 1);
                    tipsDialog.show();

                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);

                }
            }
            return;

        }

        // Same flow again, using url_recharge_page and U2CloudTool.RECHARGE. The fallback bundle
        // carries id "5" and the username.
        if (charge_ptb.getId() == v.getId()) {


            if (U2SDKService.isVeGameEngine) {
                U2CloudTool.jump(U2CloudTool.RECHARGE);
            }else{

                MainfragmentResult.CBean data = datas.getC();
                if (null == data) {
                    return;
                }
                MainfragmentResult.CBean.OtherBean other = data.getOther();
                if (null == other) {
                    return;
                }

                if (!TextUtils.isEmpty(other.getUrl_recharge_page())) {
                    Intent intent = new Intent();

                    intent.setAction("android.intent.action.VIEW");

                    Uri uri = Uri.parse(other.getUrl_recharge_page());
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (mContext != null) {
                        mContext.startActivity(intent);

                    }
                } else {
                    TipsDialog tipsDialog = new TipsDialog(this.mContext, () -> {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("issdk", true);
                        bundle.putString("id", "5");
                        bundle.putString("username", U2SDKService.userinfo.username);
                        Util.sendmessage(mContext, bundle);
                    }, 1);
                    tipsDialog.show();
                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);

                }
            }
            return;

        }

        // Pushes the rebate page. This entry has no red dot.
        if (fanli_text.getId() == v.getId()) {
            addView(WindowRabate.getInstance(mContext));

        }
    }


    /**
     * Appends gameid, username, logintime and sign to webUrl. The app key enters only the signed
     * string and is not sent in the query.
     */
    public String url(String webUrl) {
        // The hashed string is built in the fixed order username, appkey, logintime. Reordering it
        // changes every sign.
        String signBase = "username=" +
                U2SDKService.userinfo.username +
                "&appkey=" +
                "APP_KEY_PLACEHOLDER";
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Dropping the last three digits turns milliseconds into whole seconds; for example,
        // "12345678" becomes "12345".
        timestamp = timestamp.substring(0, timestamp.length() - 3);
        String sign = Md5Util.md5(signBase + "&logintime=" + timestamp);
        // The username and logintime are the same values that went into the sign. The query order
        // is gameid, username, logintime, sign, always added after a "?", so webUrl must not
        // already carry a query.
        return webUrl +
                "?gameid=" +
                U2SDKService.gameId +
                "&username=" +
                U2SDKService.userinfo.username +
                "&logintime=" +
                timestamp +
                "&sign=" +
                sign;
    }
}
