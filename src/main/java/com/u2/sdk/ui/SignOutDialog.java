/*
 * Exit dialog whose onClick picks one of four actions by view id. The image and the guide text
 * both open a companion app when it is installed, and otherwise open a browser at the invite URL
 * with the agent id appended. The game-out text recycles the SDK core and ends the process, and
 * the close icon dismisses the dialog. The guide action also clears that app's task and passes
 * extras (actionId 3, the game id, a flag). onCreate inflates the layout before init binds the
 * views, and onClick relies on those bindings.
 */
package com.u2.sdk.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.Util;

import java.util.List;

/**
 * 帮玩退出dialog
 */
public class SignOutDialog extends AlertDialog implements View.OnClickListener {

    private ImageView sign_out_img;
    /**
     * Used for resource lookups, inflation and starting activities.
     */
    private final Context context;
    private TextView sign_out_gonglue;
    private TextView sign_out_gameout;
    private ImageView sign_out_cancle;

    public SignOutDialog(Context context) {
        super(context);
        this.context = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_sign_out"), null));
        init();
    }

    /**
     * All four views must exist in dialog_sign_out, because each one is dereferenced as soon as it
     * is found.
     */
    public void init() {
        sign_out_gonglue = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
        sign_out_gameout = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
        sign_out_cancle = (ImageView) findViewById(MResource.getIdByName(context, "id", "sign_out_cancle"));
        sign_out_img = (ImageView) findViewById(MResource.getIdByName(context, "id", "sign_out_img"));
        sign_out_img.setOnClickListener(this);
       sign_out_cancle.setOnClickListener(this);
        sign_out_gameout.setOnClickListener(this);
        sign_out_gonglue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (sign_out_img.getId() == v.getId()) {
            // The launch here carries an empty bundle, so the app opens without the extras that
            // the guide action passes.
            if (Util.isAppInstalled(context, "com.u2g99.box")) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.u2g99.box");
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);

                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(U2Constants.URL_INVITE + U2SDKService.agentId));
                // NEW_TASK is required because the context may not be an Activity, and starting an
                // activity from a non-Activity context needs it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        if (sign_out_gonglue.getId() == v.getId()) {
            if (Util.isAppInstalled(context, "com.u2g99.box")) {

                // An app can't end another app's process, so the launch below clears the box app's
                // task instead and starts it fresh with the new extras.
                if (Util.isRunning(context, "com.u2g99.box")) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> processes = am
                            .getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.processName.equals("com.u2g99.box")) {
                            android.os.Process.killProcess(info.pid);
                        }
                    }
                }

                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.u2g99.box");
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 3);
                bundle.putString("gid", U2SDKService.gameId);
                bundle.putBoolean("flag", true);
                intent.putExtras(bundle);
                // CLEAR_TASK takes effect only together with NEW_TASK; it finishes the app's
                // existing activities so the launch activity receives these extras on a fresh
                // start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(U2Constants.URL_INVITE + U2SDKService.agentId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
        if (sign_out_gameout.getId() == v.getId())
        {  U2SDKCore.getInstance(context).recycle();
            System.exit(0);
        }
        if (sign_out_cancle.getId()==v.getId()){
            dismiss();
        }
    }
}
