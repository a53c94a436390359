/*
 * Lists promotion offers for an order as cards, each showing a fixed reduction or a percentage
 * off, its end time, and a background for its selection state. A map from position to a state code
 * holds the selection. The constructor sets 2 for each position present, and getView turns 0, 1
 * and 2 into backgrounds. When totalAmount is non-zero, getView also writes canUse back onto each
 * Promote it binds, so the flag is set only for rows that have been displayed. mContext must be an
 * Activity, because the card width is taken from MyUtils.getScreenWidth on it.
 */
package com.zentebex.mm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.Promote;
import com.zentebex.mm.utils.MyUtils;

import java.util.HashMap;
import java.util.List;

public class PromoteAdapter extends BaseAdapter {

    Context mContext;
    List<Promote> listdatas;
    /**
     * Order amount compared against each offer's MinAmt. A value of 0 skips that check and leaves
     * canUse untouched.
     */
    double totalAmount;
    ListView lv_promote;
    /**
     * Keys are positions, filled by the constructor for the list's size at that moment.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Integer> map = new HashMap<>();

    public PromoteAdapter(Context context, List<Promote> list, double totalAmount, ListView lv_promote) {
        mContext = context;
        this.listdatas = list;
        this.totalAmount = totalAmount;
        this.lv_promote = lv_promote;
        for (int i = 0; i < listdatas.size(); i++) {
            map.put(i, 2);
        }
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
        // Uses the Promote Id as the row id.
        return listdatas.get(position).Id;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_order_dialog_account_list_items, null);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.layout_bg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.accout_bg = (LinearLayout) convertView.findViewById(R.id.account_bg);
            //通过setTag将convertView与holder关联
            convertView.setTag(holder);
        } else {
            //如果不是第一次填充视图，就直接通过getTag->ViewHolder取出需要复用的View
            //不需要再重新查找一遍
            holder = (ViewHolder) convertView.getTag();
        }
        double minAmout = listdatas.get(position).MinAmt;
        int code = listdatas.get(position).OperateCode;

        // OperateCode 1 is a fixed reduction and 2 a rate discount.
        if (code == 1) {
            //满减
            holder.text.setVisibility(View.VISIBLE);
            // The layout's size, which a rate row may have changed on this recycled view.
            holder.price.setTextSize(22);
            holder.price.setText(listdatas.get(position).DisAmt + "");
            // For example, MinAmt 100.0 and DisAmt 10 give 满100减10. The int cast drops any
            // fraction of MinAmt.
            holder.title.setText("满" + (int) minAmout + "减" + listdatas.get(position).DisAmt);

        } else if (code == 2) {
            //订单折扣
            holder.text.setVisibility(View.GONE);
            // A smaller size for the 优惠N% text. It is set on each bind because a recycled view may
            // have shown a reduction row.
            holder.price.setTextSize(20);

            // PromoteOptObjectDisRate is the fraction paid, so a rate of 0.85 gives 100 - 85 = 15,
            // shown as 优惠15%. The int cast truncates, so 0.855 gives 14.
            holder.price.setText("优惠" + (int) (100.0 - listdatas.get(position).PromoteOptObjectDisRate * 100.0) +
                    "%");
            holder.title.setText("优惠" + (int) (100.0 - listdatas.get(position).PromoteOptObjectDisRate * 100.0) + "%" + "  无限制使用");
        }
        String date = listdatas.get(position).EndTime;
        // The result of formatDateTime must be at least 19 characters long, or substring throws.
        // The first 19 are kept and their dashes become dots.
        date = MyUtils.formatDateTime(date).substring(0, 19);
        date = date.replace("-", ".");

        holder.date.setText("截止到" + date);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.layout_bg.getLayoutParams();
        // The card is as wide as the screen minus 30dp and 0.204 of that width tall. For example,
        // 1080 px minus 90 px at 3x density gives 990 by 201.
        lp.width = (MyUtils.getScreenWidth((Activity) mContext)) - MyUtils.dpToPx(30);
        lp.height = (int) ((MyUtils.getScreenWidth((Activity) mContext) - MyUtils.dpToPx(30)) * 0.204);

        holder.layout_bg.setLayoutParams(lp);
        //根据选中状态设置背景

        switch (map.get(position)) {
            // 0 and any unknown code use accout_bg_false, 1 uses accout_true, and 2, the starting
            // value, uses accout_false.
            case 0:
                holder.layout_bg.setBackgroundResource(R.drawable.accout_bg_false);
                break;
            case 1:
                holder.layout_bg.setBackgroundResource(R.drawable.accout_true);
                break;
            case 2:
                holder.layout_bg.setBackgroundResource(R.drawable.accout_false);
                break;
            default:
                holder.layout_bg.setBackgroundResource(R.drawable.accout_bg_false);
                break;
        }
        // A row whose MinAmt exceeds totalAmount is greyed out and marked unusable, and its
        // background replaces the selection background chosen above. For example, a total of 80
        // against MinAmt 100 gives -20.
        if (totalAmount != 0) {
            if (totalAmount - minAmout >= 0) {
                listdatas.get(position).canUse = true;
                holder.text.setTextColor(Color.parseColor("#ddb26e"));
                holder.price.setTextColor(Color.parseColor("#ddb26e"));

            } else if (totalAmount - minAmout < 0) {
               listdatas.get(position).canUse = false;
                holder.layout_bg.setBackgroundResource(R.drawable.accout_bg_false);
                holder.text.setTextColor(Color.parseColor("#d4d4d4"));
                holder.price.setTextColor(Color.parseColor("#d4d4d4"));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView price;
        TextView title;
        TextView text;
        TextView date;
        LinearLayout layout_bg;
        LinearLayout accout_bg;
    }

    /**
     * Returns the live map, not a copy, so changes made through it are used on the next getView.
     */
    public HashMap<Integer, Integer> getMap() {
        return this.map;
    }
}
