/*
 * Shows a list of tracking entries handed over by the launching Intent and opens the tracking
 * detail screen for the one tapped. initData reads an order code and a serialized list from the
 * extras and binds the list to the ListView through TraceNoAdapter. A tap passes the order code
 * plus the tapped entry's value on to TraceActivity. The field holds the same list object given to
 * the adapter, so a click position indexes it directly.
 */
package com.zentebex.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.ExpressTrackLogExt;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.ViewHolder;

import java.util.List;

/***********************************************************************
 * 模块名称： 订单追踪 <br/>
 * 功能说明： 1.显示快递单号列表,点击跳转到物流追踪页面 <br/>
 ***********************************************************************/
public class BeforeTraceActivity extends BaseActivity {

    private ListView lv_trace_no;


    private List<ExpressTrackLogExt> expressTrackLogExt;

    private String ordercode;

    @Override
    protected void initData() {
        tv_headName.setText("订单追踪");
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle = intent.getExtras();
        // The launching Intent must carry extras with "ordercode" and "trackLogExt"; getExtras
        // returns null when there are none, and this call would then throw.
        ordercode = bundle.getString("ordercode");
        // Unchecked cast: the "trackLogExt" extra must be a serializable List of
        // ExpressTrackLogExt.
        expressTrackLogExt = (List<ExpressTrackLogExt>) bundle
                .getSerializable("trackLogExt");
        lv_trace_no = getView(R.id.lv_trace_no);
        TraceNoAdapter adapter = new TraceNoAdapter(mContext,
                expressTrackLogExt, R.layout.before_trace_act_item);
        lv_trace_no.setAdapter(adapter);
        lv_trace_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the list index, so the tapped entry's value goes to the
                // next screen as "expresscode".
                GoTo.go(mContext, TraceActivity.class, "ordercode", ordercode, "expresscode", expressTrackLogExt.get(position).value);
            }
        });

    }

    @Override
    protected int setContentId() {
        return R.layout.activity_trace_before;
    }

    @Override
    public void onClick(View v) {

    }

    private class TraceNoAdapter extends CommAdapter<ExpressTrackLogExt> {

        public TraceNoAdapter(Context context, List<ExpressTrackLogExt> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, ExpressTrackLogExt item, int position) {
            // Each row shows the entry's key as its name and its value, prefixed, as the tracking
            // number.
            holder.setText(R.id.trace_name, item.key);
            holder.setText(R.id.trace_no, "快递号：" + item.value);
        }
    }

}
