/*
 * Fills a grid of VItemsSkuList products, showing a title, a price in points or yuan, and a
 * picture loaded by Glide. A struck-through market price appears when it differs from the sale
 * price. Views are inflated once per recycled cell and cached in a ViewHolder tag, and the picture
 * is sized then to a square 0.4 of Constant.getWidth. Positions 0 and 1 show the topbg view, and
 * every other position hides it.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.VItemsSkuList;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class ListItemGridBaseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The initial empty list is replaced by the constructor argument, so a null argument makes
	 * getCount throw.
	 */
	private List<VItemsSkuList> list = new ArrayList<VItemsSkuList>();

	public ListItemGridBaseAdapter(Context mContext, List<VItemsSkuList> list) {

		this.list = list;
		this.mContext = mContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_listitem_grid_item, null);

			holder.topbg=convertView.findViewById(R.id.topbg);
			
			holder.image = (ImageView) convertView.findViewById(R.id.image1);

			// 布局自定义，根据屏幕尺寸
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// E.g. a width of 1080 gives 432 for both sides. This runs only on inflation, because
			// recycled cells keep their params.
			params.width = (int) (Constant.getWidth(mContext) * 0.4);
			params.height = (int) (Constant.getWidth(mContext) * 0.4);
			holder.image.setLayoutParams(params);

			holder.tv_mTitle = (TextView) convertView
					.findViewById(R.id.tv_mTitle);
			holder.tv_mPrice = (TextView) convertView
					.findViewById(R.id.tv_mPrice);
			holder.tv_mMarketPrice = (TextView) convertView
					.findViewById(R.id.tv_market_price);
			holder.tv_mSellPoint = (TextView) convertView
					.findViewById(R.id.tv_mSellPoint);
			holder.cart = (ImageView) convertView.findViewById(R.id.cart_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility, since a cell recycled from position 0 or 1 would otherwise
		// keep topbg visible further down.
		switch (position) {
		case 0:
		case 1:
			holder.topbg.setVisibility(View.VISIBLE);
			break;

		default:
			holder.topbg.setVisibility(View.GONE);
			break;
		}

		holder.tv_mTitle.setText(list.get(position).Title);

		// IsGift 2 shows the formatted GF with the "积分" suffix. Any other value shows SalePrice
		// with a "¥" prefix.
		if (list.get(position).IsGift == 2)// 积分
		{
			holder.tv_mPrice.setText(MyUtils.formatnum(list.get(position).GF)
					+ "积分");
		} else {
			holder.tv_mPrice.setText("¥"
					+ MyUtils.formatnum(list.get(position).SalePrice));
		}

		// TextUtils.equals compares the raw strings, so "10" and "10.00" count as different and
		// show the market price. Two nulls count as equal and hide it.
		if (!TextUtils.equals(list.get(position).SalePrice, list.get(position).MarketPrice)) {
			holder.tv_mMarketPrice.setVisibility(View.VISIBLE);
			holder.tv_mMarketPrice.setText("¥"
					+ MyUtils.formatnum(list.get(position).MarketPrice));
			// The strike-through is only needed while the view is visible; the else branch hides
			// the view instead of clearing the flag.
			holder.tv_mMarketPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.tv_mMarketPrice.setVisibility(View.GONE);
		}

		// The placeholder shows until loading ends. Loading into a recycled ImageView makes Glide
		// drop its earlier request.
		Glide.with(mContext).load(list.get(position).ItemsPicUrl).placeholder(R.drawable.logo_200).centerCrop().crossFade().into(holder.image);
		return convertView;
	}

	class ViewHolder {
		ImageView image, cart;
		TextView tv_mTitle, tv_mMarketPrice, tv_mPrice, tv_mSellPoint,tv_SaledQty;
		 View topbg;
	}

}
