/*
 * Demo host screen that runs the channel plug-in through its whole flow. onCreate builds a pay
 * button and a log view, then starts the Channelmpl and calls init. The plug-in sends every result
 * back to this Activity as its ChannelCallBackListener. A successful init starts login, a
 * successful login sends the role report, and the back key asks the plug-in to exit, which ends in
 * finish(). Lifecycle events go to the same channel instance, so every call shares its state.
 */
package com.u2.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsatro.gamesdk.channel.Channelmpl;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

import java.util.HashMap;

/**
 * The host game's Activity. It loads the channel plug-in as the aggregator does: init, then login,
 * a role report once logged in, pay on the button, exit on the back key. Every result the SDK
 * hands back is logged and shown.
 */
public class GameActivity extends Activity implements ChannelCallBackListener {

    /**
     * One channel instance for the Activity's lifetime; every lifecycle, init, login, pay and exit
     * call goes through it.
     */
    public final Channelmpl channel = new Channelmpl();
    public TextView log;
    public Button pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pay = new Button(this);
        pay.setText("购买 60 钻石 (6 元)");
        // The order is a JSON string whose keys are the field names of OrderJsonBean; money "6"
        // holds digits only.
        pay.setOnClickListener(v -> channel.pay(this, "{\"roleid\":\"1001\",\"money\":\"6\",\"serverid\":\"s1\","
                + "\"productname\":\"60钻石\",\"productdesc\":\"60 钻石\",\"attach\":\"order-1001\"}", this));
        log = new TextView(this);
        root.addView(pay);
        root.addView(log);
        setContentView(root);
        // The views are built first because results are appended to log, and the channel gets
        // onCreate before init.
        channel.onCreate(this, savedInstanceState);
        channel.init(this, new HashMap<>(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channel.onRestart(this);
    }

    @Override
    protected void onStop() {
        // The channel is told before super.onStop, the reverse of the order in onResume and
        // onRestart.
        channel.onStop(this);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here; the Activity finishes only when the plug-in calls onExit.
            channel.exit(this, keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void show(String line) {
        Log.i("U2Example", line);
        log.append(line + "\n");
    }

    @Override
    public void onInitResult(boolean success) {
        show("init: " + success);
        if (success) {
            // Login is chained from init, so it never starts after a failed init.
            channel.login(this, new HashMap<>(), this);
        }
    }

    @Override
    public void onLogout() {
        show("logout");
    }

    @Override
    public void onLoginResult(LoginResult result) {
        show("login: " + result);
        if (LoginResult.Type.SUCCESS == result.getType()) {
            // The role JSON keys are the field names of RoleInfoJsonBean, and level and power are
            // passed as strings.
            channel.reportRoleInfo(this, "{\"roleId\":\"1001\",\"roleName\":\"勇者\",\"roleLevel\":\"12\","
                    + "\"serverId\":\"s1\",\"serverName\":\"一区\",\"power\":\"3600\"}", this);
        }
    }

    @Override
    public void onPayResult(PayResult result) {
        show("pay: " + result);
    }

    @Override
    public void onExit() {
        show("exit");
        finish();
    }
}
