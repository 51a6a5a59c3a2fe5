package com.u2.sdk.util;

/**
 * NetUtil 请求结果, 在主线程回调.
 */
public interface U2HttpCallback<T> {

    void onSuccess(T data);

    void onFail(Exception e);
}
