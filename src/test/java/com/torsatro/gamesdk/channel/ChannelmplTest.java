/*
 * Drives Channelmpl the way an aggregator host would, in one scenario: init, account login on the
 * SDK screens, a role report, a restart, a zero-money pay and exit. Each listener callback becomes
 * one text line in heard. The test waits on those lines while SdkRig runs the main looper and a
 * fresh U2StandInServer answers the SDK's requests.
 */
package com.torsatro.gamesdk.channel;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.idleFor;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.server;
import static com.u2.sdk.SdkRig.type;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.TrumpetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelmplTest {

    /**
     * Synchronized so that adds from callbacks and the reads inside await can happen on different
     * threads.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    private final ChannelCallBackListener listener = new ChannelCallBackListener() {
        public void onInitResult(boolean success) {
            heard.add("init " + success);
        }

        public void onLogout() {
            heard.add("logout");
        }

        public void onLoginResult(LoginResult result) {
            // Joins the result type and its data. The login checks below match this exact shape,
            // for example "login SUCCESS {...}".
            heard.add("login " + result.getType() + " " + result.getData());
        }

        public void onPayResult(PayResult result) {
            heard.add("pay " + result.getType());
        }

        public void onExit() {
            heard.add("exit");
        }
    };

    @Test
    public void theAggregatorsCallsReachTheSdkAndItsResultsComeBack() throws Exception {
        // Resets the SDK's static state and starts a fresh server. The returned rig is not needed
        // because this test listens through its own listener.
        SdkRig.up();
        server.addAccount("player01", "secret01");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Channelmpl channel = new Channelmpl();
        // Forwards the game activity's create and resume before init, as a host would.
        channel.onCreate(game, null);
        channel.onResume(game);
        channel.init(game, new HashMap<>(), listener);
        await(() -> heard.contains("init true"));
        // A successful init must also have filled in U2SDKService.gameId, which this setup expects
        // to be "1".
        assertEquals("1", U2SDKService.gameId);

        channel.login(game, new HashMap<>(), listener);
        LoginActivity login = launched(LoginActivity.class);
        // rad2 selects the account-and-password tab. The agreement box is ticked before
        // submitting, as SdkRig.loginScreen also does.
        click(login.getWindow().getDecorView(), "rad2");
        View frame = view(login, "frame");
        click(frame, "iv_agree");
        type(frame, "et_username", "player01");
        type(frame, "et_password", "secret01");
        click(frame, "sumbit");
        ListView list = view(launched(TrumpetActivity.class), "trumpet_listview");
        // The sub-account list fills from the server's reply, so the first row can only be clicked
        // once it exists.
        await(() -> list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // heard.get(0) is the init line, so a second line is the login result.
        await(() -> heard.size() > 1);
        // The data is JSON whose username is the picked sub-account, player01_1, not the typed
        // account. The next check requires logintime to be all digits.
        assertTrue(heard.get(1), heard.get(1).matches("login SUCCESS \\{.*\"username\":\"player01_1\".*\\}"));
        assertTrue(heard.get(1), heard.get(1).matches(".*\"logintime\":\"\\d+\".*"));

        channel.reportRoleInfo(game, "{\"roleId\":\"1001\",\"roleName\":\"勇者\",\"roleLevel\":\"12\",\"serverId\":\"s1\","
                + "\"serverName\":\"一区\",\"power\":\"3600\"}", listener);
        // The role report is applied asynchronously, so the test waits until the stored role
        // carries the reported name.
        await(() -> U2SDKService.roleData != null && "勇者".equals(U2SDKService.roleData.roleName));
        // Clearing the recorded services means the next one read is the service started because of
        // onRestart.
        shadowOf(game).clearStartedServices();
        channel.onRestart(game);
        // idleFor also runs delayed main-looper tasks, so work scheduled up to two seconds after
        // onRestart runs here.
        idleFor(2000);
        // The restart after login must have started a service whose login_success extra holds the
        // same word.
        assertEquals("login_success", shadowOf(game).getNextStartedService().getStringExtra("login_success"));
        // With money "0" this pay is expected to end in a FAILED result.
        channel.pay(game, "{\"roleid\":\"1001\",\"money\":\"0\",\"serverid\":\"s1\",\"productname\":\"60钻石\","
                + "\"productdesc\":\"60 钻石\",\"attach\":\"a1\"}", listener);
        await(() -> heard.contains("pay FAILED"));
        // Exit is triggered by the back key. The exit line is checked at once, with no await, so
        // it must already be recorded when exit returns.
        channel.exit(game, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("exit", heard.get(heard.size() - 1));
    }
}
