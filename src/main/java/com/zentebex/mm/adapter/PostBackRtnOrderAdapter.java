/*
 * Shows a return order's status log as a timeline, one row per RtnStatusLog entry with a dot, its
 * Content and its CreateTime. getView inflates rtn_order_trace_adapter_item only for new views and
 * caches its children in a ViewHolder tag. Position 0 is styled apart with the dot drawable and
 * text_black_222, and every later row uses dot_gray and text_black_999, so the caller's list order
 * decides which entry stands out.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.RtnStatusLog;

import java.util.List;

/**
 * 退货处理状态
 */
public class PostBackRtnOrderAdapter extends BaseAdapter {
    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView iv_dot;
        TextView tv_trace_title;
        TextView tv_trace_time;
    }

    Context mContext;
    List<RtnStatusLog> list;

    public PostBackRtnOrderAdapter(Context mContext,
                                   List<RtnStatusLog> rtnStatusLog) {
        super();
        this.mContext = mContext;
        this.list = rtnStatusLog;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //判断是否是第一次创建这条布局
        ViewHolder holder = null;
        if (convertView == null) {
            //优化的一点：每次定义一个类来持有布局内部View的引用
            //这样，以后就不需要每次重新填充视图的时候都再去查找一遍
            holder = new ViewHolder();
            //如果是第一次填充视图，则填充布局的视图，并进行视图的引用关系保持到ViewHolder中
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtn_order_trace_adapter_item, null);
            holder.iv_dot = (ImageView) convertView
                    .findViewById(R.id.iv_dot);
            holder.tv_trace_title = (TextView) convertView
                    .findViewById(R.id.tv_trace_title);
            holder.tv_trace_time = (TextView) convertView
                    .findViewById(R.id.tv_trace_time);
            //通过setTag将convertView与holder关联
            convertView.setTag(holder);
        } else {
            //如果不是第一次填充视图，就直接通过getTag->ViewHolder取出需要复用的View
            //不需要再重新查找一遍
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the dot and both text colours, so a recycled view that once showed row
        // 0 cannot keep its styling at a later position.
        if (position == 0) {
            holder.iv_dot.setBackgroundResource(R.drawable.dot);
            holder.tv_trace_title.setTextColor(mContext.getResources().getColor(R.color.text_black_222));
            holder.tv_trace_time.setTextColor(mContext.getResources().getColor(R.color.text_black_222));
        } else {
            holder.iv_dot.setBackgroundResource(R.drawable.dot_gray);
            holder.tv_trace_title.setTextColor(mContext.getResources().getColor(R.color.text_black_999));
            holder.tv_trace_time.setTextColor(mContext.getResources().getColor(R.color.text_black_999));
        }


        holder.tv_trace_title.setText(list.get(position).Content);
        // Every space becomes a line break, so a value with a date and a time part separated by
        // one space shows them on two lines. A null CreateTime throws here.
        String date = list.get(position).CreateTime.replace(" ", "\n");
        holder.tv_trace_time.setText(date);
        return convertView;
    }


}
