/*
 * Binds OrderSubList entries to rows that show picture, title, quantity and price, plus a
 * struck-through original price and a discount label when the sale price differs from the market
 * price. getView inflates order_product_adapter_listitem2 only for new views, keeps its children
 * in a ViewHolder tag, and on every call resets texts and visibility from the entry at that
 * position. SalePrice and MarketPrice are strings parsed with Float.parseFloat, so every entry
 * needs both to hold a number; a null or non-numeric value makes getView throw.
 */
package com.zentebex.mm.adapter;

import android.content.Context;
import android.graphics.Paint;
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

import java.math.BigDecimal;
import java.util.List;

public class OrderProductAdapter extends BaseAdapter {

    Context mContext;
    List<OrderSubList> listdatas;

    public OrderProductAdapter(Context context, List<OrderSubList> listdatas) {
        super();
        mContext = context;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_product_adapter_listitem2, null);
            holder.iv_pro = (ImageView) convertView.findViewById(R.id.iv_pro);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_qty = (TextView) convertView.findViewById(R.id.tv_qty);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.tv_costPrice = (TextView) convertView.findViewById(R.id.cost_price);
            //通过setTag将convertView与holder关联
            convertView.setTag(holder);
        } else {
            //如果不是第一次填充视图，就直接通过getTag->ViewHolder取出需要复用的View
            //不需要再重新查找一遍
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(listdatas.get(position).Title);
        holder.tv_qty.setText("×" + listdatas.get(position).Qty);
        if (listdatas.get(position).IsGift == 2) {
            holder.tv_price.setText(listdatas.get(position).GP + "积分");
        } else {
            holder.tv_price.setText("¥" + MyUtils.formatnum(listdatas.get(position).SalePrice));

        }

        // Both prices are parsed here only to decide whether the original price is shown.
        float salePrice = Float.parseFloat(listdatas.get(position).SalePrice);
        float marketPrice = Float.parseFloat(listdatas.get(position).MarketPrice);

        // Exact float equality decides. Equal prices make the original price INVISIBLE, which
        // still keeps its space in the layout.
        if (salePrice == marketPrice) {
            holder.tv_costPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_costPrice.setVisibility(View.VISIBLE);
            // The market price is formatted by MyUtils.formatnum, and the strike-through flag set
            // below stays on this view's paint when the view is recycled.
            holder.tv_costPrice.setText("¥" + MyUtils.formatnum(marketPrice));
            //中间横线
            holder.tv_costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        float costPrice = Float.parseFloat(listdatas.get(position).SalePrice);
        float priceHere = Float.parseFloat(listdatas.get(position).MarketPrice);
        float discountHere = 0;
        // The ratio is computed only when MarketPrice is positive, so no division by zero happens.
        // For example, SalePrice 80 and MarketPrice 100 give 80 / 100 * 10 = 8.0.
        if (Float.parseFloat(listdatas.get(position).MarketPrice) > 0) {
            discountHere = Float.parseFloat(listdatas.get(position).SalePrice)
                    / Float.parseFloat(listdatas.get(position).MarketPrice)
                    * 10;
        }
        // The label is hidden when the two prices match or the sale price is zero.
        if (priceHere == costPrice || costPrice == 0) {
            holder.discount.setVisibility(View.INVISIBLE);
        } else {
            if (costPrice > 0) {
                holder.discount.setVisibility(View.VISIBLE);
                // The float goes through its String form and is rounded half up to two places, so
                // 8.0 is shown as 8.00折.
                holder.discount.setText(new BigDecimal(discountHere + "")
                        .setScale(2, BigDecimal.ROUND_HALF_UP) + "折");
            }
        }

        //Glide加载图片
        String imgurl = listdatas.get(position).PicUrl;
        // With no PicUrl, clear cancels the recycled view's pending load and logo_200 is shown,
        // the same drawable used as the loading placeholder.
        if (!TextUtils.isEmpty(imgurl)) {
            imgurl = Constant.BindImgurl(imgurl, "_400x400.jpg");
            Glide.with(mContext)
                    .load(imgurl)
                    .placeholder(R.drawable.logo_200)
                    .crossFade()
                    .into(holder.iv_pro);
        } else {
            Glide.clear(holder.iv_pro);
            holder.iv_pro.setImageResource(R.drawable.logo_200);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private ImageView iv_pro;
        private TextView tv_title;
        private TextView tv_qty;
        private TextView tv_price;
        private TextView discount;
        private TextView tv_costPrice;
    }
}
