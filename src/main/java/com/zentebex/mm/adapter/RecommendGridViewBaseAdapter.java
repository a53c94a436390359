/*
 * Binds a list of Nav entries to grid cells, each showing a title from key, a main image from
 * value and an optional badge image from Ext3. Cells are recycled through a ViewHolder stored as
 * the view tag, and both image sizes are reset on every bind as fractions of the width returned by
 * Constant.getWidth. Tapping a cell passes the entry's Ext1 and key to OtherToGo when MyUtils
 * reports network access, and shows a toast otherwise.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.Nav;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.LocalDisplay;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.OtherToGo;

import java.util.List;

public class RecommendGridViewBaseAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private List<Nav> list;
	private Context mContext;

	
	public RecommendGridViewBaseAdapter(List<Nav> list,Context context){
		this.list = list;
		this.mContext = context;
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
		ViewHolder hold;
		// A null convertView means there is no cell to recycle, so the layout is inflated and its
		// child views are cached in a holder once; later binds take the holder back from the tag.
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommend_gridview_items, null);
			hold.image = (ImageView) convertView.findViewById(R.id.img);
			hold.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			hold.tv_mTitle = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		hold.image.setScaleType(ImageView.ScaleType.FIT_XY);// 缩放类型为拉伸缩放
		// 使用ViewGroup.LayoutParams这里其1
		ViewGroup.LayoutParams para = hold.image.getLayoutParams();
		// The main image is square with a side of 18% of the width, e.g. a width of 1080 px gives
		// (int) 194.4 = 194 px.
		para.width = (int) (Constant.getWidth(mContext) * 0.18);
		para.height = (int) (Constant.getWidth(mContext) * 0.18);
		hold.image.setLayoutParams(para);

		ViewGroup.LayoutParams params = hold.imageView1.getLayoutParams();
		params.width = (int) (Constant.getWidth(mContext) * 0.10);
		// LocalDisplay is initialised before dp2px so the conversion uses this context; the badge
		// is 10% of the width wide and 18 dp tall.
		LocalDisplay.init(mContext);
		params.height = LocalDisplay.dp2px(18);
		hold.imageView1.setLayoutParams(params);
		hold.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);// 缩放类型为拉伸缩放

		// Ext3 carries the badge URL, and no load is started when it is null or empty.
		if (!TextUtils.isEmpty(list.get(position).Ext3)) {
			Glide.with(mContext).load(list.get(position).Ext3).crossFade()
					.into(hold.imageView1);
		}

		hold.tv_mTitle.setText(list.get(position).key);
		Glide.with(mContext).load(list.get(position).value)
				.placeholder(R.drawable.logo_200).crossFade()
				.into(hold.image);

		// A new listener is set on every bind, so a click uses the position this cell shows now,
		// not the one it was inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Network access is checked when the cell is tapped, not when it is bound.
				if (MyUtils.isAccessNetwork(mContext)) {
					new OtherToGo(mContext).tg(list.get(position).Ext1,list.get(position).key);
				} else {
					MyUtils.toast("您的网络出问题了！");
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView imageView1;
		TextView tv_mTitle;
	}
}
