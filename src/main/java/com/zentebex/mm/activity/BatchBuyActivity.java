/*
 * Lets a customer pick quantities of many SKUs across categories and add them all to the cart in
 * one request. Categories are fetched once, when categoryListDatas is still null, and feed two
 * views: a left list of category names and a right pinned-header expandable list. In the right
 * list each category is one group, and its single child row is a nested list of that category's
 * SKUs. Plus and minus taps change the currentNum strings on the shared SKU objects, record the
 * SKU in chosenSkus and rebind both lists, and each nested row bind recomputes the price bar and
 * total badge from chosenSkus. The calculate button turns chosenSkus into the request text, and a
 * successful post opens the order screen and zeroes every count.
 */
package com.zentebex.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.CategoryBean;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.VItemsSkuList;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;
import com.zentebex.mm.view.MyListView;
import com.zentebex.mm.view.PinnedHeaderExpandableListView;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements the pinned-header callbacks so the floating header at the top of the right list shows
 * the title and image of the group currently at the top.
 */
public class BatchBuyActivity extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private PinnedHeaderExpandableListView ELView;
    private ELVAdapter elvAdapter;
    private TextView tv_price;
    private ListView lv_series;
    /**
     * Last first-visible flat row seen during a finger scroll; onScroll compares against it so the
     * left highlight is only reset when the top row changes.
     */
    private int currentIndex;
    private Button btn_calculate;
    private ItemClassListAdapter itemAdapter;
    private TextView tv_totalNum;
    /**
     * Holds the same SKU objects as categoryListDatas, at most one per SkuId, with the most
     * recently changed one at the end. Its order is the order written into the request, and
     * quantities are read from currentNum at send time.
     */
    LinkedList<VItemsSkuList> chosenSkus = new LinkedList<>();
    /**
     * Null until the first fetch completes; every adapter below reads it directly, so it must be
     * set before setLVData and setELView run.
     */
    private List<CategoryBean> categoryListDatas;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calculate:
                // Each chosen SKU becomes one brace block followed by a comma inside
                // datasource:[...], with bare keys and an always-empty Kitsubitemlist. For one SKU
                // with ItemId 5 and currentNum 2 the text reads
                // {datasource:[{isKit:…,ItemId:5,Qty:2,Skuid:…,Kitsubitemlist:[]}]}.
                StringBuffer sb = new StringBuffer();
                sb.append("{");
                sb.append("datasource:[");
                boolean hasChoose = false;
                for (VItemsSkuList skuItem : chosenSkus) {
                    hasChoose = true;
                    sb.append("{");
                    sb.append("isKit:");
                    sb.append(skuItem.IsKit);
                    sb.append(",");
                    sb.append("ItemId:");
                    sb.append(skuItem.ItemId);
                    sb.append(",");
                    sb.append("Qty:");
                    sb.append(skuItem.currentNum);
                    sb.append(",");
                    sb.append("Skuid:");
                    sb.append(skuItem.SkuId);
                    sb.append(",");
                    sb.append("Kitsubitemlist:");
                    sb.append("[]");
                    sb.append("}");
                    sb.append(",");
                }
                if (hasChoose) {
                    // Drops the comma left after the last block; this runs only when at least one
                    // block was written, so the opening bracket is never removed.
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append("]");
                    sb.append("}");
                    submitData(sb.toString());
                } else {
                    MyUtils.toast("没有选择任何商品！");
                }
                // Logged on both paths, so with nothing chosen it prints the unclosed prefix.
                Log.e("BatchBuy", "sb---" + sb.toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        tv_headName.setText("批量下单");
        lv_series = getView(R.id.lv_series);
        ELView = getView(R.id.expandableListView);
        tv_price = getView(R.id.tv_price);
        btn_calculate = getView(R.id.btn_calculate);
        tv_totalNum = getView(R.id.tv_totalNum);
        btn_calculate.setOnClickListener(this);

        // Reuses already loaded categories without another request; otherwise fetches them by the
        // signed-in customer's CusCode.
        if (categoryListDatas != null) {
            setLVData();
            setELView();
        } else {
            new OkHttpRequest(NetURL.url_batItemsList + "?cuscode=" + PersonInfo.getPersonInfo().CusCode, mContext).getResult(new OkHttpRequest.GetResult() {

                @Override
                public void gresult(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
                        // Parsing happens only for a non-empty body with success set and data
                        // present; in every other case the lists are left without adapters.
                        if (gson.success && gson.data != null) {
                            categoryListDatas = JSONHelper.parseCollection(gson.data, CategoryBean.class);
                            for (int i = 0; i < categoryListDatas.size(); i++) {
                                Log.e("setLVData", "CategoryBean--" + categoryListDatas.get(i).VItemsSkuList);
                                // Categories with a null SKU list are dropped, and i steps back so
                                // the element shifted into slot i is checked too. The adapters and
                                // the add, subtract and submit loops iterate VItemsSkuList without
                                // null checks.
                                if (categoryListDatas.get(i).VItemsSkuList == null) {
                                    categoryListDatas.remove(i);
                                    i--;
                                }
                            }
                            setLVData();
                            setELView();
                        }
                    }
                }
            });
        }
    }

    private void setLVData() {
        itemAdapter = new ItemClassListAdapter(mContext, categoryListDatas, R.layout.home_category_list1);
        lv_series.setAdapter(itemAdapter);
        lv_series.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With every group expanded and each holding exactly one child, category n starts
                // at flat row 2n, so tapping category 3 jumps to row 6. The highlight is set here
                // directly because this programmatic jump does not count as a finger scroll.
                ELView.setSelection(position * 2);
                itemAdapter.setSelectPosition(position);
                itemAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setELView() {
        elvAdapter = new ELVAdapter();
        ELView.setAdapter(elvAdapter);

        // Read before any group is expanded, so the flat count equals the group count. Expanding
        // every group produces the two-rows-per-group layout that the position math relies on.
        int groupCount = ELView.getCount();
        for (int i = 0; i < groupCount; i++) {
            ELView.expandGroup(i);
        }

        ELView.setOnHeaderUpdateListener(this);

        // Returning true consumes group taps so groups cannot collapse, which would break the 2n
        // row mapping.
        ELView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        }, false);
        ELView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // True from the start of a finger drag until the list goes idle, including any fling
            // in between, so only user scrolling moves the left highlight.
            boolean scroll = false;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("setELView", "scrollState--" + scrollState);
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scroll = true;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    scroll = false;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scroll) {
                    if (currentIndex != firstVisibleItem) {
                        // Halving the flat row and truncating gives the group index: row 7, which
                        // is category 3's child, gives 3.5 and casts to 3.
                        itemAdapter.setSelectPosition((int) (firstVisibleItem * 0.5));
                        itemAdapter.notifyDataSetChanged();
                    }
                    currentIndex = firstVisibleItem;
                }

            }
        });
    }

    @Override
    public View getPinnedHeader() {
        // Inflates the same layout as getGroupView so the floating header matches the group rows
        // it covers.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_category_pinned_header, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // The group at the top of the visible area supplies the title and image; the Glide load is
        // skipped once the activity is finishing.
        CategoryBean categoryBean = (CategoryBean) elvAdapter.getGroup(firstVisibleGroupPos);
        TextView tvGroupTitle = (TextView) headerView.findViewById(R.id.groupTitle);
        ImageView img = (ImageView) headerView.findViewById(R.id.extensionImg);
        if (!isFinishing()) {
            Glide.with(mContext).load(categoryBean.Img).dontAnimate().placeholder(R.drawable.logo_200).into(img);
        }
        tvGroupTitle.setText(categoryBean.ExtensionTitle);
    }

    /**
     * Adapter for the left category list. Each row shows the category name, an optional subname in
     * parentheses, a badge with the summed quantity of its SKUs, and the selection marker.
     */
    private class ItemClassListAdapter extends CommAdapter<CategoryBean> {

        /**
         * Index of the highlighted category; it starts at 0, so the first row is marked before any
         * tap or scroll.
         */
        private int selectPosition;

        public ItemClassListAdapter(Context context, List<CategoryBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CategoryBean item, int position) {
            holder.setText(R.id.tv_item, item.Name);
            TextView tv_totalNum = holder.getView(R.id.tv_totalNum);
            int totalNum = 0;
            if (item.VItemsSkuList != null) {
                for (VItemsSkuList skuItem : item.VItemsSkuList) {
                    // currentNum is kept as a decimal string and parseInt throws on anything else,
                    // so every path that writes it uses String.valueOf or "0".
                    if (Integer.parseInt(skuItem.currentNum) != 0){
                        totalNum += Integer.parseInt(skuItem.currentNum);
                    }
                }
                // Badge rules: 100 or more shows "...", 1 to 99 shows the number, and 0 hides the
                // badge. For example, counts of 40 and 70 in one category sum to 110 and show
                // "...".
                if (totalNum >= 100){
                    tv_totalNum.setText("...");
                    tv_totalNum.setVisibility(View.VISIBLE);
                }else if (totalNum > 0) {
                    tv_totalNum.setText(totalNum+"");
                    tv_totalNum.setVisibility(View.VISIBLE);
                } else {
                    tv_totalNum.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.SubName)) {
                    holder.setText(R.id.tv_sub_item, "(" + item.SubName + ")");
                    holder.getView(R.id.tv_sub_item).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_sub_item).setVisibility(View.GONE);
                }
                View view = holder.getView(R.id.v_item);
                // Rows are recycled, so both branches set the background and the marker; the
                // selected row gets a white background and a visible marker.
                if (selectPosition != position) {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.category_item_bg));
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    holder.getConvertView().setBackgroundColor(0xffffffff);
                }
            }
        }

        /**
         * Only stores the index; callers call notifyDataSetChanged afterwards to repaint.
         */
        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

    }

    @Override
    protected int setContentId() {
        return R.layout.activity_batch_buy;
    }

    private void submitData(String bindStr) {
        // The name and value arrays pair by index, so the request sends cuscode and the built text
        // as jsonarray.
        new OkHttpRequest(NetURL.url_batAddToCart, mContext,
                new String[]{"cuscode", "jsonarray"},
                new String[]{PersonInfo.getPersonInfo().CusCode, bindStr}).postResult(new OkHttpRequest.PostResult() {
            @Override
            public void presult(String result) {
                if (TextUtils.isEmpty(result))
                    return;
                Log.e("BatchBuy", "result---" + result);
                ResultGson rg = JSONHelper.parseObject(result, ResultGson.class);

                // On success the local selection is reset: chosenSkus empties and every SKU count
                // in every category goes back to "0". Both adapters then refresh, so the badges,
                // steppers and price bar clear. On failure only a non-empty server message is
                // shown.
                if (rg.success) {
                    GoTo.go(mContext, ProductOrder.class);
                    chosenSkus.clear();
                    for (CategoryBean bean : categoryListDatas) {
                        for (VItemsSkuList item : bean.VItemsSkuList) {
                            item.currentNum = "0";
                        }
                    }
                    itemAdapter.notifyDataSetChanged();
                    elvAdapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(rg.msg)) {
                    MyUtils.toast(rg.msg);
                }
            }
        });
    }

    /**
     * Adapter for the right list: one group per category and exactly one child per group, the
     * child being a nested list of all the category's SKUs.
     */
    private class ELVAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return categoryListDatas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A single child per group is what makes each category occupy two flat rows once
            // expanded.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return categoryListDatas.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Only ever called with childPosition 0 here, so it returns the category's first SKU;
            // getChildId likewise uses that SKU's ItemId.
            return categoryListDatas.get(groupPosition).VItemsSkuList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return categoryListDatas.get(groupPosition).ClassId;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return categoryListDatas.get(groupPosition).VItemsSkuList.get(childPosition).ItemId;
        }

        @Override
        public boolean hasStableIds() {
            // IDs are reported as unstable; group IDs come from ClassId and child IDs from an
            // ItemId.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder gholder;
            if (convertView == null) {
                gholder = new GroupViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_category_pinned_header, null);
                gholder.tvGroupTitle = (TextView) convertView.findViewById(R.id.groupTitle);
                gholder.extensionImg = (ImageView) convertView.findViewById(R.id.extensionImg);
                convertView.setTag(gholder);
            } else {
                gholder = (GroupViewHolder) convertView.getTag();
            }

            gholder.tvGroupTitle.setText(categoryListDatas.get(groupPosition).ExtensionTitle);
            Glide.with(mContext).load(categoryListDatas.get(groupPosition).Img).dontAnimate().placeholder(R.drawable.logo_200).into(gholder.extensionImg);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder cholder;
            if (convertView == null) {
                cholder = new ChildViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview, null);
                cholder.listView = (MyListView) convertView.findViewById(R.id.listview);
                convertView.setTag(cholder);
            } else {
                cholder = (ChildViewHolder) convertView.getTag();
            }

            final List<VItemsSkuList> childDatas = categoryListDatas.get(groupPosition).VItemsSkuList;

            // A new adapter is bound on each call over the category's own SKU list, so the rows
            // edit the same objects held in categoryListDatas and chosenSkus.
            ItemListViewAdapter gridAdapter = new ItemListViewAdapter(mContext, childDatas, R.layout.batch_buy_item_listitem);
            cholder.listView.setAdapter(gridAdapter);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected; taps are handled by the views inside the nested list
            // rows.
            return false;
        }

    }

    /**
     * Adapter for one SKU row: image, title, price, optional struck-through market price, and a
     * plus and minus stepper. Each bind also repaints the activity's price bar and total badge.
     */
    private class ItemListViewAdapter extends CommAdapter<VItemsSkuList> {

        public ItemListViewAdapter(Context context, List<VItemsSkuList> datas,
                                   int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final VItemsSkuList item, int position) {
            ImageView image = holder.getView(R.id.iv_batch_itemImg);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            // The image is made square at 20 percent of the width from Constant.getWidth; for
            // example, a width of 1080 gives 216 by 216 pixels.
            params.width = (int) (Constant.getWidth(mContext) * 0.2);
            params.height = (int) (Constant.getWidth(mContext) * 0.2);
            image.setLayoutParams(params);

            holder.setText(R.id.tv_itemTitle, item.Title);
            // IsGift 2 marks an item priced in points (GF) rather than in yuan.
            if (item.IsGift == 2) {
                holder.setText(R.id.tv_itemPrice, item.GF + "积分");
            } else {
                holder.setText(R.id.tv_itemPrice, "¥" + MyUtils.formatPrice(item.SalePrice));
            }
            TextView tv_mMarketPrice = holder.getView(R.id.tv_itemMarketPrice);
            // Compares the price strings as text, so the market price shows only when its text
            // differs from SalePrice.
            if (!TextUtils.equals(item.SalePrice, item.MarketPrice)) {
                tv_mMarketPrice.setVisibility(View.VISIBLE);
                tv_mMarketPrice.setText("¥" + MyUtils.formatPrice(item.MarketPrice));
                tv_mMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tv_mMarketPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.ItemsPicUrl))
                Glide.with(mContext).load(item.ItemsPicUrl).placeholder(R.drawable.logo_200).centerCrop().into(image);

            final ImageView iv_sub = holder.getView(R.id.iv_subtract);
            final ImageView iv_add = holder.getView(R.id.iv_add);
            final TextView tv_num = holder.getView(R.id.tv_subtotalNum);
            // The minus button and count appear only for a positive count; INVISIBLE keeps their
            // space so the row layout does not shift.
            if (Integer.parseInt(item.currentNum) > 0) {
                iv_sub.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText(item.currentNum);
            } else {
                iv_sub.setVisibility(View.INVISIBLE);
                tv_num.setVisibility(View.INVISIBLE);
            }

            //商品详情
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the item and kit IDs to the detail screen as strings, together with
                    // the PrmCode.
                    Intent intent = new Intent(mContext, ProductDetail.class);
                    intent.putExtra("itemid", item.ItemId + "");
                    intent.putExtra("isKit", item.IsKit + "");
                    intent.putExtra("prmcode", item.PrmCode);
                    startActivity(intent);
                }
            };
            image.setOnClickListener(click);
            holder.getView(R.id.tv_itemTitle).setOnClickListener(click);
            holder.getView(R.id.tv_itemPrice).setOnClickListener(click);
            holder.getView(R.id.tv_itemMarketPrice).setOnClickListener(click);

            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same SkuId can appear in more than one category, so the new count is
                    // copied to every matching SKU object, keeping badges and steppers in
                    // agreement across categories.
                    item.currentNum = String.valueOf(Integer.parseInt(item.currentNum) + 1);
                    for (CategoryBean categoryBean : categoryListDatas) {
                        for (VItemsSkuList skuItem : categoryBean.VItemsSkuList) {
                            if (item.SkuId == skuItem.SkuId) {
                                skuItem.currentNum = item.currentNum;

                                // The same SkuId is removed and re-appended with the clicked item,
                                // so chosenSkus never holds two entries for one SKU.
                                if (chosenSkus.size() == 0) {
                                    chosenSkus.add(item);
                                } else {
                                    boolean chosenHas = false;
                                    for (int i = 0; i < chosenSkus.size(); i++) {
                                        if (chosenSkus.get(i).SkuId == item.SkuId) {
                                            chosenHas = true;
                                            chosenSkus.remove(i);
                                            chosenSkus.add(item);
                                        }
                                    }
                                    if (!chosenHas) {
                                        chosenSkus.add(item);
                                    }
                                }

                            }
                        }
                    }

                    // Rebinds this category's rows, which also recomputes the price bar, and then
                    // the left list for the badges.
                    notifyDataSetChanged();
                    itemAdapter.notifyDataSetChanged();

                }
            });

            iv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count never goes below 0; the minus button is also hidden at 0.
                    if (Integer.parseInt(item.currentNum) > 0) {
                        item.currentNum = String.valueOf(Integer.parseInt(item.currentNum) - 1);

                        for (CategoryBean categoryBean : categoryListDatas) {
                            for (VItemsSkuList skuItem : categoryBean.VItemsSkuList) {
                                if (item.SkuId == skuItem.SkuId) {
                                    skuItem.currentNum = item.currentNum;
                                    // A SKU already in chosenSkus is moved to the end with its new
                                    // count; a SKU not in chosenSkus is not added here.
                                    for (int i = 0; i < chosenSkus.size(); i++) {
                                        if (chosenSkus.get(i).SkuId == item.SkuId) {
                                            chosenSkus.remove(i);
                                            chosenSkus.add(item);
                                        }
                                    }
                                }
                            }
                        }
                        itemAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                    } else {
                        return;
                    }

                }
            });

            //总共价格
            double totalPrice = 0;
            double totalMarketPrice = 0;

            // totalNum sums currentNum over chosenSkus and drives the bottom badge.
            int totalNum = 0;
            String str;
            int gf = 0;
            // Totals are rebuilt from chosenSkus on every row bind, so the price bar follows the last
            // change. Items with IsGift 2 add points instead of yuan, while the market price is
            // summed for every item.
            if (chosenSkus.size() > 0) {
                for (VItemsSkuList skuitem : chosenSkus) {
                    totalNum += Integer.parseInt(skuitem.currentNum);
                    if (skuitem.IsGift == 2) {
                        // Points are multiplied as text through DecimalMultiplyPrice; for GF 50
                        // and a count of 3 this adds 150 to gf.
                        gf += MyUtils.DecimalMultiplyPrice(skuitem.GF + "", skuitem.currentNum);
                    } else {
                        totalPrice += MyUtils.DecimalMultiplyPrice(skuitem.SalePrice, skuitem.currentNum);
                    }
                    totalMarketPrice += MyUtils.DecimalMultiplyPrice(skuitem.MarketPrice, skuitem.currentNum);
                }
            }
            // totalPrice is rounded before the cases below, which choose by what is positive: yuan
            // and points, yuan only, points only, or a yuan total of 0 when nothing priced is
            // chosen. For one non-gift SKU with SalePrice 10 and count 2, the rounded value 20 is
            // a double, so the first line reads 总计：¥20.0.
            totalPrice = MyUtils.DecimalFormatPrice(totalPrice + "");
            int index;
            if (totalPrice > 0 && gf > 0) {
                str = "总计：¥" + totalPrice + "  " + gf + "积分" + "\n原价：¥" + MyUtils.DecimalFormatPrice(totalMarketPrice + "");
            } else if (totalPrice > 0 && gf <= 0) {
                str = "总计：¥" + totalPrice + "\n原价：¥" + MyUtils.DecimalFormatPrice(totalMarketPrice + "");
            } else if (totalPrice <= 0 && gf > 0) {
                str = "总计：" + gf + "积分" + "\n原价：¥" + MyUtils.DecimalFormatPrice(totalMarketPrice + "");
            } else {
                str = "总计：¥" + totalPrice + "\n原价：¥" + MyUtils.DecimalFormatPrice(totalMarketPrice + "");
            }
            // Every case puts 原价 at the start of the second line, so index splits the text: the
            // total line is coloured white and the original-price line grey.
            index = str.indexOf("原价");
            String price = str;

            SpannableString span = new SpannableString(price);
            span.setSpan(new ForegroundColorSpan(0xffffffff), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(0xff888888), index, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_price.setText(span);

            Log.e("BatchBuy", "totalNum--" + totalNum);
            // Writes the activity's bottom badge rather than the same-named badge in the left
            // list, using the same 100 rule.
            if (totalNum >= 100){
                tv_totalNum.setText("...");
                tv_totalNum.setVisibility(View.VISIBLE);
            }else if (totalNum > 0) {
                tv_totalNum.setText(totalNum+"");
                tv_totalNum.setVisibility(View.VISIBLE);
            } else {
                tv_totalNum.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Caches the group row's title and image views in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class GroupViewHolder {
        TextView tvGroupTitle;
        ImageView extensionImg;
    }

    /**
     * Caches the nested list view of a child row in the row's tag, for the same reuse.
     */
    private class ChildViewHolder {
        MyListView listView;
    }
}
