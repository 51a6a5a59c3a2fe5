/*
 * Shows a privacy notice whose text, taken from the layout, gets four blue clickable ranges; each
 * range opens FloatWebActivity with a title and a URL constant. While the jump view still shows a
 * given label, the close button only shows a warning. Otherwise it records isprivacy=false in the
 * user_setting FastKV store, reports permission result 1 to U2SDKCore and dismisses. The jump view
 * ends the whole process. requestRunPermission asks the host activity for any permissions not yet
 * granted, or reports the same result straight away when none are missing.
 */
package com.u2.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import third.fastkv.FastKV;
import third.toast.U2Toast;

/**
 * Function: 隐私协议管理
 *
 */
public class PrivacyDialog extends AlertDialog {
    private TextView detailes;
    private TextView jump;
    /**
     * Host activity; it is needed because ActivityCompat.requestPermissions takes an Activity, not
     * the dialog's context.
     */
    private final Activity activity;

    public PrivacyDialog(Activity context) {
        super(context, MResource.getIdByName(context,"style","MyDialogPriva"));
        this.activity=context;

    }
    /**
     * Must run after setContentView, because it reads the text already set in the layout and
     * replaces it with a styled copy.
     */
    private void initview() {
        detailes=(TextView)findViewById(MResource.getIdByName(getContext(),"id","detailes"));
        // Offsets 76 to 144 are fixed character positions in that text, and every range excludes
        // its end. The colour spans and the click spans use the same four ranges, so a change to
        // the layout string needs both sets changed together. A string shorter than 144 characters
        // makes setSpan throw IndexOutOfBoundsException.
        SpannableStringBuilder style=new SpannableStringBuilder(detailes.getText().toString());
       // 设置文字的前景色
        style.setSpan(new ForegroundColorSpan(Color.BLUE),76,93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.BLUE),94,106, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.BLUE),107,132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.BLUE),133,144, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
// 设置点击事件
        ClickableSpan click1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // All four spans start FloatWebActivity with the same extra keys; only the title
                // and URL differ. NEW_TASK lets the start work even when the context is not an
                // activity.
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "U2game服务协议");
                intent.putExtra("url", U2Constants.URL_USER_AGREMENT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        };
        ClickableSpan click2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "U2game隐私政策");
                intent.putExtra("url", U2Constants.URL_USER_AGREMENT1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        };
        ClickableSpan click3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "儿童信息保护规则");
                intent.putExtra("url", U2Constants.URL_USER_AGREMENT2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        };
        ClickableSpan click4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FloatWebActivity.class);
                intent.putExtra("title", "第三方服务共享清单");
                intent.putExtra("url", U2Constants.URL_USER_AGREMENT3);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        };
        // The click spans reuse the colour ranges, so the blue text is exactly the text that can
        // be tapped.
        style.setSpan(click1, 76, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(click2, 94, 106, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(click3, 107, 132, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(click4, 133, 144, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 配置给TextView
        detailes.setMovementMethod(LinkMovementMethod.getInstance());
        // Without the LinkMovementMethod set just above, taps on the ClickableSpans would not
        // reach their onClick.
        detailes.setText(style);
        detailes.setTextSize(12);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initview and the findViewById calls, which return null
        // until the layout is inflated.
        setContentView(MResource.getIdByName(getContext(), "layout", "privacy_dialog"));
        // This listener reads jump, which is assigned further down; clicks arrive only after
        // onCreate returns, so jump is set by then.
        findViewById(MResource.getIdByName(getContext(),"id","close")).setOnClickListener(view -> {
            if(jump.getText().equals("隐私协议")){
                new U2Toast().showShort("请先阅读协议与用户隐私协议。");
            }else{
                // Records isprivacy as false in the user_setting store before the permission
                // result is reported.
                new FastKV.Builder(getContext(),"user_setting").build().putBoolean("isprivacy",false).apply();
                // Reports result code 1 with null arrays, the same call requestRunPermission makes
                // when nothing needs asking.
                U2SDKCore.onRequestPermissionsResult(1,null,null);
                dismiss();
            }
        });
        initview();
      jump=(TextView)findViewById(MResource.getIdByName(getContext(),"id","jump"));
        // Ends the whole process at once, not just the dialog; nothing is stored and dismiss is
        // not called first.
        jump.setOnClickListener(view -> {
            System.exit(0);         //关闭或者退出游戏
        });
    }

    /**
     * The system delivers the grant result for this code to the host activity's
     * onRequestPermissionsResult, not to this class.
     */
    private static final int PERMISSION_REQUESTCODE = 100;
    public void requestRunPermission(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        // Runtime permissions exist only from API 23. Below that the method does nothing, and no
        // result is reported from here.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                    Logger.msg(permission);
                }
            }
            // An empty input, or one whose permissions are all granted, skips the system prompt
            // and reports result 1 directly.
            if(!permissionList.isEmpty()){
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), PERMISSION_REQUESTCODE);
            }else{
                U2SDKCore.onRequestPermissionsResult(1,null,null);
            }
        }
    }

}
