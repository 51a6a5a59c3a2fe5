package com.u2.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2PayParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class U2ParamsCheckTest {

    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        U2BridgeDelegate.bridge.setCallback(null);
        U2SDKDelegate.get().activity = null;
    }

    @Test
    public void badIdsAndAmountsAreReportedToTheHost() {
        U2SDKDelegate.get().registerCallback(new U2Callback() {
            public void init(boolean bool, String msg) {
                results.add("init " + bool + " " + msg);
            }

            public void login(boolean bool, String uid, String auth, String token, String data) {
            }

            public void logout(String uid) {
            }

            public void pay(boolean bool, String orderId) {
                results.add("pay " + bool + " " + orderId);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        U2SDKDelegate.get().requestInit(activity, new U2InitParams(0, 7), false);
        U2SDKDelegate.get().requestInit(activity, new U2InitParams(3, -1), false);
        U2SDKDelegate.get().requestPay(activity, new U2PayParams("r1", "6元", "s1", "钻石", "60钻石", ""));
        U2SDKDelegate.get().requestPay(activity, new U2PayParams("", "6", "s1", "钻石", "60钻石", ""));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init false 初始化失败 : gameID 错误, init false 初始化失败 : appID 错误, "
                + "pay false money 必须为数字, pay false roleid 不能为空]", results.toString());
    }
}
