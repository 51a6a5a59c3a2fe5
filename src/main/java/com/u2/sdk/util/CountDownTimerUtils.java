/*
 * Counts a verification-code button down. Each tick disables the button and shows the whole
 * seconds left. The finish restores the text the button had when the timer was built and enables
 * it again. The caller still has to call start().
 */
package com.u2.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时: the button is disabled and shows the seconds left, then gets its text back.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView button;
    private final CharSequence text;

    public CountDownTimerUtils(Context context, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The text is captured at construction, so onFinish restores whatever the button showed at
        // that moment, not a text set later.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setEnabled(false);
        // Integer division truncates, so 59 999 ms left shows 59 and anything under 1000 ms shows
        // 0.
        button.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setClickable(true);
        button.setEnabled(true);
    }
}
