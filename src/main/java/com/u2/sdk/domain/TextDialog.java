/*
 * Builds a dialog whose style, layout and view ids are looked up by resource name through
 * MResource when the dialog is created, instead of through generated R constants.
 */
package com.u2.sdk.domain;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.util.MResource;

import third.toast.U2Toast;

/**
 * Shows title as text. When copyText is true it also copies that text to the clipboard.
 */
public class TextDialog extends AlertDialog {

    private final boolean copyText;
    private final String title;
    private ImageView close;
    private TextView text;

    public TextDialog(Context context,String title,boolean copyText) {
        // The "customDialog" style must exist under that name in the host app's resources, because
        // it is resolved by name at runtime.
        super(context, MResource.getIdByName(context,"style","customDialog"));
        this.title=title;
        this.copyText=copyText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "text_dialog"));
        // The "text_dialog" layout must contain views named "close" and "text"; otherwise
        // findViewById returns null and the next calls fail.
        close = findViewById(MResource.getIdByName(getContext(), "id", "close"));
        text = findViewById(MResource.getIdByName(getContext(), "id", "text"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        text.setText(title);
        // Copying happens inside onCreate, so it runs when the dialog is first shown, not in the
        // constructor, and a short toast confirms it.
        if (copyText){
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("simple text", title);
            cm.setPrimaryClip(mClipData);
            U2Toast toast = new U2Toast();
            toast.showShort("已复制文本");
        }
    }
}
