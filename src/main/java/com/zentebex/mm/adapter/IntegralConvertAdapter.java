/*
 * Lists BalanceLog entries, each showing a remark, a formatted creation time and a signed balance
 * change. Rows are recycled through a ViewHolder kept in the view's tag. Only the first getView
 * for a new row inflates convert_list_item and looks up its three TextViews.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.BalanceLog;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

public class IntegralConvertAdapter extends BaseAdapter {
	private List<BalanceLog> list;
	private Context context;

	public IntegralConvertAdapter(List<BalanceLog> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs each bind at error level with its position.
		Log.e("Balance", "getView--" + position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.convert_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.textView2);
			holder.data = (TextView) convertView.findViewById(R.id.textView3);
			// textView1 holds the amount, textView2 the remark and textView3 the time.
			holder.number = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(list.get(position).Remark);
		String data = MyUtils.formatDateTime(list.get(position).CreateTime);
		holder.data.setText(data);

		String PM = "";// 积分的正负
		// Types 1 and 4 get "-", and types 2, 3, 5 and 6 get "+". Any other type leaves PM empty,
		// so the balance shows unsigned.
		switch (list.get(position).Type) {
		case 1:
		case 4:
			PM = "-";
			break;
		case 2:
		case 3:
		case 5:
		case 6:
			PM = "+";
			break;
		}
		// E.g. Type 4 with Bal 50 shows "-50", and Type 2 with Bal 50 shows "+50".
		holder.number.setText(PM + "" + list.get(position).Bal);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView data;
		TextView number;
	}
}
