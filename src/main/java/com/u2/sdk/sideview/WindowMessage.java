/*
 * Shows a paged message list in the side panel. init inflates the list and requests page 1; each
 * response with code 1 is appended to datas, and the adapter reads datas to draw the rows.
 * Scrolling to the last row and stopping adds one to pagecode and fetches again until isOver is
 * set. Tapping a row opens the full content of that message in a TextDialog.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.domain.MessageListResult;
import com.u2.sdk.domain.MessageListResult.CBean;
import com.u2.sdk.domain.TextDialog;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import third.toast.U2Toast;

public class WindowMessage implements OnClickListener {

    private final TextView close;
    private final ImageView back;

    private static WindowMessage windowMessage;

    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Static and replaced by each constructor; getInstance returns the view built by the newest
     * instance.
     */
    private static LinearLayout containerView;
    /**
     * 1-based page number sent to the server; it is incremented before each fetch after the first.
     */
    private int pagecode = 1;
    private ListView message_list;
    private final List<CBean> datas = new ArrayList<>();
    private ListAdapter adapter;
    /**
     * Set once the server reports the last page; after that, reaching the bottom only shows a
     * toast.
     */
    private boolean isOver;


    /**
     * 初始化数据
     */
    WindowMessage(Context context) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(
                mContext, "layout", "window_message"), null);
        close = (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = (ImageView) containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    public static LinearLayout getInstance(Context context) {

        if (containerView == null) {
            windowMessage = new WindowMessage(context);
        } else {
            windowMessage = null;
            containerView = null;

            windowMessage = new WindowMessage(context);
        }
        return containerView;
    }


    /**
     * 初始化
     */
    private void init() {
        message_list = (ListView) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "message_list"));
        adapter = new ListAdapter();
        message_list.setAdapter(adapter);
        message_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes datas directly, so rows must stay in the same order as
                // datas.
                TextDialog textDialog = new TextDialog(mContext, datas.get(position).getContent(), false);
                textDialog.show();
            }
        });
        message_list.setOnScrollListener(new OnScrollListener() {
            // Listener-local state: isLastRow is set by onScroll, and timestart marks the last
            // time a page load was triggered.
            boolean isLastRow = false;
            long timestart;
            long timeend;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                timeend = System.currentTimeMillis();
                double time = timeend - timestart;
                // A load needs three things: the last row was seen, scrolling has stopped, and
                // more than 2000 ms have passed. timestart starts at 0, so the first check passes.
                // A stop at 1500 ms after a trigger is ignored, but isLastRow stays true for the
                // next idle.
                if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE && 2000.0 < time) {
                    //最后一行了
                    if (!isOver) {
                        pagecode++;
                        //请求数据
                        getdata();
                    } else {
                        new U2Toast().showLong("沒有更多数据");
                    }
                    isLastRow = false;
                    // The 2000 ms window is measured from this trigger, which limits how often
                    // repeated flings at the bottom can fire requests.
                    timestart = timeend;


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The last row is visible when first plus visible count reaches the total; for
                // example, 15 + 5 == 20. The total > 0 check keeps an empty list from counting as
                // the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });
        //请求数据
        getdata();
    }

    /**
     * Runs the request on a U2Task. doInBackground reads pagecode when it runs, and onPostExecute
     * updates datas and the adapter.
     */
    private void getdata() {
        U2Task<MessageListResult> data = new U2Task<>(new U2TaskCore<MessageListResult>() {

            @Override
            public MessageListResult doInBackground() {
                U2HttpApi u2HttpApi = U2HttpApi.getInstance(mContext);
                return u2HttpApi.getMessageList("" + pagecode);
            }

            @Override
            public void onPostExecute(MessageListResult result) {
                if (result != null) {
                    // Only a result whose code is 1 is appended. A null or failed result leaves
                    // the list unchanged, though pagecode has already moved forward.
                    if (1 == result.getA()) {
                        datas.addAll(result.getC());
                        adapter.notifyDataSetChanged();
                        // The list is treated as finished when getAllnum equals getNowpage; for
                        // example, both equal 3 on the third page.
                        if (result.getAllnum() == result.getNowpage()) {
                            isOver = true;
                        }
                    }
                }
            }
        });
        data.execute();
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int arg0) {
            return datas.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView, then fills the
            // title and time from datas.
            convertView = View
                    .inflate(
                            mContext,
                            MResource.getIdByName(
                                    mContext, "layout", "window_message_item"), null);
            TextView title = (TextView) convertView.findViewById(MResource.getIdByName(
                    mContext, "id", "title"));
            TextView time = (TextView) convertView.findViewById(MResource.getIdByName(
                    mContext, "id", "time"));
            time.setText(datas.get(position).getAddtime());
            title.setText(datas.get(position).getTitle());
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Back pops this page and close hides the whole WindowHomePage host; this panel is only
        // used through that host.
        if (back.getId() == v.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == v.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
    }

}
