/*
 * Shows a form to claim a rebate for one record, with the game, username, charge date and amount,
 * and requires a server name and role name before sending. The constructor takes the record and a
 * HamePageMessage callback, and getInstance always builds a new instance and returns its freshly
 * inflated view, kept in a static field. On a success reply the window shows the server's message,
 * tells the caller to reload through sendMessage(true), and then triggers back, which removes the
 * window.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ABCResult;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.RatabeListResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import third.toast.U2Toast;

class WindowRabateSumbit implements View.OnClickListener{
	
	private final LayoutInflater inflater;
	private final Context mContext;
	private static LinearLayout containerView;
	private static WindowRabateSumbit windowRabateSumbit;
	/**
	 * The record chosen in the list; its date and user_amount, possibly filled in by the list from
	 * time and money, are sent back in the request.
	 */
	private final RatabeListResult.CBean data;
	private final HamePageMessage hamePageMessage;
	public WindowRabateSumbit(Context mContext,RatabeListResult.CBean data,HamePageMessage hamePageMessage) {
		this.mContext=mContext;
		this.data=data;
		this.hamePageMessage=hamePageMessage;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext,"layout", "window_rabate_sumbit"), null);
		close = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id", "close"));
		close.setOnClickListener(this);
		back =(ImageView) containerView.findViewById(MResource.getIdByName(mContext,"id", "back"));
		back.setOnClickListener(this);
		init();
	}
	private final	TextView close;
	private final	ImageView back;
	public static LinearLayout getInstance(Context context,RatabeListResult.CBean data,HamePageMessage hamePageMessage) {
		if (null==containerView) {
			windowRabateSumbit = new WindowRabateSumbit(context,data,hamePageMessage);	
			
		}else{
			windowRabateSumbit=null;
			containerView = null;
			windowRabateSumbit = new WindowRabateSumbit(context,data,hamePageMessage);
		}
		return containerView;
	}
	private TextView game_name;
	private TextView user_name;
	private TextView charge_time;
	private TextView charge_money;
	private EditText server_name;
	private EditText role_name;
	private EditText role_id;
	private EditText exp;
	private void init() {
		game_name= (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "game_name"));
		user_name= (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "user_name"));
		charge_time= (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "charge_time"));
		charge_money= (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "charge_money"));
		server_name= (EditText) containerView.findViewById(MResource.getIdByName(mContext, "id", "server_name"));
		role_name= (EditText) containerView.findViewById(MResource.getIdByName(mContext, "id", "role_name"));
		role_id= (EditText) containerView.findViewById(MResource.getIdByName(mContext, "id", "role_id"));
		exp= (EditText) containerView.findViewById(MResource.getIdByName(mContext, "id", "exp"));

		game_name.setText(data.getGamename());
		// Reads the username from the static userinfo in U2SDKService, so that must be set before
		// this window opens.
		user_name.setText(U2SDKService.userinfo.username);
		charge_time.setText(data.getDate());
		charge_money.setText(""+data.getUser_amount());
		containerView.findViewById(MResource.getIdByName(mContext, "id", "sumbit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only server name and role name are required; role id and exp may be empty and
				// are then sent as empty strings.
				if ("".equals(server_name.getText().toString())){
					new U2Toast().showShort("请填写区服名");
					return ;
				}
				if ("".equals(role_name.getText().toString())){
					new U2Toast().showShort("请填写角色名");
					return ;
				}
				sumbit();
			}
		});
	}
	
	private void sumbit() {

		new U2Task<>(new U2TaskCore<ABCResult>() {

			@Override
			public ABCResult doInBackground() {
				// The amount is turned into text by string concatenation, e.g. 12.5 becomes
				// "12.5".
				return U2HttpApi.getInstance(mContext).SumbitFanli(data.getDate(), ""+data.getUser_amount(), server_name.getText().toString(), role_id.getText().toString(), role_name.getText().toString(), exp.getText().toString());
			}

			@Override
			public void onPostExecute(ABCResult result) {
				// A null result, or an A other than "1", shows nothing and leaves the form open.
				if (null!=result) {
					if ("1".equals(result.getA())) {
						new U2Toast().showShort(result.getB());
						// The callback runs before back is clicked, so the list's reload starts
						// before this window is removed.
						hamePageMessage.sendMessage(true);
						// performClick goes through onClick, whose back branch calls
						// WindowHomePage.remove().
						back.performClick();
					}
				}
				
			}
		
		}).execute();
		
	
	}
	@Override
	public void onClick(View v) {
		if (back.getId()==v.getId()) {
			WindowHomePage.remove();
		}
		if (close.getId()==v.getId()) {
			WindowHomePage.GoneViewshowFloat();
		}
	}
	
	
}
