/*
 * Shows a paged list of gifts and lets the user claim one. onCreateView inflates the layout,
 * initview() attaches the adapter and scroll listener, and getgift() loads the page held in
 * pagecode and appends it to datas. Scrolling to the bottom loads the next page or reports that
 * nothing is left. A row's button calls getReceive with that row's ID. On success getReceive
 * resets paging, clears the list, reloads page 1 and shows a GiftDIalog.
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
import com.u2.sdk.domain.GiftResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import third.toast.U2Toast;

/**
 * Use the {@link Gift1fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Gift1fragment extends Fragment {

    private View view;
    private ListView listView;
    private ListAdapter listAdapter;
    /**
     * True from the start of a getgift request until its reply is handled. While true, scroll
     * events start no new load.
     */
    private boolean isloading;
    /**
     * Set once a reply's now_page equals total_page. Only getReceive clears it, when it restarts
     * paging.
     */
    private boolean isOver;
    private final List<GiftResult.ListsBean> datas = new ArrayList<>();
    private int pagecode=1;
    private long timeend;
    /**
     * Time of the last scroll-triggered load. It starts at 0, so the first bottom-idle event
     * passes the 2000 ms gap check.
     */
    private long timestart;

    /**
     * Both arguments are ignored and a plain instance is returned.
     */
    public static Gift1fragment newInstance(String param1, String param2) {
        return new Gift1fragment();
    }
    public Gift1fragment() {
    }
    public void getReceive(final String id){
        new U2Task<GiftReceiveResult>(new U2TaskCore<GiftReceiveResult>() {
            @Override
            public GiftReceiveResult doInBackground() {
                GiftReceiveResult  result=null;
                try {
                    result= U2HttpApi.getInstance(getActivity()).GetGiftReceive(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
            @Override
            public void onPostExecute(GiftReceiveResult result) {
                if(result==null){
                    return;
                }
                // Result "1" counts as success. Paging restarts at page 1 so the list is rebuilt,
                // and getC() becomes the dialog text. Any other value shows getB() as a toast. A
                // null reply does nothing.
                if("1".equals(result.getA())){
                    pagecode=1;
                    isOver=false;
                    datas.clear();
                    listAdapter.notifyDataSetChanged();
                    getgift();
                    GiftDIalog dialog=new GiftDIalog(getActivity());
                    dialog.settext(result.getC());
                    dialog.show();

                }else{
                    new U2Toast().showShort(result.getB());
                }

            }
        }).execute();

    }
    public void getgift(){
        isloading=true;
        new U2Task<GiftResult>(new U2TaskCore<GiftResult>() {
            @Override
            public GiftResult doInBackground() {
                GiftResult result=null;
                try {
                    result= U2HttpApi.getInstance(getActivity()).GetGiftDatas(""+pagecode,1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
            @Override
            public void onPostExecute(GiftResult result) {
                if(result!=null){
                    datas.addAll(result.getLists());
                    listAdapter.notifyDataSetChanged();
                    // Example: a reply with now_page 3 and total_page 3 sets isOver. A later
                    // bottom-idle scroll then shows the toast and loads nothing.
                    if(result.getNow_page()==result.getTotal_page()){
                        isOver=true;
                    }
                }else if(pagecode>1){
                    // A failed page is asked for again on the next scroll.
                    pagecode--;
                }
                isloading=false;
            }
        }).execute();
    }
    public void initview(){
        listView=(ListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift1_list"));
        listAdapter=new ListAdapter();
        listView.setAdapter(listAdapter);
        listAdapter.setclickbutton(new Clickbutton() {
            @Override
            public void down(View view, int position) {
                getReceive(datas.get(position).getID());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last row is visible. It is cleared only when a bottom-idle
            // event is handled, so a tap ignored for timing stays armed.
            boolean isLastRow=false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                timeend = System.currentTimeMillis();
                double time=timeend - timestart;
                // Four conditions gate a load: last row seen, scrolling idle, more than 2000 ms
                // since the last trigger, and no load running. Example: timestart=5000 and idle at
                // 6500 gives 1500, so the event is ignored. Idle again at 7200 gives 2200, and the
                // next page loads.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE&&2000.0<time&&!isloading) {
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
                // Example: firstVisibleItem 10 plus visibleItemCount 5 equals totalItemCount 15,
                // so the last row is on screen. An empty list (0) never counts.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
                    isLastRow = true;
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
        view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_gift1"), container, false);
        initview();
        getgift();
        return view;
    }
    /**
     * Serves datas to the ListView. Position doubles as the item id, and each row's button passes
     * its position to the Clickbutton set by initview.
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
            // A new row view is inflated for every call, and its texts come from the item at that
            // position.
            View view = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "gift1_item"), null);
            TextView gift_name = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_name"));
            TextView gift_number = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_number"));
            TextView gift_content = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_content"));
            TextView button =(TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "button"));
            gift_name.setText(datas.get(position).getName());
            gift_number.setText("已有" + datas.get(position).getPart_num() + "人领取礼包");
            gift_content.setText(datas.get(position).getExcerpt());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickbutton is set in initview before the list can show rows, so a tap
                    // always has a receiver.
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
