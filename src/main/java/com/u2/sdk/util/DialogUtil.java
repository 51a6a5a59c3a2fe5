/*
 * Keeps at most one loading dialog in a static field. Showing a new dialog first dismisses the old
 * one, and dismissDialog clears the reference even when the dialog was no longer showing.
 */
package com.u2.sdk.util;

import android.content.Context;

import com.u2.sdk.ui.U2LoadingDialog;

/**
 * 单个加载框.
 */
public class DialogUtil {

    private static U2LoadingDialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = new U2LoadingDialog(context);
        dialog.show();
        dialog.setMessage(msg);
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
