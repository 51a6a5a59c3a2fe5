// Stand-in for the WeChat SDK's API handle: reads the app's answer out of an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Extra (int): the response's error code, see BaseResp.ErrCode. Its presence marks a response. */
    String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    /** Extra (String): the response's error text. */
    String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    /** Extra (String): the sign-in response's authorisation code. */
    String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";

    /** Hands a response in the intent to handler.onResp; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
