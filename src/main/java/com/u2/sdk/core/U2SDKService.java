/*
 * Background service that acts on the "login_success" string extra of each start intent and runs
 * its work on a shared thread pool. A "payResult" value starts a poll of the pay API that sends at
 * most six requests. A "login_success" value fetches a value into ttb and starts a single loop
 * that reports time to the server about every two minutes. Session and config values are public
 * static fields that other code fills in and the tasks here read, notably context, appId, userinfo
 * and gameId. Network results come back through U2Task callbacks, and UI work goes to a
 * main-thread Handler that shows the identity dialog or the stop dialog.
 */
package com.u2.sdk.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u2.sdk.domain.DeviceMsg;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.RoleData;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.speed.bean.U2Speed;
import com.u2.sdk.ui.StopDialog;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.view.IdentifyDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class U2SDKService extends Service {

    /**
     * Shared by the handler's dialogs and the timing task's HTTP calls; nothing in this class
     * assigns it, so it must be set before either of them runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    //登录用户信息
    public static U2UserInfo userinfo;
    public static String gameId;//游戏id
    public static String channel;// 渠道号

    public static String notice; //公告
    public static String appId;
    public static String agentId;

    public static String service_qq, service_wx, service_wx1, service_tel; //客服信息

    public static boolean isOpenFloat = true; //是否开启悬浮球
    public static int flb;
    /**
     * Loop flag for the time-reporting task: it is set true when the loop starts and cleared by
     * onDestroy, startService or a -2 reply, and the loop exits at its next check after a sleep.
     */
    public static boolean isReadSend = false; //开始计时
    public static int ttbrate, isgift = 1;
    /**
     * Count of pay-status requests in the current poll, reset to 0 each time a payResult poll
     * begins.
     */
    public static int selectNumber;
    /**
     * Set to 1 when a poll reply has code 1; nothing in this class resets it.
     */
    public static int PayResult;
    /**
     * Keeps the pay poll looping; it is cleared on the sixth request or on a code-1 reply.
     */
    public static boolean PaySure;

    public static double ttb, djq, timeEnd, timeStart = 0, timeNow, startCoin, speedNumber;
    public static long ctime;

    public static int RealNameType;//实名认证接口返回的结果
    public static int RealNameState;
    public static int RealNameForce;

    public static String HUM_ID;
    public static Boolean IS_CHINA_MAINLAND = true;
    public static boolean isLogin;
    /**
     * Number of time-reporting loops started: onStartCommand starts one only while this is 0, and
     * onDestroy decrements it but never below 0.
     */
    public static int isRunNumber;

    public static String cfrom = "raw";
    public static boolean isVeGameEngine = false;
    public static boolean isEmulator = false;
    public static boolean appIsLandscape = true;

    public static String goneAUTH = "0";
    public static int floatType;
    public static U2Speed speed;
    public static float speedRate = 1f;
    public static boolean isCloseQuick;
    public static boolean sms_flag = true;
    public static RoleData roleData;
    public static String serverId;
    public static boolean isQuickLogin = true;
    public static String lastOrderId;
    public static int capp;
    public static DeviceMsg dm;

    public static boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> lists = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (lists != null && !lists.isEmpty()) {
            for (int i = 0; i < lists.size(); i++) {
                U2SDKService.class.getName();
            }
        }
        return false;
    }


    /**
     * Sends the start intent when isServiceRunning returns false, and clears isReadSend so any
     * time loop still running exits at its next check.
     */
    public static void startService(Context c) {
        if (!isServiceRunning(c)) {
            Intent intent = new Intent(c, U2SDKService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startService(intent);
            isReadSend = false;
        } else {
            Logger.msg("startService:::U2服务在运行");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Set when the server answers a time report with -2; after that, this instance starts no new
     * time loop.
     */
    private boolean isStop;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onDestroy() {
        Logger.msg("U2服务：：：：：onDestroy");
        // Lets a later onStartCommand start a new time loop; the guard keeps the count from going
        // negative.
        if (0 < isRunNumber) isRunNumber--;
        isReadSend = false;
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.msg("U2服务：：：：：onStartCommand");
        // A missing extra gives null and a null intent, as a sticky restart may pass, throws and
        // is caught; either way neither branch below matches.
        String result = "";
        try {
            result = intent.getStringExtra("login_success");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("payResult".equals(result)) {
            // Poll timing when no reply succeeds: requests go out at 2, 9, 16, 23, 30 and 37 s,
            // and the loop ends after the sixth request's sleep, at 44 s.
            ThreadPoolManager.getInstance().addTask(() -> {
                PaySure = true;
                selectNumber = 0;
                try {
                    //2秒后发起首次请求
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (PaySure) {
                    //最多请求六次
                    selectNumber++;
                    // Clearing PaySure here still lets this sixth request go out; the loop test
                    // then fails after the following sleep.
                    if (6 == selectNumber) {
                        PaySure = false;
                    }
                    Logger.msg("aaapay : 123");
                    // The request runs asynchronously, so a code-1 reply stops polling only at the
                    // next loop test, after the current 7-second wait; a null result from a caught
                    // exception is ignored.
                    new U2Task<>(new U2TaskCore<ResultCode>() {
                        @Override
                        public ResultCode doInBackground() {
                            try {
                                return U2HttpApi.getInstance(U2SDKService.this).GetPayWay();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(ResultCode result) {
                            if (null != result) {
                                if (1 == result.code) {
                                    PayResult = 1;
                                    PaySure = false;
                                }
                            }
                        }
                    }).execute();
                    try {
                        //7秒后发起下次请求
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if ("login_success".equals(result)) {
            Logger.msg("succ  ==  login_success");
            // Fetches ttb off the main thread with JSON {z: appId, b: username}; any failure,
            // including a null userinfo, is caught and leaves ttb unchanged.
            ThreadPoolManager.getInstance().addTask(() -> {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("z", appId);
                    jo.put("b", userinfo.username);
                    ttb = U2HttpApi.getInstance(U2SDKService.this).getTTB(jo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Only the first login_success on a running instance starts the loop; isRunNumber is
            // raised before the task is submitted, so repeated intents do not start a second loop.
            if (0 == isRunNumber && !isStop) {
                isRunNumber++;
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void run() {
                        isReadSend = true;
                        timeNow = System.currentTimeMillis();
                        timeStart = timeNow;
                        // timeNow is read before each 10-second sleep and compared after it. With
                        // readings at 0, 10, …, 120 s, a gap of exactly 120000 ms is not over the
                        // limit. The first report therefore follows the 130 s reading, going out
                        // at about 140 s, and later reports come about every 130 s.
                        while (isReadSend) {
                            timeNow = System.currentTimeMillis();
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (120000 < timeNow - timeStart) {
                                // timeStart is reset before the async call, so the next report is
                                // still a full interval away while this one is in flight.
                                timeStart = timeNow;
                                new U2Task<>(new U2TaskCore<ResultCode>() {
                                    @Override
                                    public ResultCode doInBackground() {
                                        return U2HttpApi.getInstance(context).sendtime();
                                    }

                                    @Override
                                    public void onPostExecute(ResultCode result) {
                                        // A -2 reply shows the stop dialog through the main-thread
                                        // handler, ends this loop and sets isStop, so no new loop
                                        // starts on this instance.
                                        if (-2 == result.code) {
                                            Message m = new Message();
                                            m.what = 2;
                                            handler.sendMessage(m);
                                            isReadSend = false;
                                            isStop = true;
                                        }
                                    }
                                }).execute();
                            }
                        }
                    }
                });
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; such restarts
        // may pass a null intent, which is handled above.
        return START_STICKY;
    }

    /**
     * 实名认证弹窗与停止弹窗
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        public void handleMessage(@NonNull Message msg) {
            // Message 1 opens the identity dialog and message 2 the stop dialog; any other value
            // is ignored. Both dialogs are built on the static context, and touch-outside and back
            // do not cancel them.
            switch (msg.what) {
                case 1: {
                    IdentifyDialog identifyDialog = new IdentifyDialog(context);
                    identifyDialog.setCanceledOnTouchOutside(false);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the dialog window bring
                    // up the soft keyboard.
                    identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    identifyDialog.setView(new EditText(context));
                    identifyDialog.setCancelable(false);

                    identifyDialog.show();
                    identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
                        @Override
                        public void doBind(String username, String id) {
                            // An empty name or ID stops at a toast and sends nothing.
                            if ("".equals(username)) {
                                new U2Toast().showLong("请填写真实姓名");
                                return;
                            }
                            if ("".equals(id)) {
                                new U2Toast().showLong("请填写身份证号");
                                return;
                            }
                            // Sends the JSON {i: account username, r: entered name, id: entered
                            // ID, g: gameId}; on code 1, the reply's nrz string is parsed into
                            // RealNameType.
                            new U2Task<>(new U2TaskCore<ResultCode>() {
                                @Override
                                public ResultCode doInBackground() {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("i", userinfo.username);
                                        jsonObject.put("r", username);
                                        jsonObject.put("id", id);
                                        jsonObject.put("g", gameId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return U2HttpApi.getInstance(context).identify(jsonObject.toString());
                                }

                                @Override
                                public void onPostExecute(@Nullable ResultCode result) {
                                    if (1 == result.code) {
                                        RealNameType = Integer.parseInt(result.nrz);
                                    }
                                }
                            }).execute();
                        }

                        @Override
                        public void doCancel() {
                            identifyDialog.dismiss();
                        }
                    });
                }
                break;
                case 2: {
                    StopDialog stopDialog = new StopDialog(context);
                    stopDialog.setCanceledOnTouchOutside(false);
                    stopDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    stopDialog.setCancelable(false);
                    stopDialog.show();
                }
                break;
                default:
                    break;
            }
        }


    };
}
