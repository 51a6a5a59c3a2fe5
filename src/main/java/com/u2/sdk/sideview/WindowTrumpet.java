/*
 * Shows the user's sub-accounts in a list and lets the user add or rename them. getInstance
 * inflates a new layout, and init sets up the adapter over the datas list and shows the add button
 * for the current orientation. init then calls getdata, which fetches the list on a background
 * task and appends it. addTrumpet sends a new name and, on success, replaces the list with the
 * server's returned list. Each row's rename control opens a dialog, and after it completes the row
 * clears the list and calls getdata again. Results flow through the shared datas list into the
 * ListAdapter via notifyDataSetChanged.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.dialog.ChangeTrumpetName;
import com.u2.sdk.dialog.TrumpetAddDialog;
import com.u2.sdk.domain.HamePageMessage;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.TrumpetResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

/**
 * 小号界面
 */

public class WindowTrumpet implements View.OnClickListener {
    /**
     * Static root shared across instances; each getInstance call overwrites it with a new
     * inflation.
     */
    private static LinearLayout containerView;
    private final Context mContext;
    private final LayoutInflater inflater;
    private final HamePageMessage hamePageMessage;
    private final TextView close;
    private final ImageView back;
    private static WindowTrumpet windowTrumpet;
    private LinearLayout sum_lin;
    private final Handler handler = new Handler();
    /**
     * Backing list for ListAdapter; created empty in init before the adapter is attached, so
     * getCount never sees null.
     */
    private List<TrumpetResult.DataBean> datas;
    private ListView trumpet_list;
    private ListAdapter adapter;
    private TextView add_trumpet1,add_trumpet2;

    WindowTrumpet(Context context, HamePageMessage message) {
        mContext = context;
        hamePageMessage = message;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_trumpet"), null);

        close = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id","close"));
        close.setOnClickListener(this);
        back = (ImageView) containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();

    }


    /**
     * Both branches build a new WindowTrumpet, so each call returns a new view and triggers a new
     * getdata request.
     */
    public static LinearLayout getInstance(Context context, HamePageMessage hamePageMessage){
        if (containerView == null){
            windowTrumpet = new WindowTrumpet(context, hamePageMessage);
        }else{
            windowTrumpet = null;
            containerView = null;
            windowTrumpet = new WindowTrumpet(context, hamePageMessage);
        }
        return containerView;
    }

    /**
     * The request body carries the username, gameId, agentId and appId from U2SDKService under the
     * short keys shown. The HTTP call runs in doInBackground, and the list is touched only in
     * onPostExecute.
     */
    private void getdata() {
        new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
            @Override
            public ResultCode doInBackground() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("z", U2SDKService.userinfo.username);
                    jsonObject.put("c", U2SDKService.gameId);
                    jsonObject.put("e", U2SDKService.agentId);
                    jsonObject.put("f", U2SDKService.appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return U2HttpApi.getInstance(mContext).gettrumpet(jsonObject.toString());
            }

            @Override
            public void onPostExecute(ResultCode mResultCode) {
                Logger.msg("mDatas---------"+mResultCode.datas.getCode());
                // Only the code "1" changes the list; any other code, including null, leaves it as
                // it was without a message.
                if (mResultCode.datas.getCode() != null && "1".equals(mResultCode.datas.getCode())){
                    // The rows are appended, not replaced, so a reload must start from an empty
                    // list. init provides one, and the rename callback clears the list before it
                    // calls getdata.
                    datas.addAll(mResultCode.mdatas);
                    adapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }

    private void init() {
        datas = new ArrayList<>();
        trumpet_list = (ListView) containerView.findViewById(MResource.getIdByName(mContext,"id","trumpet_list"));
        adapter = new ListAdapter();
        trumpet_list.setAdapter(adapter);
        add_trumpet1 = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id","add_trumpet1"));
        add_trumpet2 = (TextView) containerView.findViewById(MResource.getIdByName(mContext,"id","add_trumpet2"));
        add_trumpet1.setOnClickListener(this);
        add_trumpet2.setOnClickListener(this);
        // Only one add button is visible at a time: add_trumpet1 in landscape and add_trumpet2
        // otherwise. Both open the same dialog in onClick.
        if (U2SDKService.appIsLandscape){
            add_trumpet1.setVisibility(View.VISIBLE);
            add_trumpet2.setVisibility(View.GONE);
        }else{
            add_trumpet2.setVisibility(View.VISIBLE);
            add_trumpet1.setVisibility(View.GONE);
        }
        getdata();
    }

    /**
     * Sends the same identifiers as getdata plus the entered name under "x". A null code shows
     * nothing, and any other code shows the server's message as a toast.
     */
    public void addTrumpet(final String in){
        new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {
            @Override
            public ResultCode doInBackground() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("z", U2SDKService.userinfo.username);
                    jsonObject.put("c", U2SDKService.gameId);
                    jsonObject.put("e", U2SDKService.agentId);
                    jsonObject.put("f", U2SDKService.appId);
                    jsonObject.put("x", in);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return U2HttpApi.getInstance(mContext).addtrumpet(jsonObject.toString());
            }

            @Override
            public void onPostExecute(ResultCode mResultCode) {
                if (mResultCode.datas.getCode() != null){
                    if ("1".equals(mResultCode.datas.getCode())){
                        new U2Toast().showShort("添加成功");
                        // The server reply holds the full list, so it replaces datas instead of
                        // adding a single entry.
                        datas.clear();
                        datas.addAll(mResultCode.mdatas);
                        adapter.notifyDataSetChanged();
                    }else{
                        new U2Toast().showShort(mResultCode.datas.getMsg());
                    }
                }
            }
        }).execute();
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
        if (add_trumpet1.getId() == view.getId()){
            // The dialog hands the entered text back through sendMessage.send, which starts
            // addTrumpet with it.
            TrumpetAddDialog trumpetAddDialog = new TrumpetAddDialog(mContext, new sendMessage() {
                @Override
                public void send(String s) {
                    addTrumpet(s);
                }
            });
            trumpetAddDialog.show();
            // The dialog cannot be dismissed by touching outside it or by the back key; it closes
            // only through its own controls.
            trumpetAddDialog.setCanceledOnTouchOutside(false);
            trumpetAddDialog.setCancelable(false);
            // Runs after show() so the dialog window exists. Clearing FLAG_NOT_FOCUSABLE and
            // FLAG_ALT_FOCUSABLE_IM lets the dialog take focus and bring up the soft keyboard for
            // typing.
            trumpetAddDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        if (add_trumpet2.getId() == view.getId()){
            TrumpetAddDialog trumpetAddDialog = new TrumpetAddDialog(mContext, new sendMessage() {
                @Override
                public void send(String s) {
                    addTrumpet(s);
                }
            });
            trumpetAddDialog.show();
            trumpetAddDialog.setCanceledOnTouchOutside(false);
            trumpetAddDialog.setCancelable(false);
            trumpetAddDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }


    /**
     * ListView adapter
     */
    class ListAdapter extends BaseAdapter {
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
            // The row position serves as the id, so ids shift whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse convertView, but their child views are looked up again on each
            // call.
            if (convertView == null)
                convertView = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "trumpet_item"), null);

            TextView trumpet_name = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "trumpet_name"));
            TextView trumpet_now = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "trumpet_now"));
            TextView change_nickname = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "change_nickname"));

            trumpet_name.setText(datas.get(position).getNickname());

            // Marks the row whose username equals the current trumpetusername. The else branch
            // hides the marker so a recycled row does not keep a stale one.
            if (datas.get(position).getUsername().equals(U2SDKService.userinfo.trumpetusername)){
                trumpet_now.setVisibility(View.VISIBLE);
            }else{
                trumpet_now.setVisibility(View.GONE);
            }

            change_nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound. The callback writes s into that
                    // row's username, then empties the list and refetches it. For example, after
                    // renaming row 2 the list shows zero rows until getdata's reply appends the
                    // fresh list.
                    ChangeTrumpetName changeTrumpetName = new ChangeTrumpetName(mContext, new sendMessage() {
                        @Override
                        public void send(String s) {
                            datas.get(position).setUsername(s);
                            datas.clear();
                            adapter.notifyDataSetChanged();
                            getdata();
                        }
                    },datas.get(position).getUsername());
                    changeTrumpetName.show();
                    changeTrumpetName.setCanceledOnTouchOutside(false);
                    changeTrumpetName.setCancelable(false);
                    changeTrumpetName.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            });

            return convertView;
        }
    }

    /**
     * Callback used by both dialogs to return the string they produce.
     */
    public interface sendMessage{
        void send(String s);
    }

}
