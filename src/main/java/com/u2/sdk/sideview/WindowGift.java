/*
 * Builds a scrollable gift panel and returns its root view for a host window to show. The
 * constructor inflates the layout and wires the back and close buttons, then init sets up two tabs
 * that choose gift type 1 or 2 and starts the first page load. Each U2Task reply appends its page
 * to the shared datas list, and scrolling to the bottom asks for the next page. Each row either
 * claims a gift through getReceive or copies an already received code to the clipboard. The fields
 * pagecode, giftType, isOver and isloading are shared between the tab listener, the scroll
 * listener and the task callbacks.
 */
package com.u2.sdk.sideview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.u2.sdk.domain.GiftReceiveResult;
import com.u2.sdk.domain.GiftResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import third.toast.U2Toast;

public class WindowGift implements View.OnClickListener {

    /**
     * Static so that getInstance can replace the previous instance; containerView is static as
     * well and is what callers get back.
     */
    private static WindowGift windowGift;
    final private Context mContext;
    private static LinearLayout containerView;
    final private TextView close;
    final private ImageView back;
    private RadioGroup radG;
    private RadioButton rad1, rad2;
    /**
     * Gift category sent with each list request: 1 for the first tab, 2 for the second.
     */
    private int giftType = 1;
    /**
     * One-based page number; page 1 means the next reply replaces the list instead of extending
     * it.
     */
    private int pagecode = 1;
    private ListView gift_list;
    /**
     * Set once the reply's now_page equals total_page; while true, scrolling to the bottom shows a
     * toast instead of loading.
     */
    private boolean isOver;
    private ListAdapter adapter;
    /**
     * Backing list for the adapter; rows read it by position, and getReceive edits entries in
     * place.
     */
    private final List<GiftResult.ListsBean> datas = new ArrayList<>();
    /**
     * True from the moment getgift starts until its reply is handled, so the scroll listener
     * cannot start a second request meanwhile.
     */
    private boolean isloading;
    final private LayoutInflater inflater;

    /**
     * containerView must be assigned before init runs, because init looks up its child views
     * inside it.
     */
    WindowGift(final Context mContext) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.mContext, "layout", "window_gift"), null);
        close = (TextView) containerView.findViewById(MResource.getIdByName(this.mContext, "id", "close"));
        close.setOnClickListener(this);
        back = (ImageView) containerView.findViewById(MResource.getIdByName(this.mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    /**
     * Both branches build a new instance, so every call inflates a fresh view and starts a new
     * page-1 load through init.
     */
    public static LinearLayout getInstance(Context context) {
        if (containerView == null) {
            windowGift = new WindowGift(context);
        } else {
            windowGift = null;
            containerView = null;
            windowGift = new WindowGift(context);
        }
        return containerView;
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

    private void init() {
        radG = (RadioGroup) containerView.findViewById(MResource.getIdByName(mContext, "id", "radG"));
        radG.setClipToOutline(true);
        rad1 = (RadioButton) containerView.findViewById(MResource.getIdByName(mContext, "id", "rad1"));
        rad2 = (RadioButton) containerView.findViewById(MResource.getIdByName(mContext, "id", "rad2"));
        radG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Switching tabs resets paging before calling getgift, so the page-1 reply clears
                // the other type's items; isloading is cleared here and set again at once by
                // getgift.
                if (checkedId == rad1.getId()) {
                    rad1.setBackgroundColor(Color.parseColor("#2598ff"));
                    rad1.setTextColor(Color.parseColor("#ffffff"));
                    rad2.setBackgroundColor(Color.parseColor("#002598ff"));
                    rad2.setTextColor(Color.parseColor("#2598ff"));
                    giftType = 1;
                    isOver = false;
                    pagecode = 1;
                    isloading = false;
                    getgift();
                }
                if (checkedId == rad2.getId()) {
                    rad2.setBackgroundColor(Color.parseColor("#2598ff"));
                    rad1.setBackgroundColor(Color.parseColor("#002598ff"));
                    rad2.setTextColor(Color.parseColor("#ffffff"));
                    rad1.setTextColor(Color.parseColor("#2598ff"));
                    giftType = 2;
                    isOver = false;
                    pagecode = 1;
                    isloading = false;
                    getgift();
                }

            }
        });
        gift_list = (ListView) containerView.findViewById(MResource.getIdByName(mContext, "id", "gift_list"));
        adapter = new ListAdapter();
        gift_list.setAdapter(adapter);
        gift_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // timestart begins at 0, so the first idle event at the bottom always passes the 2000
            // ms check; after that it holds the time of the last trigger.
            long timestart, timeend;
            boolean isLastRow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                timeend = System.currentTimeMillis();
                double elapsed = timeend - timestart;
                // Loads only when the bottom row was reached, scrolling has stopped, no request is
                // pending and more than 2000 ms have passed since the last trigger; for example, a
                // trigger at t=10000 followed by an idle at t=11500 (1500 ms) is ignored.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 2000 < elapsed && !isloading) {
                    {
                        if (!isOver) {
                            pagecode += 1;
                            getgift();
                        } else {
                            new U2Toast().showShort("沒有更多数据");
                        }
                        // Clearing the flag means onScroll must see the bottom row again before
                        // the next page can be requested.
                        isLastRow = false;
                        timestart = timeend;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With first 10, visible 5 and total 15, the sum 15 equals the total, so the last
                // row is on screen; totalItemCount > 0 stops an empty list (0+0==0) from counting.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });
        getgift();
    }

    /**
     * position is the datas index captured when the row was drawn; a null reply ends silently
     * without a toast.
     */
    public void getReceive(final String id, final int position) {
        new U2Task<>(new U2TaskCore<GiftReceiveResult>() {
            @Override
            public GiftReceiveResult doInBackground() {
                try {
                    return U2HttpApi.getInstance(mContext).GetGiftReceive(id);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(GiftReceiveResult giftReceiveResult) {
                if (giftReceiveResult == null) {
                    return;
                }
                // On success the returned code is stored and getstatus becomes "1", so after
                // notifyDataSetChanged the row redraws in copy mode; any other result shows
                // message B.
                if ("1".equals(giftReceiveResult.getA())) {
                    datas.get(position).setCode(giftReceiveResult.getC());
                    datas.get(position).setGetstatus("1");
                    adapter.notifyDataSetChanged();
                } else {
                    new U2Toast().showShort(giftReceiveResult.getB());
                }
            }
        }).execute();

    }

    /**
     * pagecode and giftType are read when the request is built, so callers must set them before
     * calling.
     */
    public void getgift() {
        isloading = true;
        new U2Task<>(new U2TaskCore<GiftResult>() {
            @Override
            public GiftResult doInBackground() {
                try {
                    return U2HttpApi.getInstance(mContext).GetGiftDatas(pagecode + "", giftType);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(GiftResult giftResult) {
                // The list is cleared for page 1 even if the reply is null, so a failed first page
                // leaves the list empty.
                if (1 == pagecode) {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
                if (giftResult != null) {
                    datas.addAll(giftResult.getLists());
                    adapter.notifyDataSetChanged();
                    // Only exact equality ends paging; for example, now_page 3 with total_page 3
                    // sets isOver.
                    if (giftResult.getNow_page() == giftResult.getTotal_page()) {
                        isOver = true;
                    }
                }
                // Reset even on a null reply, so a later scroll can try again with the page number
                // that was already advanced.
                isloading = false;
            }
        }).execute();
    }

    class ListAdapter extends BaseAdapter {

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
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no state such as
            // the tint applied below carries over between rows.
            view = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "window_gift_item"), null);
            TextView item_gift_name = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_name"));
            TextView item_gift_title = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_title"));
            TextView item_gift_code = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "code"));
            TextView item_gift_fuzhi = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_fuzhi"));
            ProgressBar item_gift_jindu = (ProgressBar) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_jindu"));
            TextView item_gift_surplus = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_surplus"));
            LinearLayout linearLayout = (LinearLayout) view.findViewById(MResource.getIdByName(mContext, "id", "pro_lin"));
            item_gift_name.setText(datas.get(position).getName());
            item_gift_title.setText(datas.get(position).getExcerpt());
            item_gift_code.setText(datas.get(position).getCode());
            item_gift_surplus.setText(datas.get(position).getPercentage() + "%");
            // The bar's maximum is card_num and its fill is remain_num, so 100 cards with 40
            // remaining fills 40%; the percentage text is taken from the item and not computed
            // from these numbers.
            item_gift_jindu.setMax(datas.get(position).getCard_num());
            item_gift_jindu.setProgress(datas.get(position).getRemain_num());
            // Status "0" hides the code and shows the claim button; any other value shows the code
            // with a copy button.
            if ("0".equals(datas.get(position).getGetstatus())) {
                item_gift_code.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                item_gift_fuzhi.setText("领取");
                item_gift_fuzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.Viewsetclickab(view);
                        // The click looks up the id at the captured position in datas at click
                        // time.
                        getReceive(datas.get(position).getId(), position);
                    }
                });
            } else {
                item_gift_code.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                item_gift_fuzhi.setText("复制");
                item_gift_fuzhi.setTextColor(Color.parseColor("#ffffff"));
                // Only rows in copy mode get the white-on-blue style; claim rows keep the layout's
                // default look.
                item_gift_fuzhi.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2598ff")));
                item_gift_fuzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.Viewsetclickab(view);
                        //获取系统剪贴板
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                        ClipData clipData = ClipData.newPlainText("simple text", datas.get(position).getCode());
                        // 把数据集设置（复制）到剪贴板
                        clipboard.setPrimaryClip(clipData);
                        // The copied text is whatever code the row holds, which may be the one
                        // stored by getReceive.
                        new U2Toast().showLong("复制成功，请尽快使用");
                    }
                });
            }
            return view;
        }
    }
}
