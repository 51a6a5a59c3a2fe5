/*
 * Opens the login screen after init and checks that each tab, selected by the radio ids rad2 to
 * rad4, fills the shared frame with its own fields, with the rad4 tab proposing an account name
 * and password.
 */
package com.u2.sdk.ui;

import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void theLoginScreenOpensWithItsTabsAndFields() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.init();
        U2SDKDelegate.get().requestLogin(rig.game);
        LoginActivity login = rig.launched(LoginActivity.class);
        FrameLayout frame = view(login, "frame");
        view(frame, "jump_box");
        click(login.getWindow().getDecorView(), "rad2");
        view(frame, "et_username");
        view(frame, "et_password");
        click(login.getWindow().getDecorView(), "rad3");
        view(frame, "et_phone");
        click(login.getWindow().getDecorView(), "rad4");
        EditText proposed = view(frame, "et_username");
        // The proposed name arrives asynchronously, so the test waits for it to start with "u";
        // the proposed password must then have at least six characters.
        SdkRig.await(() -> proposed.getText().toString().startsWith("u"));
        assertEquals(View.VISIBLE, view(login, "rad3").getVisibility());
        assertTrue(SdkRig.<EditText>view(frame, "et_password").getText().length() >= 6);
    }
}
