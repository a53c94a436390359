/*
 * Shows the delivery tracking of an order. initData reads the order and express codes from the
 * intent extras, finds the header and list views, and calls requestTrack to fetch the track log
 * for the current customer. A successful reply is parsed into a list of ExpressTrackLog entries.
 * The first entry fills the carrier and order number header, and the whole list is bound to the
 * ListView through TraceAdapter, which styles row 0 as the current step.
 */
package com.zentebex.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.ExpressTrackLog;
import com.zentebex.mm.bean.ExpressTrackLogExt;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;

import java.util.List;

/**
 * 功能：订单追踪
 */
public class TraceActivity extends BaseActivity {

    String orderCode ;
    /**
     * Filled by the request callback; the adapter receives this same list object.
     */
    List<ExpressTrackLog> expressTrackLog ;
    List<ExpressTrackLogExt> expressTrackLogExt ;
    String expresscode;
    private TextView tv_payWay;
    private TextView tv_orderCode;
    private ListView lv_trace;
    private TraceAdapter traceAdapter;

    @Override
    protected void initData() {

        Intent intent=getIntent();
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with a bundle holding "ordercode" and "expresscode".
        Bundle bundle=intent.getExtras();
        orderCode = bundle.getString("ordercode");
        expresscode = bundle.getString("expresscode");
        tv_headName.setText("订单追踪");
        tv_payWay = getView(R.id.tv_payWay);
        tv_orderCode = getView(R.id.tv_orderCode);
        lv_trace = getView(R.id.lv_trace);

        requestTrack();
    }

    private void requestTrack() {
        String url = NetURL.expressTrackLog+"?cuscode="+ PersonInfo.getPersonInfo().CusCode
                +"&ordercode="+orderCode+"&expresscode="+expresscode;
        Log.e("TraceActivity","url："+url);
        OkHttpRequest request = new OkHttpRequest(url,mContext);
        request.getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                if(!TextUtils.isEmpty(result)){
                    ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);
                    if(rg.success){
                        if(rg.data !=null){
                            expressTrackLog = JSONHelper.parseCollection(rg.data, ExpressTrackLog.class);
                            // The header uses only the first entry. A null or empty list leaves
                            // both header texts as they are, but the adapter is still created
                            // below.
                            if (expressTrackLog != null && !expressTrackLog.isEmpty()) {
                                tv_payWay.setText("承运快递："+expressTrackLog.get(0).TransferName);
                                tv_orderCode.setText("订单号："+expressTrackLog.get(0).OrderCode);
                            }

                            // A new adapter is built on every successful reply instead of
                            // refreshing an existing one.
                            traceAdapter = new TraceAdapter(mContext,expressTrackLog,R.layout.order_trace_adapter_item);
                            lv_trace.setAdapter(traceAdapter);

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Draws the timeline rows. Position 0 gets the dark dot, dark text and a hidden connector
     * line; every other row gets a gray dot, gray text and a visible line. The order the server
     * returns therefore decides which step looks current.
     */
    private class TraceAdapter extends CommAdapter<ExpressTrackLog> {

        public TraceAdapter(Context context, List<ExpressTrackLog> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, ExpressTrackLog item, int position) {
            ImageView iv_dot = holder.getView(R.id.iv_dot);
            View line1 = holder.getView(R.id.line1);
            TextView tv_trace_title = holder.getView(R.id.tv_trace_title);
            TextView tv_trace_time = holder.getView(R.id.tv_trace_time);
            if(position ==0 ){
                // INVISIBLE hides the line but keeps its space in the row layout, unlike GONE.
                line1.setVisibility(View.INVISIBLE);
                iv_dot.setBackgroundResource(R.drawable.dot);
                tv_trace_title .setTextColor(getResources().getColor(R.color.text_black_222));
                tv_trace_time .setTextColor(getResources().getColor(R.color.text_black_222));
            }else {
                    line1.setVisibility(View.VISIBLE);
                iv_dot.setBackgroundResource(R.drawable.dot_gray);
                tv_trace_title .setTextColor(getResources().getColor(R.color.text_black_999));
                tv_trace_time .setTextColor(getResources().getColor(R.color.text_black_999));
            }

            tv_trace_title.setText(item.ContentMsg);
            tv_trace_time.setText(MyUtils.formatDateTime(item.ExpressTime));
        }
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_trace;
    }
}
