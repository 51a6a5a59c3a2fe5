package com.u2.sdk.domain;

/**
 * 悬浮窗页面回调: true 表示已完成/已修改, false 表示页面关闭.
 */
public interface HamePageMessage {

    void sendMessage(boolean success);
}
