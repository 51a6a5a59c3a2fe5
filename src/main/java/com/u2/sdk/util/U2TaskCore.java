package com.u2.sdk.util;

/**
 * 异步任务的内容: doInBackground 在工作线程执行, onPostExecute 在主线程收到其结果.
 */
public interface U2TaskCore<T> {

    T doInBackground();

    void onPostExecute(T result);
}
