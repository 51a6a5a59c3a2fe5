package com.u2.example;

import android.app.Application;

import com.u2.sdk.core.U2SDKDelegate;

/**
 * The host game's Application: it starts the SDK.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        U2SDKDelegate.get().onApplicationCreate(this);
    }
}
