/*
 * Collects a real name and ID number, packs them with the username and game id into JSON, and
 * sends them for identity verification in the background. On code 1 it copies the returned
 * settings into static U2SDKService fields, notifies the caller through HamePageMessage, and
 * removes the window; otherwise it shows the returned data text. getInstance rebuilds the view on
 * every call.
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
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

public class WindowReal implements View.OnClickListener{
	
	private final LayoutInflater inflater;
	private final HamePageMessage hamePageMessage;
	private final Context mContext;
	private static LinearLayout containerView;
	private static WindowReal windowReal;
	WindowReal(Context mContext,HamePageMessage hamePageMessage) {
		super();
		this.mContext=mContext;
		this.hamePageMessage=hamePageMessage;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext,"layout", "window_real"), null);
		close = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id", "close"));
		close.setOnClickListener(this);
		back =(ImageView) containerView.findViewById(MResource.getIdByName(mContext,"id", "back"));
		back.setOnClickListener(this);
		init();
	}
	private final	TextView close;
	private final	ImageView back;
	public static LinearLayout getInstance(Context context,HamePageMessage hamePageMessage) {
		if (null==containerView) {
			windowReal = new WindowReal(context,hamePageMessage);	
			
		}else{
			windowReal=null;
			containerView = null;
			windowReal = new WindowReal(context,hamePageMessage);
		}
		return containerView;
	}
	
	private EditText name_et; 
	private EditText number_et;
	
	private void init(){
		name_et = (EditText) containerView.findViewById(MResource.getIdByName(mContext, "id", "name_et"));
		number_et = (EditText) containerView.findViewById(MResource.getIdByName(mContext, "id", "number_et"));
		// Nothing is checked locally, so empty fields are sent as they are.
		containerView.findViewById(MResource.getIdByName(mContext, "id", "sumbit")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sumbit();
			}
		});
	}
	
	private void sumbit() {

		new U2Task<>(new U2TaskCore<ResultCode>() {

			@Override
			public ResultCode doInBackground() {
				// The keys i, r, id and g carry the username, name, ID number and game id. A put
				// failure is only printed, and the JSON built so far is still sent.
				JSONObject json = new JSONObject();
				try {
					json.put("i", U2SDKService.userinfo.username);
					json.put("r", name_et.getText().toString());
					json.put("id", number_et.getText().toString());
					json.put("g", U2SDKService.gameId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return U2HttpApi.getInstance(mContext).identify(json.toString());
			}

			@Override
			public void onPostExecute(ResultCode result) {
				
				// On code 1, nrz, frz and lmit go through Integer.valueOf and Double.valueOf into
				// RealNameType, RealNameForce and timeEnd.
				if (1==result.code) {
					U2SDKService.RealNameType = Integer.valueOf(result.nrz);
					U2SDKService.RealNameForce = Integer.valueOf(result.frz);
					U2SDKService.timeEnd = Double.valueOf(result.lmit);
					// The settings are stored before the callback runs, so the caller already sees
					// the new values when it reacts; the window is removed before the toast shows.
					hamePageMessage.sendMessage(true);
					WindowHomePage.remove();
					new U2Toast().showShort("认证成功");
				}else{
					new U2Toast().showShort(result.data);
				}
			}
		
		}).execute();
		
	}
	
	@Override
	public void onClick(View v) {
		// Back removes this window, and close hides the home page and shows the floating view.
		if (back.getId()==v.getId()) {
			WindowHomePage.remove();
		}
		if (close.getId()==v.getId()) {
			WindowHomePage.GoneViewshowFloat();
		}
	}
	
}
