/*
 * Drives the game's floating button after login and every page it opens, each reached from its
 * entry as a player would. Pages stack as views on the game's WindowManager, so top() is the last
 * view added, and page changes are checked by comparing views with it. Helpers click views by
 * resource name, wait for the list rows the server fills, and read toasts, the clipboard and
 * started intents. Some fragments are hosted in an Activity of their own to reach them directly.
 * Fields such as pagecode and timestart are read or set by reflection to step through paged loads.
 */
package com.u2.sdk.sideview;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.awaitToast;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.idle;
import static com.u2.sdk.SdkRig.idleFor;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.server;
import static com.u2.sdk.SdkRig.text;
import static com.u2.sdk.SdkRig.type;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.speed.U2SpeedHelper;
import com.u2.sdk.speed.view.U2SpeedFloat;
import com.u2.sdk.ui.ChargeActivity;
import com.u2.sdk.ui.DjqRecordFragment;
import com.u2.sdk.ui.Gift1fragment;
import com.u2.sdk.ui.Gift2Fragment;
import com.u2.sdk.ui.Gift3Fragment;
import com.u2.sdk.ui.GiftFragment;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.TrumpetActivity;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SaveUserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

/** The floating button and its side windows, each from its entry, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    /**
     * The rig of the running test, set by login or speedMenu.
     */
    private SdkRig rig;
    /**
     * The float view the rig returned after login; the account-switch test shows the same view
     * serves the next account.
     */
    private View flt;
    /**
     * The current account; payWithCoins gives this account its balance.
     */
    private String user;

    private void login(String name) throws Exception {
        rig = SdkRig.up();
        user = name;
        // Each account's password is "pw" followed by its name.
        flt = rig.loggedInWithFloat(name, "pw" + name);
    }

    private List<View> windows() {
        // The views attached to the game's window manager, in the order they were added.
        return ((ShadowWindowManagerImpl) shadowOf(rig.game.getWindowManager())).getViews();
    }

    private View top() {
        List<View> all = windows();
        return all.get(all.size() - 1);
    }

    /** A tap on the float opens the home page once the server answered. */
    private View home() {
        // Down and up land on the same point, so this is a tap, not a drag.
        tap(view(flt, "iv_float"), 20, 420, 20, 420);
        // The home page counts as open only once user_name exists in the top window.
        await(() -> top().findViewById(id("user_name")) != null);
        return top();
    }

    /** Clicks an entry and returns the page it stacked on the panel. */
    private View open(View from, String entry) {
        click(from, entry);
        return top();
    }

    private void tap(View v, float x, float y, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up are 50 ms apart; when x2,y2 differ from x,y this is a drag ending at
        // x2,y2.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        // Runs whatever the gesture posted before returning.
        idle();
    }

    private int id(String name) {
        return MResource.getIdByName(rig.game, "id", name);
    }

    private static ListView list(View root, String id, int rows) {
        ListView list = view(root, id);
        // The adapter may still be unset while the first page loads, so the wait checks it before
        // the row count.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    private static View row(ListView list, int i) {
        // A fresh row view from the adapter, so it reflects current data even when the list hasn't
        // laid that row out.
        return list.getAdapter().getView(i, null, list);
    }

    private static String url(View page) {
        return shadowOf(SdkRig.<WebView>view(page, "wv_content")).getLastLoadedUrl();
    }

    private String clip() {
        // The text of the primary clip's first item, that is, what the last copy put there.
        return ((ClipboardManager) rig.game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already been closed.
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The game pays with the account's platform coins on the native charge screen. */
    private void payWithCoins(int money) {
        // 100 coins cover every amount these tests pay: 6, 8 and 98.
        server.setBalance(user, 100);
        U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("r1", String.valueOf(money), "s1", "宝石", "宝石", ""));
        ChargeActivity charge = launched(ChargeActivity.class);
        ListView ways = list(charge.getWindow().getDecorView(), "lv_pay", 3);
        // The third way, row 2 of lv_pay, is the platform coins.
        ways.performItemClick(row(ways, 2), 2, 2);
        click(charge.getWindow().getDecorView(), "btn_pay");
        // Waits for the pay report the host gets once the charge completes.
        await(() -> rig.results.stream().anyMatch(r -> r.startsWith("pay true")));
    }

    private static void installBox() {
        PackageInfo box = new PackageInfo();
        box.packageName = "com.u2g99.box";
        // Installed with a launcher entry, so intents for this package resolve to
        // com.u2g99.box.Main.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(box);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.u2g99.box";
        main.activityInfo.name = "com.u2g99.box.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.u2g99.box"), main);
    }

    /** A gift list scrolled to its end, the 2 s pause between its loads let pass. */
    private static void scroll(Fragment owner, ListView list) throws Exception {
        SdkRig.set(owner, "timestart", 0L);
        SdkRig.scrollToEnd(list);
    }

    private static int pagecode(Fragment owner) {
        try {
            // getDeclaredField looks only at the fragment's own class, so each fragment read here
            // declares pagecode itself.
            Field field = owner.getClass().getDeclaredField("pagecode");
            field.setAccessible(true);
            // pagecode is the last page loaded. After a failed load it stays on the page before,
            // so the next scroll asks for the failed page again.
            return field.getInt(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void rows(ListView list, int rows) {
        // Waits for an exact count, so a list that shrinks after a claim can be waited on too.
        await(() -> list.getAdapter().getCount() == rows);
    }

    /** An unjoined fragment reached directly, in an Activity of its own. */
    private static void host(Fragment fragment) {
        // commitNow adds the fragment at once, so getView() is non-null as soon as this returns.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void floatSnapsToTheEdgeOpensTheHomePageAndHides() throws Exception {
        login("ann01");
        ImageView icon = view(flt, "iv_float");
        assertEquals(View.VISIBLE, flt.getVisibility());
        int width = rig.game.getResources().getDisplayMetrics().widthPixels;
        // Dragged to 10 px from the right edge, the float snaps to x equal to the screen width and
        // shows its right-edge icon.
        tap(icon, 20, 420, width - 10, 600);
        assertEquals(width, ((WindowManager.LayoutParams) flt.getLayoutParams()).x);
        assertEquals(MResource.getIdByName(rig.game, "drawable", "u2_fload_right"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        View home = home();
        // The float is removed while the home page shows, and back puts it back.
        assertFalse(windows().contains(flt));
        click(home, "back");
        assertTrue(windows().contains(flt));

        home = home();
        click(home, "gone_float");
        // cancle keeps the home page; sure then closes it and turns the float off.
        click(dialog(), "cancle");
        assertTrue(windows().contains(home));
        click(home, "gone_float");
        click(dialog(), "sure");
        assertFalse(windows().contains(home));
        assertFalse(U2SDKService.isOpenFloat);
        U2SDKDelegate.get().onActivityResume(rig.game);
        // isOpenFloat being false keeps the float away even after the game resumes, still absent 2
        // s later.
        idleFor(2000);
        assertFalse(windows().contains(flt));
    }

    @Test
    public void homePageShowsTheAccountRefreshesAndClearsItsDots() throws Exception {
        login("bob01");
        // 12.5 is shown with two decimals, " : 12.50".
        server.setBalance(user, 12.5);
        View home = home();
        assertEquals(" : bob01", text(home, "user_name"));
        assertEquals(" : 12.50", text(home, "user_ptb"));
        server.setBalance(user, 30);
        click(home, "ptb_refer");
        await(() -> " : 30.00".equals(text(home, "user_ptb")));

        // Both dots show until their pages are opened once.
        assertEquals(View.VISIBLE, view(home, "red_message").getVisibility());
        assertEquals(View.VISIBLE, view(home, "red_setting").getVisibility());
        View setting = open(home, "page_setting");
        assertEquals("未绑定", text(setting, "bind_status"));
        // imei_text shows the device id held in U2SDKService.dm.
        assertEquals(U2SDKService.dm.imeil, text(setting, "imei_text"));
        click(setting, "back");
        click(open(home, "message_text"), "close");
        assertTrue(windows().contains(flt));
        View again = home();
        assertEquals(View.GONE, view(again, "red_setting").getVisibility());
        assertEquals(View.GONE, view(again, "red_message").getVisibility());
        // The gift dot stays because the gift page was never opened.
        assertEquals(View.VISIBLE, view(again, "red_gift").getVisibility());

        // With the server down the home page can't load, so the tap brings the float back and
        // leaves no home instance.
        server.stop();
        click(again, "close");
        tap(view(flt, "iv_float"), 20, 420, 20, 420);
        await(() -> windows().contains(flt));
        assertNull(WindowHomePage.instance);
    }

    @Test
    public void switchAccountCallsLogoutAndTheNextAccountGetsItsOwnHome() throws Exception {
        login("cat01");
        click(home(), "switch_text");
        // Switching account reports the logout to the host under the old name, hides the float and
        // stops U2SDKService.
        assertTrue(rig.results.contains("logout cat01"));
        assertFalse(U2SDKService.isLogin);
        assertEquals(View.GONE, flt.getVisibility());
        assertEquals(U2SDKService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        user = "dan01";
        // The next login returns the same float view, shown again, and its home page shows the new
        // account.
        assertEquals(flt, rig.loggedInWithFloat(user, "pwdan01"));
        assertEquals(View.VISIBLE, flt.getVisibility());
        assertEquals(" : dan01", text(home(), "user_name"));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheServerKeepsTheNewOne() throws Exception {
        login("eve01");
        View setting = open(home(), "page_setting");
        View page = open(setting, "password_re");
        // Each row holds the old password, the new one, the repeat and the expected toast. The
        // fields are checked in that order as soon as sumbit is clicked, so the toast can be read
        // without waiting.
        String[][] steps = {{"", "", "", "请输入旧密码"}, {"pweve01", "", "", "请输入新密码"},
                {"pweve01", "newpw1", "", "请再次输入新密码"}, {"pweve01", "newpw1", "newpw2", "两次新密码输入不一致"}};
        for (String[] s : steps) {
            type(page, "old_password", s[0]);
            type(page, "new_password", s[1]);
            type(page, "new_password2", s[2]);
            click(page, "sumbit");
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // new_password still holds "newpw1" from the last row, so only the old password is wrong
        // here.
        type(page, "old_password", "wrong1");
        type(page, "new_password2", "newpw1");
        click(page, "sumbit");
        awaitToast("原密码错误");
        type(page, "old_password", "pweve01");
        click(page, "sumbit");
        awaitToast("修改成功");
        // On success the page closes back to the setting page.
        assertEquals(setting, top());

        page = open(setting, "password_re");
        // The old password is now newpw1, which shows the server kept the change.
        type(page, "old_password", "newpw1");
        type(page, "new_password", "newpw3");
        type(page, "new_password2", "newpw3");
        // Cleared so awaitToast waits for a new "修改成功" instead of matching the earlier one.
        ShadowToast.reset();
        click(page, "sumbit");
        awaitToast("修改成功");
    }

    @Test
    public void bindAPhoneThenChangeIt() throws Exception {
        login("fay01");
        View setting = open(home(), "page_setting");
        View bind = open(setting, "phone_re");
        assertEquals("当前用户名: fay01", text(bind, "username"));
        click(bind, "btn_get_identifycode");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as a bad format; the eleven-digit number below is accepted.
        type(bind, "phone_et", "1380000111");
        click(bind, "btn_get_identifycode");
        awaitToast("手机号格式错误");
        type(bind, "phone_et", "13800001111");
        click(bind, "btn_get_identifycode");
        awaitToast("获取验证码成功,请查看手机!");
        click(bind, "sumbit");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The sent code plus an extra digit makes a wrong code.
        type(bind, "yzm_et", server.lastCode("13800001111") + "9");
        click(bind, "sumbit");
        awaitToast("验证码错误");
        type(bind, "yzm_et", server.lastCode("13800001111"));
        click(bind, "sumbit");
        await(() -> top() == setting);
        // The bound phone is shown with only its first 3 and last 4 digits.
        assertEquals("138****1111", text(setting, "bind_status"));
        assertEquals("修改手机", text(setting, "bind_text"));

        // Once a phone is bound, the same entry first checks the current phone by code and then
        // opens a page for the new number.
        View check = open(setting, "phone_re");
        assertEquals("您的手机号 : 13800001111", text(check, "phone"));
        click(check, "btn_get_identifycode");
        awaitToast("获取验证码成功,请查看手机!");
        type(check, "yzm_et", server.lastCode("13800001111"));
        click(check, "sumbit");
        await(() -> top() != check);
        View change = top();
        type(change, "phone_et", "13900002222");
        click(change, "btn_get_identifycode");
        awaitToast("获取验证码成功,请查看手机!");
        type(change, "yzm_et", server.lastCode("13900002222"));
        click(change, "sumbit");
        await(() -> top() == setting);
        assertEquals("139****2222", text(setting, "bind_status"));
    }

    @Test
    public void customerServiceOpensTheServicePageAndTheContactPage() throws Exception {
        login("gus01");
        View home = home();
        click(home, "kefu_text");
        FloatWebActivity web = launched(FloatWebActivity.class);
        assertEquals("在线客服", text(web.getWindow().getDecorView(), "u2WebTitle"));
        assertEquals(server.host() + "/appview/server/index?username=gus01",
                shadowOf(SdkRig.<WebView>view(web, "u2Webview")).getLastLoadedUrl());
        // Opening the service page clears its dot.
        assertEquals(View.GONE, view(home, "red_kefu").getVisibility());

        // The contact window is added directly, with "游戏7" as its second argument.
        WindowHomePage.addView(WindowKefu.getInstance(rig.game, "游戏7"));
        View kefu = top();
        assertEquals("客服QQ:" + U2SDKService.service_qq, text(kefu, "qq_text"));
        assertEquals("投诉电话:400-000-0000", text(kefu, "tel_text"));
        click(kefu, "role_copy");
        // With no role data yet, copying fails with a toast.
        assertEquals("获取信息失败,请从游戏中获取", ShadowToast.getTextOfLatestToast());
        U2SDKDelegate.get().updateRoleInfo(rig.game, "r9", "hero", "5", "s2", "S2服", "0", new JSONObject());
        await(() -> U2SDKService.roleData != null);
        click(kefu, "role_copy");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The copied text lists role name, level and account on separate lines.
        assertTrue(clip().contains("角色名:hero\n角色等级:5\n账号:gus01"));
        // The feedback URL carries gameid and username, with more parameters after them.
        assertTrue(url(open(kefu, "fankui")).startsWith(U2Constants.WEBVIEW_FEEDBACK + "?gameid=7&username=gus01&"));
        click(top(), "back");
        assertEquals(server.host() + "/appview/server/index?username=gus01", url(open(kefu, "jump_promble")));
    }

    @Test
    public void chargeRecordListsThePaidOrder() throws Exception {
        login("hal01");
        payWithCoins(6);
        View record = open(open(home(), "page_setting"), "charge_re");
        ListView rows = list(record, "charge_list", 1);
        // Exactly one record, since only the 6-coin order was paid.
        assertEquals(1, rows.getAdapter().getCount());
        // Paid with platform coins, the record's type reads "金币" and the amount has two decimals.
        assertEquals("金币", text(row(rows, 0), "type"));
        assertEquals("6.00", text(row(rows, 0), "money"));
    }

    @Test
    public void giftsAreClaimedOnceAndPayGiftsNeedAPayment() throws Exception {
        login("ivy01");
        View gifts = open(home(), "gift_text");
        ListView rows = list(gifts, "gift_list", 3);
        assertEquals("新手礼包", text(row(rows, 0), "item_gift_name"));
        click(row(rows, 0), "item_gift_fuzhi");
        // Claiming turns the row's button into "复制" and shows the gift code.
        await(() -> "复制".equals(text(row(rows, 0), "item_gift_fuzhi")));
        String code = text(row(rows, 0), "code");
        assertTrue(code.startsWith("GIFT1-"));
        // A second click on a claimed gift copies its code.
        click(row(rows, 0), "item_gift_fuzhi");
        assertEquals(code, clip());
        // rad2 switches to the pay gifts, and a 6-yuan gift can't be claimed before that much has
        // been paid.
        click(gifts, "rad2");
        await(() -> "充值礼包(6元)".equals(text(row(rows, 0), "item_gift_name")));
        click(row(rows, 0), "item_gift_fuzhi");
        awaitToast("累积充值满6元才能领取");

        // The same data through the gift fragments hosted on their own: the all-gifts list, the
        // claim list, the pay list and the claimed list.
        GiftFragment all = new GiftFragment();
        host(all);
        ListView allRows = list(all.getView(), "gift_list", 3);
        assertEquals(code, text(row(allRows, 0), "item_gift_number"));
        click(row(allRows, 0), "item_gift_fuzhi");
        // In this fragment a claimed gift's button shows its usage note in a dialog.
        assertEquals("使用说明:在游戏内兑换", text(dialog(), "dialog_text"));
        Gift1fragment claim = new Gift1fragment();
        host(claim);
        click(row(list(claim.getView(), "gift1_list", 3), 0), "button");
        awaitToast("您已领取过该礼包");
        Gift2Fragment pay = new Gift2Fragment();
        host(pay);
        assertEquals("累积充值满6元可领取", text(row(list(pay.getView(), "list", 2), 0), "gift_moeny"));
        Gift3Fragment mine = new Gift3Fragment();
        host(mine);
        assertEquals(code, text(row(list(mine.getView(), "list", 1), 0), "gift_code"));
    }

    @Test
    public void giftPagesGoOnAfterAFailedPageAClaimOrATabSwitch() throws Exception {
        login("ivy02");
        // With 98 paid, every pay gift up to 98 can be claimed.
        payWithCoins(98);
        // One row per page, so each scroll adds one row.
        server.pageSize = 1;
        GiftFragment all = new GiftFragment();
        host(all);
        ListView allRows = list(all.getView(), "gift_list", 1);
        // A script listed in server.down fails, and the failed page leaves pagecode on page 1.
        server.down.add("get_gift_data.php");
        scroll(all, allRows);
        await(() -> pagecode(all) == 1);
        server.down.remove("get_gift_data.php");
        scroll(all, allRows);
        rows(allRows, 2);
        assertEquals("每日礼包", text(row(allRows, 1), "item_gift_name"));
        scroll(all, allRows);
        rows(allRows, 3);
        // A claim reloads the list from page 1, dropping the later rows.
        click(row(allRows, 1), "item_gift_fuzhi");
        rows(allRows, 1);
        scroll(all, allRows);
        rows(allRows, 2);
        server.down.add("get_gift_data.php");
        // A claim whose reload fails leaves the list empty.
        click(row(allRows, 0), "item_gift_fuzhi");
        rows(allRows, 0);
        assertEquals(0, allRows.getCount());
        server.down.remove("get_gift_data.php");

        Gift1fragment claim = new Gift1fragment();
        host(claim);
        ListView claimRows = list(claim.getView(), "gift1_list", 1);
        scroll(claim, claimRows);
        rows(claimRows, 2);
        scroll(claim, claimRows);
        rows(claimRows, 3);
        click(row(claimRows, 2), "button");
        rows(claimRows, 1);
        scroll(claim, claimRows);
        rows(claimRows, 2);

        Gift2Fragment pay = new Gift2Fragment();
        host(pay);
        ListView payRows = list(pay.getView(), "list", 1);
        server.down.add("get_pay_gift.php");
        scroll(pay, payRows);
        await(() -> pagecode(pay) == 1);
        server.down.remove("get_pay_gift.php");
        scroll(pay, payRows);
        rows(payRows, 2);
        assertEquals("充值礼包(98元)", text(row(payRows, 1), "gift_name"));
        click(row(payRows, 0), "button");
        rows(payRows, 1);
        scroll(pay, payRows);
        rows(payRows, 2);
        server.down.add("get_pay_gift.php");
        click(row(payRows, 1), "button");
        rows(payRows, 0);
        assertEquals(0, payRows.getCount());
        server.down.remove("get_pay_gift.php");

        // Claimed in this order: 每日礼包, 新手礼包, VIP礼包 and the two pay gifts, one to a page.
        Gift3Fragment mine = new Gift3Fragment();
        host(mine);
        // The claimed list loads when the fragment becomes visible to the user.
        mine.setUserVisibleHint(true);
        ListView mineRows = list(mine.getView(), "list", 1);
        scroll(mine, mineRows);
        rows(mineRows, 2);
        assertEquals("新手礼包", text(row(mineRows, 1), "gift_name"));
        server.down.add("get_my_gift.php");
        scroll(mine, mineRows);
        // After the failed third page, pagecode stays at 2.
        await(() -> pagecode(mine) == 2);
        server.down.remove("get_my_gift.php");
        scroll(mine, mineRows);
        rows(mineRows, 3);
        assertEquals("VIP礼包", text(row(mineRows, 2), "gift_name"));
        // Hiding and showing again clears the list and reloads page 1, which now starts with 每日礼包.
        mine.setUserVisibleHint(false);
        mine.setUserVisibleHint(true);
        assertEquals(0, mineRows.getCount());
        rows(mineRows, 1);
        assertEquals("每日礼包", text(row(mineRows, 0), "gift_name"));
        // Five claims at one per page, so pages 2 to 5 each add a row.
        for (int page = 2; page <= 5; page++) {
            scroll(mine, mineRows);
            rows(mineRows, page);
        }
        ShadowToast.reset();
        // A sixth page has nothing left, and the fragment says so with a toast.
        scroll(mine, mineRows);
        awaitToast("沒有更多数据");
    }

    @Test
    public void couponsAreClaimedOnce() throws Exception {
        login("jay01");
        View home = home();
        View page = open(home, "coupon_text");
        ListView rows = list(page, "coupon_list", 3);
        assertEquals("充值满6元可用", text(row(rows, 0), "coupon_need"));
        click(row(rows, 0), "sumbit");
        awaitToast("领取成功");
        // Only the claimed row turns into "已领取"; the next row stays claimable.
        assertEquals("已领取", text(row(rows, 0), "sumbit"));
        assertEquals("领取", text(row(rows, 1), "sumbit"));

        // The record fragment, hosted on its own, sees the same claims and refuses a second claim.
        DjqRecordFragment record = new DjqRecordFragment();
        host(record);
        ListView again = list(record.getView(), "djq_list", 3);
        assertEquals("已领取", text(row(again, 0), "sumbit"));
        click(row(again, 0), "sumbit");
        awaitToast("您已领取过该代金券");
        click(row(again, 1), "sumbit");
        awaitToast("领取成功");
        assertEquals("已领取", text(row(again, 1), "sumbit"));

        server.stop();
        click(page, "back");
        View offline = open(home, "coupon_text");
        SdkRig.idleFor(3000);
        // With the server down, the reopened page still has no rows after 3 s.
        assertEquals(0, SdkRig.<ListView>view(offline, "coupon_list").getAdapter().getCount());
    }

    @Test
    public void messagesListTheAccountsNotesAndShowTheirText() throws Exception {
        login("kay01");
        String story = String.join("", java.util.Collections.nCopies(3000, "维护公告。")); // 45000 bytes of UTF-8
        server.addMessage("kay01", "维护", story);
        // The new message is row 0, ahead of the welcome note.
        ListView rows = list(open(home(), "message_text"), "message_list", 2);
        assertEquals("欢迎", text(row(rows, 1), "title"));
        rows.performItemClick(row(rows, 1), 1, 1);
        assertEquals("欢迎您, kay01! 祝您游戏愉快.", text(dialog(), "text"));
        rows.performItemClick(row(rows, 0), 0, 0);
        // The dialog shows the whole text, with nothing cut.
        assertEquals(story, text(dialog(), "text"));
    }

    @Test
    public void activityRowOpensItsPageInThePanel() throws Exception {
        login("lee01");
        View activities = open(home(), "activity_text");
        ListView rows = list(activities, "activity_list", 1);
        rows.performItemClick(row(rows, 0), 0, 0);
        View page = top();
        assertEquals("开服公告", text(page, "title"));
        // The activity page loads its news URL in the panel's WebView, and back returns to the
        // list.
        assertEquals(server.host() + "/news.html?id=1", url(page));
        click(page, "back");
        assertEquals(activities, top());
    }

    @Test
    public void rebatesAreAppliedForTheDayAndTheMonthAndListedAsPending() throws Exception {
        login("max01");
        payWithCoins(8);
        View rebate = open(home(), "fanli_text");
        ListView rows = list(rebate, "rabate_list", 2);
        // The 8-coin payment shows as "8.0" on the first rebate row.
        assertEquals("8.0", text(row(rows, 0), "money"));
        rows.performItemClick(row(rows, 0), 0, 0);
        View form = top();
        assertEquals("max01", text(form, "user_name"));
        // Server name is checked before role name; role id isn't required, and the monthly form
        // below is sent without one.
        click(form, "sumbit");
        assertEquals("请填写区服名", ShadowToast.getTextOfLatestToast());
        type(form, "server_name", "S1服");
        click(form, "sumbit");
        assertEquals("请填写角色名", ShadowToast.getTextOfLatestToast());
        type(form, "role_name", "hero");
        type(form, "role_id", "r1");
        click(form, "sumbit");
        awaitToast("提交成功, 等待审核");
        // A sent form closes back to the rebate list, which reloads to two rows.
        assertEquals(rebate, top());
        await(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(row(rows, 1), 1, 1);
        View monthly = top();
        type(monthly, "server_name", "S1服");
        type(monthly, "role_name", "hero");
        click(monthly, "sumbit");
        await(() -> top() == rebate && rows.getAdapter().getCount() == 2);

        click(rebate, "rad2");
        await(() -> rows.getAdapter().getCount() == 2);
        // The record tab lists the newest application first: the monthly one, then the daily one.
        assertEquals("累计充值返利", text(row(rows, 0), "game_name"));
        assertEquals("单日充值返利", text(row(rows, 1), "game_name"));
        assertEquals("待处理", text(row(rows, 1), "status"));
        // exp joins server, role and role id as "server role (id)", and tapping tv copies that
        // line.
        assertEquals("S1服 hero (r1)", text(row(rows, 1), "exp"));
        click(row(rows, 1), "tv");
        assertEquals("S1服 hero (r1)", clip());

        // Day tab asked for, its rows back but not shown yet, then the record tab again: only the record rows show.
        view(rebate, "rad1").performClick();
        // Waits, up to about 15 s, until the day tab's answer has been posted to the main looper
        // but not yet run, so it arrives while the record tab is being asked for.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        click(rebate, "rad2");
        await(() -> rows.getAdapter().getCount() >= 2);
        assertEquals("累计充值返利", text(row(rows, 0), "game_name"));
        assertEquals("单日充值返利", text(row(rows, 1), "game_name"));
        // The late day rows were dropped, and the list holds just the two record rows.
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void taskVipAndRechargeLinksGoToTheInvitePageOrTheBoxApp() throws Exception {
        login("ned01");
        View home = home();
        click(home, "task_text");
        click(dialog(), "sure");
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The task entry, once confirmed, opens the invite URL followed by the agent id.
        assertEquals(U2Constants.URL_INVITE + U2SDKService.agentId, invite.getDataString());

        installBox();
        // With the box installed, month_text and charge_ptb open its SplashActivity with page ids
        // 3 and 5 and the account name.
        for (String[] link : new String[][]{{"month_text", "3"}, {"charge_ptb", "5"}}) {
            click(home, link[0]);
            click(dialog(), "sure");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.u2g99.box.ui.activity.SplashActivity", intent.getComponent().getClassName());
            assertEquals(link[1], intent.getStringExtra("id"));
            assertEquals("ned01", intent.getStringExtra("username"));
        }
        TrumpetActivity trumpet = Robolectric.buildActivity(TrumpetActivity.class).setup().get();
        click(trumpet.getWindow().getDecorView(), "trumpet_fanli_text");
        Intent rebate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.u2g99.box.Main", rebate.getComponent().getClassName());
        // The rebate entry of the sub-account screen starts the box's Main with actionId 6 and
        // clears its task.
        assertEquals(6, rebate.getIntExtra("actionId", 0));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, rebate.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** Init with the server's speed-up at this ratio (speed-up already on or not), the login screen's onResume/onStop, a tap on the speed float. */
    private View speedMenu(double ratio, boolean playing) throws Exception {
        rig = SdkRig.up();
        // Whether speed-up is already playing decides the menu's first state.
        U2SpeedHelper.mIsPlaying = playing;
        server.speedUp = true;
        server.speedRatio = ratio;
        rig.init();
        // Cleared so the assertions see only what the menu writes.
        System.clearProperty("u2.speed.multiple");
        U2SDKDelegate.get().requestLogin(rig.game);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(LoginActivity.class, intent).setup().pause().stop();
        // 600 ms of looper time let the speed float be added to the game's decor.
        idleFor(600);
        ViewGroup decor = (ViewGroup) rig.game.getWindow().getDecorView();
        // The speed float is the last child of the game's decor.
        View speed = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(speed instanceof U2SpeedFloat);
        float middle = speed.getResources().getDisplayMetrics().density * 24;
        // A tap 24 dp from the left and a quarter of the height plus 24 dp from the top hides the
        // float and opens the menu dialog.
        tap(speed, middle, speed.getHeight() / 4f + middle, middle, speed.getHeight() / 4f + middle);
        assertEquals(View.GONE, speed.getVisibility());
        return dialog();
    }

    @Test
    public void speedMenuHandsTheEngineItsLevelTimesTheServersRatio() throws Exception {
        View menu = speedMenu(0.5, false);
        assertEquals("开启加速", text(menu, "u2_id_text_action"));
        click(menu, "u2_id_action_up");
        click(menu, "u2_id_action_up");
        click(menu, "u2_id_action_down");
        // The level starts at 1, so up, up, down gives 2, and one more up gives 3.
        assertEquals("X2", text(menu, "u2_id_speed"));
        click(menu, "u2_id_action_up");
        assertEquals("X3", text(menu, "u2_id_speed"));
        click(menu, "u2_id_action");
        assertEquals("停止加速", text(menu, "u2_id_text_action"));
        // Level 3 times the ratio 0.5 is 1.5, written to the system property u2.speed.multiple.
        assertEquals("1.5", System.getProperty("u2.speed.multiple"));
        click(menu, "u2_id_action");
        assertEquals("开启加速", text(menu, "u2_id_text_action"));
        // Stopping writes 1.
        assertEquals("1", System.getProperty("u2.speed.multiple"));
    }

    @Test
    public void speedUnderNormalIsRaisedToOne() throws Exception {
        View menu = speedMenu(0.2, false);
        click(menu, "u2_id_action_up");
        // Level 2 times 0.2 is 0.4, below normal speed, so 1 is written instead.
        click(menu, "u2_id_action");
        assertEquals("1", System.getProperty("u2.speed.multiple"));
    }

    @Test
    public void menuOpenedWhileSpedUpOffersToStop() throws Exception {
        View menu = speedMenu(0.5, true);
        assertEquals("停止加速", text(menu, "u2_id_text_action"));
        // Already playing, the action offers to stop and shows the pause icon.
        assertEquals(MResource.getIdByName(rig.game, "drawable", "u2_speed_action_pause"),
                shadowOf(SdkRig.<ImageView>view(menu, "u2_id_icon_action").getDrawable()).getCreatedFromResId());
        click(menu, "u2_id_action");
        assertEquals("开启加速", text(menu, "u2_id_text_action"));
        assertEquals("1", System.getProperty("u2.speed.multiple"));
    }

    @Test
    public void exitShowsTheDialogAndRecyclesTheLogin() throws Exception {
        login("oli01");
        // doExit shows the exit dialog and logs out at once. The login flags are cleared, the
        // float is hidden and the logout time is saved with the account name.
        U2SDKDelegate.get().doExit();
        View exit = dialog();
        await(() -> !U2SDKService.isLogin);
        assertNull(U2SDKService.userinfo);
        assertEquals(View.GONE, flt.getVisibility());
        assertEquals("oli01", new JSONObject(SaveUserInfoManager.getInstance(rig.game).get("logout_time")).getString("username"));
        click(exit, "sign_out_img");
        // The image opens the invite URL followed by the agent id.
        assertEquals(U2Constants.URL_INVITE + U2SDKService.agentId,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        installBox();
        click(exit, "sign_out_gonglue");
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.u2g99.box.Main", guide.getComponent().getClassName());
        // The guide entry opens the box's Main with actionId 3 and the game id as gid.
        assertEquals(3, guide.getIntExtra("actionId", 0));
        assertEquals(U2SDKService.gameId, guide.getStringExtra("gid"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, guide.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        click(exit, "sign_out_cancle");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SaveUserInfoManager.getInstance(rig.game).remove("logout_time");
        // recycleDatas saves the logout record again with the last account's name, even though
        // userinfo is null after the exit.
        U2SDKDelegate.get().recycleDatas();
        assertTrue(SaveUserInfoManager.getInstance(rig.game).get("logout_time").contains("\"username\":\"oli01\""));
    }
}
