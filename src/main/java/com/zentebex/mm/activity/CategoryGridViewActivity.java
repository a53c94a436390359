/*
 * Shows a grid of products in one of two modes chosen by the "isScore" intent extra: plain
 * category items fetched page by page for a "classid", or points items fetched as a single group.
 * Category mode appends each page to one accumulated list that backs a CategoryAdapter built once;
 * points mode replaces its list and adapter on every response. The grid's load-more callback bumps
 * the page and calls requestData while the server's page count allows. Item clicks read from the
 * list that matches the current mode and open ProductDetail.
 */
package com.zentebex.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.ListItemGridBaseAdapter;
import com.zentebex.mm.bean.CategoryBean;
import com.zentebex.mm.bean.CategoryData;
import com.zentebex.mm.bean.CategoryItemList;
import com.zentebex.mm.bean.VItemsSkuList;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.Constant;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.ViewHolder;
import com.zentebex.mm.view.PushLoadGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的跳转activity，展示分类商品或积分商品的网格列表
 */
public class CategoryGridViewActivity extends BaseActivity {

    /**
     * page is 1-based and rises only in the load-more listener; pagecount is overwritten by each
     * response, so the limit follows the latest reply.
     */
    private int page = 1;
    private int pagesize = 10;
    private int pagecount;

    private PushLoadGridView gridView;
    private CategoryAdapter categoryAdapter;
    private ListItemGridBaseAdapter listItemGridBaseAdapter;

    /**
     * listdatas holds only the latest page, while listdatasAll keeps every page in order and is
     * the category adapter's backing list, so click positions index into it.
     */
    private List<CategoryItemList> listdatas = new ArrayList<>();
    private List<CategoryItemList> listdatasAll = new ArrayList<>();
    /**
     * Replaced as a whole by each points response; it backs both the points adapter and the
     * points-mode click lookup.
     */
    private List<VItemsSkuList> itemsSkuList = new ArrayList<>();

    @Override
    protected void initData() {
        gridView = getView(R.id.gridView1);

        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        isScore = intent.getBooleanExtra("isScore", false);
        Log.d("aaaa", "" + classid);
        String title = intent.getStringExtra("title");

        if (!TextUtils.isEmpty(title)) {
            tv_headName.setText(title);
        } else {
            tv_headName.setText("商品分类");
        }

        // Both lists start empty so page 1 is the first thing appended.
        listdatas.clear();
        listdatasAll.clear();

        requestData();
        gridView.setOnLoadListener(new PushLoadGridView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: pagecount 3 and page 1 loads page 2, then page 3; at page 3 nothing is
                // requested and loadComplete only resets the footer.
                if (pagecount > page) {
                    page++;
                    requestData();
                } else {
                    gridView.loadComplete();
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isScore is fixed for the activity's life, so position always indexes the list
                // the grid is actually showing.
                if (isScore) {
                    // 积分商品进入ProductDetail页面，并带上促销码
                    Intent in = new Intent(mContext, ProductDetail.class);
                    in.putExtra("itemid", itemsSkuList.get(position).ItemId + "");
                    in.putExtra("isKit", itemsSkuList.get(position).IsKit + "");
                    in.putExtra("prmcode", itemsSkuList.get(position).PrmCode);
                    startActivity(in);
                } else {
                    // 普通分类商品进入ProductDetail页面
                    GoTo.go(mContext, ProductDetail.class, "itemid", listdatasAll.get(position).ItemId + "", "isKit", listdatasAll
                            .get(position).IsKit + "");
                }

            }
        });
    }


    private String classid;

    /**
     * 请求分类
     */
    private void requestCategory() {
        String url_categoryItemList = NetURL.url_categoryItemList;
        // Example: classid "5" on page 2 gives "?classid=5&page=2&pagesize=10".
        String url = url_categoryItemList + "?classid=" + classid + "&page=" + page + "&pagesize=" + pagesize;
        Log.i("category","---" + url);
        new OkHttpRequest(url, mContext).getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                // Called before parsing so the load-more footer resets even when the reply fails
                // to parse or reports failure.
                gridView.loadComplete();
                Log.d("category","result---" + result);
                CategoryData gsons = JSONHelper.parseObject(result, CategoryData.class);
                if (gsons != null && gsons.success && gsons.data != null){
                    Log.d("category","---" + gsons.data);
                    // A non-empty "other" from the server overrides the title taken from the
                    // intent.
                    if (!TextUtils.isEmpty(gsons.other))
                        tv_headName.setText(gsons.other);
                    pagecount = gsons.pagecount;
                    listdatas = JSONHelper.parseCollection(gsons.data, CategoryItemList.class);
                    // Appending keeps earlier pages visible; the adapter is created on the first
                    // successful page only, and later pages just notify it because it holds this
                    // same list.
                    listdatasAll.addAll(listdatas);
                    Log.d("category","---" + listdatas.size());

                    if (categoryAdapter == null) {
                        categoryAdapter = new CategoryAdapter(mContext, listdatasAll, R.layout.home_listitem_grid_item);
                        gridView.setAdapter(categoryAdapter);
                    } else {
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private boolean isScore = false;

    /**
     * Both load paths go through here, so the first load and load-more use the same mode.
     */
    private void requestData() {
        if (isScore) {
            requestScore();
        }else
            requestCategory();
    }

    private void requestScore() {
        new OkHttpRequest(NetURL.url_getGPItemsList, mContext).getResult(new OkHttpRequest.GetResult() {
            @Override
            public void gresult(String result) {
                gridView.loadComplete();
                CategoryData gsons = JSONHelper.parseObject(result, CategoryData.class);
                // An unparseable reply leaves the grid and pagecount as they were.
                if (gsons == null) return;
                List<CategoryBean> categoryListDatas = JSONHelper.parseCollection(gsons.data, CategoryBean.class);
                pagecount = gsons.pagecount;
                // Only a reply with exactly one group is shown; its Name replaces the title and
                // its SKU list becomes the data.
                if (categoryListDatas != null && categoryListDatas.size() == 1) {
                    itemsSkuList = categoryListDatas.get(0).VItemsSkuList;
                    tv_headName.setText(categoryListDatas.get(0).Name);
                    // Each response brings a new list, so the adapter is built on it each time.
                    listItemGridBaseAdapter = new ListItemGridBaseAdapter(mContext, itemsSkuList);
                    gridView.setAdapter(listItemGridBaseAdapter);
                }
            }
        });
    }

    /**
     * Binds each CategoryItemList to one grid cell, sizing the image and choosing the price format
     * per item.
     */
    private class  CategoryAdapter extends CommAdapter<CategoryItemList> {


        public CategoryAdapter(Context context, List<CategoryItemList> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CategoryItemList item, int position) {
            View topbg = holder.getView(R.id.topbg);
            ImageView image = holder.getView(R.id.image1);
            TextView tv_mPrice = holder.getView(R.id.tv_mPrice);
            TextView tv_mMarketPrice = holder.getView(R.id.tv_market_price);

            ViewGroup.LayoutParams params = image.getLayoutParams();
            // The image is a square 0.4 of the screen width, e.g. 1080 px wide gives 432 by 432.
            params.width = (int) (Constant.getWidth(mContext) * 0.4);
            params.height = (int) (Constant.getWidth(mContext) * 0.4);
            image.setLayoutParams(params);
            // Only positions 0 and 1 show the top background; the GONE branch clears it on
            // recycled cells.
            switch (position) {
                case 0:
                case 1:
                    topbg.setVisibility(View.VISIBLE);
                    break;
                default:
                    topbg.setVisibility(View.GONE);
            }

            holder.setText(R.id.tv_mTitle, item.Title);
            holder.setText(R.id.tv_mSellPoint, TextUtils.isEmpty(item.SellPoint)?"":item.SellPoint);
            // IsGift 2 prices the item in points via GF; any other value shows a yuan sale price.
            if (item.IsGift == 2) {
                tv_mPrice.setText(MyUtils.formatnum(item.GF) + "积分");
            } else {
                tv_mPrice.setText("¥" + MyUtils.decimalIntPrice(item.SalePrice));
            }

            // The struck-through market price appears only when the formatted sale and market
            // prices differ; otherwise it is hidden so recycled cells don't keep an old value.
            if (MyUtils.decimalIntPrice(item.SalePrice) != MyUtils.decimalIntPrice(item.MarketPrice)) {
                tv_mMarketPrice.setVisibility(View.VISIBLE);
                tv_mMarketPrice.setText("¥" + MyUtils.decimalIntPrice(item.MarketPrice));
                tv_mMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tv_mMarketPrice.setVisibility(View.GONE);
            }

            // The logo placeholder shows until the image loads, then it is center-cropped with a
            // cross-fade.
            Glide.with(mContext).load(item.PicUrl).placeholder(R.drawable.logo_200).centerCrop().crossFade().into(image);
        }
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_category_grid_view;
    }

    @Override
    public void onClick(View v) {

    }
}
