/*
 * Shows a 280x260 dp dialog with two checkboxes and an Apply button. Apply builds a U2Speed with
 * engine set, takes time and clock from the checkboxes, and passes it to U2SpeedHelper.debugInit,
 * which initialises the hook once and shows the float. The constructor shows the dialog, and
 * show() shows it again.
 */
package com.u2.sdk.speed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.u2.sdk.speed.U2SpeedHelper;
import com.u2.sdk.speed.bean.U2Speed;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SizeUtils;

import java.util.Objects;

public class U2SpeedDebugMenu {

    private final Activity mActivity;
    private final AlertDialog mAlertDialog;
    private final int MAX = 20;

    public U2SpeedDebugMenu(Activity context, DialogInterface.OnDismissListener onDismissListener) {
        mActivity = context;
        int mLayoutSpeedDialog = MResource.getIdByName(mActivity, "layout", "u2_speed_debug_dialog");
        View speedDebugView = LayoutInflater.from(mActivity).inflate(mLayoutSpeedDialog, null, false);
        mAlertDialog = new AlertDialog.Builder(mActivity).create();
        // The key listener returns false, so keys keep their default handling and back still
        // cancels the dialog.
        mAlertDialog.setOnKeyListener((dialog, keyCode, event) -> false);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setOnDismissListener(onDismissListener);
        mAlertDialog.show();
        // setContentView and the window attributes come after show(), so the custom view replaces
        // the default dialog content and the size applies to the live window.
        mAlertDialog.setContentView(speedDebugView);
        WindowManager.LayoutParams lp = Objects.requireNonNull(mAlertDialog.getWindow()).getAttributes();
        lp.width = SizeUtils.dp2px(mActivity, 280);
        lp.height = SizeUtils.dp2px(mActivity, 260);
        mAlertDialog.getWindow().setAttributes(lp);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        initViews(speedDebugView);
        Log.e("u2sdk", "speed float debug dialog ok");
    }

    /**
     * Missing checkboxes are skipped and leave their flags false.
     */
    private void initViews(View debugView) {
        CheckBox cbTime = debugView.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_debug_cb_time"));
        CheckBox cbClock = debugView.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_debug_cb_clock"));

        Button btnApply = debugView.findViewById(MResource.getIdByName(mActivity, "id", "u2_id_debug_btn_apply"));
        if (btnApply != null) {
            btnApply.setOnClickListener(v -> {
                try {
                    U2Speed u2Speed = new U2Speed();
                    // engine is always true, so init's at-least-one-flag check passes even with
                    // both boxes unchecked. After a first success, Apply does nothing more.
                    u2Speed.engine = true;
                    if (null != cbTime)
                        u2Speed.time = cbTime.isChecked();
                    if (null != cbClock)
                        u2Speed.clock = cbClock.isChecked();
                    U2SpeedHelper.debugInit(u2Speed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    protected Context getContext() {
        return mActivity;
    }

    public void show() {
        mAlertDialog.show();
    }
}
