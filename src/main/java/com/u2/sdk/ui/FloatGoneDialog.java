/*
 * Dialog with two choices, cancel and hide, plus a tappable image that flips a confirm flag.
 * onCreate inflates the layout found by name through MResource and opens the FastKV store
 * "Red_Point". It then calls init(), which starts the frame animation and attaches the click
 * listeners. Cancel only dismisses the dialog. Hide clears U2SDKService.isOpenFloat and, if the
 * flag is set, saves "forevergone" as true.
 */
package com.u2.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.MResource;

import third.fastkv.FastKV;

public class FloatGoneDialog extends AlertDialog implements View.OnClickListener{
    ImageView image_gone;
    TextView float_dialog_cancel,float_dialog_hide;
    public FastKV kv;
    /**
     * Starts false. Each tap on image_gone flips it and swaps the image between u2_gone_img1
     * (false) and u2_gone_img2 (true).
     */
    private boolean sure;
    private final Context  context;
    private AnimationDrawable animationDrawable;

    protected FloatGoneDialog(Context context){
        super(context);
        this.context=context;
    }

    /**
     * Must run after setContentView, because every findViewById here searches the dialog's content
     * view.
     */
    public void init(){
        ImageView image_animation=(ImageView)findViewById(MResource.getIdByName(context, "id", "image_animation"));
        image_animation.setBackgroundResource(MResource.getIdByName(context, "drawable", "rocket_float_ann"));
        // The cast needs the rocket_float_ann drawable to be an AnimationDrawable. Otherwise it
        // throws ClassCastException before any listener is attached.
        this.animationDrawable = (AnimationDrawable)image_animation.getBackground();
        animationDrawable.start();

        image_gone=(ImageView)findViewById(MResource.getIdByName(context, "id", "image_gone"));
        image_gone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(sure){
                   image_gone.setImageResource(MResource.getIdByName(context,"drawable","u2_gone_img1"));
                   sure=false;
               }else {
                   image_gone.setImageResource(MResource.getIdByName(context,"drawable","u2_gone_img2"));
                   sure=true;
               }

            }
        });
        float_dialog_cancel=(TextView)findViewById(MResource.getIdByName(context, "id", "float_dialog_cancel"));
        float_dialog_cancel.setOnClickListener(this);
        float_dialog_hide=(TextView)findViewById(MResource.getIdByName(context, "id", "float_dialog_hide"));
        float_dialog_hide.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if(v.getId()==float_dialog_cancel.getId()){
            this.dismiss();
        }
        if(v.getId()==float_dialog_hide.getId()){
            U2SDKService.isOpenFloat=false;
            this.dismiss();
            // The key is written only when hide is tapped with the flag set. Cancel, or hide with
            // the flag cleared, writes nothing.
            if(sure){
                kv.putBoolean("forevergone", true).commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "u2_dialog_float_gone"),null);
        this.setContentView(view);
        // kv is built before init(), so it exists before any click can reach onClick.
        kv = new FastKV.Builder(context, "Red_Point").build();
        init();
    }
}
