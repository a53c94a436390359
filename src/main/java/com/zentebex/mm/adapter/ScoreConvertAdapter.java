/*
 * Binds Score records to list rows that show the remark, the formatted creation time, the signed
 * balance change and, when present, a related order code.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.Score;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

/**
 * 用途:积分明细适配器
 */
public class ScoreConvertAdapter extends BaseAdapter {

	private List<Score> list;
	private Context context;

	public ScoreConvertAdapter(List<Score> list, Context context) {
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
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder hold;
		if (view == null) {
			hold = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.score_list_item, null);
			// The holder fields map to generic ids: textView2 is the title, textView4 the time,
			// textView1 the change and textView3 the related code.
			hold.title = (TextView) view.findViewById(R.id.textView2);
			hold.data = (TextView) view.findViewById(R.id.textView4);
			hold.number = (TextView) view.findViewById(R.id.textView1);
			hold.code = (TextView) view.findViewById(R.id.textView3);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}

		hold.title.setText(list.get(position).Remark);
		String date = MyUtils.formatDateTime(list.get(position).CreateTime);
		hold.data.setText(date);
		// ChgType 1 gives "+", ChgType 2 gives "-", and any other value gives no sign; e.g.
		// ChgType 2 puts "-" before ChgBal.
		String type = "";
		if (list.get(position).ChgType == 1) {
			type = "+";
		} else if (list.get(position).ChgType == 2) {
			type = "-";
		}
		hold.number.setText(type + list.get(position).ChgBal + "");

		// Visibility is set in both branches because a recycled row may carry the other state;
		// INVISIBLE rather than GONE keeps the label's space in the layout.
		if (!TextUtils.isEmpty(list.get(position).RelCode)) {
			hold.code.setVisibility(View.VISIBLE);
			hold.code.setText("相关单号:"+list.get(position).RelCode);
		} else {
			hold.code.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class ViewHolder {
		TextView title, data, number, code;
	}

}
