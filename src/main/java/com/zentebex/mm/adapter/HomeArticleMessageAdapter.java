/*
 * Feeds a ListView with article rows. Each getView call inflates a fresh home_article_list_item
 * row and fills its title and description from the ArticleList at that position. When the item has
 * an image path, it also loads a thumbnail with Glide.
 */
package com.zentebex.mm.adapter;

import android.annotation.SuppressLint;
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
import com.zentebex.mm.bean.ArticleList;

import java.util.List;

public class HomeArticleMessageAdapter extends BaseAdapter {
	private Context context;
	private List<ArticleList> list;

	public HomeArticleMessageAdapter(Context context, List<ArticleList> list) {
		super();
		this.context = context;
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
		// Every item reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is inflated on every call, which is why the
		// ViewHolder lint warning is suppressed.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.home_article_list_item, null);
		ImageView image = (ImageView) convertView
				.findViewById(R.id.iv_article);
		TextView title = (TextView) convertView.findViewById(R.id.articleTitle);
		TextView content = (TextView) convertView
				.findViewById(R.id.articleContent);
		// With a null or empty ImgUrl nothing is loaded. Because rows are never reused, no earlier
		// image can linger in the view.
		if (!TextUtils.isEmpty(list.get(position).ImgUrl)) {
			String imgurl = "http://img.shop.example" + list.get(position).ImgUrl;

			Glide.with(context).load(imgurl).centerCrop().crossFade()
					.into(image);

		}

		title.setText(list.get(position).Title);
		content.setText(list.get(position).ArticleDesc);
		return convertView;
	}

}
