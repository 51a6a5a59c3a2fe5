/*
 * Builds the side panel that lists news items, showing each item's title and date in a ListView,
 * with back and close buttons. getInstance always builds a fresh instance, and the constructor
 * inflates the layout into the static containerView and wires up the list before that view is
 * returned. Tapping a row pushes a WindowWeb page for that item's title and open URL onto
 * WindowHomePage. The back button pops the top view, and the close button calls
 * WindowHomePage.GoneViewshowFloat.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class WindowActivity implements View.OnClickListener {
    private static WindowActivity windowActivity;
    private final Context mContext;
    private final LayoutInflater inflater;
    private final ImageView back;
    private final TextView close;
    /**
     * Static, so getInstance can see whether a panel was built before; every constructor call
     * replaces it.
     */
    private static LinearLayout containerView;
    private List<MainfragmentResult.CBean.NewsBean> datas = new ArrayList<>();
    private ListAdapter adapter;
    private ListView activity_list;

    WindowActivity(Context context, List<MainfragmentResult.CBean.NewsBean> data) {
        this.mContext = context;
        // A null list becomes an empty one, so the adapter's size and index calls never touch
        // null.
        if (null == data) {
            datas = new ArrayList<>();
        } else datas = data;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout and view ids are looked up by resource name through MResource at run time, not
        // through generated R constants.
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_activity"), null);
        close = containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    /**
     * Both branches end with a new instance; the else branch only drops the old references first.
     * The view is inflated with no parent, so nothing is shown until a caller adds the returned
     * view.
     */
    public static LinearLayout getInstance(Context context, List<MainfragmentResult.CBean.NewsBean> data) {
        if (containerView == null) {
            windowActivity = new WindowActivity(context, data);
        } else {
            windowActivity = null;
            containerView = null;
            windowActivity = new WindowActivity(context, data);
        }
        return containerView;
    }

    private void init() {
        activity_list = containerView.findViewById(MResource.getIdByName(mContext, "id", "activity_list"));
        adapter = new ListAdapter();
        activity_list.setAdapter(adapter);
        // The clicked position indexes datas directly, so rows map to items in the order the list
        // was passed in.
        activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //打开一个webview
                WindowHomePage.addView(WindowWeb.getInstance(mContext, datas.get(i).getPost_title(), datas.get(i).getOpenurl()));
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The ids are compared in two separate ifs, so one listener serves both buttons.
        if (back.getId() == v.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == v.getId()) {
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
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and the recycled convertView is ignored, so no
            // row state carries over between items.
            convertView = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "u2_item_activity"), null);
            TextView title = convertView.findViewById(MResource.getIdByName(mContext, "id", "title"));
            TextView time = convertView.findViewById(MResource.getIdByName(mContext, "id", "time"));
            title.setText(datas.get(i).getPost_title());
            time.setText(datas.get(i).getPost_date());
            return convertView;
        }
    }
}
