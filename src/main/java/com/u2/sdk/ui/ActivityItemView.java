/*
 * Builds one clickable row view for each news entry passed to the constructor, in the same order
 * as the list. Each row shows the entry's post title, and a tap opens FloatWebActivity with that
 * entry's open URL and a fixed title string. The rows are all built eagerly in the constructor, so
 * getViews simply hands over the finished list.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ActivityItemView {

    private final Activity activity;
    private final List<MainfragmentResult.CBean.NewsBean> datas;
    private final List<View> views = new ArrayList<>();

    public ActivityItemView(Activity activity, List<MainfragmentResult.CBean.NewsBean> datas){
        this.activity = activity;
        this.datas = datas;
        initView();
    }

    private View addView(final MainfragmentResult.CBean.NewsBean data){
        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout and view ids are resolved by resource name at runtime through MResource.
        // Inflating with a null parent means the row's root layout params are not applied until
        // the caller attaches the view.
        View view = inflater.inflate(MResource.getIdByName(activity, "layout", "main_activity_item"), null);
        TextView content = (TextView)view.findViewById(MResource.getIdByName(activity, "id", "content"));
        content.setText(data.getPost_title());
        // The anonymous listener captures its own final data entry, so each row opens its own URL.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("url", data.getOpenurl());
                intent.putExtra("title", "活动");
                activity.startActivity(intent);
            }
        });
        return view;
    }

    private void initView(){
        // An empty list yields no views; a null list throws on size().
        for (int i=0; i<datas.size(); i++){
            views.add(addView(datas.get(i)));
        }
    }

    public List<View> getViews() {
        // This returns the internal list itself, so any change the caller makes to it also changes
        // this object's list.
        return views;
    }
}
