/*
 * Waiting screen for a payment. When shown, it starts a rocket animation and queues a worker on
 * ThreadPoolManager that polls U2SDKService.PayResult every 3 seconds. Once PayResult is 1, a
 * posted runnable stops the animation, swaps the rocket for wait_daozhang_text and clears isSure,
 * which ends the polling loop. Dismissing also clears isSure and sets U2SDKService.PaySure to
 * false. The close text appears 2 seconds after creation, and wait_fanli_text sends a bundle with
 * actionId 6 through Util.sendmessage.
 */
package com.u2.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.Util;

public class WaitConfirmationDialog extends AlertDialog implements View.OnClickListener {
    private ImageView wait_rocketImage;
    private TextView wait_daozhang_text;
    private TextView wait_fanli_text;
    private TextView wait_cancle_text;//关闭此窗口
    private AnimationDrawable animationDrawable;
    public static String paytype="zfb";
    /**
     * Static, so all instances share it. It is created with the looper of the thread that first
     * initialises this class, and checkPayResult posts its view changes through it.
     */
    private static final Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Loop flag for the polling worker. It is volatile because the dismiss listener and the posted
     * runnable write it while the pool thread reads it.
     */
    private volatile boolean isSure=true;
    public static String order;
    public static double money;
    public static String productdesc;

    public WaitConfirmationDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "MyDialogPriva"));
    }
    /**
     * Runs on the pool thread, where it only reads PayResult; the view changes are posted to
     * handler so they run on that handler's thread.
     */
    public void  checkPayResult(){
        if(1==U2SDKService.PayResult) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.stop();
                    wait_rocketImage.setVisibility(View.INVISIBLE);
                    wait_daozhang_text.setVisibility(View.VISIBLE);
                    isSure = false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==wait_cancle_text.getId()){
            dismiss();
        }
        // actionId 6 is the only data sent, and the dialog stays open afterwards.
        if(v.getId()==wait_fanli_text.getId()){
            Bundle extras = new Bundle();
            extras.putInt("actionId", 6);
            Util.sendmessage(getContext(),extras);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "u2_activity_top_up_wait"));
          wait_rocketImage=(ImageView)findViewById(MResource.getIdByName(getContext(),"id","wait_rocketImage"));
          wait_rocketImage.setBackgroundResource(MResource.getIdByName(getContext(),"drawable","rocket_thrust"));
          animationDrawable = (AnimationDrawable) wait_rocketImage.getBackground();
          wait_daozhang_text=(TextView)findViewById(MResource.getIdByName(getContext(),"id","wait_daozhang_text"));
          wait_fanli_text=(TextView)findViewById(MResource.getIdByName(getContext(),"id","wait_fanli_text"));
          wait_cancle_text=(TextView)findViewById(MResource.getIdByName(getContext(),"id","wait_cancle_text"));
          wait_daozhang_text.setOnClickListener(this);
          wait_fanli_text.setOnClickListener(this);
          wait_cancle_text.setOnClickListener(this);

        // The close text appears only after a 2 second delay, posted on the view's own message
        // queue.
        wait_cancle_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                wait_cancle_text.setVisibility(View.VISIBLE);
            }
        },2000);
        runnable=new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each pass checks and then sleeps 3 s, so after a dismiss the loop can finish one
                // sleep before it sees isSure is false. An interrupt is only logged, and the loop
                // keeps running until isSure turns false.
                while(isSure){
                    try {
                        checkPayResult();
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        // Tapping the rocket starts the animation again, for example after checkPayResult has
        // stopped it.
        wait_rocketImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationDrawable.start();
            }
        });
        // Dismissal is the second way out of the polling loop; without it the pool thread would
        // keep polling after the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isSure = false;
                U2SDKService.PaySure = false;
            }
        });
        // The animation and the polling start on show, not in onCreate, so a dialog that is
        // created but never shown starts no worker.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                animationDrawable.start();
                ThreadPoolManager.getInstance().addTask(runnable);
            }
        });
    }
}
