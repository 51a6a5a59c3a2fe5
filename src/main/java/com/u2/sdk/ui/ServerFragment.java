/*
 * Shows a paged server list under two tabs, opened (is_display "1") and upcoming ("0"). Each load
 * goes through initData, which numbers its request so that onPostExecute drops replies made stale
 * by a tab switch or pull-to-refresh. A tab switch or refresh clears datas and resets pagecode to
 * 1 and isOver to false before loading. Scrolling to the last row loads pagecode+1 unless isOver
 * is set. Once the server reports the last page, a placeholder bean flagged isOver is appended,
 * and the adapter draws it with its server row hidden.
 */
package com.u2.sdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.domain.ServerResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import third.toast.U2Toast;

public class ServerFragment extends Fragment implements View.OnClickListener {

    private  View  fragmentview;
    private  TextView Already_text;
    private TextView soon_text;
    private  ListView sever_list;
    /**
     * 1-based page number sent to the server; it is incremented before each load-more and reset to
     * 1 on refresh or tab change.
     */
    private int pagecode=1;
    /**
     * Rows the adapter draws: real entries, plus a trailing isOver placeholder once the last page
     * has arrived.
     */
    private  List<ServerResult.ListsBean> datas;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Severadapter severadapter;
    private boolean isOver;//是否是最后一页
    private String is_display="1";//0面是待开启，1是已开启
    /**
     * Set by every initData and cleared only by the reply to the latest request, so load-more
     * stays blocked while that request is pending.
     */
    private boolean isloading;//有一页在加载
    /**
     * Example: page 2 goes out as request 3, then a tab tap sends request 4; the page-2 reply sees
     * 3 != 4 and is dropped.
     */
    private int requests;//最近一次请求的序号
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_server"), container,false);
       // initView creates datas and severadapter, so it must run before initData and setAdapter
       // use them.
       initView();
       initData();
        sever_list.setAdapter(severadapter);
        return fragmentview;
    }

    public  void initView() {
        Already_text= (TextView) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","Already_text"));
        soon_text= (TextView) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","soon_text"));
        Already_text.setOnClickListener(this);
        soon_text.setOnClickListener(this);
        sever_list= (ListView) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","sever_list"));
         swipeRefreshLayout= (SwipeRefreshLayout) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","swipeRefreshLayout"));
         swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
               android.R.color.holo_orange_light);
        // setRefreshing(false) runs right away, not when the load finishes, because initData only
        // starts an asynchronous task.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
                // Safe to use here because the listener fires only after initView has created
                // datas further down.
                datas.clear();
               isOver=false;
               pagecode=1;
               severadapter.notifyDataSetChanged();
               initData();
               swipeRefreshLayout.setRefreshing(false);
           }
       });
         datas =new ArrayList<>();
     severadapter = new Severadapter();
        sever_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            //是否滚到最后一行
            private boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //第一个可见的item位置+可看到的item个数=item总数说明已经滑动到最后一项。
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //scrollState == SCROLL_STATE_IDLE为停止滚动，当滑到最后一页则执行加载更多
                if (isLastRow && scrollState == SCROLL_STATE_IDLE && !isloading) {
                    if (isOver==false )
                    {
                        pagecode++;
                        initData();
                    }
                    else {
                        new U2Toast().showLong("沒有更多数据");
                    }
                    isLastRow = false;
                }
            }
        });

    }

   public void  initData(){
       isloading=true;
       // Captured as a final local so the reply can compare it with the counter, which may have
       // moved on by then.
       final int request=++requests;
       new U2Task<>(new U2TaskCore<ServerResult>() {
           @Override
           public ServerResult doInBackground() {
               // Any exception from the call is logged and becomes null, which onPostExecute
               // treats as a failed load.
               ServerResult result = null;
               try {
                   result = U2HttpApi.getInstance(getActivity()).getServertime(pagecode+"",is_display);
               } catch (Exception e) {
                   e.printStackTrace();
               }
               return result;
           }

           @Override
           public void onPostExecute(ServerResult result) {
               // 换页签或刷新后, 之前请求的回复不再用
               if (request != requests)
               {
                   return;
               }
               // Cleared only after the stale check, so a superseded reply cannot unblock loading
               // while the newer request is still pending.
               isloading=false;
               // 请求失败时没有结果
               if (result == null)
               {
                   // A null result leaves datas and isOver unchanged and adds no placeholder.
                   return;
               }
               if (result.getLists()!=null && !result.getLists().isEmpty())
               {
                   datas.addAll(result.getLists());
               }
                   severadapter.notifyDataSetChanged();


              // Example: now_page 3 and total_page 3 gives 3 >= 3, so the list is marked over; >=
              // also covers a now_page reported past total_page.
              if (result.getNow_page()>=result.getTotal_page())
              {
                  isOver=true;
                  // A fake row with no server data, whose isOver flag tells getView to hide the
                  // server fields and show only the end-of-list footer.
                  ServerResult.ListsBean placeholder=new ServerResult.ListsBean();
                  placeholder.isOver = true;
                  datas.add(placeholder);
                  severadapter.notifyDataSetChanged();
              }
           }
       }).execute();
    }

    @Override
    public void onClick(View v) {
      if (v.getId()==Already_text.getId())
      {
          Already_text.setBackgroundResource(MResource.getIdByName(getActivity(),"drawable","kf_press_bg"));
          soon_text.setBackgroundResource(MResource.getIdByName(getActivity(),"drawable","kf_normal_bg"));
          Already_text.setTextColor(Color.parseColor("#ffff802f"));
          soon_text.setTextColor(Color.parseColor("#ff99a6a0"));
          // Clearing and notifying first empties the list at once; initData then bumps requests,
          // so any reply still in flight for the old tab is dropped. Tapping the active tab
          // reloads it the same way.
          datas.clear();
          severadapter.notifyDataSetChanged();
          pagecode=1;
          isOver=false;
          is_display="1";
          initData();
      }
        if (v.getId()==soon_text.getId())
        {
            Already_text.setBackgroundResource(MResource.getIdByName(getActivity(),"drawable","kf_normal_bg"));
            soon_text.setBackgroundResource(MResource.getIdByName(getActivity(),"drawable","kf_press_bg"));
            Already_text.setTextColor(Color.parseColor("#ff99a6a0"));
            soon_text.setTextColor(Color.parseColor("#ffff802f"));
            datas.clear();
            severadapter.notifyDataSetChanged();
            pagecode=1;
            isOver=false;
            is_display="0";
            initData();
        }
    }

    class Severadapter extends BaseAdapter{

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so no text from a recycled row can carry over
            // into another position.
            convertView= View.inflate(getContext(),MResource.getIdByName(getActivity(),"layout","u2_server_item"),null);
            TextView item_time_day= (TextView) convertView.findViewById(MResource.getIdByName(getActivity(),"id","item_time_day"));
            TextView item_time_hour= (TextView) convertView.findViewById(MResource.getIdByName(getActivity(),"id","item_time_hour"));
            TextView item_server_number= (TextView) convertView.findViewById(MResource.getIdByName(getActivity(),"id","item_server_number"));
            TextView item_server_xian= (TextView) convertView.findViewById(MResource.getIdByName(getActivity(),"id","item_server_xian"));
            LinearLayout item_server_li= (LinearLayout) convertView.findViewById(MResource.getIdByName(getActivity(),"id","item_server_li1"));
              // A placeholder row hides the divider and the server block; for real rows, a null
              // field keeps the layout's default text.
              if (datas.get(position).isOver==true)
              {
                  item_server_xian.setVisibility(View.GONE);
                  item_server_li.setVisibility(View.GONE);
              }
            else {
                  if (datas.get(position).getDay()!=null)
                  item_time_day.setText(datas.get(position).getDay());
                  if (datas.get(position).getHour()!=null)
                  item_time_hour.setText(datas.get(position).getHour());
                  if (datas.get(position).getServername()!=null)
                  item_server_number.setText(datas.get(position).getServername());
            }

            return convertView;
        }
    }
}
