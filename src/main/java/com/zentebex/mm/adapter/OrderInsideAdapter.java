/*
 * Feeds a ListView with one row per OrderSubList entry, showing its picture, title, price and
 * quantity. getView inflates my_order_list_items only when no recycled view is passed in, caches
 * the four child views in a ViewHolder stored as the view's tag, and rebinds every field from the
 * entry at that position on each call. The constructor keeps a reference to the caller's list
 * instead of a copy, so later changes to that list appear once the ListView asks the adapter
 * again.
 */
package com.zentebex.mm.adapter;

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
import com.zentebex.mm.bean.OrderSubList;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

/**
 * 我的订单列表
 */

public class OrderInsideAdapter extends BaseAdapter {

    private Context context;

    /**
     * Backing rows. getCount and getView index straight into this list, so it must not be null.
     */
    private List<OrderSubList> listdatas;

    public OrderInsideAdapter(Context context, List<OrderSubList> listdatas) {
        super();
        this.context = context;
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
        // The row id is just the position, so an entry's id changes when entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //判断是否是第一次创建这条布局
        ViewHolder holder = null;
        if (convertView == null) {
            //优化的一点：每次定义一个类来持有布局内部View的引用
            //这样，以后就不需要每次重新填充视图的时候都再去查找一遍
            holder = new ViewHolder();
            //如果是第一次填充视图，则填充布局的视图，并进行视图的引用关系保持到ViewHolder中
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list_items, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_orderImage);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_orderTitle);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_orderPrice);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_orderNum);
            //通过setTag将convertView与holder关联
            convertView.setTag(holder);
        } else {
            //如果不是第一次填充视图，就直接通过getTag->ViewHolder取出需要复用的View
            //不需要再重新查找一遍
            holder = (ViewHolder) convertView.getTag();
        }
        //赋值给各个控件
        String imgurl = listdatas.get(position).PicUrl;
        // With an empty PicUrl no load starts, and the recycled ImageView is cleared.
        if (!TextUtils.isEmpty(imgurl)) {
            // BindImgurl gets the stored path and the _400x400.jpg suffix, and Glide loads
            // whatever URL it returns.
            imgurl = Constant.BindImgurl(imgurl, "_400x400" + ".jpg");
            Glide.with(context)
                    .load(imgurl)
                    .crossFade()
                    .into(holder.image);
        } else {
            // Clearing cancels any load still pending from the row this view showed before, so a
            // late result cannot land on this row.
            Glide.clear(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.tv_title.setText(listdatas.get(position).Title);
        // IsGift equal to 2 marks a points item, whose price is GP with the 积分 unit; any other
        // value shows SalePrice as a ¥ amount through MyUtils.formatnum.
        if (listdatas.get(position).IsGift == 2) {
            holder.tv_price.setText(listdatas.get(position).GP + "积分");
        } else {
            holder.tv_price.setText("¥" + MyUtils.formatnum(listdatas.get(position).SalePrice));

        }
        // Quantity is shown with a × prefix, e.g. Qty 3 gives ×3.
        holder.tv_num.setText("×" + listdatas.get(position).Qty);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView image;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_num;

    }
}
