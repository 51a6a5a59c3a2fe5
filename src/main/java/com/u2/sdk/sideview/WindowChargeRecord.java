/*
 * Shows a paged list of the user's charge records inside the home-page side window. The
 * constructor inflates the layout into the static containerView, wires back and close to
 * WindowHomePage, and then calls init. init attaches the adapter and scroll listener and requests
 * page 1. Each successful response appends its records to datas, which the inner adapter reads
 * directly, and sets isOver once pagecode reaches the server's page count. Scrolling to the bottom
 * and coming to rest fetches the next page, at most once every two seconds, until isOver is set.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.domain.ChargeRecordResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import third.toast.U2Toast;

/**
 * 充值记录
 */
class WindowChargeRecord implements View.OnClickListener {
    private final Context mContext;
    private final LayoutInflater inflater;

    /**
     * Static, so every instance writes the same field; getInstance returns whatever the most
     * recent constructor inflated.
     */
    private static LinearLayout containerView; // 最外层window view
    private static WindowChargeRecord windowChargeRecord;
    private final TextView close;
    private final ImageView back;
    private ListView charge_list;
    private final List<ChargeRecordResult.DataDTO.ListsDTO> datas = new ArrayList<>();
    private LinearLayout sum_lin;
    private int pagecode = 1;
    private boolean isOver;
    private ListAdapter adapter;

    /**
     * Both branches build a new instance, and the constructor assigns containerView, so each call
     * returns a freshly inflated layout rather than reusing an earlier one.
     */
    public static LinearLayout getInstance(Context context) {
        if (containerView == null) {
            windowChargeRecord = new WindowChargeRecord(context);
        } else {
            windowChargeRecord = null;
            containerView = null;
            windowChargeRecord = new WindowChargeRecord(context);
        }
        return containerView;
    }

    WindowChargeRecord(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView =
                (LinearLayout)
                        inflater.inflate(MResource.getIdByName(mContext, "layout", "window_charge_record"), null);
        close = containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    /**
     * Requests page pagecode. The value is read when the background work runs, so the scroll
     * listener must increment pagecode before calling this.
     */
    private void getdata() {
        new U2Task<>(
                new U2TaskCore<ChargeRecordResult>() {
                    @Override
                    public ChargeRecordResult doInBackground() {
                        return U2HttpApi.getInstance(mContext).ChargeRecord(pagecode+"");
                    }

                    @Override
                    public void onPostExecute(ChargeRecordResult result) {
                        // A null result leaves datas, the adapter and isOver unchanged.
                        if (result == null) {
                            return;
                        }
                        // Records are appended only when code is 1; any other code is dropped
                        // without a message.
                        if (1 == result.getCode()) {
                            datas.addAll(result.getData().getLists());
                            adapter.notifyDataSetChanged();
                            // For example, with total_page 3, the third page sets pagecode to 3
                            // and 3 >= 3 sets isOver. Using >= also stops paging when the server
                            // reports 0 pages.
                            if (pagecode >= result.getData().getTotal_page()) {
                                isOver = true;
                            }
                        }
                    }
                })
                .execute();
    }

    private void init() {
        charge_list = containerView.findViewById(MResource.getIdByName(mContext, "id", "charge_list"));
        adapter = new ListAdapter();
        charge_list.setAdapter(adapter);
        charge_list.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    // Per-list state. timestart begins at 0, so the first qualifying idle event
                    // always passes the two-second gate.
                    long timestart;
                    long timeend;
                    boolean isLastRow;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // True once the last item is on screen. For example, first 10 plus 5
                        // visible equals 15 total. The totalItemCount > 0 test stops an empty list
                        // from counting as scrolled to the end.
                        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                            isLastRow = true;
                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        timeend = System.currentTimeMillis();
                        // The timestamp is taken on every state change, but timestart moves only
                        // when a load or toast fires. The gap is therefore measured from the last
                        // accepted trigger.
                        if ((timeend - timestart > 2000)) {
                            if (isLastRow && scrollState == SCROLL_STATE_IDLE) {

                                if (!isOver) {
                                    pagecode++;
                                    getdata();
                                } else {
                                    new U2Toast().showShort("沒有更多数据");
                                }
                                // Cleared so the next load needs another scroll that reaches the
                                // bottom.
                                isLastRow = false;
                                timestart = timeend;
                            }
                        }

                    }
                });
        getdata();
    }

    @Override
    public void onClick(View view) {
        // Both checks run on every click and compare view ids. back goes through
        // WindowHomePage.remove and close through GoneViewshowFloat.
        if (back.getId() == view.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == view.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
    }

    /**
     * Rows map one-to-one onto datas by position, and the position doubles as the item id.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A recycled row is reused and only its three text fields are rewritten, so every
            // bound field must be set here for each position.
            if (view == null) {
                view = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "window_charge_record_item"), null);
            }
            TextView time = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "time"));
            TextView type = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "type"));
            TextView money = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "money"));
            time.setText(datas.get(position).getTime());
            // Two label substitutions rename the pay type before display; the server value in
            // datas is left unchanged.
            type.setText(datas.get(position).getPaytype().replace("星币", "福利币").replace("平台币", "金币"));
            money.setText(datas.get(position).getMoney());
            return view;
        }
    }
}
