/*
 * Renders a list of coupon entries for selection, one row per DataBean in mdatas. getView inflates
 * the row layout only when no recycled view is passed in, and caches that row's child views in a
 * ViewHolder stored as the view's tag. It then fills every field from the item at that position.
 * The layout, view ids and drawables are all looked up by resource name through MResource, not
 * through generated R constants.
 */
package com.u2.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2.sdk.domain.DeductionInfoResult;
import com.u2.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DeductionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Backing list read by getCount and getView; the constructor replaces this empty list with the
     * caller's list object itself, so later changes to that list change the rows once the view is
     * refreshed.
     */
    public List<DeductionInfoResult.DataBean> mdatas = new ArrayList<>();

    public DeductionAdapter(Context context, List<DeductionInfoResult.DataBean> mdatas) {
        this.mdatas = mdatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so a recycled row skips repeated findViewById lookups.
     */
    class ViewHolder {
         private TextView deduction_name;
         private RelativeLayout relative;
         private ImageView select_image;
         private TextView text_tag;
         private TextView amount;
         private TextView condition;
         private TextView time;
         private TextView type;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row exists, so the layout is inflated and its views
        // found once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "u2_deduction_layout"), null);

            holder = new ViewHolder();
            holder.deduction_name = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_name"));
            holder.select_image = convertView.findViewById(MResource.getIdByName(context, "id", "select_image"));
            holder.text_tag = convertView.findViewById(MResource.getIdByName(context, "id", "text_tag"));
            holder.amount = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_money"));
            holder.condition = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_conditions"));
            holder.time = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_time"));
            holder.relative=convertView.findViewById(MResource.getIdByName(context, "id", "relative"));
            holder.type= convertView.findViewById(MResource.getIdByName(context, "id", "type"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text, visibility and background below is set on each call, in both branches, so a
        // recycled row never keeps values from the item it showed before.
        holder.amount.setText(mdatas.get(position).getCoupon_money()+"");
        // Builds the spend threshold label, e.g. a pay_money of 50 gives "满50元可用", usable once 50
        // yuan is spent.
        holder.condition.setText("满"+mdatas.get(position).getPay_money()+"元可用");
        holder.time.setText("有效期："+mdatas.get(position).getAv_time());
        holder.deduction_name.setText(mdatas.get(position).getCoupon_name());
        // A gid of 0 marks a coupon valid for all games; any other gid limits it to the named
        // game.
        if(mdatas.get(position).getGid()==0){
            holder.text_tag.setText("所有游戏可用");
            holder.type.setText("通用券");
        }else{
            holder.text_tag.setText(mdatas.get(position).getGamename()+"专用");
            holder.type.setText("非通用");
        }
        // Only an av of exactly "1" counts as usable: the selector shows and the background
        // depends on vip_coupon. Any other value, null included, hides the selector and uses the
        // third background.
        if("1".equals(mdatas.get(position).getAv())){
            holder.select_image.setVisibility(View.VISIBLE);
            if(mdatas.get(position).getVip_coupon()==0) {
                holder.relative.setBackgroundResource(MResource.getIdByName(context, "drawable", "coupon_exclusive_bg_4"));
            }else{
                // Overrides the type label set above, so this step must stay after the gid check;
                // unusable member coupons keep the gid-based label.
                holder.type.setText("会员");
                holder.relative.setBackgroundResource(MResource.getIdByName(context, "drawable", "coupon_exclusive_bg_5"));
            }
        }else{
            holder.select_image.setVisibility(View.GONE);
            holder.relative.setBackgroundResource(MResource.getIdByName(context, "drawable", "coupon_exclusive_bg_3"));
        }
        // A select of "0" shows the unchecked icon; any other value, null included, shows the
        // selected icon, even while the selector is hidden.
        if("0".equals(mdatas.get(position).getSelect())){
            holder.select_image.setImageResource(MResource.getIdByName(context, "drawable", "recharge_unchecked"));
        }else{
            holder.select_image.setImageResource(MResource.getIdByName(context, "drawable", "recharge_selection2"));
        }




        return convertView;
    }

}
