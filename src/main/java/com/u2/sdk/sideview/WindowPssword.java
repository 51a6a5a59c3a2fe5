/*
 * Builds a change-password panel from a layout looked up by name at runtime, checks three password
 * fields on submit, and sends the old and new password in a background task. Each getInstance call
 * drops the earlier instance and inflates a fresh view into a static field that the constructor
 * fills. init must run after inflation because it finds its fields inside that view. A successful
 * change removes the panel through WindowHomePage.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.domain.ABCResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import third.toast.U2Toast;

public class WindowPssword implements View.OnClickListener{
	
	/**
	 * Static, so each new instance overwrites it with its own inflated view, and getInstance
	 * returns whatever the latest constructor stored.
	 */
	private static LinearLayout containerView;
	private final Handler handler = new Handler();
	private final LayoutInflater inflater;
	private final Context mContext;
	private static WindowPssword windowPssword;
	private final	TextView close;
	private final	ImageView back;
	private LinearLayout sum_lin ;
	private EditText old_password;
	private EditText new_password;
	private EditText new_password2;
	private TextView sumbit;

	WindowPssword(Context context) {
		super();
		this.mContext=context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout and view ids are resolved by name through MResource, so a renamed resource
		// fails when the app runs, not when it compiles.
		containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext,"layout", "window_password"), null);
		close = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id", "close"));
		close.setOnClickListener(this);
		back =(ImageView) containerView.findViewById(MResource.getIdByName(mContext,"id", "back"));
		back.setOnClickListener(this);
		init();
	}

	/**
	 * Both branches end by constructing a new window, and the else branch only clears the old
	 * references first, so every call returns a freshly inflated view.
	 */
	public static LinearLayout getInstance(Context context){
		if (null==containerView) {
			windowPssword = new WindowPssword(context);	

		}else{
			windowPssword=null;
			containerView = null;
			windowPssword = new WindowPssword(context);
		}
		return containerView;
	}
	
	private void init() {
		old_password = (EditText)containerView.findViewById(MResource.getIdByName(mContext, "id", "old_password"));
		new_password = (EditText)containerView.findViewById(MResource.getIdByName(mContext, "id", "new_password"));
		new_password2 = (EditText)containerView.findViewById(MResource.getIdByName(mContext, "id", "new_password2"));
		sumbit = (TextView)containerView.findViewById(MResource.getIdByName(mContext, "id", "sumbit"));
		sumbit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Checks run in field order and stop at the first failure, so one tap shows at
				// most one toast. Only exactly empty text is rejected, so a field of spaces
				// passes.
				if ("".equals(old_password.getText().toString())) {
					new U2Toast().showShort("请输入旧密码");	
					return ;
				}
				if ("".equals(new_password.getText().toString())) {
					new U2Toast().showShort("请输入新密码");
					return ;
				}
				if ("".equals(new_password2.getText().toString())) {
					new U2Toast().showShort("请再次输入新密码");	
					return ;
				}
				// The two new entries must match exactly; the old password is never compared with
				// the new one.
				if (!new_password.getText().toString().equals(new_password2.getText().toString())) {
					new U2Toast().showShort("两次新密码输入不一致");
					return ;
				}
				// The button is disabled before the request so repeated taps cannot start a second
				// task while one is running.
				sumbit.setClickable(false);
				sumbit();
			}		
 		});
		
	}
	
	private void sumbit() {
		new U2Task<>(new U2TaskCore<ABCResult>() {

			@Override
			public ABCResult doInBackground() {
				// Runs off the UI thread and reads the field text there.
				return U2HttpApi.getInstance(mContext).changepassword(old_password.getText().toString(),new_password.getText().toString());
			}

			@Override
			public void onPostExecute(ABCResult result) {
				// The button is re-enabled before the result is inspected, so it works again even
				// when the result is null.
				sumbit.setClickable(true);
				// A null result shows nothing. An A of "1" means success; any other value shows B
				// as an error, or a fixed fallback message when B is null.
				if (null!=result) {
					if ("1".equals(result.getA())) {
						new U2Toast().showShort("修改成功");
						WindowHomePage.remove();
					}else{
						new U2Toast().switchToastStyleToError(null==result.getB()?"获取结果失败": result.getB());
					}
				}
			}
		}).execute();
		
	}

	@Override
	public void onClick(View v) {
		// Both ids are checked on their own: back removes the panel, and close hides the home page
		// and shows the floating view instead.
		if (back.getId()==v.getId()) {
			WindowHomePage.remove();
		}
		if (close.getId()==v.getId()) {
			WindowHomePage.GoneViewshowFloat();
		}
	}
}
