/*
 * Process-wide singleton that relays SDK events to one registered U2Callback, reposting each call
 * onto the main thread through a Handler bound to the main Looper. Events raised while no callback
 * is set are dropped, not queued, so setCallback must run before init, login, logout or pay are
 * reported.
 */
package com.u2.sdk.core;

import android.os.Handler;
import android.os.Looper;

public class U2BridgeDelegate implements U2Callback {

    public static final U2BridgeDelegate bridge = new U2BridgeDelegate();
    private U2Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private U2BridgeDelegate() {
    }

    @Override
    public void init(final boolean success, final String msg) {
        if (null != callback) {
            handler.post(() -> callback.init(success, msg));
        }
    }

    @Override
    public void login(final boolean success, final String uid, final String auth, final String token, final String data) {
        if (null != callback) {
            handler.post(() -> callback.login(success, uid, auth, token, data));
        }
    }

    @Override
    public void logout(final String uid) {
        if (null != callback) {
            handler.post(() -> callback.logout(uid));
        }
    }

    @Override
    public void pay(final boolean success, final String orderId) {
        if (null != callback) {
            handler.post(() -> callback.pay(success, orderId));
        }
    }

    /**
     * Only the latest callback receives events; passing null silences all four relays.
     */
    public void setCallback(U2Callback callback) {
        this.callback = callback;
    }
}
