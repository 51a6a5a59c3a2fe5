/*
 * Exercises the platform-coin purchase window under Robolectric: each test logs a player in, waits
 * for the home panel, then adds the purchase window to it. Windows are observed through the shadow
 * window manager's view list, so a window opening or closing shows up as that list growing or
 * losing a view. The first test reads the window's private fields by reflection to wait for the
 * pay ways before typing coins and submitting, and the second stops the server so the pay-way
 * request fails.
 */
package com.u2.sdk.sideview;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.SdkRig;
import com.u2.sdk.ui.U2PayActivityTest;
import com.u2.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

/** The platform-coin purchase window, added to the float's home panel as its side windows are. */
@RunWith(RobolectricTestRunner.class)
public class WindowChargePtbTest {

    /**
     * Reads every view currently added to the game's WindowManager from its Robolectric shadow;
     * the tests take the last entry as the newest window.
     */
    private static List<View> windows(SdkRig rig) {
        WindowManager wm = (WindowManager) rig.game.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The logged-in player's home panel, shown once its data came. */
    private static void home(SdkRig rig, String user) {
        rig.login(user, "secret41");
        // Counting first means the wait below passes only once the home panel adds a window, not
        // because of windows left by the login.
        int before = windows(rig).size();
        WindowHomePage.getInstance(rig.game, shown -> { });
        await(() -> windows(rig).size() > before);
    }

    @Test
    public void typedCoinsOpenTheWeChatPageForAnUnpaidOrder() throws Exception {
        SdkRig rig = SdkRig.up();
        home(rig, "payer41");
        LinearLayout ptb = WindowChargePtb.getInstance(rig.game, shown -> { });
        WindowHomePage.addView(ptb);
        // The purchase window keeps itself in a static field, read with a null receiver, and holds
        // the pay ways it fetched in an instance field read from that object.
        Field self = WindowChargePtb.class.getDeclaredField("windowChargePtb");
        Field ways = WindowChargePtb.class.getDeclaredField("ptbPayWay");
        self.setAccessible(true);
        ways.setAccessible(true);
        Object window = self.get(null);
        // Clicking before the pay-way reply arrives would race the request, so the clicks wait
        // until ptbPayWay is set.
        await(() -> { // the pay ways the window asked the server for have come
            try {
                return ways.get(window) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        SdkRig.<TextView>view(ptb, "edit_ptb").setText("300");
        // Picking alipay and then WeChat checks that the last pick decides the channel, since the
        // page asserted below is the WeChat one.
        click(ptb, "lin_zfb");
        click(ptb, "lin_wx");
        click(ptb, "sumbit");
        // The purchase window leaving the window list is the sign that submit went through and the
        // web page replaced it.
        await(() -> !windows(rig).contains(ptb));
        View web = windows(rig).get(windows(rig).size() - 1);
        assertEquals("微信支付", SdkRig.<TextView>view(web, "title").getText().toString());
        String url = shadowOf((WebView) view(web, "wv_content")).getLastLoadedUrl();
        // 300 coins appear as 30.00 in the order page, ten coins per unit of money, and the order
        // is still unpaid.
        assertTrue(url, U2PayActivityTest.page(url).contains(": 金币:300 30.00元, 未支付"));
    }

    @Test
    public void withoutPayWaysTheWindowSaysSo() throws Exception {
        SdkRig rig = SdkRig.up();
        home(rig, "payer42");
        // The server is stopped only after the home panel came, so login works and just the
        // pay-way request fails.
        SdkRig.server.stop();
        WindowHomePage.addView(WindowChargePtb.getInstance(rig.game, shown -> { }));
        await(() -> "获取支付渠道失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
