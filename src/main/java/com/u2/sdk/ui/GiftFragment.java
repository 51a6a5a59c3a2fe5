/*
 * Lists gifts page by page. Each row either shows an already claimed code or offers a claim button
 * with the remaining share. Tapping a claimed row's button copies its code and opens GiftDIalog
 * with its instructions. Tapping an unclaimed one calls getReceive, whose success clears datas and
 * reloads from page 1, so the row comes back as claimed. datas, pagecode and isOver are shared by
 * the loader, the pull-to-refresh handler, the scroll listener and the adapter. onCreateView wires
 * everything in init before the first getgift.
 */
package com.u2.sdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u2.sdk.domain.GiftReceiveResult;
import com.u2.sdk.domain.GiftResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import third.toast.U2Toast;

public class GiftFragment extends Fragment {
    private View fragmentview;
    private ListView gift_list;
    private GiftAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Millisecond timestamps held as doubles. They space scroll-triggered loads more than 2000 ms
     * apart, and timestart starts at 0, so the first check passes.
     */
    private double timeend;
    private double timestart;
    private int pagecode = 1;
    private final List<GiftResult.ListsBean> datas = new ArrayList<>();
    /**
     * Set when the loaded page is the last one. Reset by pull-to-refresh and by a successful
     * claim.
     */
    private boolean isOver;

    /**
     * Claims the gift with the given id off the UI thread. A null result, including one from a
     * caught exception, is dropped without a message. Result code "1" reloads the list from page
     * 1; anything else shows the server text b as a toast.
     */
    public void getReceive(final String id) {
        new U2Task<GiftReceiveResult>(new U2TaskCore<GiftReceiveResult>() {
            @Override
            public GiftReceiveResult doInBackground() {
                GiftReceiveResult giftReceiveResult = null;
                try {
                    giftReceiveResult = U2HttpApi.getInstance(getActivity()).GetGiftReceive(id);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return giftReceiveResult;
            }

            @Override
            public void onPostExecute(GiftReceiveResult result) {
                if (result == null) {
                    return;
                }
                if ("1".equals(result.getA())){
                    // State is reset before reloading, so the fresh page 1 replaces the old rows
                    // instead of being appended after them.
                    pagecode = 1;
                    isOver = false;
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    getgift();

                }else{
                    new U2Toast().showLong(result.getB());
                }
            }
        }).execute();
    }


    /**
     * Fetches page pagecode off the UI thread and appends its rows to datas. Any exception is
     * logged and becomes a null result.
     */
    public void getgift() {
        new U2Task<GiftResult>(new U2TaskCore<GiftResult>() {
            @Override
            public GiftResult doInBackground() {
                GiftResult giftResult = null;
                try {
                    giftResult = U2HttpApi.getInstance(getActivity()).GetGiftDatas(pagecode + "", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return giftResult;
            }

            @Override
            public void onPostExecute(GiftResult result) {
                if (result != null) {
                    datas.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // Once now_page equals total_page, isOver makes the next scroll to the end
                    // show the no-more-data toast instead of loading.
                    if (result.getNow_page() == result.getTotal_page()) {
                        isOver = true;
                    }
                } else if (pagecode > 1) {
                    // A failed page is asked for again on the next scroll.
                    pagecode--;
                }
            }
        }).execute();
    }

    public void init() {
        gift_list = (ListView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "gift_list"));
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                datas.clear();
                isOver = false;
                pagecode = 1;
                adapter.notifyDataSetChanged();
                getgift();
                // The spinner is hidden right after the request starts, not when it completes.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        adapter = new GiftAdapter();
        adapter.setOnItemFuZhiListener(new onItemFuZhiListener() {
            @Override
            public void onFuzhiClick(int position) {
                // getstatus "1" marks a gift already claimed, so its code is copied and the usage
                // dialog opened.
                if ("1".equals(datas.get(position).getGetstatus())){
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", datas.get(position).getCode());
                    clipboard.setPrimaryClip(clip);
                    new U2Toast().showLong("复制成功，请尽早使用");
                    GiftDIalog giftDIalog = new GiftDIalog(getActivity());
                    giftDIalog.settext(datas.get(position).getInstructions());
                    giftDIalog.show();

                } else {
                    // A percentage of "0" means none are left, so a tap on a sold-out row does
                    // nothing. Any other value tries to claim the gift.
                    if (!"0".equals(datas.get(position).getPercentage())){
                        getReceive(datas.get(position).getId());
                    }

                }

            }
        });
        gift_list.setAdapter(adapter);
        gift_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latched by onScroll when the last row is on screen, and cleared only after
            // onScrollStateChanged acts on it.
            boolean isLastRow = false;
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first 8 plus 7 visible equals a total of 15. The totalItemCount
                // check keeps an empty list from counting as at the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                timeend = System.currentTimeMillis();
                double time = timeend - timestart;
                // Example: timestart 5000 and an idle state at 6500 give 1500, which is under
                // 2000. No load runs, and isLastRow stays set for a later settle.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE && 2000 < time) {
                    if (!isOver) {
                        pagecode++;
                        getgift();
                    } else {
                        new U2Toast().showLong("沒有更多数据");
                    }
                    isLastRow = false;
                    timestart = timeend;
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_gift"), container, false);
        // init must come first, because it creates the adapter that getgift's onPostExecute
        // notifies.
        init();
        getgift();
        return fragmentview;
    }

    class GiftAdapter extends BaseAdapter {
        private onItemFuZhiListener mOnItemFuZhiListener;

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
            View item;
            // Claimed rows use u2_item_gift and show the code; other rows use u2_item_gift1 with
            // counts and a progress bar. A new row is inflated on every call.
            if ("1".equals(datas.get(position).getGetstatus())) {
                item = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "u2_item_gift"), null);
                TextView item_gift_title = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_title"));
                item_gift_title.setText(datas.get(position).getExcerpt());
                TextView item_gift_number = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_number"));
                item_gift_number.setText(datas.get(position).getCode());

                TextView item_gift_name = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_name"));
                item_gift_name.setText(datas.get(position).getName());

            } else {

                item = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "u2_item_gift1"), null);
                TextView item_gift_title = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_title"));
                item_gift_title.setText(datas.get(position).getExcerpt());

                TextView item_gift_name = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_name"));
                item_gift_name.setText(datas.get(position).getName());
                TextView item_gift_received = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_received"));
                item_gift_received.setText("已有" + datas.get(position).getPart_num() + "人领取");
                TextView item_gift_surplus = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_surplus"));
                // getPercentage must hold a whole number, because parseInt throws on anything
                // else.
                int percentage = Integer.parseInt(datas.get(position).getPercentage());
                item_gift_surplus.setText("剩余" + datas.get(position).getPercentage() + "%");
                ProgressBar progressBar = (ProgressBar) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_jindu"));
                // The percentage is scaled by 100. For example, 35 gives 35 * 10000 / 100 = 3500.
                progressBar.setProgress(percentage * 10000 / 100);
                // A sold-out row greys its button and relabels it. The click handler also skips
                // the claim when the percentage is "0".
                if ("0".equals(datas.get(position).getPercentage())) {
                    TextView item_gift_fuzhi = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_fuzhi"));
                    item_gift_fuzhi.setText("已抢完");
                    item_gift_fuzhi.setTextColor(Color.parseColor("#9a9a9a"));
                    item_gift_fuzhi.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "round_fuzhi_huise"));
                }

            }
            // Both layouts are searched for item_gift_fuzhi. Every row routes its tap through
            // mOnItemFuZhiListener with the captured position.
            TextView item_gift_fuzhi = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_fuzhi"));
            item_gift_fuzhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemFuZhiListener.onFuzhiClick(position);
                }
            });
            return item;
        }
        public void setOnItemFuZhiListener(onItemFuZhiListener mOnItemFuZhiListener){
            this.mOnItemFuZhiListener = mOnItemFuZhiListener;
        }
    }

    /**
     * Row-button callback from GiftAdapter to the fragment, keyed by the position in datas.
     */
    public interface onItemFuZhiListener{
        void onFuzhiClick(int position);
    }

}
