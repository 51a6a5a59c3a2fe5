/*
 * Process-wide entry point for the host app. It stores the Application and current Activity,
 * forwards lifecycle events, init, login, pay, role updates and exit to a lazily created
 * U2SDKCore, and reports failures through U2BridgeDelegate.bridge. onApplicationCreate must run
 * before onActivityCreate, and an Activity must be known before the core is first needed, or a
 * RuntimeException is thrown. The public static login fields are not read or written by this
 * class.
 */
package com.u2.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2Pair;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.OrientationSensorListener;

import org.json.JSONObject;

import third.toast.Toaster;
import third.toast.U2Toast;

public class U2SDKDelegate {

    // 登录相关的通信参数
    public static String nickname;
    public static String avatarUrl;
    public static String openid;
    public static String unionId;
    public static String loginType;
    /**
     * Starts at 100 until something else stores a login status.
     */
    public static int status = 100;
    public static String userOperateType;
    public static int expires_in;
    public static String access_token;
    public static BaseResp resp;


    // delegate
    private final static U2SDKDelegate _delegate = new U2SDKDelegate();
    public Activity activity;
    public Application application;
    /**
     * Created once by getCore and never reset, so it keeps the Activity it was built with.
     */
    private U2SDKCore core;
    private boolean isRegisterCallback = false;
    /**
     * Not set in this class; showLogin reads it to block login before init succeeds, and
     * requestInit reads it to reject a repeat init.
     */
    public boolean hasInitSuccess = false;

    private U2SDKDelegate() {
    }

    public static U2SDKDelegate get() {
        return _delegate;
    }

    /**
     * Binds the core to the current activity under the delegate's lock. It throws only while no
     * core exists and activity is null, for example after onActivityStop and before another
     * lifecycle call sets an activity.
     */
    private U2SDKCore getCore() {
        synchronized (this) {
            if (core == null) {
                if (activity == null) {
                    throw new RuntimeException("Context is null");
                }
                Logger.msg("activity init core");
                core = U2SDKCore.getInstance(activity);
                return core;
            }
            return core;
        }
    }

    public void doExit() {
        getCore().showdialog();
    }

    public boolean isRegisterCallback() {
        return isRegisterCallback;
    }

    /**
     * activity 生命周期
     *
     * @param activity 上下文
     */
    public void onActivityCreate(Activity activity) {
        // Throws when onApplicationCreate has not stored an Application yet.
        if (application == null) {
            //提示这是application 未初始化
            throw new RuntimeException("onApplicationCreate(Application app) 方法");
        }
        //判断是否横竖屏
        this.activity = activity;
        if (activity != null) {
            SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // A new accelerometer listener is registered at UI rate on each call.
            sm.registerListener(new OrientationSensorListener(), sensor, SensorManager.SENSOR_DELAY_UI);
            // In the usual flow this is the first getCore call, so the core is created from this
            // activity.
            getCore().initChannel();
        }
    }

    public void onActivityRestart(Activity activity) {
        this.activity = activity;
        //给服务重新发送启动参数
        getCore().ReStartServer();
    }

    public void onActivityResume(Activity activity) {
        this.activity = activity;
        getCore().showFloatView();
    }

    public void onActivityStop() {
        // Clearing activity only affects core creation; an existing core keeps its own reference.
        this.activity = null;
    }

    /**
     * Application 生命周期
     *
     * @param application
     */
    public void onApplicationCreate(Application application) {
        if (application == null) {
            throw new RuntimeException("方法onApplicationCreate的 参数(Application app) 不能为null ");
        }
        this.application = application;
        //初始化域名库
        U2SDKCore.domainCheck(application);
        //拉起本地toast
        Toaster.init(application);
        // 初始化消息通道服务
        U2SDKCore.InitMessageChannel(application);
    }

    /**
     * 数据回收.
     */
    public void recycleDatas() {
        getCore().recycle();
    }

    //注册登录以及支付结果回调
    public void registerCallback(U2Callback u2Callback) {
        U2BridgeDelegate.bridge.setCallback(u2Callback);
        // Only ever set to true, and only after the callback is handed to the bridge.
        isRegisterCallback = true;
    }

    /**
     * 请求初始化SDK
     *
     * @param initParams 初始化参数
     */
    public synchronized void requestInit(Activity activity, U2InitParams initParams, boolean isDebug) {
        // Synchronized, so concurrent calls cannot both start init. An activity already stored
        // takes precedence over the argument. Invalid parameters are reported through the bridge.
        // Valid ones start device info collection and the asynchronous init request;
        // hasInitSuccess is not set here.
        if (!hasInitSuccess) {//如果还没初始化成功.就需要执行初始化
            if (this.activity == null) {
                if (activity != null) this.activity = activity;
                else {
                    Logger.msg("初始化失败.初始化参数 activity 为 null .");
                    U2BridgeDelegate.bridge.init(false, "初始化失败.初始化参数 activity 为 null");
                    return;
                }
            }
            U2Pair<Boolean, String> check = initParams.checkResult();//进行初始化参数校验
            if (check.f) {
                //获取设备信息
                getCore().deviceCheck();
                //发送初始化文件
                getCore().initApi(initParams);
                return;
            } else {
                Logger.msg("初始化失败 : " + check.s);
                U2BridgeDelegate.bridge.init(false, "初始化失败 : " + check.s);
            }
        } else {
            // isDebug is applied only on a repeat call after init has succeeded; the first call
            // does not store it.
            U2Constants.IS_DEBUG_MODE = isDebug;
            Logger.msg("重复初始化.请检查代码调用.");
            new U2Toast().showShort("请不要重复初始化.");
        }
    }

    //发送登录请求
    public void requestLogin(Activity activity) {
        // Updates the delegate's activity, but an existing core keeps the first one; the login
        // intent is started from the activity passed here.
        this.activity = activity;
        getCore().showLogin(activity);
    }

    public void requestPay(Activity activity, U2PayParams params) {
        // Parameter validation runs before showPay's network, login and amount checks.
        U2Pair<Boolean, String> check = params.checkResult();
        if (check.f) {
            getCore().showPay(activity, params);
        } else {
            // 支付参数不正确.
            U2BridgeDelegate.bridge.pay(false, check.s);
        }
    }

    //更新角色信息
    public void updateRoleInfo(Activity activity, String roleId, String roleName, String roleLevel, String severId, String severName, String vip, JSONObject extraDataJSON) {
        // vip is passed in the power position of setRoleDate.
        getCore().setRoleDate(activity, roleId, roleName, roleLevel, severId, severName, vip, extraDataJSON);
    }

}
