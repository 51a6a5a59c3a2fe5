package com.u2.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a U2TaskCore on the thread pool and hands its result to the main thread. It may be
 * executed from any thread. A core that throws delivers null.
 */
public class U2Task<T> {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final U2TaskCore<T> core;

    public U2Task(U2TaskCore<T> core) {
        this.core = core;
    }

    public void execute() {
        ThreadPoolManager.getInstance().addTask(() -> {
            T result = null;
            try {
                result = core.doInBackground();
            } catch (RuntimeException e) {
                Logger.msg("U2Task : " + e);
            }
            final T data = result;
            HANDLER.post(() -> core.onPostExecute(data));
        });
    }
}
