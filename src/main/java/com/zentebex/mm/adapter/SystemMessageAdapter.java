/*
 * Binds each system message to its title and formatted creation time, and shows the titles of read
 * messages in grey.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.MessageDate;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.ViewHolder;
import com.zentebex.mm.view.listslide.SlideAndDragListView;

import java.util.List;

/**
 * System messages: title and date, read ones in grey.
 */
public class SystemMessageAdapter extends CommAdapter<MessageDate> {

	public SystemMessageAdapter(Context context, List<MessageDate> datas, SlideAndDragListView listView) {
		super(context, datas, R.layout.system_message_item);
	}

	@Override
	public void convert(ViewHolder holder, MessageDate item, int position) {
		TextView title = holder.getView(R.id.tv_title);
		title.setText(item.Title);
		// The colour is set both ways on every bind, so a recycled row never keeps a grey title
		// from a read message; only IsRead 1 counts as read.
		title.setTextColor(item.IsRead == 1 ? Color.GRAY : Color.BLACK);
		holder.setText(R.id.tv_date, MyUtils.formatDateTime(item.CreateTime));
	}
}
