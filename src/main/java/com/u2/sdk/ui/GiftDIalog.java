/*
 * Dialog that shows a gift's usage instructions under a fixed label, with a button that dismisses
 * it.
 */
package com.u2.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.u2.sdk.util.MResource;

public class GiftDIalog extends AlertDialog implements View.OnClickListener{
    private final Context context;
    private String instructions;
    private View view;
    private TextView dialog_text,dialog_sure;

    public GiftDIalog(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    public void onClick(View view) {

    }

    /**
     * Reads instructions once, so settext must be called before the dialog is first shown. A null
     * value would print as "null" after the label.
     */
    public void init() {
        dialog_text = (TextView) findViewById(MResource.getIdByName(context,"id","dialog_text"));
        dialog_sure = (TextView) findViewById(MResource.getIdByName(context,"id","dialog_sure"));
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });
        dialog_text.setText("使用说明:"+instructions);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and set as the whole content, so the dialog_gift_get layout
        // supplies every view that init looks up.
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","dialog_gift_get"), null);
        setContentView(view);
        init();
    }

    /**
     * Only stores the text; the view picks it up in init during onCreate.
     */
    public void settext(String instructions) {
        this.instructions = instructions;
    }
}
