/*
 * Shows CartItem entries in an order's product list: picture, title, quantity, price in ¥ or
 * points, an optional remark line, and a struck-through original price when SalePrice differs from
 * MarketPrice. getView inflates order_product_adapter_listitem3 only for new views, caches the
 * children in a ViewHolder tag, and on every call resets text, colour and visibility from the
 * entry at that position. The prices here are numeric fields, so nothing is parsed.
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
import com.zentebex.mm.bean.CartItem;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

/**
 * 商品列表适配器
 */

public class ProductOrderListAdapter extends BaseAdapter {
    Context mContext;
    List<CartItem> listdatas;

    public ProductOrderListAdapter(Context context,
                                   List<CartItem> list) {
        super();
        mContext = context;
        this.listdatas = list;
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
        // Every row reports id 0.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_product_adapter_listitem3, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_pro);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_gift = (TextView) convertView.findViewById(R.id.tv_gift);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_qty);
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
        int num = listdatas.
                get(position).Qty;
        holder.tv_num.setText("×" + num);

        // SalePrice is read once and used both for the ¥ text and for the comparison with
        // MarketPrice.
        double price = listdatas.get(position).SalePrice;

        // IsGift 2 shows GF, formatted by MyUtils.formatnum, as points. Any other value shows the
        // sale price in ¥.
        if (listdatas.get(position).IsGift == 2) {
            holder.tv_price.setText(MyUtils.formatnum(listdatas.get(position).GF) + "积分");
        } else {
            holder.tv_price.setText("¥" + MyUtils.formatnum(price));
        }

        // A non-empty Remark is shown. Otherwise the line goes INVISIBLE and keeps its space in
        // the layout.
        if (!TextUtils.isEmpty(listdatas.get(position).Remark)) {
            holder.tv_gift.setText(listdatas.get(position).Remark);
            holder.tv_gift.setVisibility(View.VISIBLE);
        } else {
            holder.tv_gift.setVisibility(View.INVISIBLE);
        }
        holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.red_price));

        double marketPrice = listdatas.get(position).MarketPrice;

        // Exact comparison: any difference between the two prices shows the original price, struck
        // through.
        if (price == marketPrice) {
            holder.tv_costPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_costPrice.setVisibility(View.VISIBLE);
            holder.tv_costPrice.setText("¥" + MyUtils.formatnum(marketPrice));
            //中间横线
            holder.tv_costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        float productPrice = listdatas.get(position).MarketPrice;
        //Glide加载
        String imgurl = listdatas.get(position).PicUrl;
        // An empty PicUrl cancels the recycled view's pending load through clear and shows
        // logo_200 in its place.
        if (!TextUtils.isEmpty(imgurl)) {
            imgurl = Constant.BindImgurl(imgurl, "_400x400" + ".jpg");
            Glide.with(mContext)
                    .load(imgurl)
                    .placeholder(R.drawable.logo_200)
                    .crossFade()
                    .into(holder.image);


        } else {
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.logo_200);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private ImageView image;
        private TextView tv_title;
        private TextView tv_gift;
        private TextView tv_num;
        private TextView tv_price;
        private TextView discount;
        private TextView tv_costPrice;
    }


}
