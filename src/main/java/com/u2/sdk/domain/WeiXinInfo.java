/*
 * WeChat authorization data with one int field, expires_in.
 */
package com.u2.sdk.domain;

/**
 * 微信授权信息
 */
public class WeiXinInfo {

    public String access_token;
    public String openid;
    public String refresh_token;
    public String scope;
    public String unionid;
    public int expires_in;

    @Override
    public String toString() {
        // access_token and refresh_token are left out of the printed form.
        return "WeiXinInfo{openid=" + openid + ", unionid=" + unionid + ", scope=" + scope + ", expires_in=" + expires_in + "}";
    }
}
