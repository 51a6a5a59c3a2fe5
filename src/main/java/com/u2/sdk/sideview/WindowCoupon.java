/*
 * Shows a paged list of coupons in the side window and lets the user claim each one. The
 * constructor inflates the layout into the static containerView, wires back and close to
 * WindowHomePage, and calls init. init attaches the adapter and a bottom-of-list scroll listener,
 * then requests page 1 through getcoupondata. Pages append to datas until the server's current
 * page equals its total page count. Each row's button calls sumbit with that row's position and
 * coupon id. On success sumbit sets the entry's getstatus to 1 and greys the button, and getView
 * also reads that status whenever the row is rebuilt.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.domain.DealResult;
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

/**
 * 福利券
 */
public class WindowCoupon implements View.OnClickListener {
    private final Context mContext;
    private final LayoutInflater inflater;

    /**
     * Static, so every instance writes the same field; getInstance returns the layout from the
     * most recent construction.
     */
    private static LinearLayout containerView; // 最外层window view
    private static WindowCoupon windowCoupon;
    private final TextView close;
    private final ImageView back;
    private ListView coupon_list;
    private final List<DealResult.ListsBean> datas = new ArrayList<>();
    private int pagecode = 1;
    private boolean isOver;
    private ListAdapter adapter;

    /**
     * Both branches build a new instance, so each call returns a newly inflated layout and a fresh
     * datas list starting at page 1.
     */
    public static LinearLayout getInstance(Context context) {
        if (containerView == null) {
            windowCoupon = new WindowCoupon(context);
        } else {
            windowCoupon = null;
            containerView = null;
            windowCoupon = new WindowCoupon(context);
        }
        return containerView;
    }

    WindowCoupon(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView =
                (LinearLayout)
                        inflater.inflate(MResource.getIdByName(mContext, "layout", "window_coupon"), null);
        close = containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    private void init() {
        coupon_list = containerView.findViewById(MResource.getIdByName(mContext, "id", "coupon_list"));
        adapter = new ListAdapter();
        coupon_list.setAdapter(adapter);
        coupon_list.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    // Per-list scroll state. timestart starts at 0, so the first qualifying idle
                    // event passes the two-second gate.
                    long timestart;
                    long timeend;
                    boolean isLastRow;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Marks that the last item has been on screen. For example, first 6 plus 4
                        // visible equals 10 total. Requiring totalItemCount > 0 keeps an empty
                        // list from counting as scrolled to the end.
                        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                            isLastRow = true;
                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        timeend = System.currentTimeMillis();
                        // timestart moves only when a load or toast fires below, so repeated idle
                        // events within two seconds of that trigger do nothing.
                        if ((timeend - timestart > 2000)) {
                            if (isLastRow && scrollState == SCROLL_STATE_IDLE) {

                                if (!isOver) {
                                    pagecode++;
                                    getcoupondata();
                                } else {
                                    // The end-of-data notice reuses the same gate, so it appears
                                    // at most once per two seconds.
                                    new U2Toast().showLong("沒有更多数据");
                                }
                                // Reset so that another request needs a fresh scroll that reaches
                                // the last row.
                                isLastRow = false;
                                timestart = timeend;
                            }
                        }

                    }
                });
        getcoupondata();
    }

    /**
     * 提交
     */
    private void sumbit(final int position, final String cid, final TextView view) {
        new U2Task<>(
                new U2TaskCore<String>() {
                    @Override
                    public String doInBackground() {
                        return U2HttpApi.getInstance(mContext).receiveDjq(cid);
                    }

                    @Override
                    public void onPostExecute(String result) {
                        JSONObject jsonObject;
                        try {
                            // An empty body gets the failure toast. A body that is not valid JSON,
                            // or lacks a or b, is caught below and only logged, with no toast.
                            if ("".equals(result)) {
                                new U2Toast().showLong("领取失败,稍后再试");
                                return;
                            }
                            jsonObject = new JSONObject(result);
                            // The entry at position is marked claimed only when a equals 1. The
                            // server message under b is shown whether or not the claim succeeded.
                            if (1 == jsonObject.getInt("a")) {
                                datas.get(position).setGetstatus(1);
                                view.setText("已领取");
                                // Background tinting needs API 21. Older devices get only the text
                                // change, but the getstatus check in the click listener still
                                // blocks a second claim.
                                if (Build.VERSION.SDK_INT >=
                                        Build.VERSION_CODES.LOLLIPOP) {
                                    view.setBackgroundTintList(
                                            ColorStateList.valueOf(Color.parseColor("#999999")));
                                }
                            }
                            new U2Toast().showLong(jsonObject.getString("b"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .execute();
    }

    /**
     * Requests page pagecode. The value is read when the background work runs, so the scroll
     * listener increments it first.
     */
    public void getcoupondata() {
        new U2Task<>(
                new U2TaskCore<DealResult>() {

                    @Override
                    public DealResult doInBackground() {
                        return U2HttpApi.getInstance(mContext).getdealdata(pagecode + "");
                    }

                    @Override
                    public void onPostExecute(DealResult dealResult) {
                        // 代金券
                        if (dealResult == null) return;
                        // A null or empty list appends nothing and skips the adapter refresh.
                        if (dealResult.getLists() != null && dealResult.getLists().size() != 0) {
                            datas.addAll(dealResult.getLists());
                            adapter.notifyDataSetChanged();
                        }
                        // Paging stops only on exact equality. For example, now_page 2 with
                        // total_page 2 sets isOver, and a page 3 request is never made.
                        if (dealResult.getNow_page() == dealResult.getTotal_page()) {
                            isOver = true;
                        }
                    }
                })
                .execute();
    }

    @Override
    public void onClick(View view) {
        if (back.getId() == view.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == view.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
    }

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
            // A new row is inflated on every call instead of reusing the recycled view. As a
            // result, a claimed row's grey tint and listener never carry over to another position.
            view = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "window_coupon_item"), null);
            TextView coupon_number = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "coupon_number"));
            TextView coupon_need = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "coupon_need"));
            TextView time = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "time"));
            final TextView sumbit = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "sumbit"));
            coupon_number.setText(datas.get(position).getCoupon_money() + "");
            coupon_need.setText("充值满" + datas.get(position).getPay_money() + "元可用");
            // The red span starts at index 3, just after the three-character prefix, and covers
            // the digits of pay_money. For example, 100 gives "100" of length 3, so the span runs
            // from 3 to 6.
            SpannableString msp = new SpannableString(coupon_need.getText().toString());
            msp.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    3,
                    (3 + ((datas.get(position).getPay_money() + "").length())),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coupon_need.setText(msp);
            time.setText(datas.get(position).getTime());
            sumbit.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.Viewsetclickab(view);
                            //如果为1则说明优惠卷已领取,不可再点
                            if (1 == datas.get(position).getGetstatus()) {
                                return;
                            }
                            // Passes this row's button so the response handler can relabel and
                            // tint it directly.
                            sumbit(position, datas.get(position).getCid() + "", sumbit);
                        }
                    });
            //如果为1则说明优惠卷已领取,不可再点
            if (1 == datas.get(position).getGetstatus()) {
                sumbit.setText("已领取");
                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.LOLLIPOP) {
                    sumbit.setBackgroundTintList(
                            ColorStateList.valueOf(Color.parseColor("#999999")));
                }
            }
            return view;
        }
    }
}
