/*
 * Connects the SDK to a cloud game runtime through the VeMessageChannel client and exchanges JSON
 * text messages with the client side. init registers a handler. When the channel starts inside a
 * cloud runtime, the handler sets U2SDKService.isVeGameEngine and asks for auth. Incoming messages
 * go to log and onAuth, which stores decoded credentials in the static fields. That flag gates
 * every outgoing message, so jump, pay, log and sendCloudMessage do nothing outside a cloud
 * runtime or before init succeeds.
 */
package com.u2.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.vemsgchannel.api.IMessageHandler;
import com.bytedance.vemsgchannel.api.VeMessage;
import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.util.Md5Util;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import okio.ByteString;

public enum U2CloudTool {
    KEFU,
    TASK,
    VIP,
    RECHARGE,
    ;

    public static String cloudCpsId = "";
    public static String cloudUsername = "";
    public static String cloudAuthToken = "";

    public static String username = "";

    public static String token = "";

    public static boolean isChina = false;

    public static boolean cloudDebug = false;

    /**
     * Base64-decodes, then maps each byte b to 127 - b before reading UTF-8, so a byte of 27
     * becomes 100; input that isn't valid base64 yields an empty string.
     */
    public static String decode(String message) {
        ByteString decoded = ByteString.decodeBase64(message);
        byte[] data = null == decoded ? null : decoded.toByteArray();
        if (null == data) {
            return "";
        }
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (127 - data[i]);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static void huoShanPay(String payUrl, String payRefUrl) {
        if (U2SDKService.isVeGameEngine) {
            String message = "{\"type\":\"pay\",\"payUrl\":\"" + payUrl + "\",\"payRefUrl\":\"" + payRefUrl + "\"}";
            VeMessageChannelClient.getInstance().sendMessageToClient(message, false);
        }
    }

    public static void init(Context context) {
        veGameEngineInit(context);
    }

    public static void jump(U2CloudTool type) {
        // Credentials fall back in order: the stored username, then the logged-in user's name. The
        // password uses the login token, then its password, then an empty string. Both are saved
        // back into the static fields.
        String username = U2CloudTool.username;
        String password = "";
        U2UserInfo login = U2SDKService.userinfo;
        if (null != login) {
            if (TextUtils.isEmpty(username)) {
                String loginName = login.username;
                if (!TextUtils.isEmpty(loginName)) {
                    username = loginName;
                }
            }
            if (TextUtils.isEmpty(password)) {
                password = login.token;
                if (TextUtils.isEmpty(password)) {
                    password = login.password;
                    if (TextUtils.isEmpty(password)) {
                        password = "";
                    }
                }
            }
        }
        U2CloudTool.username = username;
        U2CloudTool.token = password;
        // Each constant maps to its page name, sent with JSON-quoted credentials; a null type
        // yields "{}".
        String json = KEFU == type ? String.format("{\"type\":\"page\",\"page\":\"%s\",\"username\":%s,\"password\":%s}", "kefu", JSONObject.quote(username), JSONObject.quote(password)) :
                TASK == type ? String.format("{\"type\":\"page\",\"page\":\"%s\",\"username\":%s,\"password\":%s}", "task", JSONObject.quote(username), JSONObject.quote(password)) :
                        VIP == type ? String.format("{\"type\":\"page\",\"page\":\"%s\",\"username\":%s,\"password\":%s}", "vip", JSONObject.quote(username), JSONObject.quote(password)) :
                                RECHARGE == type ? String.format("{\"type\":\"page\",\"page\":\"%s\",\"username\":%s,\"password\":%s}", "recharge", JSONObject.quote(username), JSONObject.quote(password)) : "{}";
        sendCloudMessage(json);
    }

    public static void log(String message) {
        // Log text reaches the client only while the peer has turned debug on with a "u2log:"
        // message.
        if (!cloudDebug) return;
        sendCloudMessage("{\"type\":\"log\",\"text\":" + JSONObject.quote(message) + "}");
    }

    private static void onAuth(String message) {
        if (message.startsWith("u2auth:")) {
            // The payload after the prefix is decoded and split on commas, and at least four
            // non-empty parts are needed: the cps id, which also becomes agentId, then the user
            // name, the auth token and a region. The region sets isChina only when it is exactly
            // "china". Any other shape gets an auth_err reply.
            String key = message.trim().replace("u2auth:", "");
            String json = decode(key);
            if (json.contains(",")) {
                String[] arr = json.split(",");
                if (arr.length >= 4 && !TextUtils.isEmpty(arr[0]) && !TextUtils.isEmpty(arr[1]) && !TextUtils.isEmpty(arr[2]) && !TextUtils.isEmpty(arr[3])) {
                    U2SDKService.agentId = cloudCpsId = arr[0];
                    cloudUsername = arr[1];
                    cloudAuthToken = arr[2];
                    isChina = "china".equals(arr[3]);
                    VeMessageChannelClient.getInstance().sendMessageToClient("{\"type\":\"auth_ok\"}", false);
                    return;
                }
            }
            VeMessageChannelClient.getInstance().sendMessageToClient("{\"type\":\"auth_err\"}", false);
        } else if (message.startsWith("u2log:")) {
            // Only the exact text "true" after the prefix enables debug; anything else disables
            // it.
            cloudDebug = "true".equals(message.replace("u2log:", ""));
        }
    }

    public static void pay(String payUrl, String payRefUrl) {
        if (U2SDKService.isVeGameEngine) {
            huoShanPay(payUrl, payRefUrl);
        }
    }

    public static void sendCloudMessage(String message) {
        if (U2SDKService.isVeGameEngine) {
            VeMessageChannelClient.getInstance().sendMessageToClient(message, false);
        }
    }

    private static void veGameEngineInit(Context context) {
        IMessageHandler handler = new IMessageHandler() {

            @Override
            public void onConnectionStateChanged(int state) {
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onInitSuccess() {
                // The engine flag is set only here, so outside a cloud runtime every send method
                // stays a no-op.
                if (VeMessageChannelClient.getInstance().isCloudRuntime()) {
                    U2SDKService.isVeGameEngine = true;
                    VeMessageChannelClient.getInstance().sendMessageToClient("{\"type\":\"auth\"}", false);
                }
            }

            @Override
            public void onReceivedMessage(String mid, VeMessage veMessage) {
                String text = veMessage.text;
                // Each incoming message is first echoed back as a log, then checked for auth or
                // debug commands.
                log(text);
                onAuth(text);
            }

            @Override
            public void onSendResult(int code, String mid) {

            }
        };
        // Each init uses a new client id built from the current time; the second value is the MD5
        // of the package name.
        VeMessageChannelClient.getInstance().init(context, "u2" + System.currentTimeMillis(), Md5Util.md5(context.getPackageName()), handler);
    }
}
