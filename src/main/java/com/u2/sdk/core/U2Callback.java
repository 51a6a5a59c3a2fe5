/*
 * Results the SDK hands to the game, one method for each event.
 */
package com.u2.sdk.core;

/**
 * 游戏方的结果回调: 初始化, 登录, 登出, 支付.
 */
public interface U2Callback {

    void init(boolean success, String msg);

    void login(boolean success, String uid, String auth, String token, String data);

    void logout(String uid);

    void pay(boolean success, String orderId);
}
