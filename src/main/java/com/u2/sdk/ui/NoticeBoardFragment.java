/*
 * Modal notice dialog built from the "content" argument.
 */
package com.u2.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 登录公告: shows the "content" argument; 确定 calls the listener.
 */
public class NoticeBoardFragment extends DialogFragment {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so the back key or a tap outside can't close it; only the 确定 button,
        // which dismisses it, closes it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("公告")
                .setMessage(getArguments() == null ? "" : getArguments().getString("content"))
                .setPositiveButton("确定", (dialog, which) -> {
                    // Without a listener, the button only closes the dialog.
                    if (clickListenerInterface != null) {
                        clickListenerInterface.doConfirm();
                    }
                })
                .create();
    }
}
