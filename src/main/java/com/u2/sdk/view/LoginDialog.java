/*
 * Dialog that shows an account name and password passed to its constructor and reports which of
 * three buttons was tapped to the listener set with setClicklistener. Taps never dismiss the
 * dialog themselves, so the listener decides what happens next. The constructor is protected, so
 * it can be created only from this package or a subclass.
 */
package com.u2.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u2.sdk.util.MResource;

public class LoginDialog extends AlertDialog{

	private final Context context;
	private final String count;
	private final String pwd;
	private ClickListenerInterface clickListenerInterface;

	/**
	 * Reads the configuration on each call, so it reflects the orientation at that moment; true
	 * only for landscape.
	 */
	public boolean isScreenChange() {// 获取屏幕方向
		Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		return ori == Configuration.ORIENTATION_LANDSCAPE;
	}

	public interface ClickListenerInterface {
		void doBind();
		void doConfirm();
		void doCancel();
	}
	protected LoginDialog(Context context, String count, String pwd) {
		super(context);
		this.context =context;
		this.count = count;
		this.pwd = pwd;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate( MResource.getIdByName(context, "layout", "u2_register_dialog"), null);
		this.setContentView(view);
		final TextView tv_count = view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_count"));
		final TextView tv_pwd = view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_pwd"));
		final Button btn_nolonger = view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_nolonger"));
		final Button btn_ignore = view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_ignore"));
		final Button btn_bind = view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_bind"));
		tv_count.setText("账号："+ count);
		tv_pwd.setText("密码："+ pwd);
		btn_nolonger.setOnClickListener(new clickListener());
		btn_ignore.setOnClickListener(new clickListener());
		btn_bind.setOnClickListener(new clickListener());
	}
	/**
	 * Must be set before any button is tapped, since the click handler calls the listener
	 * directly.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The mapping does not follow the button names: dialog_btn_bind calls doBind,
			// dialog_btn_nolonger calls doConfirm and dialog_btn_ignore calls doCancel.
			if (id == MResource.getIdByName(context, "id", "dialog_btn_bind")) {
				clickListenerInterface.doBind();
			}
			if (id == MResource.getIdByName(context, "id", "dialog_btn_nolonger")) {
				clickListenerInterface.doConfirm();
			}
			if (id == MResource.getIdByName(context, "id", "dialog_btn_ignore")) {
				clickListenerInterface.doCancel();
			}
		}

	}

}
