/*
 * Shows the user's own gift codes in a paged list and lets them copy a code to the clipboard.
 * onCreateView inflates the layout, wires the list in initView, then loads page 1 through getgift.
 * Later pages load when a scroll settles at the last row. datas is shared by the adapter, the copy
 * callback and the loader, while pagecode, isOver and isloading carry paging state between them.
 * Becoming visible resets that state and reloads from page 1.
 */
package com.u2.sdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.domain.MyGiftResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import third.toast.U2Toast;

public class Gift3Fragment extends Fragment {
    private ListView list;
    private ListAdapter adapter;
    private View view;
    private final List<MyGiftResult.CBean.ListsBean> datas = new ArrayList<>();
    /**
     * Epoch milliseconds used to space out scroll-triggered loads. timestart begins at 0, so the
     * first qualifying scroll always passes the 2000 ms gap.
     */
    private long timeend;
    private long timestart;
    private int pagecode = 1;
    /**
     * Set once the server reports the current page as the last one, and cleared only by the reset
     * in setUserVisibleHint.
     */
    private boolean isOver;
    /**
     * True from the start of getgift until its onPostExecute runs. Only setUserVisibleHint
     * consults it; scroll-triggered loads do not check it.
     */
    private boolean isloading;
    /**
     * Fetches page `pagecode` off the UI thread and appends it to `datas`. A failed request or a
     * null result leaves the list unchanged and steps `pagecode` back.
     */
    public void getgift() {
        isloading = true;
        new U2Task<MyGiftResult>(new U2TaskCore<MyGiftResult>() {
            @Override
            public MyGiftResult doInBackground() {
                MyGiftResult giftResult = null;
                try {
                    // The page number is sent as text. Any exception is logged and becomes a null
                    // result, which onPostExecute treats as a failed page.
                    giftResult = U2HttpApi.getInstance(getActivity()).GetMyGiftDtas(pagecode + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return giftResult;
            }

            @Override
            public void onPostExecute(MyGiftResult result) {
                // Rows are appended only when the response has a body with a non-empty list. An
                // empty list leaves pagecode as it is, while a null result or body steps it back.
                if (result != null&&result.getC()!=null&&!result.getC().getLists().isEmpty()){
                    datas.addAll(result.getC().getLists());
                    adapter.notifyDataSetChanged();
                    // The last page is found by comparing total_page in text form with now_page.
                    // For example, a total of 3 gives "3", which matches a now_page of "3" and
                    // stops further loads.
                    if (String.valueOf(result.getC().getTotal_page()).equals(result.getC().getNow_page())) {
                        isOver = true;
                    }
                } else if ((result == null || result.getC() == null) && pagecode > 1) {
                    pagecode--;
                }
                // Cleared on every outcome, so a failed request does not block the next reload on
                // becoming visible.
                isloading = false;
            }
        }).execute();
    }
    public void initView() {
        // Ids and layouts are looked up by name through MResource, so view must already be
        // inflated by onCreateView.
        list = (ListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
        adapter = new ListAdapter();
        adapter.setclickbutton(new Clickbutton() {
            @Override
            public void down(View view, int position) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // `position` is the row position captured in getView, so the index into `datas` is valid
                // only while the list has not been cleared since that row was drawn.
                ClipData clip = ClipData.newPlainText("simple text", datas.get(position).getCard_info());
                clipboard.setPrimaryClip(clip);
                new U2Toast().showLong("复制成功,请尽快使用");

            }
        });
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latched to true by onScroll and cleared only after onScrollStateChanged fires a load
            // or the no-more-data toast.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last item. For example, first 5 plus 10
                // visible equals a total of 15. The `totalItemCount > 0` check keeps an empty list from
                // counting as "at the end".
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A load fires only when the list goes idle at the last row more than 2000 ms
                // after the previous firing. For example, timestart 10000 and timeend 11500 give
                // 1500, so nothing happens and isLastRow stays set.
                timeend = System.currentTimeMillis();
                double time = timeend - timestart;
                if (isLastRow && scrollState == SCROLL_STATE_IDLE && 2000 < time) {
                    if (!isOver) {
                        // pagecode advances before the request; getgift steps it back if the
                        // response comes back null.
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
        // initView must run after inflation and before getgift, because onPostExecute notifies the
        // adapter that initView creates.
        view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_gift3"), container, false);
        initView();
        getgift();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isloading) {
            // Becoming visible clears the rows and reloads from page 1, unless a load is still
            // in flight.
            datas.clear();
            pagecode = 1;
            isOver = false;
            // adapter is null until initView runs, and the visibility hint can arrive before
            // onCreateView.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getgift();
        }
    }

    class ListAdapter extends BaseAdapter {
        private Clickbutton clickbutton;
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
            // A fresh row is inflated on every call, and the recycled view argument is ignored.
            View item = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "gift3_item"), null);
            TextView gift_name = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "gift_name"));
            TextView gift_code = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "gift_code"));
            TextView gift_content = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "gift_content"));
            TextView button = (TextView) item.findViewById(MResource.getIdByName(getActivity(), "id", "button"));
            gift_name.setText(datas.get(position).getName());
            gift_content.setText(datas.get(position).getExcerpt());
            gift_code.setText(datas.get(position).getCard_info());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickbutton.down(view,position);
                }
            });
            return item;
        }
        public void setclickbutton(Clickbutton clickbutton){
            this.clickbutton = clickbutton;
        }
    }

    /**
     * Callback from a row's button to the fragment, carrying that row's position in datas.
     */
    private interface Clickbutton{
        void down(View view,int position);
    }
}
