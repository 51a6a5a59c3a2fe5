/*
 * Base activity that swaps content views within one activity using a stack, and wraps runtime
 * permission requests. pushView2Stack shows a view and records it; popViewFromStack goes back to
 * the previous view, or finishes the activity when one view or none is left. requestRunPermission
 * stores the listener and either reports success at once or asks the system for only the missing
 * permissions under a fixed request code. onRequestPermissionsResult then reports to that same
 * stored listener, so a request must start through requestRunPermission before any result can be
 * delivered.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.u2.sdk.domain.PermissionListener;
import com.u2.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;


public class BaseActivity extends FragmentActivity{

    /**
     * 当前activity大stack
     */
    protected Stack<View> mStackView = new Stack<View>();
    private final Activity mContext = this;

    private static final int PERMISSION_REQUESTCODE = 100;
    private static final Boolean IS_HAS_ALERT_PERMISSION = true;

    /**
     * Only the latest listener is kept, so a second request made before the first result arrives
     * replaces the first one's listener.
     */
    private PermissionListener mListener;

    public Boolean isTop() {
        // True when the stack holds zero or one view, meaning there is nothing to pop back to.
        return (1 >= mStackView.size());
    }


    /**
     * 获取权限响应方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (PERMISSION_REQUESTCODE == requestCode){
            // Empty results, which Android sends when the request is cancelled, trigger neither
            // callback.
            if (grantResults.length > 0){
                List<String> deniedPermissionList = new ArrayList<>();
                // The two arrays are parallel. For example, permissions [A, B] with results
                // [GRANTED, DENIED] lead to onDenied([B]).
                for (int i=0; i < grantResults.length; i++){
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (PackageManager.PERMISSION_GRANTED != grantResult){
                        deniedPermissionList.add(permission);
                    }
                }
                if (deniedPermissionList.isEmpty()){
                    mListener.onGranted();
                }else{
                    mListener.onDenied(deniedPermissionList);
                }
            }
        }
    }

    protected void popViewFromStack(){
        // For example, with the stack [home, detail], detail is popped and home is shown again.
        // With only [home] left, the activity finishes.
        if (1 < mStackView.size()){
            mStackView.pop().clearFocus();
            View v = mStackView.peek();
            setContentView(v);
            v.requestFocus();
        }
        else{
            finish();
        }
    }

    protected void pushView2Stack(View v){
        // Focus is cleared from the outgoing view before the new view replaces it on screen.
        if (false == mStackView.isEmpty()){
            mStackView.peek().clearFocus();
        }
        mStackView.push(v);
        setContentView(v);
        v.requestFocus();
    }



    public int requestRunPermission(String[] permissions, PermissionListener listener){
        this.mListener = listener;
        List<String> deniedPermissionList = new ArrayList<>();
        // Below API 23, permissions are granted at install time, so this returns 0 and never calls
        // the listener. A return of 1 only means the check ran, not that every permission was
        // granted.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT){
            for (String permission : permissions){
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getApplicationContext(), permission)){
                    deniedPermissionList.add(permission);
                    Logger.msg(permission);
                }
            }
            if (false == deniedPermissionList.isEmpty()){
                ActivityCompat.requestPermissions(BaseActivity.this, deniedPermissionList.toArray(new String[0]), PERMISSION_REQUESTCODE);
            }else{
                Logger.msg("check全部成功");
                this.mListener.onGranted();
            }
            return 1;
        }
        return 0;
    }
}
