package com.u2.sdk.speed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.speed.U2SpeedHelper;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SizeUtils;

import java.util.Objects;

/**
 * Dialog for choosing a speed multiplier from 1 to MAX and switching it on or off. All state lives
 * in static fields of U2SpeedHelper.
 */
public class U2SpeedFloatMenu {

    /**
     * The seek bar runs 0..MAX-1 and speed = progress + 1, so progress 0 is X1 and 19 is X20.
     */
    private final int MAX = 20;

    private final Activity mActivity;
    private final AlertDialog mAlertDialog;

    public U2SpeedFloatMenu(Activity activity, DialogInterface.OnDismissListener listener) {
        mActivity = activity;

        int layoutId = MResource.getIdByName(mActivity, "layout", "u2_speed_dialog");
        View view = LayoutInflater.from(mActivity).inflate(layoutId, null, false);

        mAlertDialog = new AlertDialog.Builder(mActivity).create();
        // Returns false so keys such as Back keep their default handling.
        mAlertDialog.setOnKeyListener((dialog, keyCode, event) -> false);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setOnDismissListener(listener);
        // The content view and window attributes are applied after show(), so they replace the
        // dialog's default content and size.
        mAlertDialog.show();
        mAlertDialog.setContentView(view);

        WindowManager.LayoutParams params = Objects.requireNonNull(mAlertDialog.getWindow()).getAttributes();
        // Uses the shorter screen side, so the width is the same in portrait and landscape.
        // Example: 1080x2340 at density 3 gives 1080 - 36 = 1044 px.
        params.width = Math.min(SizeUtils.getScreenWidth(mActivity), SizeUtils.getScreenHeight(mActivity)) - SizeUtils.dp2px(mActivity, 12f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mAlertDialog.getWindow().setAttributes(params);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);

        initViews(view);
    }

    private void initViews(View view) {

        boolean isPlaying = U2SpeedHelper.mIsPlaying;

        U2SpeedTouchedProgressBar seekBar = (U2SpeedTouchedProgressBar) view.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_seekbar"));
        seekBar.setMax(MAX - 1);
        seekBar.setProgress(U2SpeedHelper.mSpeed - 1);

        TextView textView = (TextView) view.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_speed"));
        textView.setText("X" + U2SpeedHelper.mSpeed);

        seekBar.setListener(progress -> {

            try {
                U2SpeedHelper.mSpeed = progress + 1;

                // When not playing, the new speed is only stored and takes effect on the next
                // start.
                if (U2SpeedHelper.mIsPlaying) {
                    U2SpeedHelper.applySpeedChange(U2SpeedHelper.mSpeed);
                }

                textView.setText("X" + U2SpeedHelper.mSpeed);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        view.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_action_down")).setOnClickListener(v -> {

            try {
                // Clamps the speed to 1..MAX. setProgress below does not notify the seek bar
                // listener, so this sync does not call back into it.
                if (1 < U2SpeedHelper.mSpeed) {
                    U2SpeedHelper.mSpeed -= 1;
                }

                if (U2SpeedHelper.mIsPlaying) {
                    U2SpeedHelper.applySpeedChange(U2SpeedHelper.mSpeed);
                }

                textView.setText("X" + U2SpeedHelper.mSpeed);
                seekBar.setProgress(U2SpeedHelper.mSpeed - 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        view.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_action_up")).setOnClickListener(v -> {
            try {
                if (MAX > U2SpeedHelper.mSpeed) {
                    U2SpeedHelper.mSpeed += 1;
                }

                if (U2SpeedHelper.mIsPlaying) {
                    U2SpeedHelper.applySpeedChange(U2SpeedHelper.mSpeed);
                }

                textView.setText("X" + U2SpeedHelper.mSpeed);
                seekBar.setProgress(U2SpeedHelper.mSpeed - 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        final int pause = MResource.getIdByName(mActivity, "drawable", "u2_speed_action_pause");
        final int play = MResource.getIdByName(mActivity, "drawable", "u2_speed_action_play");

        View action = view.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_action"));
        ImageView iconAction = (ImageView) view.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_icon_action"));
        TextView textAction = (TextView) view.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_text_action"));
        iconAction.setImageResource(isPlaying ? pause : play);
        textAction.setText(isPlaying ? "停止加速" : "开启加速");

        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // While playing, this applies 1 before clearing the flag; while stopped, it
                    // applies the stored speed. The flag and labels change only after the apply
                    // call returns without throwing.
                    U2SpeedHelper.applySpeedChange(U2SpeedHelper.mIsPlaying ? 1 : U2SpeedHelper.mSpeed);
                    U2SpeedHelper.mIsPlaying = !U2SpeedHelper.mIsPlaying;

                    iconAction.setImageResource(U2SpeedHelper.mIsPlaying ? pause : play);
                    textAction.setText(U2SpeedHelper.mIsPlaying ? "停止加速" : "开启加速");
                    textView.setText("X" + U2SpeedHelper.mSpeed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected Context getContext() {
        return mActivity;
    }

    public void show() {
        mAlertDialog.show();
    }

}
