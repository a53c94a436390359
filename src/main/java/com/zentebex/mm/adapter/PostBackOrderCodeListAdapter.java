/*
 * Lists the items of a return order, each row showing picture, title, requested quantity and a
 * refund in money or points. The status given to the constructor stays fixed for the adapter's
 * life and chooses, for every row at once, between the actual returned figures and the requested
 * ones. getView inflates post_back_commodity_listview_items only for new views, keeps its children
 * in a ViewHolder tag, sizes the picture from Constant.getWidth, and rebinds all texts from the
 * entry at that position.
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
import com.zentebex.mm.bean.VServiceSubRtnList;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.MyUtils;

import java.util.List;

/**
 * 退货单详情列表
 */

public class PostBackOrderCodeListAdapter extends BaseAdapter {
    /**
     * Holds the row's child views. The text view shows the label that comes before the amount in
     * tv_reality_price.
     */
    private class ViewHolder {
        private ImageView img;
        private TextView tv_title;
        private TextView text;
        private TextView tv_cost_number;
        private TextView tv_reality_number;
        private TextView tv_reality_price;
    }

    Context mContext;
    List<VServiceSubRtnList> list;
    /**
     * Return status. Values above 3, except 9, switch every row to the actual-return labels and
     * figures.
     */
    int status;
    public PostBackOrderCodeListAdapter(Context mContext,
                                        List<VServiceSubRtnList> vServiceSubRtnList, int status) {
        super();
        this.mContext = mContext;
        this.list = vServiceSubRtnList;
        this.status = status;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.post_back_commodity_listview_items, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.img);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.text = (TextView) convertView
                    .findViewById(R.id.text);
            holder.tv_cost_number = (TextView) convertView
                    .findViewById(R.id.tv_cost_number);
            holder.tv_reality_number = (TextView) convertView
                    .findViewById(R.id.tv_reality_number);
            holder.tv_reality_price = (TextView) convertView
                    .findViewById(R.id.tv_reality_price);
            //通过setTag将convertView与holder关联
            convertView.setTag(holder);
        } else {
            //如果不是第一次填充视图，就直接通过getTag->ViewHolder取出需要复用的View
            //不需要再重新查找一遍
            holder = (ViewHolder) convertView.getTag();
        }
        //固定图片的宽高
        ViewGroup.LayoutParams para = holder.img.getLayoutParams();
        // The image is made square at a quarter of Constant.getWidth, truncated to int, e.g. 1080
        // gives 270 by 270. It is set again on every bind, though the value is the same for all
        // rows.
        para.width = (int) (Constant.getWidth(mContext) * 0.25);
        para.height = (int) (Constant.getWidth(mContext) * 0.25);
        //为ImageView的控件修改
        holder.img.setLayoutParams(para);
        //赋值
        holder.tv_title.setText(list.get(position).Title);
        holder.tv_cost_number.setText("预退数量：" + list.get(position).Qty);
        //status > 3 且不为 9 时显示实退信息
        if (status > 3 && status!=9) {
            //显示实退数量
            holder.tv_reality_number.setVisibility(View.VISIBLE);
            holder.tv_reality_number
                    .setText("实退数量：" + list.get(position).RtnQty);
            // IsGift 2 marks a points item, refunded as RtnGP points. Other items show the
            // RtnMoney and RtnBalance values, each formatted by DecimalFormatPrice.
            if (list.get(position).IsGift == 2) {
                holder.text.setText("实退积分：");
                holder.tv_reality_price.setText(
                        list.get(position).RtnGP + "积分");
            } else {
                holder.text.setText("实退金额：");
                holder.tv_reality_price.setText(
                        "¥" + (MyUtils.DecimalFormatPrice(list.get(position).RtnMoney)
                               + MyUtils.DecimalFormatPrice(list.get(position).RtnBalance)));
            }
        } else {
            //其余的状态下
            if (list.get(position).IsGift == 2) {
                // The same gift test as above, but with 预退 labels for the requested refund.
                holder.text.setText("预退积分：");
                holder.tv_reality_price.setText(
                        list.get(position).RtnGP + "积分");
            } else {
                holder.text.setText("预退金额：");
                holder.tv_reality_price.setText(
                        "¥" + (MyUtils.DecimalFormatPrice(list.get(position).RtnMoney)
                               + MyUtils.DecimalFormatPrice(list.get(position).RtnBalance)));
            }
        }
        //Glide加载
        String imgurl = list.get(position).PicUrl;
        // An empty PicUrl clears any pending load on the recycled ImageView and shows logo_200,
        // the same drawable used as the loading placeholder.
        if (!TextUtils.isEmpty(imgurl)) {
            imgurl = Constant.BindImgurl(imgurl, "_400x400.jpg");
            Glide.with(mContext)
                    .load(imgurl)
                    .placeholder(R.drawable.logo_200)
                    .centerCrop()
                    .crossFade()
                    .into(holder.img);
        } else {
            Glide.clear(holder.img);
            holder.img.setImageResource(R.drawable.logo_200);
        }
        return convertView;
    }


}
