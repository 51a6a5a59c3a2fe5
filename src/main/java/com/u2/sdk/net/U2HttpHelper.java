/*
 * Process-wide holder of OkHttp clients that share one application Context. getInstance is the
 * only way to reach the instance and stores the context on its first successful call, so the
 * getters always have a context to pass to U2HttpDns. Every client resolves hosts with U2HttpDns
 * and runs calls on a Dispatcher backed by the shared thread pool. The general and download
 * clients are built on first use and then reused, while the host-check client is built fresh on
 * each call.
 */
package com.u2.sdk.net;

import android.content.Context;

import com.u2.sdk.util.ThreadPoolManager;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class U2HttpHelper {

    private static final U2HttpHelper HELPER = new U2HttpHelper();
    private Context context;
    private OkHttpClient client;
    private OkHttpClient downloadClient;

    /**
     * 私有构造
     */
    private U2HttpHelper() {

    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static U2HttpHelper getInstance(Context context) {
        // The first non-null context wins; later calls return the same instance and ignore their
        // argument, even a null one.
        if (HELPER.context != null) return HELPER;
        if (context == null) throw new RuntimeException("context is not be null");
        // Only the application context is kept, so no Activity passed in is held by this static
        // singleton.
        HELPER.context = context.getApplicationContext();
        return HELPER;
    }
    /**
     * <p>用来获取OkHttpClient客户端对象（常用方法）</p>
     * <p>设置自定义的域名解析系统</p>
     * <p>设置连接超时时间，读取超时时间，写入超时时间</p>
     *
     * @return OkHttpClient
     */
    public OkHttpClient getClient() {
        // The connection pool keeps up to 3 idle connections for 120 seconds. Connecting may take
        // 20 seconds, and each read or write 10 seconds.
        if (client == null) {
            client = new OkHttpClient
                    .Builder()
                    .connectionPool(new ConnectionPool(3, 120, TimeUnit.SECONDS))
                    .dns(new U2HttpDns(context.getApplicationContext()))
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .dispatcher(new Dispatcher(ThreadPoolManager.getInstance().getService()))
                    .build();

        }
        return client;
    }


    public OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            // Same pool and DNS as getClient, but no timeouts are set, so OkHttp's default
            // timeouts apply.
            downloadClient = new OkHttpClient
                    .Builder()
                    .connectionPool(new ConnectionPool(3, 120, TimeUnit.SECONDS))
                    .dns(new U2HttpDns(context.getApplicationContext()))
                    .dispatcher(new Dispatcher(ThreadPoolManager.getInstance().getService()))
                    .build();

        }
        return downloadClient;
    }

    public OkHttpClient getHostCheckClient() {
        // Each call builds a new client with 5-second connect, read and write timeouts and its own
        // default connection pool. Nothing is cached here.
        return new OkHttpClient
                .Builder()
                .dns(new U2HttpDns(context.getApplicationContext()))
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .dispatcher(new Dispatcher(ThreadPoolManager.getInstance().getService()))
                .build();
    }

}
