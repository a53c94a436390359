/*
 * Lists product comments: reviewer name, text, date, a read-only five-star rating, an optional
 * reply and the attached photos. Rows are recycled through ViewHolder tags. Each bind rewrites the
 * fields, shows or hides the reply block, and rebuilds the photo strip from the comment's Piclist
 * through addImg.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.bean.Comment;
import com.zentebex.mm.bean.ReviewPic;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	Context mContext;
	List<Comment> listdatas;

	public CommentAdapter(Context context, List<Comment> listdatas) {
		this.mContext = context;
		this.listdatas = listdatas;
	}

	@Override
	public int getCount() {
		return listdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the comment's Id as the row id.
		return listdatas.get(position).Id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_list_item, null);
			holder.iv_user = (ImageView) convertView
					.findViewById(R.id.iv_user);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.mRating = (RatingBar) convertView
					.findViewById(R.id.mRatingBar);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.lin_piclist = (LinearLayout) convertView
					.findViewById(R.id.lin_piclist);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.lin_reply = (LinearLayout) convertView
					.findViewById(R.id.lin_reply);
			holder.tv_replycontent = (TextView) convertView
					.findViewById(R.id.tv_replycontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_user_name.setText(listdatas.get(position).UserName);
		holder.tv_comment.setText(listdatas.get(position).Info);
		String date = listdatas.get(position).CreateTime;
		// Shows the whole formatted time, not just the date.
		holder.tv_date.setText(MyUtils.formatDateTime(date));
		// Star count and indicator mode are reset on each bind, so the bar shows five stars and
		// ignores touches.
		holder.mRating.setNumStars(5);
		holder.mRating.setIsIndicator(true);
		holder.mRating.setRating(listdatas.get(position).Star);
		String reply = listdatas.get(position).ReplyContent;
		// The reply block is shown only for text that is neither empty nor the literal string
		// null. When hidden with GONE it takes no space in the row.
		if (!TextUtils.isEmpty(reply) && !reply.equals("null")) {
			holder.lin_reply.setVisibility(View.VISIBLE);
			holder.tv_replycontent.setText(reply);
		} else {
			holder.lin_reply.setVisibility(View.GONE);
		}
		// Every row shows the same built-in user image; no per-user picture is loaded.
		holder.iv_user.setImageResource(R.drawable.user);
		List<ReviewPic> piclist = listdatas.get(position).Piclist;
		// Old thumbnails are removed before this comment's are added, because the container may
		// come from another row.
		holder.lin_piclist.removeAllViews();
		if (piclist != null) {
			for (int i = 0; i < piclist.size(); i++) {
				addImg(holder.lin_piclist, piclist.get(i));
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_user;
		TextView tv_user_name;
		TextView tv_comment;
		TextView tv_date;
		RatingBar mRating;
		GridView gridView;
		LinearLayout lin_piclist;
		LinearLayout lin_reply;
		TextView tv_replycontent;
	}

	private void addImg(LinearLayout parent, ReviewPic rp) {
		// Skips empty URLs. Each photo is an 80dp square with a 5dp left margin, center-cropped by
		// Glide to fill that square.
		if (!TextUtils.isEmpty(rp.PicUrl)) {
			ImageView image = new ImageView(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					MyUtils.dpToPx(80), MyUtils.dpToPx(80));
			param.leftMargin = MyUtils.dpToPx(5);
			image.setLayoutParams(param);
			Glide.with(mContext).load(rp.PicUrl).placeholder(R.drawable.logo_400)
					.centerCrop().crossFade().into(image);

			parent.addView(image);
		}
	}
}
