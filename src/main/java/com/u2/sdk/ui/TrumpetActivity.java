/*
 * Lists the trumpet accounts of the signed-in user, adds new ones and signs in with a chosen one.
 * onCreate creates the list the adapter shares, sizes the panel, wires the views in initView and
 * loads entries through U2HttpApi.gettrumpet. Adding a nickname posts to addtrumpet and refills
 * that same list from the reply. Tapping an entry writes its user name and id into
 * U2SDKService.userinfo before sendMessage calls SendMessageXiaoHao. That reply either reports the
 * login through U2BridgeDelegate.bridge.login or clears the name and reopens the main login. Other
 * controls return to the main login or open another app or an invite page.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.domain.TrumpetResult;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

// 小号列表页面
public class TrumpetActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView lvTrumpet;
    /**
     * The single list instance shared with the adapter; replies clear and refill it in place, so
     * notifyDataSetChanged is enough for the adapter to show the new entries.
     */
    private List<TrumpetResult.DataBean> mDatas;
    private TrumpetAdapter adapter;
    private TextView tvUsername;
    private TextView trumpet_activity_text;
    private TextView trumpet_fanli_text;
    private Button btnAdd;
    private TextView trumpet_finish;
    private LinearLayout container_view;

    /**
     * Views are found by resource name through MResource. The adapter is built on mDatas, so the
     * list must exist before this runs, as onCreate ensures.
     */
    private void initView() {
        // 显示用户名
        tvUsername = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_username"));
        tvUsername.setText(U2SDKService.userinfo.username);

        trumpet_fanli_text = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_fanli_text"));
        trumpet_activity_text = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_activity_text"));

        btnAdd = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_add"));
        trumpet_finish = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_finish"));
        // The control that goes back to the main login is shown and wired only when isVeGameEngine
        // is false; otherwise it is hidden and gets no listener.
        if (!U2SDKService.isVeGameEngine) {
            trumpet_finish.setVisibility(View.VISIBLE);
            trumpet_finish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isCloseQuick is set before showLogin runs, and then this screen closes.
                    U2SDKService.isCloseQuick = true;
                    U2SDKCore.getInstance(null).showLogin(U2SDKCore.getInstance(null).activity);
                    if (U2SDKService.isVeGameEngine) {
                        U2CloudTool.cloudUsername = "";
                        U2CloudTool.cloudAuthToken = "";
                    }
                    TrumpetActivity.this.finish();

                }
            });
        } else {
            trumpet_finish.setVisibility(View.GONE);
        }
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText et = new EditText(TrumpetActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(TrumpetActivity.this);
                builder.setTitle("添加小号").setView(et)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Input is trimmed, so spaces alone count as empty. Names of 8 or
                                // more characters are rejected, which makes 7 the longest name
                                // sent; a rejected name only shows a toast, and the dialog still
                                // closes.
                                String inputName = et.getText().toString().trim();
                                if ("".equals(inputName)) {
                                    new U2Toast().showLong("昵称不能为空");
                                } else if (8 <= inputName.length()) {
                                    new U2Toast().showLong("昵称长度不能超过8位");
                                } else {
                                    addTrumpet(inputName);
                                }
                            }
                        }).create().show();
            }
        });
        lvTrumpet = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_listview"));
        adapter = new TrumpetAdapter(this, mDatas);
        lvTrumpet.setAdapter(adapter);

        lvTrumpet.setOnItemClickListener(this);

        trumpet_fanli_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        trumpet_fanli_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the box app is installed, the launch clears its task (an app can't end another
                // app's process) and starts it again with actionId in its extras.
                if (Util.isAppInstalled(TrumpetActivity.this, "com.u2g99.box")) {// 安装
                    if (Util.isRunning(TrumpetActivity.this, "com.u2g99.box")) {
                        // Each running process whose name equals the package is handed to
                        // killProcess before the relaunch.
                        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> mRunningApps = mActivityManager.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo mRunningApp : mRunningApps) {
                            if (mRunningApp.processName.equals("com.u2g99.box")) {
                                android.os.Process.killProcess(mRunningApp.pid);
                            }
                        }
                    }
                    // actionId 6 is added as an int extra to the package's launch intent, and the
                    // flags start the app in a fresh task.
                    Intent mIntent = getPackageManager().getLaunchIntentForPackage("com.u2g99.box");
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("actionId", 6);
                    mIntent.putExtras(mBundle);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mIntent);
                } else {// 未安装
                    // When the package is absent, the invite URL with the agent id appended opens
                    // in a viewer in a new task.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(U2Constants.URL_INVITE + U2SDKService.agentId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        trumpet_activity_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Works when called from an Activity; starting from another Context would need
     * FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, TrumpetActivity.class));
    }

    /**
     * Posts the user name, the game, agent and app ids and the nickname as JSON. On code "1" the
     * list is replaced by the entries the server returns, not by a local insert; other non-null
     * codes show the server's msg.
     */
    public void addTrumpet(final String nickname) {

        new U2Task<ResultCode>(new U2TaskCore<ResultCode>() {

            @Override
            public ResultCode doInBackground() {
                JSONObject map = new JSONObject();
                try {
                    map.put("z", U2SDKService.userinfo.username);
                    map.put("c", U2SDKService.gameId);
                    map.put("e", U2SDKService.agentId);
                    map.put("f", U2SDKService.appId);
                    map.put("x", nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return U2HttpApi.getInstance(TrumpetActivity.this).addtrumpet(map.toString());
            }

            @Override
            public void onPostExecute(ResultCode result) {
                // A null code ends the callback with no toast and no change to the list.
                if (null == result.datas.getCode()) {
                    return;
                } else if ("1".equals(result.datas.getCode())) {
                    new U2Toast().showLong("添加成功");
                    mDatas.clear();
                    mDatas.addAll(result.mdatas);
                    adapter.notifyDataSetChanged();
                } else {
                    new U2Toast().showLong(result.datas.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends the same JSON as addTrumpet without the nickname. Only code "1" refills the list; any
     * other code leaves it unchanged and shows nothing.
     */
    public void getTrumpet() {
        new U2Task<>(new U2TaskCore<ResultCode>() {

            @Override
            public ResultCode doInBackground() {
                JSONObject map = new JSONObject();
                try {
                    map.put("z", U2SDKService.userinfo.username);
                    map.put("c", U2SDKService.gameId);
                    map.put("e", U2SDKService.agentId);
                    map.put("f", U2SDKService.appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return U2HttpApi.getInstance(TrumpetActivity.this).gettrumpet(map.toString());
            }

            @Override
            public void onPostExecute(ResultCode result) {
                if (null == result.datas.getCode()) {
                    return;
                } else if ("1".equals(result.datas.getCode())) {
                    mDatas.clear();
                    mDatas.addAll(result.mdatas);
                    adapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this.getApplication(), "layout", "u2_activity_trumpet"));
        // Created before initView, which hands this instance to the adapter.
        mDatas = new ArrayList<TrumpetResult.DataBean>();

        container_view = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "container_view"));
        // Posted so it runs after the view is attached and has layout params, which must be
        // RelativeLayout params for the cast. Landscape width is half the screen plus 200 px and
        // portrait width is the screen minus 180 px: a 1920 px landscape screen gives 1160, and a
        // 1080 px portrait screen gives 900.
        container_view.post(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container_view.getLayoutParams();
                int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
                if (U2SDKService.appIsLandscape) {
                    params.width = widthPixels / 2 + 200;
                } else {
                    params.width = widthPixels - 180;
                }
                container_view.setLayoutParams(params);
            }
        });

        // initView must come after mDatas exists; getTrumpet's reply then fills the list the
        // adapter already holds.
        initView();
        getTrumpet();
    }

    class TrumpetAdapter extends BaseAdapter {

        public List<TrumpetResult.DataBean> mdatas;
        private final Context context;

        public TrumpetAdapter(Context context, List<TrumpetResult.DataBean> mdatas) {
            this.mdatas = mdatas;
            this.context = context;
        }

        @Override
        public int getCount() {

            return mdatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry; code that needs the entry reads mDatas,
            // as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its text view cached in a ViewHolder tag only when convertView
            // is null; recycled rows reuse the cached holder, and only the nickname is rebound.
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(MResource.getIdByName(TrumpetActivity.this.getApplication(), "layout", "ttw_trumpet_list"), null);
                holder = new ViewHolder();
                holder.nickName = (TextView) convertView.findViewById(MResource.getIdByName(TrumpetActivity.this.getApplication(), "id", "lv_trumpet_username"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nickName.setText(mdatas.get(position).getNickname());


            return convertView;
        }

        class ViewHolder {
            TextView nickName;
        }
    }

    // 小号登录，调用接口之前设置 U2SDKService.userinfo.trumpetusername 和 trumpetId
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDatas directly, which matches the rows because the adapter shows this
        // same list.
        U2SDKService.userinfo.trumpetusername = mDatas.get(position).getUsername();
        U2SDKService.userinfo.trumpetId = mDatas.get(position).getId();
        sendMessage(position);
    }

    // 请求小号登录接口，成功后通过 U2BridgeDelegate.bridge.login 回调登录结果
    public void sendMessage(final int position) {
        new U2Task<>(new U2TaskCore<String>() {

            @Override
            public String doInBackground() {
                // The call takes no arguments; the trumpet name and id were written in onItemClick
                // before this task started.
                return U2HttpApi.getInstance(TrumpetActivity.this).SendMessageXiaoHao();
            }

            @Override
            public void onPostExecute(String result) {
                // A null reply or a JSON error does nothing: no callback, no toast, and the screen
                // stays open.
                if (result != null) {
                    try {
                        JSONObject jObject = new JSONObject(result);
                        int status = jObject.getInt("a");
                        // A status of 0 or below is a failure: the message under "b" is shown, the
                        // trumpet name is cleared, this screen closes and the main login opens. A
                        // status of 1 or more is success.
                        if (1 > status) {
                            new U2Toast().showShort(jObject.getString("b"));
                            U2SDKService.userinfo.trumpetusername = "";
                            TrumpetActivity.this.finish();
                            U2SDKCore.getInstance(TrumpetActivity.this).showLogin(TrumpetActivity.this);
                        } else {
                            // On success the login flag is set and U2SDKService is started with
                            // the login_success extra. Then the bridge gets the entry's user name,
                            // its login time, U2SDKService.RealNameType as text and a success
                            // message.
                            U2SDKService.isLogin = true;
                            Intent intent = new Intent(TrumpetActivity.this, U2SDKService.class);
                            intent.putExtra("login_success", "login_success");
                            TrumpetActivity.this.startService(intent);
                            TrumpetResult.DataBean dataBean = mDatas.get(position);
                            U2BridgeDelegate.bridge.login(true, dataBean.getUsername(),
                                    dataBean.getLogin_time(), String.valueOf(U2SDKService.RealNameType), "登录成功");
                            TrumpetActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }
}
