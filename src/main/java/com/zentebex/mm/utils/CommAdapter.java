/*
 * Base list adapter over a list the caller keeps by reference, with one row layout. getView gets a
 * ViewHolder for the row and then lets the subclass fill it through convert.
 */
package com.zentebex.mm.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list (kept by reference) with one row layout; subclasses
 * fill a row in convert.
 */
public abstract class CommAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	private final int layoutId;

	public CommAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passes convertView, the layout and the position to ViewHolder.getViewHolder. convert
		// then fills the holder, and its view is returned.
		ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView, parent, layoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t, int position);
}
