/*
 * A non-cancelable dialog with two buttons that reports the user's choice to an OnClick callback
 * and then closes itself; the constructor applies the customDialog style and onCreate wires
 * tv_success to onSuccess and tv_fail to onFail.
 */
package com.u2.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.u2.sdk.util.MResource;

public class OrderDialog extends AlertDialog {
    private final OnClick onClick;

    public OrderDialog(Context context, OnClick onClick) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "u2_dialog_order"));
        // The back key and outside touches do not dismiss it, so it closes only through one of the
        // two buttons.
        setCancelable(false);
        findViewById(MResource.getIdByName(getContext(), "id", "tv_success")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the dialog still dismisses.
                if (null != onClick)
                    onClick.onSuccess();
                dismiss();
            }
        });
        findViewById(MResource.getIdByName(getContext(), "id", "tv_fail")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClick)
                    onClick.onFail();
                dismiss();
            }
        });
    }

    public interface OnClick {
        void onSuccess();

        void onFail();
    }
}
