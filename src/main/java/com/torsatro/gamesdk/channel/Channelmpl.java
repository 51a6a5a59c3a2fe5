/*
 * Maps the game's Channel lifecycle, login, pay and role-report calls onto U2SDKDelegate. init
 * reads gameId and appId from the qc_channel_config.json asset. It then registers one callback
 * that turns SDK init, logout, login and pay results into ChannelCallBackListener events, and
 * requests SDK init. The listener stored by init receives every later result, so init must run
 * before login, pay or exit. pay and reportRoleInfo parse their JSON argument with Gson before
 * forwarding it, and the lifecycle methods call the SDK around the superclass calls.
 */
package com.torsatro.gamesdk.channel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.FileUtil;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.u2.sdk.core.U2Callback;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2PayParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Channelmpl extends Channel {

    /**
     * Set only in init; the listeners passed to login, logout, pay and reportRoleInfo are not
     * stored, so results always go to this one.
     */
    private ChannelCallBackListener mChannelCallBackListener;
    private String TAG = "u2gameSDK";
    /**
     * Filled from the asset in init; on the first init a failed parse leaves it at 0.
     */
    private int gameId;
    private int appId;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        U2SDKDelegate.get().onActivityCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        U2SDKDelegate.get().onActivityRestart(activity);
        super.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        U2SDKDelegate.get().onActivityStop();
        super.onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        U2SDKDelegate.get().onActivityResume(activity);
        super.onResume(activity);
    }

    @Override
    public void init(Activity activity, HashMap<String, Object> hashMap, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "init:");
        mChannelCallBackListener = channelCallBackListener;

        try {
            // getInt throws JSONException for a missing or non-numeric key, which is only printed,
            // so init still registers the callback and requests init. If gameId parses but appId
            // fails, gameId keeps its new value.
            JSONObject jsonObject = new JSONObject(FileUtil.readAssetsFile(activity, "qc_channel_config.json"));
            gameId = jsonObject.getInt("gameId");
            appId = jsonObject.getInt("appId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each init call registers a new callback object, and it is in place before requestInit is
        // made.
        U2SDKDelegate.get().registerCallback(new U2Callback() {

            /**
             * 初始化回调
             */
            public void init(boolean success, String msg) {
                Log.d(TAG, "init result:" + success);
                // Only the success flag is forwarded; msg is dropped.
                mChannelCallBackListener.onInitResult(success);
            }

            /**
             * 登出回调
             */
            public void logout(String uid) {
                Log.d(TAG, "logout result:" + uid);
                // The uid is logged but not given to the listener.
                mChannelCallBackListener.onLogout();
            }

            // On success the listener gets a JSON map with uid as username and auth as logintime.
            // sign, type and value are fixed, and token is not passed on.
            public void login(boolean success, String uid, String auth, String token, String msg) {
                Log.d(TAG, "login result:" + success);
                if (success) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("username", uid);
                    result.put("logintime", auth);
                    result.put("sign", "");
                    result.put("type", "1");
                    result.put("value", "18");
                    mChannelCallBackListener.onLoginResult(new LoginResult(LoginResult.Type.SUCCESS, "", "", GsonUtils.toJson(result)));
                } else {
                    // Failure carries only the FAILED type; the SDK's msg is not passed on.
                    mChannelCallBackListener.onLoginResult(new LoginResult(LoginResult.Type.FAILED));
                }
            }

            public void pay(boolean success, String msg) {
                Log.d(TAG, "pay result:" + success + " - " + msg);
                if (success) {
                    // msg is logged but not carried into PayResult.
                    mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.SUCCESS));
                } else {
                    mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.FAILED));
                }
            }
        });
        // After a failed first parse both values are 0, and the SDK is still asked to init with
        // them.
        U2InitParams mInitParams = new U2InitParams(gameId, appId);

        U2SDKDelegate.get().requestInit(activity, mInitParams, false);
    }

    @Override
    public void initChannel(String config) {

    }

    @Override
    public void login(Activity activity, HashMap<String, Object> hashMap, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "login:");

        // Only starts the login. The result arrives through the login callback registered in init
        // and goes to the stored listener, not the one passed here.
        U2SDKDelegate.get().requestLogin(activity);
    }

    @Override
    public void logout(Activity activity, ChannelCallBackListener channelCallBackListener) {
        // Only logs; the listener's onLogout is reached solely through the SDK logout callback
        // registered in init.
        Log.d(TAG, "logout:");

    }

    @Override
    public void pay(Activity activity, String orderJson, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "pay:" + orderJson);
        // orderJson must be JSON in the OrderJsonBean shape. Its fields go to U2PayParams in the order
        // role, money, server, name, desc, attach.
        OrderJsonBean orderJsonBean = new Gson().fromJson(orderJson, OrderJsonBean.class);
        U2PayParams mPayParams = new U2PayParams(orderJsonBean.getRoleid(), orderJsonBean.getMoney(), orderJsonBean.getServerid(), orderJsonBean.getProductname(), orderJsonBean.getProductdesc(), orderJsonBean.getAttach());
        // The outcome arrives asynchronously through the registered pay callback.
        U2SDKDelegate.get().requestPay(activity, mPayParams);
    }

    @Override
    public void reportRoleInfo(Activity activity, String roleInfoJson, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "reportRoleInfo:" + roleInfoJson);
        // roleInfoJson must be JSON in the RoleInfoJsonBean shape. An empty JSONObject is sent as the extra
        // data.
        RoleInfoJsonBean roleInfoJsonBean = new Gson().fromJson(roleInfoJson, RoleInfoJsonBean.class);
        //上报角色信息
        U2SDKDelegate.get().updateRoleInfo(activity,
                roleInfoJsonBean.getRoleId(),
                roleInfoJsonBean.getRoleName(),
                roleInfoJsonBean.getRoleLevel(),
                roleInfoJsonBean.getServerId(),
                roleInfoJsonBean.getServerName(),
                roleInfoJsonBean.getPower(),
                new JSONObject());

    }

    @Override
    public void exit(Activity activity, int keyCode, KeyEvent keyEvent) {
        // onExit runs after the superclass exit and uses the listener stored by init.
        super.exit(activity, keyCode, keyEvent);
        mChannelCallBackListener.onExit();
    }

    @Override
    public boolean isNeedUploadRealNameInfo() {
        return false;
    }

    @Override
    public String getSdkPlatform(Activity activity) {
        // Fixed platform identifier that doesn't depend on the activity.
        return "uergame2default";
    }
}
