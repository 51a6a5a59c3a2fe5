/*
 * Single controller behind the SDK facade. It is created from the first Activity passed to
 * getInstance, records orientation, installs the crash handler and shows the privacy prompt once
 * per process, then serves login, payment, role reporting, logout and floating-button requests.
 * Most methods read and write the static session fields of U2SDKService, such as the login flag,
 * user info and app and game ids, so their results depend on initApi and a login having run first.
 * Network work is pushed to ThreadPoolManager or U2Task, and U2Task's onPostExecute updates the
 * shared session state. Delayed UI actions use a Handler bound to the calling thread's Looper.
 */
package com.u2.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.db.UserLoginInfoDao;
import com.u2.sdk.dialog.PrivacyDialog;
import com.u2.sdk.domain.RoleData;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.speed.U2SpeedHelper;
import com.u2.sdk.speed.view.U2SpeedDebugFloat;
import com.u2.sdk.speed.view.U2SpeedDebugMenu;
import com.u2.sdk.speed.view.U2SpeedFloat;
import com.u2.sdk.speed.view.U2SpeedFloatMenu;
import com.u2.sdk.ui.ChargeActivity;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.SignOutDialog;
import com.u2.sdk.ui.U2PayActivity;
import com.u2.sdk.util.CrashHandler;
import com.u2.sdk.util.Encrypt;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.NetUtil;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.U2HttpCallback;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import third.device.DeviceHelper;
import third.emulator.EmulatorCheckUtil;
import third.fastkv.FastKV;
import third.toast.U2Toast;

/**
 * Keeps the speed and debug floating buttons and their menus per instance, so each button is added
 * to the decor view at most once.
 */
public class U2SDKCore {

    /**
     * U2SDKCore 的单例.
     */
    private static U2SDKCore mInstance;

    /**
     * Fixed at 1.0 and forwarded as the "discount" extra to ChargeActivity on the non-H5 pay path.
     */
    private final double discount = 1.0;
    /**
     * Static, so prepareInit considers the privacy prompt only for the first instance created in
     * the process.
     */
    private static boolean isfirst = true;
    private static final boolean isFirstOpen = true;
    private boolean isFirst = true;
    /**
     * Set once in getInstance and never reassigned, so UI calls, service starts and FastKV stores
     * keep using the first Activity even after the delegate switches to another one.
     */
    public Activity activity;

    private U2SpeedFloat mSpeedFloatView = null;

    private U2SpeedFloatMenu mFloatingMenu;

    private U2SpeedDebugFloat mDebugFloatView = null;

    private U2SpeedDebugMenu mDebugMenu;

    private U2SDKCore() {
    }

    /**
     * 初始化 消息通道
     */
    public static void InitMessageChannel(Application application) {
        //初始化消息服务
        U2CloudTool.init(application);
    }

    /**
     * Builds the infoData payload for the H5 pay page: user identity fields only when a session
     * exists, then real-name flags, ids, device values, the order parameters and a new order
     * number from Util.getOutTradeNo, serialized to JSON and base64Url-encoded. If a put throws,
     * the fields added so far are still encoded and returned.
     */
    private String createPayInfoData(U2PayParams params) {
        JSONObject json = new JSONObject();
        U2UserInfo info = U2SDKService.userinfo;
        try {
            if (null != info) {
                json.put("mobile", info.phone);
                json.put("imeil", info.imeil);
                json.put("userName", info.username);
                json.put("uid", info.trumpetId);
                json.put("smallName", info.trumpetusername);
            }

            json.put("age_status", U2SDKService.RealNameState);
            json.put("isOpenRz", U2SDKService.RealNameType);
            json.put("isMustRz", U2SDKService.RealNameForce);

            json.put("appId", U2SDKService.appId);
            json.put("gameId", U2SDKService.gameId);
            json.put("cpsId", U2SDKService.agentId);
            json.put("phoneType", "2");
            json.put("andSysVersion", Build.VERSION.SDK_INT + "");
            json.put("andSdkVersion", "1.0.1-241012");
            json.put("attach", params.attach);
            json.put("money", params.money);
            json.put("productDesc", params.productdesc);
            json.put("productName", params.productname);
            json.put("roleId", params.roleid);
            json.put("serverId", params.serverid);
            // Sent as 1 or 0 rather than as a JSON boolean.
            json.put("cloud", U2SDKService.isVeGameEngine ? 1 : 0);
            json.put("orderId", Util.getOutTradeNo());
            return Encrypt.base64UrlEncode(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Encrypt.base64UrlEncode(json.toString());
    }

    /**
     * 请求权限结果返回.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 初始化域名库
     */
    public static void domainCheck(Application application) {
        U2HostTool.init(application);
    }

    /**
     * Creates the singleton lazily, and only when given an Activity; before creation a null or
     * non-Activity context returns null. After creation the context is ignored. prepareInit runs
     * before U2SDKService.context is set. There is no lock here; U2SDKDelegate.getCore makes the
     * call under its own lock.
     */
    public static U2SDKCore getInstance(Context context) {
        if (mInstance == null) {
            if (context != null && context instanceof Activity) {
                mInstance = new U2SDKCore();
                mInstance.activity = (Activity) context;
                mInstance.prepareInit();
                U2SDKService.context = context;
            }
        }
        return mInstance;
    }

    /**
     * @param money 获取支付方式
     */
    private void getPayWay(String money, final U2HttpCallback<String> callback) {
        // Dereferences U2SDKService.userinfo directly, so it expects a logged-in session; showPay
        // checks isLogin before reaching it. The encrypted request's outcome goes straight to
        // callback.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("appid", U2SDKService.appId);
        params.put("username", U2SDKService.userinfo.username);
        params.put("gameid", U2SDKService.gameId);
        params.put("cpsId", U2SDKService.agentId);
        params.put("money", money);
        NetUtil.getInstance().requestEncrypt(U2Constants.URL_GET_PAYWAY, params, callback);
    }

    /**
     * 初始化
     */
    private void init() {
        //初始化崩溃处理
        CrashHandler.getInstance().init(activity, "");
    }

    /**
     * 准备初始化
     */
    private void prepareInit() {
        // Sampled once from the current configuration at creation; later rotations do not update
        // appIsLandscape here.
        U2SDKService.appIsLandscape = Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
        init();
        // The crash handler is installed on every construction, but the privacy check runs only
        // for the first instance in the process.
        if (isfirst) { //应用首次打开
            showPrivacyDialog(activity);
            isfirst = false;
        }
    }

    /**
     * 提示隐私协议
     */
    private void showPrivacyDialog(Activity activity) {
        Logger.msg("隐私调用");
        // The "isprivacy" flag in the user_setting store defaults to true, so the dialog appears
        // until false is stored; it is made non-cancelable so back presses and outside touches do
        // not dismiss it.
        boolean isprivacy = new FastKV.Builder(activity, "user_setting").build().getBoolean("isprivacy", true);
        if (isprivacy) {//需要提示
            PrivacyDialog privacyDialog = new PrivacyDialog(activity);
            privacyDialog.show();
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
        } else {
            //延时回调权限结果
            new Handler().postDelayed(() -> U2SDKCore.onRequestPermissionsResult(1, null, null), 1000);

        }
    }

    /**
     * 登录状态下延时重新启动服务
     */
    public void ReStartServer() {
        // Only while logged in, restarts U2SDKService 2 s later with a login_success extra; new
        // Handler() needs a Looper on the calling thread, such as the main thread.
        if (U2SDKService.isLogin) {
            new android.os.Handler().postDelayed(() -> {
                Intent intent = new Intent(activity, U2SDKService.class);
                intent.putExtra("login_success", "login_success");
                activity.startService(intent);
            }, 2000);
        }

    }

    /**
     * 调用设备信息库
     */
    public void deviceCheck() {
        //初始化 设备获取
        DeviceHelper.init(activity);
    }

    /**
     * 模拟器检测
     */
    public void emulatorCheck() {
        // Detection runs on the pool and writes U2SDKService.isEmulator from the callback, so code
        // reading it right after this call may still see the old value.
        ThreadPoolManager.getInstance().addTask(() -> {
            EmulatorCheckUtil.getSingleInstance().readSysProperty(activity, (isEmulator, map) -> U2SDKService.isEmulator = isEmulator);

        });
    }

    /**
     * 初始化请求
     */
    protected void initApi(U2InitParams params) {
        // Ids are stored as strings before the network step, so other calls can read them at once;
        // the quick-login preference defaults to true. The init request itself runs on the pool,
        // so this method returns before initialization finishes.
        U2SDKService.gameId = String.valueOf(params.gameID);
        U2SDKService.appId = String.valueOf(params.appID);

        FastKV userSetting = new FastKV.Builder(activity, "user_setting").build();
        U2SDKService.isQuickLogin = userSetting.getBoolean("isquicklogin", true);
        ThreadPoolManager.getInstance().addTask(() -> U2HttpApi.getInstance(activity).initApi(params));
    }

    /**
     * 构建渠道数据
     */
    public void initChannel() {
        U2ChannelTool.read(activity);
    }

    /**
     * 动态权限请求
     */
    public void permissionCheck() {
        U2Permission.requestPermission(activity);
    }

    /**
     * 销毁数据
     */
    public void recycle() {
        // Records a logout entry and then ends the session. The username comes from the live
        // session when logged in, otherwise from the last stored login. For example, not logged in
        // with a stored user "abc" saves {"username":"abc","time":"..."} under logout_time. A null
        // username returns early and skips the server logout too; an empty one skips only the
        // record.
        Logger.msg("回收资源");
        // 记录退出账号
        String username = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(System.currentTimeMillis()));
        // While isLogin is true, userinfo is expected to be non-null.
        if (U2SDKService.isLogin) {
            if (null != U2SDKService.userinfo.username) {
                username = U2SDKService.userinfo.username;
            }
        } else {
            if (null != UserLoginInfoDao.getInstance(activity).getUserInfoLast()) {
                username = UserLoginInfoDao.getInstance(activity).getUserInfoLast().username;
            }
        }
        if (username == null) return;
        if (!username.isEmpty()) {
            JSONObject info = new JSONObject();
            try {
                info.put("username", username);
                info.put("time", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SaveUserInfoManager.getInstance(activity).save("logout_time", info.toString());
        }

        // The server logout runs only when a session object exists. onPostExecute clears isLogin
        // and userinfo, hides the float and stops U2SDKService whatever loginOut returned, because
        // that value is ignored.
        if (U2SDKService.userinfo != null) {
            U2Task<Object> task = new U2Task<>(new U2TaskCore<Object>() {

                @Override
                public Object doInBackground() {
                    U2HttpApi.getInstance(activity).loginOut(U2SDKService.userinfo.outInfoToJson().toString());
                    return null;
                }

                @Override
                public void onPostExecute(Object data) {
                    U2SDKService.isLogin = false;
                    U2SDKService.userinfo = null;
                    FloatViewImpl.hidFloat();
                    Intent intent = new Intent(activity, U2SDKService.class);
                    activity.stopService(intent);
                }
            });
            task.execute();
        }
    }

    /**
     * 在进入游戏后调用此接口,将玩家的游戏信息传递给SDK
     */
    public void setRoleDate(final Context context, final String roleId, final String roleName, final String roleLevel,
                            final String serverId, final String serverName, final String power, final JSONObject ext) {

        // Reports role data only when logged in; otherwise it just toasts.
        if (U2SDKService.isLogin) {
            U2Task<JSONObject> task = new U2Task<>(new U2TaskCore<JSONObject>() {

                @Override
                public JSONObject doInBackground() {
                    return U2HttpApi.getInstance(context).setRoleDate(roleId, roleName, roleLevel, serverId,
                            serverName, power, ext);
                }

                @Override
                public void onPostExecute(JSONObject data) {
                    // A null response leaves the previous U2SDKService.roleData in place.
                    if (data == null) {
                        Logger.msg("角色上报接口炸了!!!");
                        return;
                    }
                    Logger.msg("设置角色信息返回onPostExecute:::" + data);
                    try {
                        // code 1 only changes the log line; any response with a readable code
                        // replaces the local snapshot, while a missing code key throws before the
                        // snapshot is built.
                        if (1 == data.getInt("code")) {
                            Logger.msg("角色信息设置成功!");
                        }
                        // power and ext go to the server but are not kept locally; gid and the
                        // user names come from the current session.
                        RoleData roleData = new RoleData();
                        roleData.roleid = roleId;
                        roleData.roleLevel = roleLevel;
                        roleData.roleName = roleName;
                        roleData.servername = serverName;
                        roleData.serverid = serverId;
                        roleData.gid = U2SDKService.gameId;
                        roleData.trname = U2SDKService.userinfo.trumpetusername;
                        roleData.username = U2SDKService.userinfo.username;
                        U2SDKService.roleData = roleData;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            task.execute();
        } else {
            new U2Toast().showLong("请先登录!");
        }
    }

    /**
     * 秒玩 debug悬浮按钮
     */
    public void showDebugFloat() {
        // Creates the debug button once as a full-screen child of the decor view. If the decor
        // view is not a FrameLayout, the view is created but never attached, and later calls only
        // toggle its visibility.
        if (null == mDebugFloatView && null != activity) {
            mDebugFloatView = new U2SpeedDebugFloat(activity, null);
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                ((FrameLayout) decorView).addView(mDebugFloatView, params);

                mDebugFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is built on the first click and reused. The button is hidden
                        // while the menu shows, and the dismiss listener makes it visible again.
                        if (null == mDebugMenu) {
                            mDebugMenu = new U2SpeedDebugMenu(activity, dialogInterface -> {
                                // 显示 悬浮按钮
                                if (null != mDebugFloatView)
                                    mDebugFloatView.setVisibility(View.VISIBLE);
                            });
                        }
                        // 隐藏 悬浮按钮
                        if (null != mDebugFloatView)
                            mDebugFloatView.setVisibility(View.GONE);
                        mDebugMenu.show();
                    }
                });
            }
        }
        // Runs on every call, so repeated calls show the existing button again instead of adding a
        // second one.
        if (null != mDebugFloatView) mDebugFloatView.setVisibility(View.VISIBLE);
    }

    /**
     * 拉起悬浮窗
     */
    public void showFloatView() {
        // Needs both a login and isOpenFloat. The float appears 2 s later, while the contact
        // lookup starts at once on the pool. Because onActivityResume calls this, each resume
        // while logged in schedules another show.
        if (U2SDKService.isLogin && U2SDKService.isOpenFloat) {
            new Handler().postDelayed(() -> {
                Logger.msg("浮点启动");
                // The returned instance is not kept; the call is made with this core's activity
                // before ShowFloat.
                FloatViewImpl.getInstance(activity);
                FloatViewImpl.ShowFloat();
            }, 2000);
            ThreadPoolManager.getInstance().addTask(() -> {
                U2HttpApi.getInstance(activity).getTeliphoneAndQQ();
            });
        }
    }

    /**
     * 显示登录界面
     */
    public void showLogin(Context context) {
        //验证初始化失败，无法进行下面的操作。
        if (!U2SDKDelegate.get().hasInitSuccess) {
            // Reports the failure through the bridge instead of opening any UI while SDK init has
            // not succeeded.
            U2BridgeDelegate.bridge.login(false, "", "", "", "请先初始化或等待初始化结束");
            return;
        }
        if (isFirst) {
            isFirst = false;
        }
        // Offline, the login screen still opens but with quick login forced off. Online, it
        // follows the isquicklogin preference read in initApi. NEW_TASK lets the start work from a
        // non-Activity context.
        if (!U2HttpApi.isNetWorkConneted(context)) {
            new U2Toast().showLong("网络连接错误，请检查查网络连接!");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isShowQuikLogin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isShowQuikLogin", U2SDKService.isQuickLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 显示支付界面
     */
    public void showPay(Context context, U2PayParams params) {
        // Checks run in order: network, then login, then amount. The first two only toast, while a
        // bad amount is reported through the bridge.
        if (!U2HttpApi.isNetWorkConneted(context)) {
            new U2Toast().showLong("网络连接错误，请检查查网络连接!");
            return;
        }
        if (!U2SDKService.isLogin) {
            new U2Toast().showLong("请先登录!");
            return;
        }
        // params.money must be a parsable number: "6.00" becomes 6.0 and continues, while "0" or
        // "-1" fails the amount check below.
        double money = Double.parseDouble(params.money);
        if (money <= 0) {
            U2BridgeDelegate.bridge.pay(false, "金额错误");
            return;
        }

        // PAY_TYPE_H5 chooses between the web cashier and the native ChargeActivity. The web
        // cashier is opened through U2PayActivity with two URL-encoded base64Url parameters:
        // infoData from createPayInfoData and payDic from the pay-way response. ChargeActivity
        // receives the fields as extras.
        if (U2Constants.PAY_TYPE_H5) {
            getPayWay(params.money, new U2HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // An empty pay-way response is reported the same way as a failed request.
                    if (!TextUtils.isEmpty(data)) {
                        Logger.msg("支付方式 : " + data);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(U2Constants.PAY_H5_URL);
                        stringBuilder.append("?infoData=");
                        try {
                            stringBuilder.append(URLEncoder.encode(createPayInfoData(params), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            // The Java platform guarantees UTF-8 support, so these catch blocks
                            // are not expected to run.
                            throw new RuntimeException(e);
                        }
                        stringBuilder.append("&payDic=");
                        try {
                            stringBuilder.append(URLEncoder.encode(Encrypt.base64UrlEncode(data), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // Launched from the core's stored activity, not from the context argument.
                        U2PayActivity.launch(activity, stringBuilder.toString(), true);
                    } else {
                        U2BridgeDelegate.bridge.pay(false, "网络异常,获取支付方式失败");
                        new U2Toast().showShort("网络异常!");
                    }
                }

                @Override
                public void onFail(Exception e) {
                    U2BridgeDelegate.bridge.pay(false, "网络异常,获取支付方式失败 - " + e.getLocalizedMessage());
                    new U2Toast().showShort("网络异常!" + e.getLocalizedMessage());
                }
            });
        } else {
            Intent intent = new Intent(context, ChargeActivity.class);
            intent.putExtra("discount", discount);
            intent.putExtra("roleid", params.roleid);
            // money is sent as the parsed double while the other fields keep their string form;
            // fcallbackurl is sent empty.
            intent.putExtra("money", money);
            intent.putExtra("serverid", params.serverid);
            intent.putExtra("productname", params.productname);
            intent.putExtra("productdesc", params.productdesc);
            intent.putExtra("fcallbackurl", "");
            intent.putExtra("attach", params.attach);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 秒玩 悬浮按钮
     */
    public void showSpeedFloat() {
        // Does nothing until U2SpeedHelper reports a finished init; after that it behaves like
        // showDebugFloat, using its own view and menu fields.
        if (!U2SpeedHelper.hasInitOk) return;

        if (null == mSpeedFloatView && null != activity) {
            mSpeedFloatView = new U2SpeedFloat(activity, null);
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                ((FrameLayout) decorView).addView(mSpeedFloatView, params);

                mSpeedFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null == mFloatingMenu) {
                            mFloatingMenu = new U2SpeedFloatMenu(activity, dialogInterface -> {
                                // 显示 悬浮按钮
                                if (null != mSpeedFloatView)
                                    mSpeedFloatView.setVisibility(View.VISIBLE);
                            });
                        }
                        // 隐藏 悬浮按钮
                        if (null != mSpeedFloatView)
                            mSpeedFloatView.setVisibility(View.GONE);
                        mFloatingMenu.show();
                    }
                });
            }
        }
        if (null != mSpeedFloatView) mSpeedFloatView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示退出对话框并回收数据
     */
    public void showdialog() {
        // recycle runs right after show, without waiting for the user's choice, so the session is
        // torn down while the dialog is still visible.
        SignOutDialog dialog = new SignOutDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        recycle();
    }


}
