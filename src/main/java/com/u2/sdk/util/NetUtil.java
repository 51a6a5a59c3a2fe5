package com.u2.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.net.U2HttpApi;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Encrypted JSON requests, sent like U2HttpApi.doPostJson. The reply is parsed with Gson into the
 * callback's type (String gets the decrypted text) and handed over on the main thread. A failed
 * request or a reply that does not parse goes to onFail.
 */
public class NetUtil {

    private static final NetUtil INSTANCE = new NetUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NetUtil() {
    }

    public static NetUtil getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> void requestEncrypt(String url, ArrayMap<String, Object> params, U2HttpCallback<T> callback) {
        Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        ThreadPoolManager.getInstance().addTask(() -> {
            try {
                String text = U2HttpApi.getInstance(U2SDKDelegate.get().application).commonApi(url, new JSONObject(params));
                if (text == null) {
                    throw new IOException("请求失败: " + url);
                }
                Logger.msg("返回数据 : " + text);
                T data = String.class == type ? (T) text : new Gson().fromJson(text, type);
                handler.post(() -> callback.onSuccess(data));
            } catch (Exception e) {
                handler.post(() -> callback.onFail(e));
            }
        });
    }
}
