/*
 * The Application subclass starts the server and writes its host into the "hosts" FastKV store
 * before the SDK's own onCreate runs. The test then waits until the SDK's base URL uses that host.
 * The run does quick registration on the rad4 tab, picks the first sub-account, pays with the
 * first pay way and exits with the back key. Each step is awaited on the text GameActivity logs,
 * and the server is stopped at the end.
 */
package com.u2.example;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.ui.ChargeActivity;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.TrumpetActivity;
import com.u2.standin.U2StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import third.fastkv.FastKV;

/**
 * The start: runs the example host game under Robolectric against the stand-in server, plays the
 * SDK's own screens as a player would, and prints every result the SDK hands back to the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleRun.StartApplication.class)
public class ExampleRun {

    /** The example Application, with the host setting stored before the SDK starts. */
    public static class StartApplication extends ExampleApplication {
        /**
         * Static because Robolectric creates the Application before the test method runs, and
         * run() reads the server from here.
         */
        static U2StandInServer server;

        @Override
        public void onCreate() {
            try {
                server = U2StandInServer.start();
            } catch (IOException e) {
                // onCreate cannot throw the checked IOException, so a failed start is rethrown
                // unchecked and stops the run.
                throw new IllegalStateException(e);
            }
            // Must come before super.onCreate so the SDK finds this host when it starts.
            new FastKV.Builder(this, "hosts").build().putString("host", server.host());
            super.onCreate();
        }
    }

    @Test
    public void run() {
        String host = StartApplication.server.host();
        // URL_BASE may be set only after onCreate returns, so the test waits until it begins with
        // the server's host.
        await(() -> U2Constants.URL_BASE.startsWith(host));
        System.out.println("stand-in server: " + host);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The game activity's own setup starts init, and its log gains "init:" when the result
        // arrives.
        await(() -> game.log.getText().toString().contains("init:"));

        LoginActivity login = launched(LoginActivity.class);
        System.out.println("login screen opened: " + login.getLocalClassName());
        // rad4 is the quick-registration tab, where the SDK fills in the username itself, so the
        // test waits for the field to be non-empty.
        click(login.getWindow().getDecorView(), "rad4");
        View frame = view(login, "frame");
        EditText username = view(frame, "et_username");
        await(() -> username.length() > 0);
        System.out.println("quick registration as " + username.getText());
        click(frame, "iv_agree");
        click(frame, "sumbit");
        // userinfo is set once registration and login complete.
        await(() -> U2SDKService.userinfo != null);

        TrumpetActivity trumpet = launched(TrumpetActivity.class);
        ListView list = view(trumpet, "trumpet_listview");
        await(() -> list.getCount() > 0);
        // Clicks the first sub-account row with its real item id, which the game's login result
        // depends on.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        await(() -> game.log.getText().toString().contains("login:"));
        // The role report made after login is stored asynchronously, so roleData is awaited before
        // it is printed.
        await(() -> U2SDKService.roleData != null);
        System.out.println("role report stored: " + U2SDKService.roleData.roleName + " lv" + U2SDKService.roleData.roleLevel
                + " on " + U2SDKService.roleData.servername + " for " + U2SDKService.roleData.username);

        // The game's pay button opens ChargeActivity, where the first pay way is chosen and
        // btn_pay is pressed.
        game.pay.performClick();
        ChargeActivity charge = launched(ChargeActivity.class);
        ListView ways = view(charge, "lv_pay");
        await(() -> ways.getCount() > 0);
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        click(charge.getWindow().getDecorView(), "btn_pay");
        await(() -> game.log.getText().toString().contains("pay:"));

        // The back key goes through the game's onKeyDown, which leads to the exit callback that
        // logs "exit".
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> game.log.getText().toString().contains("exit"));
        System.out.print(game.log.getText());
        // The server was started by the Application, so it is stopped here, after the last await.
        StartApplication.server.stop();
    }
}
