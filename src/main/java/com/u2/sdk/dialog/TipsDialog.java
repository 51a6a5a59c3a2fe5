/*
 * Two-button confirmation dialog. The confirm view calls the TipsLinener's sure() and then
 * dismisses, while the cancel view only dismisses, so the listener hears nothing on cancel. The
 * type passed to the constructor picks the layout: 1 selects tips_dialog and any other value
 * selects tips_dialog_float.
 */
package com.u2.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u2.sdk.sideview.WindowHomePage;
import com.u2.sdk.util.MResource;

public class TipsDialog extends AlertDialog {
    private final WindowHomePage.TipsLinener tipsLinener;
    private TextView cancle;
    private TextView sure;
    private int type=1;
    public TipsDialog(Context context, WindowHomePage.TipsLinener tl,int type) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        tipsLinener=tl;
        this.type=type;
    }

    private void initview() {
        cancle=(TextView)findViewById(MResource.getIdByName(getContext(),"id","cancle"));
        sure=(TextView)findViewById(MResource.getIdByName(getContext(),"id","sure"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sure() runs before dismiss, so the dialog is still showing while the listener
                // acts.
                tipsLinener.sure();
                dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout",1==type?"tips_dialog":"tips_dialog_float"));
        getWindow().getAttributes();
        // Clips the lin container to its outline, which trims its content to the background's
        // shape; View.setClipToOutline needs API 21.
        findViewById(MResource.getIdByName(getContext(),"id",  "lin")).setClipToOutline(true);
        initview();

    }
}
