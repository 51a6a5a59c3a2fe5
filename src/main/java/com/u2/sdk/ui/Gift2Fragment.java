/*
 * Shows a paged list of gifts with a cumulative charge amount each, and lets the user claim one.
 * onCreateView inflates the layout, initview() attaches the adapter and scroll listener, and
 * getgift() loads the page in pagecode through GetPayGiftDtas and appends it to datas. Scrolling
 * to the bottom after a pause loads the next page until isOver is set. Tapping a row's button
 * calls getReceive with that row's ID. On success getReceive clears the list, reloads page 1 and
 * shows a GiftDIalog. This fragment has no loading flag, so only the 2000 ms gap keeps
 * scroll-triggered loads apart.
 */
package com.u2.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.domain.GiftReceiveResult;
import com.u2.sdk.domain.PayGiftResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import third.toast.U2Toast;

/**
 * Use the {@link Gift2Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Gift2Fragment extends Fragment {

    private ListView listView;
    private View view;
    private ListAdapter adapter;
    private final List<PayGiftResult.ListsBean> datas = new ArrayList<>();
    /**
     * Page to request next. The scroll listener raises it before loading, a failed load lowers it
     * again, and a successful claim resets it to 1.
     */
    private int pagecode = 1;
    private long timeend;
    /**
     * Time of the last scroll-triggered load. It starts at 0, so the first bottom-idle event
     * always passes the gap check.
     */
    private long timestart;
    /**
     * Set when a reply reports its now_page equal to total_page. Only a successful claim clears it
     * again.
     */
    private boolean isOver;
    /**
     * Both arguments are ignored and a plain instance is returned.
     */
    public static Gift2Fragment newInstance(String param1, String param2) {
        return new Gift2Fragment();
    }
    public Gift2Fragment() {
    }
    public void getReceive(final String id) {
        new U2Task<GiftReceiveResult>(new U2TaskCore<GiftReceiveResult>() {
            @Override
            public GiftReceiveResult doInBackground() {
                GiftReceiveResult result = null;
                try {
                    result = U2HttpApi.getInstance(getActivity()).GetGiftReceive(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(GiftReceiveResult result) {
                // Only result "1" counts as success: paging restarts, the list is emptied and
                // refilled from page 1, and getC() becomes the dialog text. Any other value shows
                // getB() as a long toast, and a null reply does nothing.
                if (result!=null&&"1".equals(result.getA())) {
                    pagecode = 1;
                    isOver = false;
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    getgift();
                    GiftDIalog dialog = new GiftDIalog(getActivity());
                    dialog.settext(result.getC());
                    dialog.show();

                } else if (result != null) {
                    new U2Toast().showLong(result.getB());
                }

            }
        }).execute();

    }
    /**
     * Appends the page held in pagecode. A failed reply (no list) adds nothing, leaves isOver
     * unchanged and steps pagecode back.
     */
    public void getgift() {
        new U2Task<PayGiftResult>(new U2TaskCore<PayGiftResult>() {
            @Override
            public PayGiftResult doInBackground() {
                PayGiftResult result = null;
                try {
                    result = U2HttpApi.getInstance(getActivity()).GetPayGiftDtas(pagecode+"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(PayGiftResult result) {
                // Both the reply and its list must be present before anything is appended. A reply
                // without a list goes to the failure branch like a null reply.
                if(result!=null&&result.getLists()!=null) {
                    datas.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // Example: now_page 2 with total_page 5 leaves isOver false. A reply with 5
                    // and 5 sets it, and further bottom scrolls just show the toast.
                    if(result.getNow_page()==result.getTotal_page()){
                        isOver=true;
                    }
                }else if(pagecode>1){
                    // A failed page is asked for again on the next scroll.
                    pagecode--;
                }
            }
        }).execute();
    }
    public void initview() {
        listView = (ListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
        adapter = new ListAdapter();
        // The callback is set before setAdapter here, so rows can always reach getReceive.
        adapter.setclickbutton(new Clickbutton() {
            @Override
            public void down(View view, int position) {
                getReceive(datas.get(position).getID());
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last row is visible. It is cleared only when a load or the
            // end-of-data toast is triggered, so a blocked event keeps it armed for the next idle.
            boolean isLastRow=false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                timeend = System.currentTimeMillis();
                double time=timeend - timestart;
                // Unlike the other list, no in-flight check is made. A second load can start once
                // 2000 ms have passed even if the first reply hasn't arrived. Example:
                // timestart=4000 and idle at 5500 gives 1500, so the event is ignored.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE&&2000.0<time) {
                    if(!isOver){
                        pagecode++;
                        getgift();
                    }else{
                        new U2Toast().showLong("沒有更多数据");
                    }
                    isLastRow=false;
                    timestart = timeend;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 7 plus visibleItemCount 3 equals totalItemCount 10, so
                // the bottom is reached. An empty list (0) never counts.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
                      isLastRow=true;
                }
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_gift2"), container, false);
        initview();
        getgift();
        return view;
    }
    /**
     * Serves datas to the ListView. Position doubles as the item id, and each row's button passes
     * its position to the Clickbutton set in initview.
     */
    class ListAdapter extends BaseAdapter {


        private Clickbutton clickbutton;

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
            // A new row view is inflated for every call. Besides name, claim count and excerpt,
            // the row shows the item's getCharge() value inside fixed text.
            View view = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "gift2_item"), null);
            TextView gift_name = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_name"));
            TextView gift_number = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_number"));
            TextView gift_content = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_content"));
            TextView button =(TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "button"));
            TextView gift_moeny =(TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_moeny"));
            gift_content.setText(datas.get(position).getExcerpt());
            gift_moeny.setText("累积充值满"+datas.get(position).getCharge()+"可领取");
            gift_name.setText(datas.get(position).getName());
            gift_number.setText("已有" + datas.get(position).getPart_num() + "人领取礼包");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row's position, and the fragment looks up that entry's ID in
                    // datas to claim it.
                    clickbutton.down(v,position);
                }
            });

            return view;
        }

        public void setclickbutton(Clickbutton clickbutton){
            this.clickbutton=clickbutton;
        }
    }
    /**
     * Callback from a row button back to the fragment. It carries the tapped view and the row's
     * position in datas.
     */
    private interface Clickbutton{
        void down(View view,int position);
    }
}
