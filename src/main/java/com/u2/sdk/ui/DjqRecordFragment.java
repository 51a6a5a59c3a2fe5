/*
 * Lists coupons the player can claim, loading them page by page from the server into datas, which
 * backs a ListView through the inner listAdapter. init sets up pull-to-refresh, which clears the
 * list and starts again from page 1. It also adds a scroll listener that asks for the next page
 * once the list is scrolled to its end and comes to rest. Each row's claim button calls back into
 * the fragment through djqLiner, and sumbit sends the claim. When the server reports success,
 * sumbit marks both the coupon and its button as claimed.
 */
package com.u2.sdk.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.domain.DealResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import third.toast.U2Toast;

/**
 *代金卷模块
 */

public class DjqRecordFragment extends Fragment{
    /**
     * Root view inflated in onCreateView; init looks up its child views here, so init must run
     * after the inflate.
     */
    private View fragmentview;
    /**
     * Page number of the next coupon request. It starts at 1, is reset to 1 on refresh, is
     * incremented when the list is scrolled to the end and goes back when that page fails.
     */
    private int pagecode=1;
    private ListView djq_list;
    private listAdapter adapter;
    /**
     * Becomes true once the server reports the page just read as the last page; after that,
     * reaching the end only shows a toast. A refresh clears it.
     */
    private boolean isOver;
    private listAdapter listAdapter_2;
    /**
     * Shared by the adapter and the network callbacks. init replaces it with a new list, and after
     * that it is only cleared or appended to.
     */
    private List<DealResult.ListsBean> datas=new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentview=inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_djq_record"),container,false);
        init();
        return fragmentview;
    }

    /**
     * 提交获取优惠券的请求
     * @param cid：优惠券的cid
     * @param touch：按钮控件
     */
    private void sumbit(final String cid,final TextView touch){
        // The claim runs in the background and its reply is handled on the main thread.
        new U2Task<>(new U2TaskCore<String>() {
            @Override
            public String doInBackground() {
                return U2HttpApi.getInstance(DjqRecordFragment.this.getActivity()).receiveDjq(cid);
            }

            @Override
            public void onPostExecute(String s) {
                try {
                    // An empty reply is treated as a failed claim and shown as such.
                    if("".equals(s)){
                        new U2Toast().showShort("领取失败,稍后再试");
                        return;
                    }
                    JSONObject result=new JSONObject(s);
                    // A field "a" equal to 1 means the claim succeeded. The message in "b" is
                    // shown whether or not it succeeded.
                    if(1==result.getInt("a")){
                        // The row's data is marked too, so a rebuilt row still shows it claimed.
                        for(DealResult.ListsBean bean:datas){
                            if(cid.equals(""+bean.getCid()))
                                bean.setGetstatus(1);
                        }
                        touch.setText("已领取");
                        // The grey tint needs API 21 or later; older devices only get the changed
                        // text.
                        if(Build.VERSION_CODES.LOLLIPOP<= Build.VERSION.SDK_INT)
                           touch.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
                    }
                    new U2Toast().showShort(result.getString("b"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).execute();
    }
    /**
     * 获得优惠券数组
     */
    public void getdealdata(){
        new U2Task<>(new U2TaskCore<DealResult>() {
            @Override
            public DealResult doInBackground() {
                try {
                    // pagecode is read when the task runs, so it must be set before getdealdata is
                    // called. Any exception is caught and becomes a null result.
                    return U2HttpApi.getInstance(DjqRecordFragment.this.getActivity()).getdealdata(""+pagecode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(DealResult result) {
                // A failed page is asked for again at the next scroll to the end.
                if(result==null){
                    if(pagecode>1)
                        pagecode--;
                    return;
                }
                // Pages are appended, so the rows already shown stay where they are.
                if(result.getLists()!=null&&!result.getLists().isEmpty()) {
                    datas.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                }
                // When the page just read is the last one, for example now_page 3 of total_page 3,
                // no further page is requested.
                if(result.getNow_page()==result.getTotal_page())
                        isOver=true;
            }
        }).execute();
    }

    public void init(){
        djq_list=(ListView)fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","djq_list"));
        // Replacing datas here drops any rows left from an earlier view of this fragment.
        datas=new ArrayList<>();

        swipeRefreshLayout = (SwipeRefreshLayout)fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","swipeRefreshLayout"));
        //设置下拉刷新进度条的颜色变化
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        //给SwipeRefreshLayout设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    // Refresh clears the rows and the page state before asking for page 1. The
                    // spinner is hidden at once, not when the data arrives.
                    datas.clear();
                    isOver=false;
                    pagecode=1;
                    adapter.notifyDataSetChanged();
                    getdealdata();
                    swipeRefreshLayout.setRefreshing(false);
            }

        });
        getdealdata();

        adapter=new listAdapter();
        djq_list.setAdapter(adapter);
        // The row position indexes datas, and that coupon's cid is sent as text.
        adapter.setDjqLiner(new djqLiner() {
            @Override
            public void onclick(int pos, TextView touch) {
                sumbit(""+datas.get(pos).getCid(),touch);
            }
        });
        djq_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when the last item becomes visible and cleared after the resting-scroll
            // handling, so each time the end is reached at most one page is loaded.
            boolean isLastRow;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //当firstVisibleItem为0时，getChildAt(0)就是第一个Item，此时getTop()就是第一个Item距离顶部的距
                View topView = absListView.getChildAt(firstVisibleItem);
                // For example, with 10 rows, a first visible row of 6 and 4 rows visible, 6+4
                // equals 10, so the end has been reached. An empty list never counts as reaching
                // the end.
                if(firstVisibleItem + visibleItemCount==totalItemCount && totalItemCount>0) {
                    isLastRow = true;
                }
                //列表位于顶部时才允许下拉刷新
                if(firstVisibleItem==0&& (topView==null || topView!=null && topView.getTop()==0) ){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loading waits until the scroll has stopped, so no request is sent on every
                // scroll event.
                if(isLastRow &&scrollState== SCROLL_STATE_IDLE){ //当滑到底部且状态为闲模式时加载数据
                    if(!isOver) {
                        pagecode++;
                        getdealdata();
                    }else
                        new U2Toast().showShort("沒有更多数据");
                    //重置isLastRow
                    isLastRow = false;
                }
            }
        });
    }

    //获取优惠券记录适配器
        class listAdapter extends BaseAdapter {
        /**
         * Set through setDjqLiner in init; a row's claim button calls it with the row position and
         * the button itself.
         */
        private djqLiner djqLiner;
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
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // A new row is inflated on each call and the recycled view is not reused, so every
                // row is built from the current datas.
                View v=View.inflate(getContext(),MResource.getIdByName(getActivity(),"layout","item_djq_record"),null);
                ((TextView)v.findViewById(MResource.getIdByName(getActivity(),"id","value"))).setText(""+datas.get(i).getCoupon_money());
                ((TextView)v.findViewById(MResource.getIdByName(getActivity(),"id","need_number"))).setText("满"+datas.get(i).getPay_money()+"元可用");
                ((TextView)v.findViewById(MResource.getIdByName(getActivity(),"id","need_game"))).setText("适用范围:《"+datas.get(i).getGamename()+"》可用");
                ((TextView)v.findViewById(MResource.getIdByName(getActivity(),"id","time"))).setText(datas.get(i).getTime());
                final TextView tv=(TextView)v.findViewById(MResource.getIdByName(getActivity(),"id","sumbit"));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        djqLiner.onclick(i,tv);
                    }
                });
                // A getstatus of 1 means the coupon is already claimed; such rows show the claimed
                // label and grey tint, but the click listener is still attached.
                if(1==datas.get(i).getGetstatus()){
                    tv.setText("已领取");
                    if(Build.VERSION_CODES.LOLLIPOP<=Build.VERSION.SDK_INT)
                        tv.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
                }

                return v;
            }
            public void setDjqLiner(DjqRecordFragment.djqLiner lisntener){
                this.djqLiner=lisntener;
            }
        }
        /**
         * Callback from a row's claim button to the fragment. It carries the row position and the
         * button so the button can be updated after the reply.
         */
        public interface djqLiner{
            void onclick(int pos,TextView touch);
        }
    }
