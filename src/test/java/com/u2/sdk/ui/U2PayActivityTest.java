/*
 * Drives the H5 checkout screen under Robolectric. Each test brings up SdkRig, logs a player in
 * and calls requestPay, which launches U2PayActivity; the test then reads the URL that the WebView
 * last loaded. Robolectric runs no page script, so page() fetches that URL from the rig's server
 * to see what the page would show. The tests also call the page's "sdkcall" bridge object
 * directly, as the script would. Results reach the host through rig.results, which the tests read
 * by index or wait on with awaitResult, so every test starts with SdkRig.up().
 */
package com.u2.sdk.ui;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2JsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** The H5 checkout and the page's sdkcall services. */
@RunWith(RobolectricTestRunner.class)
public class U2PayActivityTest {

    /** The page a URL serves, as the WebView would get it (Robolectric runs no page). */
    public static String page(String url) throws Exception {
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole body
        // as one token. The body is read as UTF-8 so that Chinese page text compares equal to the
        // literals in the asserts.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A logged-in player asks to pay money through the H5 checkout; the page that opens. */
    private static U2PayActivity checkout(SdkRig rig, String user, String money) {
        // h5Checkout is set on the shared server before the pay request. Login comes first because
        // requestPay stops a logged-out player with a toast, as the last test shows.
        SdkRig.server.h5Checkout = true;
        rig.login(user, "secret01");
        U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("r1", money, "s1", "钻石", "60钻石", "a1"));
        return launched(U2PayActivity.class);
    }

    private static WebView web(U2PayActivity pay) {
        return view(pay, "u2Webview");
    }

    @Test
    public void theCheckoutShowsTheOrderAndThePageReportsItUnpaid() throws Exception {
        SdkRig rig = SdkRig.up();
        U2PayActivity pay = checkout(rig, "payer01", "6");
        // Takes the third space-separated word of the latest host result, the login's, as the
        // sub-account that the order must carry as smallName.
        String sub = rig.results.get(rig.results.size() - 1).split(" ")[2];
        Uri url = Uri.parse(shadowOf(web(pay)).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(U2Constants.PAY_H5_URL + "?infoData="));
        // infoData is URL-safe Base64 of a UTF-8 JSON object, so decoding with the same flag
        // recovers the order fields that the page receives.
        JSONObject info = new JSONObject(new String(Base64.decode(url.getQueryParameter("infoData"), Base64.URL_SAFE), "UTF-8"));
        assertEquals("payer01 " + sub + " 6 r1 s1 a1", info.getString("userName") + " " + info.getString("smallName") + " "
                + info.getString("money") + " " + info.getString("roleId") + " " + info.getString("serverId") + " " + info.getString("attach"));
        String payWays = new String(Base64.decode(url.getQueryParameter("payDic"), Base64.URL_SAFE), "UTF-8");
        // payDic carries the pay ways; the money "6" must appear there as the two-decimal amount
        // "6.00".
        assertEquals("6.00", new JSONObject(payWays).getJSONArray("data").getJSONObject(0).getString("amount"));

        // The served page names the order by the orderId from infoData, shows it unpaid and
        // carries the script call that reports this to the bridge.
        String shown = page(url.toString());
        assertTrue(shown, shown.contains("订单 " + info.getString("orderId") + ": 钻石 6.00元, 未支付"));
        assertTrue(shown.contains("sdkcall.payCallBack('订单未支付')"));
        boolean[] answered = {false};
        // Calls onJsAlert as the page's alert() would reach the client. The JsResult listener
        // records whether the client confirmed, and the client must both toast the text and
        // confirm.
        shadowOf(web(pay)).getWebChromeClient().onJsAlert(web(pay), url.toString(), "请稍候", new JsResult(r -> answered[0] = r.getResult()));
        assertEquals("请稍候", ShadowToast.getTextOfLatestToast());
        assertTrue("the page goes on after its alert", answered[0]);
        ((U2JsBridge) shadowOf(web(pay)).getJavascriptInterface("sdkcall")).payCallBack("订单未支付");
        // The bridge turns the page's message into a failed pay result prefixed with 充值失败: and
        // closes the checkout.
        rig.awaitResult("pay false 充值失败:订单未支付");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void sdkcallCopiesOpensJumpsAndReportsAPaidOrder() throws Exception {
        SdkRig rig = SdkRig.up();
        U2PayActivity pay = checkout(rig, "payer02", "12");
        U2JsBridge sdkcall = (U2JsBridge) shadowOf(web(pay)).getJavascriptInterface("sdkcall");
        // Name and version together must read exactly "sdkcall 1.0.1-241012".
        assertEquals("sdkcall 1.0.1-241012", sdkcall.getInterface() + " " + sdkcall.sdkVersion());

        sdkcall.copyTxt("ORDER-12");
        assertEquals("ORDER-12", ((ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // openBrowser hands the URL to the system as an ACTION_VIEW intent rather than loading it
        // in the WebView.
        sdkcall.openBrowser(SdkRig.server.host() + "/news.html");
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + SdkRig.server.host() + "/news.html", browser.getAction() + " " + browser.getData());
        sdkcall.jumpOtherApp("com.box.app", "com.box.app.Main");
        assertEquals("com.box.app.Main", shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        sdkcall.jumpOtherApp(pay.getPackageName(), LoginActivity.class.getName()); // the SDK's own screens stay closed to the page
        // A null here means no intent at all was started for the SDK's own LoginActivity.
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Robolectric has no QQ client installed, so qqOnline only shows a toast.
        sdkcall.qqOnline("10000");
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());

        String url = shadowOf(web(pay)).getLastLoadedUrl();
        String order = new JSONObject(new String(Base64.decode(Uri.parse(url).getQueryParameter("infoData"), Base64.URL_SAFE), "UTF-8")).getString("orderId");
        page(url); // the checkout page makes the order from infoData
        // markPaid flips the order on the server, so the next fetch of the page shows it paid.
        SdkRig.markPaid(order);
        assertTrue(page(url).contains("12.00元, 已支付"));
        // Unlike the failure message in the first test, "ok" makes the host hear success and
        // closes the checkout.
        sdkcall.payCallBack("ok");
        rig.awaitResult("pay true 充值成功");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void backOnThePageCancelsThePayment() throws Exception {
        SdkRig rig = SdkRig.up();
        U2PayActivity pay = checkout(rig, "payer03", "6");
        // Calling onKeyDown directly with the back key cancels the payment, which the host hears
        // as "pay false cancel".
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rig.awaitResult("pay false cancel");
    }

    /** The back key pressed and let go, as the device sends it. */
    private static void back(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void thePayAndWebPagesLoadNoInsecurePartsAndBackWalksTheirHistoryBeforeClosing() throws Exception {
        SdkRig rig = SdkRig.up();
        U2PayActivity pay = checkout(rig, "payer05", "6");
        U2WebActivity web = Robolectric.buildActivity(U2WebActivity.class,
                new Intent().putExtra("url", SdkRig.server.host() + "/news.html")).setup().get();
        // Both screens must refuse mixed content, ignore other keys, and on back walk WebView
        // history while any exists before closing.
        for (Activity page : new Activity[]{pay, web}) {
            WebView view = view(page, "u2Webview");
            shadowOf(page).setIsTaskRoot(false); // opened over the game
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
            shadowOf(view).setCanGoBack(true);
            // A volume key must not count as back, so goBack stays at zero.
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals(0, shadowOf(view).getGoBackInvocations());
            back(page);
            assertEquals(1, shadowOf(view).getGoBackInvocations());
            // While history remains, back neither closes the screen nor cancels the payment.
            assertFalse(page.isFinishing() || rig.results.contains("pay false cancel"));
            shadowOf(view).setCanGoBack(false);
            // With no history left, back closes the screen; for the checkout, this is what sends
            // the cancel result that is awaited after the loop.
            back(page);
            assertTrue(page.isFinishing());
            assertTrue(page.isFinishing());
        }
        rig.awaitResult("pay false cancel");
    }

    @Test
    public void noPageOpensOfflineLoggedOutForZeroOrWithoutPayWays() throws Exception {
        SdkRig rig = SdkRig.up();
        SdkRig.server.h5Checkout = true;
        rig.init();
        U2PayParams six = new U2PayParams("r1", "6", "s1", "钻石", "60钻石", "a1");
        U2SDKDelegate.get().requestPay(rig.game, six);
        // A request before login only shows a toast and puts no result in rig.results.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        rig.login("payer04", "secret04");
        ConnectivityManager net = (ConnectivityManager) rig.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, requestPay stops with a toast. The saved info is put back
        // afterwards so that later requests go online.
        shadowOf(net).setActiveNetworkInfo(null);
        U2SDKDelegate.get().requestPay(rig.game, six);
        assertEquals("网络连接错误，请检查查网络连接!", ShadowToast.getTextOfLatestToast());
        shadowOf(net).setActiveNetworkInfo(online);
        // heard is the results count before the zero-money request, so that request's result lands
        // at index heard and the next one at heard + 1.
        int heard = rig.results.size();

        U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("r1", "0", "s1", "钻石", "60钻石", "a1"));
        rig.awaitResult("pay false 金额错误");
        // With the server stopped, the pay-way lookup fails and the error text is appended after "
        // - ".
        SdkRig.server.stop();
        U2SDKDelegate.get().requestPay(rig.game, six);
        await(() -> rig.results.size() > heard + 1);
        assertTrue(rig.results.get(heard + 1).startsWith("pay false 网络异常,获取支付方式失败 - "));
        // None of the four requests may have started the checkout.
        assertEquals(null, shadowOf(rig.game.getApplication()).getNextStartedActivity());
    }
}
