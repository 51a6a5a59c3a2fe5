package com.u2.sdk.speed.style;

/**
 * 加速弹窗的自定义样式回调
 */
public interface U2SpeedDialogUI {
}
