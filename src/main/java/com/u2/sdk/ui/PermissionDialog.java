/*
 * AlertDialog that uses the MyDialog style and shows the u2_dialog_permission layout, with both
 * resources looked up by name through MResource.
 */
package com.u2.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.u2.sdk.util.MResource;

public class PermissionDialog extends AlertDialog {


    private final Context context;

    private View view;

    public View getView() {
        return view;
    }


    public PermissionDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "MyDialog"));
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated only in onCreate, so getView returns null until the dialog has been
        // created.
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "u2_dialog_permission"), null);
        setContentView(view);

    }
}
