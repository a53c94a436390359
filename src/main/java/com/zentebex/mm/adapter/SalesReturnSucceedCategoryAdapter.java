/*
 * Lists return-service records, each row showing the order code, status, trade amount and
 * refundable amount, with its own nested ListView of service lines. On every bind a new
 * SalesReturnSucceedCategoryListViewAdapter is built over that record's VServiceSubRtnList and set
 * on the nested list. The row's button opens PostBackCommodityActivity through GoTo, passing the
 * record's ServiceCode under the key "serviceCode".
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.activity.PostBackCommodityActivity;
import com.zentebex.mm.bean.RtnList;
import com.zentebex.mm.bean.VServiceSubRtnList;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

public class SalesReturnSucceedCategoryAdapter extends BaseAdapter{

	Context mContext;
	/**
	 * Held by reference; getCount and getView read it directly.
	 */
	List<RtnList> list;
	public SalesReturnSucceedCategoryAdapter(Context mContext, List<RtnList> list){
		this.mContext=mContext;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHoler;
		
		// Child views are looked up only when a row is first inflated; recycled rows get their
		// holder back from the tag.
		if(convertView==null){
			mHoler=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.sales_return_succeed_category, null);
			mHoler.tv_ordercode=(TextView)convertView.findViewById(R.id.tv_ordercode);
			mHoler.listView = (ListView)convertView.findViewById(R.id.listView);
			mHoler.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
			mHoler.cost_price=(TextView)convertView.findViewById(R.id.cost_price);
			mHoler.reality_price=(TextView)convertView.findViewById(R.id.reality_price);
			mHoler.tv_button=(TextView)convertView.findViewById(R.id.tv_button);
			convertView.setTag(mHoler);
		}else{
			mHoler=(ViewHolder)convertView.getTag();
		}	
		mHoler.tv_ordercode.setText("订单号："+list.get(position).OrderCode);
		mHoler.tv_state.setText(list.get(position).StatusMsg);
		// The trade amount goes into cost_price with the refund label after it, so the figure in
		// reality_price reads as the value for that label.
		mHoler.cost_price.setText("交易金额："+"¥"+MyUtils.formatnum(list.get(position).NetAmt)+"  退款金额：");
		mHoler.reality_price.setText("¥"+MyUtils.formatnum(list.get(position).CanRtnAmt));
		List<VServiceSubRtnList> vServiceSubRtnList = list.get(position).VServiceSubRtnList;
		// The nested adapter is built again on every bind rather than kept in the holder, so a
		// recycled row always shows the current record's lines.
		SalesReturnSucceedCategoryListViewAdapter mAdapter=new SalesReturnSucceedCategoryListViewAdapter(mContext, vServiceSubRtnList);
		mHoler.listView.setAdapter(mAdapter);
		
		// ServiceCode is copied into a final local so the listener sends the code of the record
		// bound at this moment.
		final String serviceCode = list.get(position).ServiceCode;
		mHoler.tv_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoTo.go(mContext,PostBackCommodityActivity.class,"serviceCode",serviceCode);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_ordercode;
		private ListView listView;
		private TextView tv_state;
		private TextView cost_price;
		private TextView reality_price;
		private TextView tv_button;
	}

}
