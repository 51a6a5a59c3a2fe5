/*
 * Exercises two account windows against the rig's server. In WindowTrumpet's sub-account list,
 * sub-accounts are added and renamed. WindowForgetPassword resets a password with an SMS code.
 * Each step clicks a view by its resource name and waits for the toast the window shows, so the
 * steps follow the order in which the window checks its fields.
 */
package com.u2.sdk.sideview;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.awaitToast;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.idle;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.server;
import static com.u2.sdk.SdkRig.text;
import static com.u2.sdk.SdkRig.type;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.TrumpetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountWindowsTest {

    /**
     * The decor of the latest dialog; the add and rename dialogs of the page are read through it.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void subAccountsAreAddedAndRenamedFromTheFloatPage() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        rig.game();
        // The login state is set by hand, and the list marks as current the sub-account named by
        // trumpetusername.
        U2SDKService.userinfo = new U2UserInfo();
        U2SDKService.userinfo.username = "player01";
        U2SDKService.userinfo.trumpetusername = "player01_1";
        View page = WindowTrumpet.getInstance(rig.game, success -> { });
        rig.game.getWindowManager().addView(page, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL));
        ListView list = view(page, "trumpet_list");
        await(() -> list.getCount() == 1);
        assertEquals(View.VISIBLE, view(list.getAdapter().getView(0, null, list), "trumpet_now").getVisibility());
        click(page, "add_trumpet2");
        // A nickname of only spaces counts as no nickname.
        type(dialog(), "et_nick", "   ");
        click(dialog(), "btn_in");
        awaitToast("请输入昵称");
        click(dialog(), "edit_close");
        // edit_close empties the nickname field.
        assertEquals("", text(dialog(), "et_nick"));
        type(dialog(), "et_nick", "打金号");
        click(dialog(), "btn_in");
        awaitToast("添加成功");
        assertEquals(2, list.getCount());
        View added = list.getAdapter().getView(1, null, list);
        assertEquals("打金号", text(added, "trumpet_name"));
        // The new sub-account is not the current one, so its marker is hidden.
        assertEquals(View.GONE, view(added, "trumpet_now").getVisibility());

        click(added, "change_nickname");
        type(dialog(), "et_nick", "仓库号");
        // performClick rather than click, so the test itself decides when the main looper runs.
        view(dialog(), "btn_in").performClick();
        // The server answers under its lock: held, the list's reload waits while the list shows the rename's result.
        boolean renamed = false;
        // Up to 1500 tries 10 ms apart, about 15 s in all.
        for (int i = 0; i < 1500 && !renamed; i++) {
            Thread.sleep(10);
            synchronized (server) {
                idle();
                renamed = "修改成功".equals(ShadowToast.getTextOfLatestToast());
                if (renamed) {
                    // When the rename's toast shows, the ListView's count already matches its
                    // adapter's.
                    assertEquals(list.getAdapter().getCount(), list.getCount());
                }
            }
        }
        assertTrue(renamed);
        await(() -> list.getAdapter().getCount() == 2 && "仓库号".equals(text(list.getAdapter().getView(1, null, list), "trumpet_name")));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeOfTheBoundPhone() throws Exception {
        SdkRig rig = SdkRig.up();
        server.addAccount("player01", "secret01");
        server.bindPhone("player01", "13900139000");
        rig.init();
        LoginActivity login = rig.loginScreen("rad2");
        View frame = view(login, "frame");
        click(frame, "forget");
        // containerView is a private static of WindowForgetPassword that holds its panel.
        Field container = WindowForgetPassword.class.getDeclaredField("containerView");
        container.setAccessible(true);
        View panel = (View) container.get(null);
        click(panel, "sumbit");
        awaitToast("请输入手机号");
        type(panel, "et_phone", "13900139001");
        click(panel, "btn_get_identifycode");
        awaitToast("该手机号未绑定账号");
        type(panel, "et_phone", "13900139000");
        click(panel, "btn_get_identifycode");
        awaitToast("获取验证码成功,请查看手机!");
        click(panel, "sumbit");
        awaitToast("请输入验证码");
        String code = server.lastCode("13900139000");
        // A wrong code with no new password is stopped for the missing password first.
        type(panel, "yzm", code + "1");
        click(panel, "sumbit");
        awaitToast("请输入密码");
        type(panel, "new_password", "newpass1");
        click(panel, "sumbit");
        awaitToast("验证码错误");
        // A wrong code leaves the window open.
        assertNotNull(WindowForgetPassword.instance);
        type(panel, "yzm", code);
        click(panel, "sumbit");
        awaitToast("密码重置成功");
        // A successful reset closes the window and clears instance.
        assertNull(WindowForgetPassword.instance);

        // Back pressed while the reset is on its way: the reset still lands and the closed window stays closed.
        click(frame, "forget");
        View again = (View) container.get(null);
        type(again, "et_phone", "13900139000");
        click(again, "btn_get_identifycode");
        awaitToast("获取验证码成功,请查看手机!");
        type(again, "yzm", server.lastCode("13900139000"));
        type(again, "new_password", "newpass2");
        // The reset is sent without running the looper, and back is pressed before its answer
        // arrives.
        view(again, "sumbit").performClick();
        click(again, "back");
        assertNull(WindowForgetPassword.instance);
        awaitToast("密码重置成功");

        // Logging in with the second new password shows that reset reached the server.
        type(frame, "et_username", "player01");
        type(frame, "et_password", "newpass2");
        click(frame, "sumbit");
        TrumpetActivity trumpet = launched(TrumpetActivity.class);
        assertEquals("player01", text(trumpet.getWindow().getDecorView(), "trumpet_username"));
    }
}
