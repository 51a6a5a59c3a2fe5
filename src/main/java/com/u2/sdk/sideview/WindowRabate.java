/*
 * Shows rebate records under two tabs, where a radio group sets Select to 0 or 1 and reloads the
 * list. Each load goes through getdata, which numbers its request so that only the newest reply
 * fills the shared datas list. The adapter reads datas and Select directly, so rows always render
 * for the tab chosen last. Tapping a row can open WindowRabateSumbit for that record, and that
 * window's callback clears the list and loads it again.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.RatabeListResult;
import com.u2.sdk.domain.TextDialog;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WindowRabate implements View.OnClickListener{
	
	private final LayoutInflater inflater;
	private final Context mContext;
	private static LinearLayout containerView;
	private static WindowRabate windowRabate;
	private ListAdapter adapter;
	/**
	 * The adapter's backing list: callers clear it before each reload, and successful replies
	 * append to it.
	 */
	private final List<RatabeListResult.CBean> datas = new ArrayList<RatabeListResult.CBean>();
	public WindowRabate(Context mContext) {
		this.mContext=mContext;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext,"layout", "window_rabate"), null);
		close = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id", "close"));
		close.setOnClickListener(this);
		back =(ImageView) containerView.findViewById(MResource.getIdByName(mContext,"id", "back"));
		back.setOnClickListener(this);
		// init must run before getdata, because onPostExecute calls adapter.notifyDataSetChanged
		// and the adapter is created in init.
		init();
		getdata();
	}
	private final	TextView close;
	private final	ImageView back;
	/**
	 * Tab selector, starting at 0; it is passed to fanliList and read by the adapter to choose
	 * which fields a row shows.
	 */
	private int Select;
	public static LinearLayout getInstance(Context context) {
		if (null==containerView) {
			windowRabate = new WindowRabate(context);	
			
		}else{
			windowRabate=null;
			containerView = null;
			windowRabate = new WindowRabate(context);
		}
		return containerView;
	}
	
	/**
	 * Counts started loads, and each getdata call raises it by one.
	 */
	private int loads;

	private void getdata() {
		// Keeps this request's number. For example, choosing tab 1 and then tab 0 starts loads 1
		// and 2; if reply 1 arrives last, 1 != 2 and it is dropped.
		final int load = ++loads;
		new U2Task<>(new U2TaskCore<RatabeListResult>() {

			@Override
			public RatabeListResult doInBackground() {
				return U2HttpApi.getInstance(mContext).fanliList(Select);
			}

			@Override
			public void onPostExecute(RatabeListResult result) {
				// A reply to an earlier load (the other tab, or before a reload) is dropped.
				if (load != loads) {
					return;
				}
				if (null!=result) {
					if ("1".equals(result.getA())) {
						// Appends rather than replaces, which is why every caller clears datas
						// before calling getdata.
						datas.addAll(result.getC());
					}
				}
				// Notifies even when the request failed, so a list cleared before the reload
				// redraws as empty.
				adapter.notifyDataSetChanged();
			}
		
		}).execute();
		
	}
	
	private RadioGroup RadG;
	private RadioButton rad1;
	private RadioButton rad2;
	
	private void init() {
		rabate_list = (ListView) containerView.findViewById(MResource.getIdByName(mContext, "id", "rabate_list"));
		adapter = new ListAdapter();
		rabate_list.setAdapter(adapter);
		rabate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// When a row has no date, its time and money are copied into date and user_amount.
				// This changes the shared item itself before it is handed to the submit window.
				if (null==datas.get(position).getDate()||"".equals(datas.get(position).getDate())) {
					datas.get(position).setDate(datas.get(position).getTime());
					datas.get(position).setUser_amount(datas.get(position).getMoney());
				}
				// Only rows on tab 0, or rows with state -1, open the submit form; taps on other
				// rows do nothing.
				if (0==Select||-1==datas.get(position).getState()) {
					WindowHomePage.addView(WindowRabateSumbit.getInstance(mContext,datas.get(position),new HamePageMessage() {
						
						@Override
						public void sendMessage(boolean show) {
							// A true reply from the submit window reloads the current tab.
							if (show) {
								datas.clear();
								getdata();
							}
						}
					}));
				}
			}
		});
		
		RadG= (RadioGroup) containerView.findViewById(MResource.getIdByName(mContext, "id", "RadG"));
		rad1= (RadioButton) containerView.findViewById(MResource.getIdByName(mContext, "id", "rad1"));
		rad2= (RadioButton) containerView.findViewById(MResource.getIdByName(mContext, "id", "rad2"));
		RadG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			    // Any checked id other than rad1 selects tab 1.
			    if (checkedId==rad1.getId()) {
					Select=0;
				    datas.clear();
				    getdata();
				}else{
					Select=1;
					datas.clear();
					getdata();
				}
			}
		});
	}
	private ListView rabate_list ;

	@Override
	public void onClick(View v) {
		if (back.getId()==v.getId()) {
			WindowHomePage.remove();
		}
		if (close.getId()==v.getId()) {
			WindowHomePage.GoneViewshowFloat();
		}
	}
	
	
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			convertView = View.inflate(mContext,MResource.getIdByName(mContext, "layout", "window_rabate_item"), null);
			ImageView game_icon= (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "game_icon"));
			TextView game_name= (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "game_name"));
			TextView time= (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "time"));
			TextView money= (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "money"));
			TextView status= (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "status"));
			TextView exp= (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "exp"));
			TextView tv= (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "tv"));

			Util.loadImage(datas.get(position).getImage(), game_icon, 2);
			game_name.setText(datas.get(position).getGamename());
			time.setText(datas.get(position).getDate());
			money.setText(""+datas.get(position).getUser_amount());
			// Tab 0 shows date and user_amount and hides status and both ext_pt views. Tab 1
			// overwrites time and money with uptime and money and shows a status label.
			if (0==Select) {
				tv.setVisibility(View.GONE);
				exp.setVisibility(View.GONE);
				status.setVisibility(View.GONE);
			}else{
				time.setText(datas.get(position).getUptime());
				money.setText(""+datas.get(position).getMoney());
				// When ext_pt is present, tapping tv opens a dialog with its full text; when it is
				// null, both views are hidden.
				if (null!=datas.get(position).getExt_pt()) {
					exp.setText(datas.get(position).getExt_pt());
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new TextDialog(mContext, datas.get(position).getExt_pt(), true).show();
						}
					});
				}else{
					tv.setVisibility(View.GONE);
					exp.setVisibility(View.GONE);
				}
				String stateText="";
				// Known state codes map to labels, and any other code leaves status blank.
				switch (datas.get(position).getState()) {
				case 1:
					stateText="通过";
					break;
				case 0:
					stateText="待处理";
					break;
				case -1:
					stateText="驳回";
					break;
				case 2:
					stateText="处理中";
					break;	
				default:
					break;
				}
				status.setText(stateText);
			}
			
			return convertView;
		}	
		
	}
	
}
