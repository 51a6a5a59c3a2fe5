/*
 * Builds the account settings panel that WindowHomePage hosts and returns its root view. Each
 * getInstance call inflates a new layout into the static containerView, and the constructor then
 * wires the close and back controls before init fills the rows. init decides which rows show,
 * using a region flag and the user info bean, and writes the phone, real-name and device text.
 * onClick matches the clicked view's id and either leaves the panel or pushes a sub-panel through
 * WindowHomePage.addView. The phone sub-panels report back through a HamePageMessage callback that
 * refreshes this panel's labels.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.util.MResource;

/**
 * 设置
 */

public class WindowSetting implements View.OnClickListener {
    /**
     * Static, so every instance shares one root; each getInstance call replaces it with a freshly
     * inflated layout.
     */
    private static LinearLayout containerView;
    private final Context mContext;
    private final LayoutInflater inflater;
    private final TextView close;
    private final ImageView back;
    private static WindowSetting windowSetting;
    private LinearLayout sum_lin;
    private RelativeLayout trumpet_re,password_re,phone_re,charge_re,real_re;
    /**
     * User info bean read by init to fill the labels and by onClick to pick the phone sub-panel;
     * the same reference is handed to those sub-panels.
     */
    private final MainfragmentResult.CBean.UinfoBean data;
    private final Handler handler = new Handler();
    private TextView bind_status,bind_real,imei_text,bind_text;

    WindowSetting(Context context, MainfragmentResult.CBean.UinfoBean mData) {
        mContext = context;
        this.data = mData;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // containerView has to be assigned before any findViewById call here or in init, since
        // every lookup goes through it.
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_setting"), null);

        close = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id","close"));
        close.setOnClickListener(this);
        back = (ImageView) containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();

    }


    /**
     * Both branches construct a new WindowSetting, so the returned layout is always new and
     * reflects the current mData; the previous root is dropped, not reused.
     */
    public static LinearLayout getInstance(Context context,MainfragmentResult.CBean.UinfoBean mData){
        if (containerView == null){
            windowSetting = new WindowSetting(context,mData);
        }else{
            windowSetting = null;
            containerView = null;
            windowSetting = new WindowSetting(context,mData);
        }
        return containerView;
    }

    private void init() {

        trumpet_re = (RelativeLayout) containerView.findViewById(MResource.getIdByName(mContext,"id","trumpet_re"));
        trumpet_re.setOnClickListener(this);
        password_re = (RelativeLayout) containerView.findViewById(MResource.getIdByName(mContext,"id","password_re"));
        password_re.setOnClickListener(this);
        phone_re = (RelativeLayout) containerView.findViewById(MResource.getIdByName(mContext,"id","phone_re"));
        real_re = (RelativeLayout) containerView.findViewById(MResource.getIdByName(mContext,"id","real_re"));
        // The ternary picks which region flag applies: U2CloudTool.isChina when isVeGameEngine is
        // set, otherwise IS_CHINA_MAINLAND. Outside that region the phone and real-name rows start
        // hidden and get no click listener.
        if (U2SDKService.isVeGameEngine ? U2CloudTool.isChina : U2SDKService.IS_CHINA_MAINLAND){
            phone_re.setOnClickListener(this);
            phone_re.setVisibility(View.VISIBLE);
            real_re.setOnClickListener(this);
            real_re.setVisibility(View.VISIBLE);
        }else{
            phone_re.setVisibility(View.GONE);
            real_re.setVisibility(View.GONE);
         }
        bind_status = (TextView)
                containerView.findViewById(MResource.getIdByName(mContext,"id","bind_status"));
        bind_real = (TextView)
                containerView.findViewById(MResource.getIdByName(mContext,"id","bind_real"));
        bind_text = (TextView)
                containerView.findViewById(MResource.getIdByName(mContext,"id","bind_text"));

        // "1".equals is null-safe, so a null or any other mobile value keeps the layout defaults.
        // When it is "1", the row shows getPhone(), switches to its change-phone wording and is
        // forced visible even in the non-region branch.
        if ("1".equals(data.getMobile())){
            bind_status.setText(data.getPhone());
            bind_status.setTextColor(Color.parseColor("#333333"));
            bind_text.setText("修改手机");
            phone_re.setVisibility(View.VISIBLE);
        }
        if ("1".equals(data.getId_card())){
            // This must follow setOnClickListener above, because setting a listener makes a view
            // clickable again. Called afterwards, it stops a verified user from reopening the
            // real-name panel.
            real_re.setClickable(false);
            bind_real.setTextColor(Color.parseColor("#333333"));
            bind_real.setText("已实名");
            real_re.setVisibility(View.VISIBLE);
        }
        imei_text = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id","imei_text"));
        // Shows the imeil value held by U2SDKService.dm.
        imei_text.setText(U2SDKService.dm.imeil);
        charge_re = (RelativeLayout) containerView.findViewById(MResource.getIdByName(mContext,"id","charge_re"));
        charge_re.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (back.getId() == view.getId()){
           WindowHomePage.remove();
        }
        if (close.getId() == view.getId()){
            //点击了：关闭
            WindowHomePage.GoneViewshowFloat();
        }
        if (trumpet_re.getId() == view.getId()){
           WindowHomePage.addView(WindowTrumpet.getInstance(mContext, new HamePageMessage() {
               @Override
               public void sendMessage(boolean success) {

               }
           }));
        }
        if (password_re.getId() == view.getId()){
            WindowHomePage.addView(WindowPssword.getInstance(mContext));
        }
        // The mobile flag chooses the sub-panel: "1" opens the unbind flow and anything else opens
        // the bind flow. Both callbacks refresh the labels only when success is true, reading
        // data.getPhone() at the moment the callback runs.
        if (phone_re.getId() == view.getId()){//手机绑定和手机解绑
            if ("1".equals(data.getMobile())){
                WindowHomePage.addView(WindowUnBind.getInstance(mContext, data,
                        new HamePageMessage() {
                            @Override
                            public void sendMessage(boolean success) {
                                if (success){
                                    bind_status.setText(data.getPhone());
                                    bind_text.setText("修改手机");
                                    bind_status.setTextColor(Color.parseColor("#666666"));
                                }
                            }
                        }));
            }else{
           WindowHomePage.addView(WindowPhoneBind.getInstance(mContext,data,new HamePageMessage() {
               @Override
               public void sendMessage(boolean success) {
                   if (success){
                       bind_status.setText(data.getPhone());
                       bind_text.setText("修改手机");
                       bind_status.setTextColor(Color.parseColor("#666666"));
                   }
               }
           }));}

        }
        if (real_re.getId() == view.getId()){
            // The real-name panel's result is ignored here, so the row's label does not change
            // after it closes.
            WindowHomePage.addView(WindowReal.getInstance(mContext, new HamePageMessage() {
                @Override
                public void sendMessage(boolean success) {

                }
            }));
        }
        if (charge_re.getId() == view.getId()){
            WindowHomePage.addView(WindowChargeRecord.getInstance(mContext));
        }
    }



}
