/*
 * Shows a bottom dialog where the player picks a discount coupon for a payment and reports the
 * choice through a SetOnSelectDeduction callback. The caller must call setDeduction with the
 * callback, the charge amount, the current coupon id and the pay type before the dialog is
 * created. onCreateDialog then finds the views, attaches one adapter per list and starts getData.
 * The server reply fills two lists: usable coupons, which can be tapped, and unusable ones, which
 * are only shown. Tapping a usable coupon passes it back and the confirm button passes null;
 * either one closes the dialog.
 */
package com.u2.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u2.sdk.adapter.DeductionAdapter;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.DeductionInfoResult;
import com.u2.sdk.domain.SetOnSelectDeduction;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
*选择代金卷
 */

public class DeductionFragment extends DialogFragment implements  AdapterView.OnItemClickListener, View.OnClickListener {
    private ImageView ivClose;
    private ListView listView;
    private RelativeLayout re_button;
    private ListView listView2;
    /**
     * adapter backs listView with mDatas and adapter2 backs listView2 with mDatas2; both are
     * created in initData before any data arrives.
     */
    private DeductionAdapter adapter,adapter2;
    /**
     * Receives the picked coupon, or null for no coupon; it is set only through setDeduction.
     */
    private SetOnSelectDeduction setOnSelectDeduction;
    private final List<DeductionInfoResult.DataBean> mDatas=new ArrayList<>();  //可用抵扣券信息
    private final List<DeductionInfoResult.DataBean> mDatas2=new ArrayList<>(); //不可用抵扣券信息
    /**
     * Order amount sent to the server as "mm"; setDeduction replaces it.
     */
    private Double charge_money= 0.00;
    private Context context;
    private Dialog dialog;
    private TextView coupon_number;
    private LinearLayout sum_lin;
    private TextView tag;
    private TextView sure;
    /**
     * Id of the coupon already chosen; "0" means none, and any other value marks the usable coupon
     * with the same cid as selected.
     */
    private String cid;
    /**
     * Pay type, passed on unchanged to the coupon query.
     */
    private String paytype;
    private final int select=1;   //选择了priceItem（抵扣券）
    private final int selectcoupon=-1; //没有选择任何抵扣券
    /**
     * Sizes each list at 90dp per row. usableCount sizes listView (usable coupons) and
     * unusableCount sizes listView2 (unusable ones). With density 2.0 and 3 rows the height is
     * 3*90*2.0 = 540 px. A count of 0 leaves that list's layout height unchanged.
     */
    private void ListHeight(int usableCount,int unusableCount){
        //屏幕密度，每行按90dp计算列表高度
        float density=getContext().getResources().getDisplayMetrics().density;
        if(usableCount>0){
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)listView.getLayoutParams();
            layoutParams.height=(int)(usableCount*90*density);
            listView.setLayoutParams(layoutParams);
        }
        if(unusableCount>0) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)listView2.getLayoutParams();
            layoutParams2.height = (int) (unusableCount * 90 * density);
            listView2.setLayoutParams(layoutParams2);
        }
    }
    /**
     * The adapters must be attached before getData, because its reply only adds to the lists and
     * notifies them. Only the usable list gets a click listener, so tapping an unusable row does
     * nothing.
     */
    private void initData() {
        adapter = new DeductionAdapter(context, mDatas);
        adapter2=new DeductionAdapter(context,mDatas2);
        listView.setAdapter(adapter);
        listView2.setAdapter(adapter2);
        listView.setOnItemClickListener(this);
        getData();
    }

    /**
     * Every view is looked up by resource name through MResource in the dialog's content view, so
     * setContentView must already have run.
     */
    private void initView() {
        sum_lin=(LinearLayout)dialog.findViewById(MResource.getIdByName(context,"id","sum_lin"));
        tag=(TextView)dialog.findViewById(MResource.getIdByName(context,"id","tag"));
        sure=(TextView)dialog.findViewById(MResource.getIdByName(context,"id","sure"));
        sure.setOnClickListener(this);
        ivClose = (ImageView) dialog.findViewById(MResource.getIdByName(context,"id","deduction_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ListView) dialog.findViewById(MResource.getIdByName(context,"id","fragment_deduction_listview"));
        listView2=(ListView)dialog.findViewById(MResource.getIdByName(context,"id","fragment_deduction_listview2"));
        coupon_number=(TextView)dialog.findViewById(MResource.getIdByName(context,"id","coupon_number"));
        re_button=(RelativeLayout)dialog.findViewById(MResource.getIdByName(context,"id","re_button"));
    }
    //获取抵扣券信息
    public void getData() {
        // The request runs in doInBackground, off the main thread, and the views are touched only
        // in onPostExecute.
        new U2Task<>(new U2TaskCore<DeductionInfoResult>() {
            @Override
            public DeductionInfoResult doInBackground() {
                JSONObject object = new JSONObject();
                try {
                    object.put("z", U2SDKService.userinfo.username);
                    object.put("e", U2SDKService.gameId);
                    object.put("f", U2SDKService.agentId);
                    object.put("b", U2SDKService.appId);
                    object.put("paytype",paytype);
                    object.put("mm",charge_money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If a JSONException is thrown, the fields not yet put are missing, but the
                // request is still sent with what was put.
                return U2HttpApi.getInstance(context).checkDeduction(object.toString());
            }

            @Override
            public void onPostExecute(DeductionInfoResult result) {
                // Only a reply with code "1" is handled; a null or any other reply leaves both
                // lists empty.
                if (result != null && "1".equals(result.getCode())) {
                    // Index 1 of the data holds usable coupons and index 0 holds unusable ones.
                    // When there is no data or both are empty, the empty-state tag is shown and
                    // the summary and button rows are hidden.
                    if (result.getData()==null||result.getData().isEmpty()||(result.getData().get(1)==null||result.getData().get(1).isEmpty())&&(result.getData().get(0)==null||result.getData().get(0).isEmpty())) {
                        tag.setVisibility(View.VISIBLE);
                        sum_lin.setVisibility(View.GONE);
                        re_button.setVisibility(View.GONE);
                    }
                    if(result.getData()!=null&&!result.getData().isEmpty()){
                        // A null list means no coupons of that kind.
                        for(int i=0;i<result.getData().size();i++){
                            if(result.getData().get(i)==null)
                                result.getData().set(i,new ArrayList<>());
                        }
                        // In landscape the lists keep their layout height; in portrait each list
                        // is sized to its row count.
                        if(!U2SDKService.appIsLandscape) {
                            ListHeight(result.getData().get(1).size(), result.getData().get(0).size());//设置listview
                        }
                        mDatas.addAll(result.getData().get(1));
                        mDatas2.addAll(result.getData().get(0));
                        // av is "0" for unusable and "1" for usable coupons, and onItemClick
                        // accepts only "1".
                        for(int i=0;i<mDatas2.size();i++){
                            mDatas2.get(i).setAv("0");
                        }
                        for(int i=0;i<mDatas.size();i++)
                            mDatas.get(i).setAv("1");
                        adapter.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        // The red span covers just the count digits. With 12 coupons the text is
                        // 有12张抵扣券可用, and the span runs from index 1 to 1+2=3.
                        SpannableString span = new SpannableString("有"+result.getData().get(1).size()+"张抵扣券可用");
                        span.setSpan(new ForegroundColorSpan(Color.RED), 1, (""+result.getData().get(1).size()).length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        coupon_number.setText(span);
                        // A cid of "0" means no coupon was chosen before, so nothing is marked as
                        // selected.
                        if("0".equals(cid))
                            return;
                        for(int i=0;i<mDatas.size();i++){
                            if(cid.equals(""+ mDatas.get(i).getCid()))
                                mDatas.get(i).setSelect("1");
                        }
                    }
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {

        // The confirm button reports null, which means paying without a coupon.
        if(v.getId()==sure.getId()){
            setOnSelectDeduction.getDeduction(null);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored by the system after the activity was recreated, setDeduction was not called:
        // without a callback and its values the picker closes; the coupon row opens a new one.
        if(setOnSelectDeduction==null){
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        context=getActivity();
        // The layout is chosen by the SDK's landscape flag. The window is then stretched to the
        // full width and height and anchored at the bottom.
        dialog = new Dialog(getActivity(), MResource.getIdByName(context,"style","style_dialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (U2SDKService.appIsLandscape){
            dialog.setContentView(MResource.getIdByName(context,"layout","u2_fragment_deduction_lan"));
        }else{
            dialog.setContentView(MResource.getIdByName(context,"layout","u2_fragment_deduction"));
        }
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        initView();
        initData();
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks that arrive before the usable list has been filled. Positions index
        // mDatas because only listView has this listener.
        if(mDatas.isEmpty())
            return;
        if("1".equals(mDatas.get(position).getAv()))//判断抵扣券是否可用
        {
            setOnSelectDeduction.getDeduction(mDatas.get(position));
            dismiss();
        }
    }
    //设置参数
    public void setDeduction(SetOnSelectDeduction setOnSelectDeduction,Double charge_money,String cid,String paytype){
        this.setOnSelectDeduction=setOnSelectDeduction;
        this.charge_money=charge_money;
        this.cid=cid;
        this.paytype=paytype;

    }
}
