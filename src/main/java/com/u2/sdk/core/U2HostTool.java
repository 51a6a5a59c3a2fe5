/*
 * Picks the API host the SDK uses and writes it into U2Constants. init runs on the thread pool and
 * uses a host saved in the FastKV store "hosts" directly. If that host is the first entry of
 * DOMAINS, or none is saved, every domain is probed in order with doGetRequest. The first domain
 * whose check answers with JSON state "ok" sets the base URLs and is saved. If none passes,
 * nothing is stored and U2Constants keeps its values.
 */
package com.u2.sdk.core;

import android.app.Application;
import android.text.TextUtils;

import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpHelper;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.ThreadPoolManager;

import org.json.JSONObject;

import third.fastkv.FastKV;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public enum U2HostTool {
    ;

    public static final boolean IS_PROXY = false;
    public static final String PROXY_HOST = "192.168.0.103";
    public static final int PROXY_PORT = 8080;

    public static final String[] DOMAINS = {
            "https://api.alpha.example",
            "https://api.beta.example",
            "https://api.gamma.example",
            "https://sdk.alpha.example",
            "https://sdk.beta.example",
            "https://sdk.gamma.example",
            "https://sdkapi.alpha.example",
            "https://sdkapi.beta.example",
            "https://sdkapi.gamma.example",
    };
    private static final String QUERY = "/ok.php";

    private static boolean doGetRequest(OkHttpClient client, String host) {
        Request request = new Request.Builder().get().url(host + QUERY).build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            // Any failure returns false, so the loop moves on to the next domain; this covers a
            // non-2xx status, an empty body, non-JSON text or a network exception.
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (null == body) {
                    response.close();
                    return false;
                }
                String result = body.string();
                if (TextUtils.isEmpty(result)) {
                    response.close();
                    return false;
                }
                JSONObject json = new JSONObject(result);
                String state = json.optString("state", "err");
                if (state.equals("ok")) {
                    // For a working host, URL_BASE becomes host + "/sdkapicoupon" and URL_BASE1
                    // becomes host + "/"; buildUrls must run after both are set.
                    U2Constants.URL_BASE = host + "/sdkapicoupon";
                    U2Constants.URL_BASE1 = host + "/";
                    U2Constants.buildUrls();
                    response.close();
                    Logger.msg("host check successful");
                    return true;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (response != null) response.close();
        }
        return false;
    }

    public static void init(Application application) {
        Runnable runnable = () -> {
            FastKV.Builder builder = new FastKV.Builder(application, "hosts");
            FastKV fastKV = builder.build();
            String host = fastKV.getString("host");
            // A saved first domain is not reused but leads to a fresh probe, which may store a
            // different domain.
            if (null != host && !host.equals(DOMAINS[0])) {
                U2Constants.URL_BASE = host + "/sdkapicoupon";
                U2Constants.URL_BASE1 = host + "/";
                U2Constants.buildUrls();
                return;
            }
            OkHttpClient client = U2HttpHelper.getInstance(application).getHostCheckClient();
            for (String domain : DOMAINS) {
                if (doGetRequest(client, domain)) {
                    fastKV.putString("host", domain);
                    break;
                }
            }
        };
        ThreadPoolManager.getInstance().addTask(runnable);
    }
}
