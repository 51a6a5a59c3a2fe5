// Stand-in for the WeChat SDK's request base type (the app's requests are not rebuilt).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;
}
