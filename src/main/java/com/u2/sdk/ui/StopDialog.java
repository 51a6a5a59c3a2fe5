package com.u2.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 防沉迷: shown when the server stops the play time; the caller makes it impossible to close.
 */
public class StopDialog extends AlertDialog {

    public StopDialog(Context context) {
        super(context);
        setTitle("防沉迷提示");
        setMessage("根据国家防沉迷规定，您今日的游戏时间已用完，请合理安排游戏时间。");
    }
}
