/*
 * A loading dialog whose style, layout and message view are all looked up by resource name through
 * MResource; touching outside it does not cancel it. The message TextView exists only after
 * onCreate, which runs when the dialog is first shown. Until then setMessage silently ignores its
 * text, and show(String) sets the text only when the view already exists.
 */
package com.u2.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.u2.sdk.util.MResource;

public class U2LoadingDialog extends AlertDialog {

    private final Context mContext;

    private TextView mMessage;

    public U2LoadingDialog(Context context) {
        // The theme is resolved at construction from the style named "U2LoadingDialog", so that
        // style must exist in the host app's resources.
        super(context, MResource.getIdByName(context, "style",
                "U2LoadingDialog"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(mContext, "layout", "u2_dialog_loading"));
        // 设置是否能够通过点击屏幕之外的地方取消这个对话框  true 是可以  false 不可以
        this.setCanceledOnTouchOutside(false);

        mMessage = (TextView) findViewById(MResource.getIdByName(mContext,
                "id", "u2Message"));
    }

    public void setMessage(String msg) {
        if (null != mMessage) {
            mMessage.setText(msg);
        }
    }
    public void setTextColor(int color){
        // mMessage is null until onCreate has run, so this may only be called after the dialog has
        // been shown at least once.
        mMessage.setTextColor(color);
    }
    public void show(String msg) {
        if (null != mMessage) {
            mMessage.setText(msg);
        }
        show();
    }
}
