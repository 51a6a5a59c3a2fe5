// Stand-in for the aggregator framework's channel base class that channel plug-ins extend.
package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/** The lifecycle hooks do nothing here; a plug-in supplies the channel calls. */
public abstract class Channel {

    public Channel() {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void exit(Activity activity, int keyCode, KeyEvent event) {
    }

    public abstract void init(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    public abstract void initChannel(String config);

    public abstract void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    public abstract void logout(Activity activity, ChannelCallBackListener listener);

    public abstract void pay(Activity activity, String orderJson, ChannelCallBackListener listener);

    public abstract void reportRoleInfo(Activity activity, String roleJson, ChannelCallBackListener listener);

    public abstract boolean isNeedUploadRealNameInfo();

    public abstract String getSdkPlatform(Activity activity);
}
