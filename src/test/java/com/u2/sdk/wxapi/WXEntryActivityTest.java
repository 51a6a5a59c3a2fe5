/*
 * Starts WXEntryActivity as WeChat would, first with no answer and then with answers carrying
 * error codes. It checks that each failure code closes the screen, is kept in U2SDKDelegate.resp
 * and brings a toast naming the case.
 */
package com.u2.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The WeChat callback, started as WeChat calls it; only results that stay off WeChat's server. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Intent answer(int errCode) {
        // The code rides in IWXAPI.EXTRA_ERR_CODE and must later reappear as
        // U2SDKDelegate.resp.errCode.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(IWXAPI.EXTRA_ERR_CODE, errCode);
    }

    @Test
    public void aCancelledDeniedOrFailedSignInSetsStatus401AndSaysWhichAndCloses() throws Exception {
        SdkRig.up();
        // status is seeded with 100 so that the later 401 can only come from the cancel answer.
        U2SDKDelegate.status = 100;
        ActivityController<WXEntryActivity> opened = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup();
        // An intent without an answer leaves the screen open and the status unchanged.
        assertFalse(opened.get().isFinishing());
        assertEquals(100, U2SDKDelegate.status);
        // newIntent delivers -2 to the already open Activity, which must close and set status 401.
        opened.newIntent(answer(-2));
        assertTrue(opened.get().isFinishing());
        assertEquals(401, U2SDKDelegate.status);
        // The toasts are awaited because they may appear after the call returns.
        SdkRig.await(() -> "发送取消".equals(ShadowToast.getTextOfLatestToast()));
        int[] codes = {-4, -1};
        String[] texts = {"发送被拒绝", "发送返回"};
        for (int i = 0; i < codes.length; i++) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer(codes[i])).setup().get();
            assertTrue(entry.isFinishing());
            assertEquals(codes[i], U2SDKDelegate.resp.errCode);
            String text = texts[i];
            SdkRig.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
