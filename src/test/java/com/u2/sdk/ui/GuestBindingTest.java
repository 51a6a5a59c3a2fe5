/*
 * Drives the guest-to-bound-account flow under Robolectric. Each test starts a rig, creates a
 * guest through the HTTP API, then reaches the binding form one of three ways: from a LoginDialog
 * that starts PhoneBindingActivity, from a RegisterDialog that puts a PhoneBindingView into the
 * game activity, or by opening the activity directly. Phone, SMS code and password are typed by
 * view id, and the rig's server supplies the code it issued for each number. Success is judged by
 * toasts and by a fresh password login: the guest name must accept the new password and, in the
 * first test, must reject the guest password.
 */
package com.u2.sdk.ui;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.server;
import static com.u2.sdk.SdkRig.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.view.LoginDialog;
import com.u2.sdk.view.PhoneBindingView;
import com.u2.sdk.view.RegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Guest login, then the guest account bound to a phone (its SMS code) and a password. */
@RunWith(RobolectricTestRunner.class)
public class GuestBindingTest {

    /** The caller's guest login on the open login screen; the guest becomes the SDK's user. */
    private static ResultCode guestLogin(SdkRig rig) {
        // init has to come before requestLogin, because a request made before init fails with the
        // initialisation message (see LoginJobsTest).
        rig.init();
        U2SDKDelegate.get().requestLogin(rig.game);
        LoginActivity login = SdkRig.launched(LoginActivity.class);
        // The guest is created by calling visitorLogin directly rather than by tapping the screen.
        // The returned ResultCode carries the generated username and password that the dialogs
        // later display.
        ResultCode guest = U2HttpApi.getInstance(login).visitorLogin(new U2UserInfo().buildVisitorJson(login).toString());
        // Only the username is set on the new user info; its other fields keep their defaults.
        U2SDKService.userinfo = new U2UserInfo();
        U2SDKService.userinfo.username = guest.username;
        return guest;
    }

    /**
     * Returns the raw code of a direct password login. A good guest login is asserted to give 1,
     * so callers treat 1 as success and anything else as refusal.
     */
    private static int login(Context context, String user, String password) {
        U2UserInfo info = new U2UserInfo();
        info.username = user;
        info.password = password;
        return U2HttpApi.getInstance(context).login(info.buildJson(context).toString()).code;
    }

    /**
     * Activity route: the dialog's bind button calls doBind, which starts PhoneBindingActivity. A
     * successful bind finishes that activity.
     */
    @Test
    public void aGuestShownItsAccountBindsAPhoneInTheBindingScreen() throws Exception {
        SdkRig rig = SdkRig.up();
        ResultCode guest = guestLogin(rig);
        assertEquals(1, guest.code);
        Activity game = rig.game;
        // The empty braces make an anonymous subclass with no overrides, so every behaviour is
        // LoginDialog's own.
        LoginDialog dialog = new LoginDialog(game, guest.username, guest.password) {
        };
        dialog.setClicklistener(new LoginDialog.ClickListenerInterface() {
            public void doBind() {
                game.startActivity(new Intent(game, PhoneBindingActivity.class));
            }

            public void doConfirm() {
            }

            public void doCancel() {
            }
        });
        dialog.show();
        // The account line is a fixed label followed by the guest username.
        assertEquals("账号：" + guest.username, SdkRig.<TextView>view(dialog.getWindow().getDecorView(), "dialog_tv_count").getText().toString());
        click(dialog.getWindow().getDecorView(), "dialog_btn_bind");
        PhoneBindingActivity bind = SdkRig.launched(PhoneBindingActivity.class);
        View form = bind.getWindow().getDecorView();
        type(form, "et_username", "13800001111");
        click(form, "btn_get_identifycode");
        // The code is issued asynchronously, so the test waits until the server has one for this
        // number; typing earlier would enter null.
        await(() -> server.lastCode("13800001111") != null);
        type(form, "et_yzm", server.lastCode("13800001111"));
        type(form, "et_pwd", "bind5678");
        click(form, "btn_game_in");
        await(bind::isFinishing);
        SdkRig.awaitToast("手机绑定成功!");
        // The new password logs in, and the next line shows the guest password no longer returns
        // 1, so binding replaced the password.
        assertEquals(1, login(bind, guest.username, "bind5678"));
        assertNotEquals(1, login(bind, guest.username, guest.password));
    }

    /**
     * View route: RegisterDialog's bind swaps the game's content for a PhoneBindingView, so the
     * form is read from the game's own window.
     */
    @Test
    public void theBindingViewBindsOnlyWithTheCodeSentToThePhone() throws Exception {
        SdkRig rig = SdkRig.up();
        ResultCode guest = guestLogin(rig);
        Activity game = rig.game;
        RegisterDialog dialog = new RegisterDialog(game, guest.username, guest.password, 1) {
        };
        dialog.setClicklistener(new RegisterDialog.ClickListenerInterface() {
            public void doBind() {
                game.setContentView(new PhoneBindingView(game).getContentView());
            }

            public void doConfirm() {
            }

            public void doCancel() {
            }
        });
        dialog.show();
        // This dialog shows the guest password after its label, where the LoginDialog above showed
        // the username.
        assertEquals("密码：" + guest.password, SdkRig.<TextView>view(dialog.getWindow().getDecorView(), "dialog_tv_pwd").getText().toString());
        click(dialog.getWindow().getDecorView(), "dialog_btn_bind");
        View form = game.getWindow().getDecorView();
        type(form, "et_username", "13800002222");
        click(form, "btn_get_identifycode");
        await(() -> server.lastCode("13800002222") != null);
        // Prefixing "x" makes the typed code wrong while the real one stays available for the
        // retry.
        type(form, "et_yzm", "x" + server.lastCode("13800002222"));
        type(form, "et_pwd", "view5678");
        click(form, "btn_game_in");
        SdkRig.awaitToast("验证码错误");
        // A rejected code must leave the account unchanged, so the new password still fails here.
        assertNotEquals(1, login(game, guest.username, "view5678"));
        // Only the code is retyped; the phone and password remain in the form from the first
        // attempt.
        type(form, "et_yzm", server.lastCode("13800002222"));
        click(form, "btn_game_in");
        SdkRig.awaitToast("手机绑定成功!");
        assertEquals(1, login(game, guest.username, "view5678"));
    }

    /**
     * Each click shows the first check that fails. On the code button: empty phone, then a
     * 10-digit phone. On submit: missing code, then the same short phone, then the 5-character
     * password once the phone has 11 digits.
     */
    @Test
    public void theBindingScreenChecksItsFieldsBeforeAskingTheServer() throws Exception {
        SdkRig rig = SdkRig.up();
        guestLogin(rig);
        // Opened directly, with no dialog in front of it; the guest login above still sets the
        // current user.
        PhoneBindingActivity bind = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
        View form = bind.getWindow().getDecorView();
        click(form, "btn_get_identifycode");
        SdkRig.awaitToast("请输入手机号");
        type(form, "et_username", "1380000333");
        click(form, "btn_get_identifycode");
        SdkRig.awaitToast("手机号只能由11位数字组成");
        click(form, "btn_game_in");
        SdkRig.awaitToast("请输入验证码");
        type(form, "et_yzm", "123456");
        type(form, "et_pwd", "12345");
        click(form, "btn_game_in");
        SdkRig.awaitToast("11位手机号");
        type(form, "et_username", "13800003333");
        click(form, "btn_game_in");
        SdkRig.awaitToast("密码只能由6到12位英文或数字组成");
        // No code was ever issued for the 10-digit number and the screen stayed open, so every
        // check stopped before a request reached the server.
        assertNull(server.lastCode("1380000333"));
        assertEquals(false, bind.isFinishing());
    }
}
