package com.u2.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;

/**
 * 在线客服: the service page of the host U2HostTool chose, for the logged-in account or else
 * the channel. In the cloud runtime the client app opens it.
 */
public class KefuUrlHelper {

    private static final KefuUrlHelper INSTANCE = new KefuUrlHelper();

    private KefuUrlHelper() {
    }

    public static KefuUrlHelper getInstance() {
        return INSTANCE;
    }

    public void jumpWebKefu(Context context) {
        if (U2SDKService.isVeGameEngine) {
            U2CloudTool.jump(U2CloudTool.KEFU);
            return;
        }
        String url = U2Constants.URL_BASE1 + "appview/server/index?" + (U2SDKService.isLogin
                ? "username=" + U2SDKService.userinfo.username : "cpsId=" + U2SDKService.agentId);
        Intent intent = new Intent(context, FloatWebActivity.class);
        intent.putExtra("title", "在线客服");
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
