/*
 * Exercises the logins a host starts through U2SDKDelegate.requestLogin: password account, SMS
 * code, quick registration, box app and cloud runtime, each checked up to the TrumpetActivity
 * sub-account list. The static SdkRig server holds accounts, notices, issued SMS codes and canned
 * replies. rig.results collects login outcomes as strings, so tests wait on its size and match its
 * entries. Saved accounts in UserLoginInfoDao and FastKV settings persist within a test, which is
 * why several tests reopen the login screen and expect either prefilled fields or an automatic
 * login of the remembered account.
 */
package com.u2.sdk.ui;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.awaitToast;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.server;
import static com.u2.sdk.SdkRig.text;
import static com.u2.sdk.SdkRig.type;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.db.DBHelper;
import com.u2.sdk.db.UserLoginInfoDao;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.sideview.WindowReal;
import com.u2.sdk.util.Encrypt;
import com.u2.sdk.view.IdentifyDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import third.fastkv.FastKV;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** The sub-account screen the login leads to, with its list loaded. */
    private static ListView subAccounts(String account) {
        // Waits for the TrumpetActivity the login opens and checks that its title is the given
        // account. It then blocks until at least one row has loaded, so callers can pick rows
        // straight away.
        TrumpetActivity trumpet = launched(TrumpetActivity.class);
        assertEquals(account, text(trumpet.getWindow().getDecorView(), "trumpet_username"));
        ListView list = view(trumpet, "trumpet_listview");
        await(() -> list.getCount() > 0);
        return list;
    }

    private static void pick(ListView list, int row) {
        // getView builds the row for that position. performItemClick, with the row index as both
        // position and id, fires the list's item listener as a tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void addDialog(TrumpetActivity trumpet, String name) {
        // Adding opens an AlertDialog whose custom view is an EditText; the name goes there and
        // the positive button submits it.
        click(trumpet.getWindow().getDecorView(), "trumpet_add");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * After an account login the notice appears in a NoticeBoardFragment, found by its class name
     * as the fragment tag. Its AlertDialog must be dismissed before the sub-account list shows.
     */
    @Test
    public void anAccountLoginShowsTheNoticeOnceAndHandsThePickedSubAccountToTheHost() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        server.notice = "今晚22点停服维护";
        rig.init();
        LoginActivity login = rig.accountLogin("player01", "secret01");
        await(() -> login.getSupportFragmentManager().findFragmentByTag(NoticeBoardFragment.class.getName()) != null);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("今晚22点停服维护", ((TextView) board.findViewById(android.R.id.message)).getText().toString());
        board.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = subAccounts("player01");
        TrumpetActivity trumpet = (TrumpetActivity) list.getContext();
        // Three names test the add checks in turn: whitespace only, an eight-character name, then
        // a three-character one. Only the last is accepted.
        addDialog(trumpet, "  ");
        awaitToast("昵称不能为空");
        addDialog(trumpet, "八个字的小号名字");
        awaitToast("昵称长度不能超过8位");
        addDialog(trumpet, "打金号");
        awaitToast("添加成功");
        // The added sub-account becomes the second row, after the account's first.
        assertEquals(2, list.getCount());
        assertEquals("打金号", text(list.getAdapter().getView(1, null, list), "lv_trumpet_username"));
        pick(list, 1);
        await(() -> rig.results.size() > 1);
        // Picking row 1 reports sub-account player01_2, so row n gives name_(n+1). After the name
        // come a varying number, then 0, then the message. Entry 1 is used because one entry
        // precedes this login.
        assertTrue(rig.results.get(1), rig.results.get(1).matches("login true player01_2 \\d+ 0 登录成功"));
        assertTrue(U2SDKService.isLogin);

        // The remembered account logs in by itself on the next open; the notice read is not shown again.
        U2SDKDelegate.get().requestLogin(rig.game);
        // No notice wait this time: the notice already read is skipped, and row 0 gives
        // player01_1.
        launched(LoginActivity.class);
        pick(subAccounts("player01"), 0);
        await(() -> rig.results.size() > 2);
        assertTrue(rig.results.get(2), rig.results.get(2).startsWith("login true player01_1 "));

        // A notice the client can't read is passed over like none.
        server.replies.put("url_notice_board.php", "{\"code\":1,\"msg\":\"ok\",\"data\":\"今晚停服\"}");
        U2SDKDelegate.get().requestLogin(rig.game);
        launched(LoginActivity.class);
        pick(subAccounts("player01"), 0);
        await(() -> rig.results.size() > 3);
        // Here data is a bare string, not the structure the client reads, so no board appears and
        // the login goes straight to the list.
        assertTrue(rig.results.get(3), rig.results.get(3).startsWith("login true player01_1 "));
    }

    @Test
    public void accountFieldsAreCheckedAndSavedAccountsCanBePickedAndDeleted() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        // Quick login is switched off in the same FastKV file and key before init, so the later
        // reopen only fills the fields.
        new FastKV.Builder(RuntimeEnvironment.getApplication(), "user_setting").build().putBoolean("isquicklogin", false);
        rig.init();
        LoginActivity login = rig.loginScreen("rad2");
        View frame = view(login, "frame");
        // The agreement icon toggles and starts agreed, so one click blocks submission and a
        // second click restores it.
        click(frame, "iv_agree");
        click(frame, "sumbit");
        awaitToast("请先同意用户隐私协议");
        click(frame, "iv_agree");
        type(frame, "et_username", "player01");
        click(frame, "sumbit");
        awaitToast("请输入密码");
        type(frame, "et_username", "");
        type(frame, "et_password", "secret01");
        click(frame, "sumbit");
        awaitToast("请输入用户名");
        type(frame, "et_username", "player01");
        click(frame, "sumbit");
        subAccounts("player01");

        // With quick login switched off the saved account only fills the fields.
        U2SDKDelegate.get().requestLogin(rig.game);
        View again = view(launched(LoginActivity.class), "frame");
        await(() -> "secret01".equals(text(again, "et_password")));
        // isloading is LoginActivity's static flag; staying false shows that no automatic login
        // began.
        assertFalse(LoginActivity.isloading);
        type(again, "et_username", "");
        type(again, "et_password", "");
        click(again, "iv_userselect");
        // iv_userselect opens a PopupWindow of saved accounts; the application shadow returns the
        // most recent popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView saved = view(popup.getContentView(), "lv_pw");
        View row = saved.getAdapter().getView(0, null, saved);
        assertEquals("player01", text(row, "tv_username"));
        // Each saved row shows a last-login label and then a year starting with 20.
        assertTrue(text(row, "time").startsWith("最后登录:  20"));
        pick(saved, 0);
        assertEquals("player01", text(again, "et_username"));
        assertEquals("secret01", text(again, "et_password"));
        click(again, "iv_userselect");
        // Deleting from the reopened popup removes the saved account and clears the username
        // field; the DAO list is then empty.
        click(row, "ib_delete");
        assertEquals("", text(again, "et_username"));
        assertTrue(UserLoginInfoDao.getInstance(login).getUserLoginInfo().isEmpty());
    }

    @Test
    public void theLoginScreenNeedsInitAndTheRememberedAccountWaitsWhenClosedOrOffline() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        // rig.game() brings up the host activity without initialising the SDK.
        rig.game();
        U2SDKDelegate.get().requestLogin(rig.game);
        // Pending work runs first, so the failure is already recorded when results is read.
        SdkRig.idle();
        assertEquals("[login false    请先初始化或等待初始化结束]", rig.results.toString());
        rig.init();
        rig.accountLogin("player01", "secret01");
        TrumpetActivity trumpet = (TrumpetActivity) subAccounts("player01").getContext();
        // trumpet_finish closes the list without picking. The next login screen is then only
        // prefilled, and isCloseQuick stays false.
        click(trumpet.getWindow().getDecorView(), "trumpet_finish");
        assertTrue(trumpet.isFinishing());
        View closed = view(launched(LoginActivity.class), "frame");
        await(() -> "secret01".equals(text(closed, "et_password")));
        assertFalse(LoginActivity.isloading);
        assertFalse(U2SDKService.isCloseQuick);

        ConnectivityManager cm = (ConnectivityManager) rig.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. requestLogin then shows the network toast but
        // still opens the screen with the saved account filled in.
        shadowOf(cm).setActiveNetworkInfo(null);
        U2SDKDelegate.get().requestLogin(rig.game);
        awaitToast("网络连接错误，请检查查网络连接!");
        View offline = view(launched(LoginActivity.class), "frame");
        await(() -> "secret01".equals(text(offline, "et_password")));
        assertFalse(LoginActivity.isloading);
    }

    @Test
    public void quickRegistrationRegistersTheProposedAccountAndLogsIn() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        rig.init();
        View frame = view(rig.loginScreen("rad4"), "frame");
        await(() -> text(frame, "et_username").startsWith("u"));
        // The proposed name is kept so it can be restored after the duplicate-name check.
        String name = text(frame, "et_username");
        type(frame, "et_username", "player01");
        click(frame, "sumbit");
        awaitToast("用户名已存在");
        type(frame, "et_username", name);
        // "123" is too short for the 6 to 20 range the toast names.
        type(frame, "et_password", "123");
        click(frame, "sumbit");
        awaitToast("密码需为6-20位");
        type(frame, "et_password", "pass1234");
        click(frame, "sumbit");
        // A successful registration saves a screenshot of the new account, announced by this
        // toast. The file checked below under external storage must be non-empty.
        awaitToast("账号截屏成功,图片保存在相册中");
        subAccounts(name);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "U2game账号注册截图/com.u2.sdk注册截图1.jpg").length() > 0);
        assertEquals("pass1234", UserLoginInfoDao.getInstance(frame.getContext()).getUserInfoLast().password);
        // A later version of the saved-accounts table opens and keeps the account.
        DBHelper later = new DBHelper(frame.getContext(), "u2_user.db", null, 2);
        // Reads the newest row by _id through the helper opened at version 2; it must still hold
        // the registered password.
        assertEquals("pass1234", DatabaseUtils.stringForQuery(later.getReadableDatabase(), "select password from userlogin order by _id desc limit 1", null));
        later.close();
    }

    @Test
    public void phoneLoginTakesTheIssuedSmsCode() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.init();
        View frame = view(rig.loginScreen("rad3"), "frame");
        // Phone tab: an empty phone is refused, and a successful send disables the code button. An
        // empty code and a wrong code both fail.
        click(frame, "btn_get_identifycode");
        awaitToast("请输入手机号");
        type(frame, "et_phone", "13800138000");
        click(frame, "btn_get_identifycode");
        awaitToast("获取验证码成功,请查看手机!");
        assertFalse(view(frame, "btn_get_identifycode").isEnabled());
        String code = server.lastCode("13800138000");
        click(frame, "sumbit");
        awaitToast("请输入手机的验证码");
        // Appending a digit gives a code that differs from the one issued.
        type(frame, "et_yzm", code + "1");
        click(frame, "sumbit");
        awaitToast("验证码错误");
        // A wrong code is also reported as a failed login with empty fields before the message. It
        // is entry 1 because an earlier entry precedes it.
        assertEquals("login false    验证码错误", rig.results.get(1));
        type(frame, "et_yzm", code);
        click(frame, "sumbit");
        // The account name comes from the server, so it is read from userinfo once set. It must
        // title the list and be saved as the last login.
        await(() -> U2SDKService.userinfo != null);
        subAccounts(U2SDKService.userinfo.username);
        assertEquals(U2SDKService.userinfo.username, UserLoginInfoDao.getInstance(frame.getContext()).getUserInfoLast().username);
    }

    @Test
    public void theBoxAppsAuthorisedAccountLogsIn() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        rig.init();
        LoginActivity login = rig.loginScreen("rad1");
        View frame = view(login, "frame");
        // With no box package installed, the jump opens the invite URL made from the agent id.
        click(frame, "jump_box");
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, invite.getAction());
        assertEquals(U2Constants.URL_INVITE + U2SDKService.agentId, invite.getDataString());

        PackageInfo box = new PackageInfo();
        box.packageName = "com.u2g99.box";
        shadowOf(login.getPackageManager()).installPackage(box);
        // checkActivities(true) makes Robolectric's startActivity throw when no installed activity
        // matches. The package without QuickLoginActivity therefore leads to the update toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(frame, "jump_box");
        awaitToast("请下载最新版本的盒子使用此功能");
        shadowOf(login.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.u2g99.box", "com.u2g99.box.ui.activity.QuickLoginActivity"));
        click(frame, "jump_box");
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.u2g99.box.ui.activity.QuickLoginActivity", ask.getComponent().getClassName());
        // The box's reply carries the username and password, each passed through Encrypt.encrypt,
        // under extras u and p.
        Intent answer = new Intent().putExtra("u", Encrypt.encrypt("player01")).putExtra("p", Encrypt.encrypt("secret01"));
        // The reply arrives as an activity result with request code 9629, and the login then goes
        // on to player01's list.
        shadowOf(login).receiveResult(ask, 9629, answer);
        subAccounts("player01");
    }

    @Test
    public void theCloudRuntimeHandsOverItsAccountAndTheLoginRunsByItself() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        VeMessageChannelClient cloud = VeMessageChannelClient.getInstance();
        cloud.cloudRuntime = true;
        // With cloudRuntime set, application create sends an auth request over the message
        // channel; later messages are handled as they arrive.
        U2SDKDelegate.get().onApplicationCreate(RuntimeEnvironment.getApplication());
        assertEquals("[{\"type\":\"auth\"}]", cloud.sent.toString());
        // The malformed u2auth message is echoed back as a log entry (sent index 1) and answered
        // with auth_err (index 2).
        cloud.deliver("u2log:true");
        cloud.deliver("u2auth:bad");
        // The payload is four comma-separated fields. Each byte becomes 127 minus itself and the
        // result is Base64-encoded; for example 'c' (99) becomes 28.
        byte[] auth = "cps9,player01,secret01,china".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < auth.length; i++) {
            auth[i] = (byte) (127 - auth[i]);
        }
        cloud.deliver("u2auth:" + Base64.getEncoder().encodeToString(auth));
        assertEquals("{\"type\":\"log\",\"text\":\"u2auth:bad\"}", cloud.sent.get(1));
        assertEquals("{\"type\":\"auth_err\"}", cloud.sent.get(2));
        // Index 4 is auth_ok; the first field becomes the agent id.
        assertEquals("{\"type\":\"auth_ok\"}", cloud.sent.get(4));
        assertEquals("cps9", U2SDKService.agentId);
        rig.init();
        U2SDKDelegate.get().requestLogin(rig.game);
        LoginActivity login = launched(LoginActivity.class);
        // In the cloud runtime the box and quick-registration tabs are hidden.
        assertEquals(View.GONE, view(login, "rad1").getVisibility());
        assertEquals(View.GONE, view(login, "rad4").getVisibility());
        ListView list = subAccounts("player01");
        // No field is typed: the handed-over account goes straight to its list. The list has no
        // close button, and nothing is saved as a last login.
        assertEquals(View.GONE, view((TrumpetActivity) list.getContext(), "trumpet_finish").getVisibility());
        assertNull(UserLoginInfoDao.getInstance(login).getUserInfoLast());
        // Jumping to the task page sends a page message with the account's credentials as the
        // newest channel message.
        U2CloudTool.jump(U2CloudTool.TASK);
        assertEquals("{\"type\":\"page\",\"page\":\"task\",\"username\":\"player01\",\"password\":\"secret01\"}",
                cloud.sent.get(cloud.sent.size() - 1));
    }

    @Test
    public void realNameIsAskedAtLoginAndCheckedByTheServer() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        server.realNameRequired = true;
        rig.init();
        rig.accountLogin("player01", "secret01");
        // With realNameRequired set, an IdentifyDialog follows the login and has no cancel button.
        // Its checks run name, then ID number, then ID format.
        await(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, view(form, "btn_cancel").getVisibility());
        click(form, "btn_in");
        awaitToast("请填写真实姓名");
        type(form, "et_username", "张三");
        click(form, "btn_in");
        awaitToast("请填写身份证号");
        // This number has 17 digits, so it fails the format check.
        type(form, "et_identify", "11010119900101123");
        click(form, "btn_in");
        awaitToast("身份证号格式错误");
        // Region 110101, then a birth year ten years before now, then 0101 and 1234: 6 + 4 + 8 =
        // 18 digits. The login that follows carries flag 2, and timeEnd becomes 3600.
        type(form, "et_identify", "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234");
        click(form, "btn_in");
        pick(subAccounts("player01"), 0);
        await(() -> rig.results.size() > 1);
        assertTrue(rig.results.get(1), rig.results.get(1).matches("login true player01_1 \\d+ 2 登录成功"));
        assertEquals(3600.0, U2SDKService.timeEnd, 0);

        // WindowReal builds the floating window's real-name page, and the listener passed here
        // ignores the result. A name and an 18-digit number born in 1990 end with the completion
        // toast.
        LinearLayout settingsPage = WindowReal.getInstance(rig.game, success -> { });
        type(settingsPage, "name_et", "张三");
        type(settingsPage, "number_et", "110101199001011234");
        click(settingsPage, "sumbit");
        awaitToast("已完成实名认证");
    }
}
