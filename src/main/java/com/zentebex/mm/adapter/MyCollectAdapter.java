/*
 * Shows the user's collected ProItems with a title, a price and a 400x400 picture, and lets each
 * row delete its item. Tapping iv_del requests NetURL.url_delcollect with the customer code and
 * the item id. On a successful response the item is removed from the list held by reference and
 * the list is redrawn. On a failure the server's message is shown. Every getCount call refreshes
 * dataSize, which the delete callback checks before placing an EmptyLayout in collectFrame.
 */
package com.zentebex.mm.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.MyCollectActivity;
import com.zentebex.mm.bean.ProItems;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MLog;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.view.EmptyLayout;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
	private List<ProItems> listdatas;
	private Context mContext;

	public MyCollectAdapter(List<ProItems> listdatas, Context mContext) {
		super();
		this.listdatas = listdatas;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Caches the size on each count query so the delete callback can read it later.
		dataSize = listdatas.size();
		return listdatas.size();
	}

	@Override
	public Object getItem(int position) {
		listdatas.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {

		// The row id is the item's ItemId, which AdapterView callbacks receive as the row id.
		return listdatas.get(position).ItemId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mycollect_listitem, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_mypro);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_protitle);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_proprice);
			holder.submit = (TextView) convertView
					.findViewById(R.id.submit);
			holder.iv_del = (ImageView) convertView
					.findViewById(R.id.iv_del);
			holder.bold_line = convertView.findViewById(R.id.bold_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.bold_line.setVisibility(View.VISIBLE);
		}

		holder.tv_title.setText(listdatas.get(position).Title);
		holder.tv_price.setText("¥"
				+ MyUtils.formatnum(listdatas.get(position).SalePrice));
		String url =listdatas.get(position).PicUrl;
		// A null or empty PicUrl skips loading. Otherwise Constant.BindImgurl combines the path
		// with the "_400x400.jpg" suffix.
		if(!TextUtils.isEmpty(url)){
			url = Constant.BindImgurl(url, "_400x400.jpg");
			Glide.with(mContext).load(url).placeholder(R.drawable.logo_200).crossFade().into(holder.image);
		}
		// A new listener replaces the old one on every bind, so a recycled row deletes the item at
		// the position it was last bound to.
		holder.iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = NetURL.url_delcollect;
				// E.g. CusCode "C1" and ItemId 42 append "?cuscode=C1&itemId=42".
				url = url + "?cuscode=" + PersonInfo.getPersonInfo().CusCode
						+ "&itemId=" + listdatas.get(position).ItemId;
				new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {
					@Override
					public void gresult(String result) {
						ResultGson rg = JSONHelper.parseObject(result,
								ResultGson.class);
						// A null parse result ends the callback with no message.
						if (rg == null) return;
						if (rg.success) {
							// Removes by the position captured at bind time. The list is the
							// caller's own object, so the caller sees the removal.
							listdatas.remove(position);
							notifyDataSetChanged();
							MLog.e(MyCollectActivity.class, "datasize   "+dataSize);
							// Casting mContext to Activity requires the adapter to be created with
							// an Activity context.
							if(dataSize==0){
								new EmptyLayout((Activity)mContext, R.id.collectFrame, 4);
							}
							dataSize--;
						} else {
							// A toast appears only when the server sends a non-empty msg.
							if (!TextUtils.isEmpty(rg.msg))
								Toast.makeText(mContext, rg.msg + "",
										Toast.LENGTH_SHORT).show();
						}

					}
				});
			}
		});

		return convertView;
	}
/**
 * Written by getCount and decremented after each successful delete.
 */
int dataSize;
	class ViewHolder {
		ImageView image;
		TextView tv_title, tv_price, submit;
		ImageView iv_del;
		View bold_line;
	}
	
	

}
