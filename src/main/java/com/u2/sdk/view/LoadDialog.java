/*
 * Loading dialog whose image plays a frame animation only while the dialog is visible. onCreate
 * loads the animated background and ties starting and stopping to the show and dismiss listeners.
 */
package com.u2.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.u2.sdk.util.MResource;

public class LoadDialog extends AlertDialog {

    public LoadDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(MResource.getIdByName(getContext(), "layout", "load_dialog"));

        ImageView img = findViewById(MResource.getIdByName(getContext(), "id", "image"));
        img.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "anim_loading"));
        final AnimationDrawable drawable = (AnimationDrawable) img.getBackground();

        setOnDismissListener(dialog -> drawable.stop());
        setOnShowListener(dialog -> drawable.start());
    }
}
