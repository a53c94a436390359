/*
 * Binds each line of a return to its title, refund amount, quantity and picture.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.VServiceSubRtnList;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.ViewHolder;

import java.util.List;

/**
 * The lines of one return: picture, title, amount and quantity.
 */
public class SalesReturnSucceedCategoryListViewAdapter extends CommAdapter<VServiceSubRtnList> {

	public SalesReturnSucceedCategoryListViewAdapter(Context context, List<VServiceSubRtnList> datas) {
		super(context, datas, R.layout.sales_return_succeed_category_items);
	}

	@Override
	public void convert(ViewHolder holder, VServiceSubRtnList item, int position) {
		holder.setText(R.id.tv_title, item.Title);
		holder.setText(R.id.tv_price, "¥" + item.RtnMoney);
		holder.setText(R.id.number, "x" + item.Qty);
		ImageView pic = holder.getView(R.id.iv_propic);
		// The logo shows while the picture from Constant.BindImgurl loads. Glide's into on the
		// reused view replaces any load still pending from the row it showed before.
		Glide.with(mContext).load(Constant.BindImgurl(item.PicUrl, Constant.bindimg_80))
				.placeholder(R.drawable.logo_200).into(pic);
	}
}
