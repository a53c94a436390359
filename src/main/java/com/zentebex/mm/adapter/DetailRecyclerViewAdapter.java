/*
 * Shows a product's SKU list as image tiles with optional small titles, highlighting the tile
 * whose ItemId equals the id given to the constructor. Each ViewHolder applies default styling and
 * a square image size when it is created. onBindViewHolder then either applies the highlight or
 * restores the defaults, because holders are reused for other positions.
 */
package com.zentebex.mm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.Skulist;
import com.zentebex.mm.utils.Constant;

import java.util.List;

/**
 * @ClassName: DetailRecyclerViewAdapter
 */

public class DetailRecyclerViewAdapter extends
		RecyclerView.Adapter<DetailRecyclerViewAdapter.ViewHolder> {
	private List<Skulist> listdatas;
	private Context context;
	private int itemid;

	/**
	 * 商品详情页面改编底部介绍的adapter
	 */
	public DetailRecyclerViewAdapter(Context context, List<Skulist> list,
			String itemid) {
		this.context = context;
		this.listdatas = list;		
		// A null id becomes 0. A non-numeric string makes parseInt throw NumberFormatException
		// during construction.
		this.itemid=itemid==null?0:Integer.parseInt(itemid);
	}

	@Override
	public int getItemCount() {

		return listdatas.size();

	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// An empty small title hides the text view instead of showing a blank line.
		if(TextUtils.isEmpty(listdatas.get(position).ItemsLittleTitle)){
			holder.tv.setVisibility(View.GONE);
		}else{
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText(listdatas.get(position).ItemsLittleTitle);
		}
		if(!TextUtils.isEmpty(listdatas.get(position).Pic)){
			
			Glide.with(context).load(listdatas.get(position).Pic).placeholder(R.drawable.logo_200).centerCrop().into(holder.iv);
		}
		
		// The tile for the current item gets border_bg and the theme text colour. Every other tile
		// is reset explicitly, so a recycled holder never keeps a stale highlight.
		if(listdatas.get(position).ItemId==itemid){
			holder.iv.setBackgroundResource(R.drawable.border_bg);
			holder.tv.setTextColor(context.getResources().getColor(R.color.theme_color));
		}else{
			// 复用的holder恢复默认样式
			holder.iv.setBackgroundResource(R.drawable.border_arc);
			holder.tv.setTextColor(context.getResources().getColor(R.color.text_black_222));
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layoutres = R.layout.iv;
		View view = LayoutInflater.from(context).inflate(layoutres, parent,
				false);
		return new ViewHolder(view);

	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv;
		TextView tv;

		public ViewHolder(View itemView) {
			super(itemView);
			iv = (ImageView) itemView.findViewById(R.id.imageView);
			tv = (TextView) itemView.findViewById(R.id.textView);
			// These defaults match the non-highlighted branch of onBindViewHolder.
			iv.setBackgroundResource(R.drawable.border_arc);
			tv.setTextColor(context.getResources().getColor(R.color.text_black_222));
			ViewGroup.LayoutParams params = iv.getLayoutParams();
			// The tile image is square at 20% of the width from Constant.getWidth; a width of 1080
			// gives 216.
			params.width = (int) (Constant.getWidth(context) * 0.2);
			params.height = (int) (Constant.getWidth(context) * 0.2);
			iv.setLayoutParams(params);
		}
	}

}
