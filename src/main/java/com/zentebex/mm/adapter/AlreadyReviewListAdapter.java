/*
 * Binds each order's row to its code and to a nested list of that order's reviews.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.widget.ListView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.AlCommentDate;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.ViewHolder;

import java.util.List;

/**
 * My reviews, one row per order: its code, then its reviewed items (AlreadyReviewAdapter).
 */
public class AlreadyReviewListAdapter extends CommAdapter<AlCommentDate> {

	public AlreadyReviewListAdapter(Context context, List<AlCommentDate> datas) {
		super(context, datas, R.layout.alreadyreview_listview);
	}

	@Override
	public void convert(ViewHolder holder, AlCommentDate item, int position) {
		holder.setText(R.id.title, "订单号：" + item.OrderCode);
		ListView reviews = holder.getView(R.id.listView);
		// A new inner adapter is set on every bind, so a recycled row never shows the reviews of
		// the order it held before.
		reviews.setAdapter(new AlreadyReviewAdapter(mContext, item.VSReviewList));
	}
}
