// Stand-in for the WeChat SDK's factory: an API handle that reads responses from Intent extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * Ignores appId and checkSignature; the SDK's handle uses both, the flag to check the sender's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (intent, handler) -> {
            if (intent == null || handler == null || !intent.hasExtra(IWXAPI.EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(IWXAPI.EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(IWXAPI.EXTRA_ERR_STR);
            resp.code = intent.getStringExtra(IWXAPI.EXTRA_AUTH_CODE);
            handler.onResp(resp);
            return true;
        };
    }
}
