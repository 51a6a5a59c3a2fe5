/*
 * Real-name dialog that collects a name and an identity number and hands them to the listener set
 * with setClicklistener. Confirm and cancel taps only call that listener, so dismissing is left to
 * it. The close text clears the cached username and dismisses directly, and when
 * U2SDKService.RealNameForce is 1 the cancel button is hidden. onCreate sizes the window to 600 dp
 * wide in landscape or 320 dp in portrait, with wrapped height.
 */
package com.u2.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.MResource;

public class IdentifyDialog extends AlertDialog{

	private final Context context;
	private final int type =1;
	private TextView close_game;
	private Button btn_cancel,btn_in;
	private EditText et_name,et_identify;
	private ClickListenerInterface clickListenerInterface;
	public interface ClickListenerInterface {
		void doBind(String name,String identify);
		void doCancel();
	}
	public IdentifyDialog(Context context) {
		super(context, MResource.getIdByName(context, "style", "MyDialog"));
		this.context =context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate( MResource.getIdByName(context, "layout", "u2_indentify"), null);
		setContentView(view);
		// Removing the decor padding lets the layout fill the width set on the window below.
		getWindow().getDecorView().setPadding(0, 0, 0, 0);

		et_name = view.findViewById(MResource.getIdByName(context, "id", "et_username"));
		
		close_game = view.findViewById(MResource.getIdByName(context, "id", "close_game"));
		close_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing this before dismissing drops the account name held in
				// U2SDKService.userinfo.
				U2SDKService.userinfo.username="";
				IdentifyDialog.this.dismiss();
			}
		});
		et_identify = view.findViewById(MResource.getIdByName(context, "id", "et_identify"));

		btn_cancel=view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
		btn_cancel.setOnClickListener(new ClickListener());
		if (1 == U2SDKService.RealNameForce) {
			btn_cancel.setVisibility(View.GONE);
		}

		btn_in=view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
		btn_in.setOnClickListener(new ClickListener());

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// density converts dp to pixels: at density 2 the landscape width becomes 1200 px.
		float scale = getContext().getResources().getDisplayMetrics().density;
		if (U2SDKService.appIsLandscape) {
			lp.width = (int) (600 * scale);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		}else {
			lp.width = (int) (320 * scale);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		dialogWindow.setAttributes(lp);
	}

	/**
	 * Must be called before the user taps confirm or cancel, since ClickListener calls the
	 * listener directly.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Ids are resolved by name through MResource on each click and compared with the
			// tapped view's id.
			if (id == MResource.getIdByName(context, "id", "btn_in")) {
				clickListenerInterface.doBind(et_name.getText().toString(),et_identify.getText().toString());
			}
			if (id == MResource.getIdByName(context, "id", "btn_cancel")) {
				clickListenerInterface.doCancel();
			}
		}
		
	}
	//获取焦点并弹出软键盘
	public void showKeyboard(){
		// et_name is assigned only in onCreate, so calling this before the dialog is created does
		// nothing.
		if (et_name != null) {
			et_name.setFocusable(true);
			et_name.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager)et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_name, 0);
		}
	}
	
}
