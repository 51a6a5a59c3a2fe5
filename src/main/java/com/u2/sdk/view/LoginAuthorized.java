/*
 * Builds the login authorization view, which a caller gets from getView and places on screen. A
 * jump_box tap first requires the agreement toggle, which flips isAgree and swaps its icon. With
 * it ticked, boxLogin asks the companion package named in the code to log in through
 * startActivityForResult, or opens the invite URL if that package is missing. Two links open the
 * user agreement and privacy policy pages in FloatWebActivity.
 */
package com.u2.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.Util;

import third.toast.U2Toast;

public class LoginAuthorized {
	/**
	 * 登录授权界面
	 */
	private final View ContainerView;
	private final TextView  jump_box, tv_user_aggrement, tv_user_aggrement1;
	private final ImageView iv_agree;
	private final Activity activity;
	/**
	 * Starts false, so the user must tap iv_agree once before jump_box does anything but show a
	 * toast.
	 */
	private boolean isAgree  = false; //协议是否同意

	/**
	 * The result returns to the hosting activity's onActivityResult with request code 9629, so
	 * that activity must handle it. ActivityNotFoundException covers an installed version of the
	 * package that lacks the quick-login activity.
	 */
	public void boxLogin(){
		boolean boxinstall = Util.isAppInstalled(activity, "com.u2g99.box");
		if (boxinstall){
			try {
				Intent intent = new Intent();
				intent.setClassName("com.u2g99.box", "com.u2g99.box.ui.activity.QuickLoginActivity");
				activity.startActivityForResult(intent,9629);
			} catch (ActivityNotFoundException e) {
				Logger.msg(e.getLocalizedMessage());
				new U2Toast().showLong("请下载最新版本的盒子使用此功能");
			}
		}else{
			Intent startIntent = new Intent();
			startIntent.setAction("android.intent.action.VIEW");
			Uri contentUrl = Uri.parse(U2Constants.URL_INVITE + U2SDKService.agentId);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.setData(contentUrl);
			activity.startActivity(startIntent);
		}
	}

	public LoginAuthorized(final Activity activity) {
		this.activity = activity;
		ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_authorized"), null);
		jump_box = ContainerView.findViewById(MResource.getIdByName(activity, "id", "jump_box"));
		jump_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat taps for 500 ms so one press cannot launch the flow twice.
				Util.Viewsetclickab(v);
				if (!isAgree){
					U2Toast toast = new U2Toast();
					toast.showLong("请先同意用户隐私协议");
				}else{
					boxLogin();
				}

			}
		});
		iv_agree = ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_agree"));
		iv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAgree){
					isAgree = false;
					// Each tap flips isAgree and the icon together, so the icon always shows the
					// current agreement state.
					iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "u2_corner_square"));
				}else{
					isAgree = true;
					iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "u2_crossout"));
				}

			}
		});
		tv_user_aggrement = ContainerView.findViewById(MResource.getIdByName(activity, "id","tv_user_aggrement"));
		tv_user_aggrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FloatWebActivity.class);
				intent.putExtra("title","用户协议");
				intent.putExtra("url",U2Constants.URL_USER_AGREMENT);
				activity.startActivity(intent);
			}
		});
		tv_user_aggrement1 = ContainerView.findViewById(MResource.getIdByName(activity, "id","tv_user_aggrement1"));
		tv_user_aggrement1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FloatWebActivity.class);
				intent.putExtra("title","隐私政策");
				intent.putExtra("url",U2Constants.URL_USER_AGREMENT1);
				activity.startActivity(intent);
			}
		});

	}

	/**
	 * The view is inflated without a parent, so the caller must add it to a layout for it to
	 * appear.
	 */
	public View getView(){return ContainerView;}

}
