/*
 * Shows the user's submitted reviews, one AlComment per row: the item's title and cover image, the
 * star rating, the review text, the review date and a strip of the review's photos. getView reuses
 * row views through ViewHolder tags and rebinds every field on each call. addImg builds one
 * fixed-size ImageView per non-empty photo URL and loads it with Glide.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.AlComment;
import com.zentebex.mm.bean.ReviewPic;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

public class AlreadyReviewAdapter extends BaseAdapter {
	private class ViewHolder {
		ImageView image;
		TextView tv_title;
		TextView tv_date;
		TextView comment;// 用户输入的评论
		RatingBar ratingbar;
		LinearLayout reviewImg;
	}

	Context mContext;
	List<AlComment> list;

	public AlreadyReviewAdapter(Context context, List<AlComment> list) {
		this.mContext = context;
		this.list = list;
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
		// Row ids are plain positions, not ids taken from the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_yes_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_pro);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);
			holder.reviewImg = (LinearLayout) convertView
					.findViewById(R.id.reviewImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 标题
		holder.tv_title.setText(String.valueOf(list.get(position).ItemsTitle));
		// 图片
		String imgurl = String.valueOf(list.get(position).ItemsPicUrl);
		// A non-empty URL gets the _400x400.jpg suffix through Constant.BindImgurl before loading.
		// Otherwise Glide.clear cancels any load still pending for this recycled ImageView, so it
		// cannot replace the logo set next.
		if (!TextUtils.isEmpty(imgurl)) {
			imgurl = Constant.BindImgurl(
					imgurl, "_400x400.jpg");
			Glide.with(mContext).load(imgurl).placeholder(R.drawable.logo_400)
					.crossFade().into(holder.image);
		} else {
			Glide.clear(holder.image);
			holder.image.setImageResource(R.drawable.logo_400);
		}
		// 评价
		holder.ratingbar.setRating(list.get(position).Star);
		holder.comment.setText(list.get(position).Info);
		// 评价时间
		String time =MyUtils.formatDateTime( list.get(position).CreateTime).substring(0, 10).replace("-", "/");
		holder.tv_date.setText(time);

		List<ReviewPic> rplist = list.get(position).piclist;
		// Clearing first keeps a recycled row from showing the previous review's photos. A null
		// photo list leaves the strip empty.
		holder.reviewImg.removeAllViews();
		if (rplist != null) {
			for (int i = 0; i < rplist.size(); i++) {
				
				addImg(holder.reviewImg, rplist.get(i));
			}
		}
		return convertView;
	}

	private void addImg(LinearLayout parent, ReviewPic rp) {
		// Photos with an empty URL are skipped. Each added photo is an 80dp square with a 5dp left
		// margin, placed in list order.
		if (!TextUtils.isEmpty(rp.PicUrl)) {
			ImageView image = new ImageView(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					MyUtils.dpToPx(80), MyUtils.dpToPx(80));
			param.leftMargin = MyUtils.dpToPx(5);
			image.setLayoutParams(param);
			Glide.with(mContext).load(rp.PicUrl).placeholder(R.drawable.logo_400)
					.crossFade().into(image);

			parent.addView(image);
		}
	}
}
