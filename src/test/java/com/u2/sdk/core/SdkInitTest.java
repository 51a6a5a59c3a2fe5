/*
 * Drives the SDK's start-up through SdkRig under Robolectric: init against the rig's server, the
 * channel read back from a hand-built APK, the privacy dialog on a first start, a refused login
 * and role reporting. Each test builds a fresh rig with SdkRig.up() and sets server fields before
 * rig.init(), because init reads the server's reply. Results reach the tests in two ways.
 * rig.results holds one string per host callback, in arrival order. The static fields of
 * U2SDKService and U2Constants hold what the SDK filled in as it ran.
 */
package com.u2.sdk.core;

import static com.u2.sdk.SdkRig.awaitToast;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.dialog.PrivacyDialog;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.TrumpetActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import third.fastkv.FastKV;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initFollowsTheStoredHostAndTheServersReply() throws Exception {
        SdkRig rig = SdkRig.up();
        // Set before init because the init reply carries this flag; with it on, payment switches
        // to the H5 page under the server's host.
        SdkRig.server.h5Checkout = true;
        rig.init();
        assertTrue(U2SDKDelegate.get().hasInitSuccess);
        assertEquals(SdkRig.server.host() + "/pay.html", U2Constants.PAY_H5_URL);
        assertTrue(U2Constants.PAY_TYPE_H5);
        assertEquals("7", U2SDKService.gameId);
    }

    @Test
    public void aWrongPasswordIsRefusedAndReportedToTheHost() throws Exception {
        SdkRig rig = SdkRig.up();
        SdkRig.server.addAccount("player01", "secret01");
        rig.init();
        rig.accountLogin("player01", "wrong99");
        // The first result is init's own report, so the login's report is entry 1; waiting for
        // more than one entry waits for it.
        SdkRig.await(() -> rig.results.size() > 1);
        // The received string is also the assertion message, so a failure shows what the host
        // actually got.
        assertTrue(rig.results.get(1), rig.results.get(1).startsWith("login false    "));
        assertEquals(false, U2SDKService.isLogin);
    }

    @Test
    public void initNeedsAnActivityRunsOnceAndTakesTheServersRegion() throws Exception {
        SdkRig rig = SdkRig.up();
        U2SDKDelegate.get().requestInit(null, new U2InitParams(7, 3), false);
        // The failure report is posted to the main looper, so it is idled before rig.results is
        // read.
        SdkRig.idle();
        assertEquals("[init false 初始化失败.初始化参数 activity 为 null]", rig.results.toString());
        // The region comes from the init reply; with 2, IS_CHINA_MAINLAND ends up false, as
        // asserted below.
        SdkRig.server.ipArea = 2;
        rig.init();
        // A second init with a valid activity is refused with a toast rather than a host report.
        U2SDKDelegate.get().requestInit(rig.game, new U2InitParams(7, 3), false);
        awaitToast("请不要重复初始化.");
        assertFalse(U2SDKService.IS_CHINA_MAINLAND);
        LoginActivity login = rig.loginScreen("rad2");
        // Outside the mainland the rad3 tab of the login screen is hidden.
        assertEquals(View.GONE, view(login, "rad3").getVisibility());
        assertEquals("请输入账号", SdkRig.<EditText>view(view(login, "frame"), "et_username").getHint().toString());
    }

    @Test
    public void theApplicationStartsTheSdkAndTheChannelComesFromTheApk() throws Exception {
        SdkRig rig = SdkRig.up();
        try {
            // A null Application is refused with a RuntimeException carrying this exact message.
            U2SDKDelegate.get().onApplicationCreate(null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("方法onApplicationCreate的 参数(Application app) 不能为null ", e.getMessage());
        }
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            // The JSON is 60 characters. The comment ends with the char 60 and a zero char. Both
            // are below 128, so UTF-8 writes each as one byte, and the comment ends in 60 as two
            // little-endian bytes.
            String channel = "{\"agent\":\"cps777\",\"from\":\"store\",\"app\":12,\"time\":1700000000}";
            zip.setComment(channel + (char) channel.length() + '\0');
        }
        // Pointing sourceDir at the written file makes the SDK read this APK as the game's own.
        app.getApplicationInfo().sourceDir = apk.getPath();
        rig.game();
        // The channel is read off the main thread; ctime taking the JSON's time value marks that
        // the read finished.
        SdkRig.await(() -> U2SDKService.ctime == 1700000000L);
        assertEquals("cps777 store 12", U2SDKService.agentId + " " + U2SDKService.cfrom + " " + U2SDKService.capp);
        // The agent id is also persisted in the "CHANNEL" FastKV store under c_agent.
        assertEquals("cps777", new FastKV.Builder(app, "CHANNEL").build().getString("c_agent", ""));
    }

    @Test
    public void theChannelComesFromTheSigningBlockOfAnApkPaddedAfterItsEndRecord() throws Exception {
        SdkRig rig = SdkRig.up();
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        byte[] plain = out.toByteArray();
        ByteBuffer end = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
        // With no ZIP comment, the end record is the file's last 22 bytes. Its central-directory
        // offset sits 16 bytes in, which is 6 bytes from the end.
        int directory = end.getInt(plain.length - 6);
        byte[] value = "{\"agent\":\"cps888\",\"from\":\"block\",\"app\":13,\"time\":1700000001}".getBytes(StandardCharsets.UTF_8);
        // The block follows the APK signing block layout: an 8-byte size, then one pair (8-byte
        // length, 4-byte id, value), then the size again and the 16-byte magic. That makes 8 + 12
        // + value.length + 24 bytes in all.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + value.length + 24).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields count the whole block minus the leading size field, and the pair's
        // length covers the id plus the value: 4 + value.length.
        block.putLong(block.capacity() - 8).putLong(4 + value.length).put(new byte[]{(byte) 0xff, 0x55, 0x11, (byte) 0x88}).put(value)
                .putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes(StandardCharsets.UTF_8));
        end.putInt(plain.length - 6, directory + block.capacity()); // the directory now starts after the signing block
        File apk = new File(app.getCacheDir(), "padded.apk");
        try (FileOutputStream file = new FileOutputStream(apk)) {
            // The block goes between the entries and the central directory, the place the signing
            // block format puts it.
            file.write(plain, 0, directory);
            file.write(block.array());
            file.write(plain, directory, plain.length - directory);
            file.write(new byte[8]); // padding after the end record, so the end record is found by scanning
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        rig.game();
        SdkRig.await(() -> U2SDKService.ctime == 1700000001L);
        // Here the agent is read through U2SDKService.channel rather than agentId.
        assertEquals("cps888 block 13", U2SDKService.channel + " " + U2SDKService.cfrom + " " + U2SDKService.capp);
    }

    @Test
    public void privacyIsAskedOnFirstStartAndTheAgreementsOpen() throws Exception {
        // isfirst is a private static of U2SDKCore; forcing it true makes init treat this as a
        // first start and show the privacy dialog.
        Field first = U2SDKCore.class.getDeclaredField("isfirst");
        first.setAccessible(true);
        first.set(null, true);
        SdkRig rig = SdkRig.up();
        rig.init();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        TextView text = view(privacy.getWindow().getDecorView(), "detailes");
        // links[1] is the second clickable span of the dialog text, the privacy policy by the
        // title asserted below.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(text);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("U2game隐私政策", page.getStringExtra("title"));
        assertEquals(U2Constants.URL_USER_AGREMENT1, page.getStringExtra("url"));
        click(privacy.getWindow().getDecorView(), "close");
        assertFalse(privacy.isShowing());
        // Closing the dialog stores isprivacy as false in the user_setting store; it is read here
        // with a default of true.
        assertFalse(new FastKV.Builder(rig.game, "user_setting").build().getBoolean("isprivacy", true));

        LoginActivity login = rig.loginScreen("rad2");
        click(view(login, "frame"), "tv_user_aggrement");
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertEquals(U2Constants.URL_USER_AGREMENT, agreement.getStringExtra("url"));

        // isfirst is forced true again and a new rig is started, yet the latest dialog is still
        // the first one, so no second privacy dialog appears.
        first.set(null, true);
        SdkRig.up().game();
        assertSame(privacy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRoleIsReportedOnlyWhenLoggedInAndKeptForTheSubAccount() throws Exception {
        SdkRig rig = SdkRig.up();
        SdkRig.server.addAccount("player01", "secret01");
        rig.init();
        U2SDKDelegate.get().updateRoleInfo(rig.game, "1001", "勇者", "12", "s1", "一区", "3600", new JSONObject());
        // Before login the role is refused with a toast.
        awaitToast("请先登录!");
        rig.accountLogin("player01", "secret01");
        // After login the sub-account list opens, and picking row 0 completes the login.
        ListView list = view(launched(TrumpetActivity.class), "trumpet_listview");
        SdkRig.await(() -> list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SdkRig.await(() -> U2SDKService.isLogin);
        // roleData is still null, so the call made before login left nothing behind.
        assertNull(U2SDKService.roleData);
        U2SDKDelegate.get().updateRoleInfo(rig.game, "1002", "法师", "30", "s2", "二区", "8800", new JSONObject().put("guild", "星辰"));
        SdkRig.await(() -> U2SDKService.roleData != null);
        // username is the account and trname the picked sub-account, player01_1.
        assertEquals("法师 30 s2 二区 player01 player01_1", U2SDKService.roleData.roleName + " " + U2SDKService.roleData.roleLevel
                + " " + U2SDKService.roleData.serverid + " " + U2SDKService.roleData.servername + " "
                + U2SDKService.roleData.username + " " + U2SDKService.roleData.trname);
    }
}
