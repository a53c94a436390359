/*
 * Binds each CMS section row: a header, one large product panel, and two grids of selectable
 * labels, one for plain items and one for kit items (IsKit==1). For each row, the constructor
 * builds a map from item index to a selected flag, with plain items indexed first, kits after
 * them, and index 0 selected. convert reads that map to choose which item fills the large panel,
 * and both inner grid adapters read the same map to highlight the chosen label. Clicking a label
 * rewrites the row's map and calls notifyDataSetChanged, so the next convert pass shows the new
 * choice.
 */
package com.zentebex.mm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.R;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.bean.CmsData;
import com.zentebex.mm.bean.HomeCMSItemList;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.GoTo;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultSmsAdapter extends CommAdapter<CmsData> {
	/**
	 * Holds one selection map per row, in the same order as the data list. convert and both inner
	 * adapters look it up by row position, so it must stay aligned with datas.
	 */
	List<HashMap<Integer, Boolean>> maplist = new ArrayList<HashMap<Integer, Boolean>>();

	public DefaultSmsAdapter(Context context,
			List<CmsData> datas, int layoutId) {
		super(context, datas, layoutId);
		// 获取有多少张图. 并且每一个图的状态
		this.maplist.clear();
		for (int i = 0; i < datas.size(); i++) {
			HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			List<HomeCMSItemList> multiCms = new ArrayList<HomeCMSItemList>();
			List<HomeCMSItemList> simpleItem = new ArrayList<HomeCMSItemList>();
			// Each item gets its section's Slogan copied onto it, so setView can show the slogan
			// from the item alone.
			List<HomeCMSItemList> itemlist = datas.get(i).ItemList;// itemlist有多少和图片个数一样
			for (HomeCMSItemList cmsi : itemlist) {
				cmsi.Slogan = datas.get(i).Slogan;
				if (cmsi.IsKit==1) {// 大单品
					multiCms.add(cmsi);
				} else {
					simpleItem.add(cmsi);

				}
			}
			// Together these two loops create keys 0 to itemCount-1, all false: plain items take
			// 0..simpleCount-1 and kits take the keys after them. For example, 2 plain items and 3
			// kits give keys 0-4, and key 3 is the second kit.
			for (int k = 0; k < simpleItem.size(); k++) {
				map.put(k, false);
			}
			int simpleCount = simpleItem.size();
			int itemCount = multiCms.size() + simpleItem.size();
			for (int k = simpleCount; k < itemCount; k++) {
				map.put(k, false);
			}
			// The first key is preselected so the panel shows an item before any click; a row with
			// no items keeps an empty map.
			if (simpleItem.size() > 0 || multiCms.size() > 0) {
				map.put(0, true);
			}
			maplist.add(map);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder holder, CmsData item, int position) {
		final HashMap<Integer, Boolean> itemMap = maplist.get(position);
		ImageView itemImg = holder.getView(R.id.itemImg);
		TextView itemDate = holder.getView(R.id.itemDate);
		TextView itemName = holder.getView(R.id.itemName);
		TextView itemSalePoint = holder.getView(R.id.itemSalePoint);
		TextView itemPrice = holder.getView(R.id.itemPrice);
		GridView simpleItemGV = holder.getView(R.id.simpleItemGV);
		GridView MultItemGV = holder.getView(R.id.MultItemGV);
		setView1(holder,item,itemImg);
		List<HomeCMSItemList> itemlist = item.ItemList;
		if (itemlist != null) {
			final List<HomeCMSItemList> multiCms = new ArrayList<HomeCMSItemList>();
			final List<HomeCMSItemList> simpleItem = new ArrayList<HomeCMSItemList>();
			// Splits the items in the same order as the constructor, so list indexes line up with
			// the map keys built there.
			for (HomeCMSItemList cmsi : itemlist) {
				if (cmsi.IsKit==1) {// 大单品
					multiCms.add(cmsi);
				} else {
					simpleItem.add(cmsi);
				}
			}
			// Maps the selected key back to an item. Keys below the plain count are plain items;
			// with no plain items the key is used directly as a kit index; otherwise the plain
			// count is subtracted. With 2 plain items and 3 kits, key 3 selects multiCms.get(1).
			for (int i = 0; i < itemMap.size(); i++) {
				if (itemMap.get(i)) {
					if (simpleItem.size() > i) {
						setView(itemImg, itemDate, itemName, itemSalePoint,
								itemPrice, simpleItem.get(i));
					} else if (simpleItem.size() == 0) {
						setView(itemImg, itemDate, itemName, itemSalePoint,
								itemPrice, multiCms.get(i));

					} else {
						setView(itemImg, itemDate, itemName, itemSalePoint,
								itemPrice, multiCms.get(i - simpleItem.size()));
					}
				}

			}

			// Both grid adapters are rebuilt on every bind and receive the row position, so their
			// highlighting always follows this row's current map.
			setSimpleType(simpleItemGV, simpleItem, position);
			int simpleItemSize = simpleItem.size();
			setMultType(MultItemGV, multiCms, simpleItemSize, position);
			simpleItemGV
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Clears every flag so that exactly one key is selected after the
							// click. For the plain grid, the grid position is the map key itself.
							Iterator<Map.Entry<Integer, Boolean>> iter = itemMap
									.entrySet().iterator();
							while (iter.hasNext()) {
								@SuppressWarnings("rawtypes")
								Map.Entry entry = (Map.Entry) iter.next();
								entry.setValue(false);
							}
							itemMap.put(position, true);
							// Rebinding re-runs convert, which redraws the large panel and
							// rebuilds both grids with the new highlight.
							notifyDataSetChanged();
						}
					});

			MultItemGV
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Iterator<Map.Entry<Integer, Boolean>> iter = itemMap
									.entrySet().iterator();
							while (iter.hasNext()) {
								@SuppressWarnings("rawtypes")
								Map.Entry entry = (Map.Entry) iter.next();
								entry.setValue(false);
							}
							// Turns the kit grid position into its map key by adding the plain
							// count, which matches MultAdapter.convert. With 2 plain items,
							// clicking kit 0 selects key 2.
							int mapPosition = position;
							int simpleItemSize = simpleItem.size();
							if (simpleItemSize > 0) {
								mapPosition = simpleItemSize + position;

							}
							itemMap.put(mapPosition, true);
							notifyDataSetChanged();
						}
					});

		}

	}

	private void setSimpleType(GridView simItemGridView,
			List<HomeCMSItemList> simpleItem, int itemPosition) {
		SimpleAdapter simAdapter = new SimpleAdapter(mContext, simpleItem,
				R.layout.item_textview, itemPosition);
		simItemGridView.setAdapter(simAdapter);
	}

	private void setMultType(GridView multItemGridView,
			List<HomeCMSItemList> multiCms, int simpleItemSize, int itemPosition) {
		MultAdapter multAdapter = new MultAdapter(mContext, multiCms,
				R.layout.item_textview, simpleItemSize, itemPosition);
		multItemGridView.setAdapter(multAdapter);

	}

	/**
	 * Fills the large panel from one item. Both the image and the name open ProductDetail, passing
	 * the item id and kit flag as strings.
	 */
	private void setView(ImageView itemImg, TextView itemDate,
			TextView itemName, TextView itemSalePoint, TextView itemPrice,
			final HomeCMSItemList cmsi) {

		setImg(itemImg, cmsi.PicUrl);
		setDate(itemDate, cmsi.ProductionDate);
		setName(itemName, cmsi.Title);
		setSalePrice(itemPrice, cmsi.SalePrice);
		// An empty slogan hides its line entirely rather than leaving a blank gap.
		if (TextUtils.isEmpty(cmsi.Slogan)) {
			itemSalePoint.setVisibility(View.GONE);
		} else {
			itemSalePoint.setVisibility(View.VISIBLE);
			itemSalePoint.setText(cmsi.Slogan);
		}
		itemName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoTo.go(mContext, ProductDetail.class, "itemid", cmsi.ItemId+"","isKit",cmsi.IsKit+"");
				
			}
		});
		itemImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoTo.go(mContext, ProductDetail.class, "itemid", cmsi.ItemId+"","isKit",cmsi.IsKit+"");
				
			}
		});
	}

	/**
	 * Nothing is loaded when the URL is empty or there is no context, so the view keeps whatever
	 * image it already had.
	 */
	private void setImg(ImageView img, String imgUrl) {
		if (!TextUtils.isEmpty(imgUrl) && mContext != null) {
			Glide.with(mContext).load(imgUrl).placeholder(R.drawable.logo_200)
					.centerCrop().into(img);
		}
	}

	private void setDate(TextView itemDate, String date) {

		if (!TextUtils.isEmpty(date)) {
			// Keeps only the first ten characters of the date value, so the value must be at least
			// that long.
			itemDate.setText("生产日期：" + date.substring(0, 10));
		} else {
			itemDate.setText("");
		}
	}

	private void setName(TextView itemTitle, String title) {

		itemTitle.setText(TextUtils.isEmpty(title) ? "" : title);
	}

	private void setSalePrice(TextView itemPrice, String price) {
		itemPrice.setText("¥" + price);

	}

	private void setView1(ViewHolder holder, CmsData item, ImageView itemImg) {
		View view = holder.getView(R.id.typehead);
		LinearLayout typehead2 = holder.getView(R.id.typehead2);

		ImageView typeImg = holder.getView(R.id.typeImg);
		TextView itemTitle = holder.getView(R.id.itemTitle);
		// mContext must be an Activity for the screen-width lookup. The large image is made square
		// at 35% of screen width, so a 1080 px screen gives 378 px.
		int screenW = MyUtils.getScreenWidth((Activity) mContext);		
		ViewGroup.LayoutParams param = itemImg.getLayoutParams();
		param.width = (int) (screenW * 0.35);
		param.height = (int) (screenW * 0.35);
		itemImg.setLayoutParams(param);

		ViewGroup.LayoutParams typeImgparam = typeImg.getLayoutParams();
		typeImgparam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		typeImgparam.height = MyUtils.dpToPx(16);
		typeImg.setLayoutParams(typeImgparam);

		// A section image switches the header to typehead2 showing that image and hides typehead;
		// without one, the plain typehead is shown instead.
		if (!TextUtils.isEmpty(item.ImgUrl) && mContext != null) {			
			view.setVisibility(View.GONE);
			typehead2.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(item.ImgUrl).into(typeImg);

		} else {			
			view.setVisibility(View.VISIBLE);
			typehead2.setVisibility(View.GONE);
		}
		// Shows the section title in square brackets, or blank when there is none.
		itemTitle.setText(TextUtils.isEmpty(item.Title)?"":"["+item.Title+"]");

	}

	/**
	 * Styles each plain-item label. itemPosition is the outer row index into maplist, and the
	 * label's grid position is its map key directly.
	 */
	private class SimpleAdapter extends CommAdapter<HomeCMSItemList> {
		int itemPosition;

		public SimpleAdapter(Context context, List<HomeCMSItemList> datas,
				int layoutId, int itemPosition) {
			super(context, datas, layoutId);
			this.itemPosition = itemPosition;
		}

		@SuppressLint("NewApi")
		@Override
		public void convert(ViewHolder holder, HomeCMSItemList item,
				final int position) {
			TextView textView = holder.getView(R.id.textview);
			textView.setTextSize(12);// 设置字体
			textView.setGravity(Gravity.CENTER);// 设置居中
			textView.setText(TextUtils.isEmpty(item.Ext2)?"":item.Ext2);

			HashMap<Integer, Boolean> iMap = maplist.get(itemPosition);
			// A selected label gets white text on the checked shape; otherwise it gets dark text
			// on the unchecked shape. A failure to load the drawable is ignored, and the text
			// colour is still applied.
			if (iMap.get(position)) {
				textView.setTextColor(Color.WHITE);
				try {
					MyUtils.setBG(textView, mContext.getResources().getDrawable(
							R.drawable.home_item_btn_shape_checked_true));
				} catch (Exception e) {
				}
			} else {
				textView.setTextColor(mContext.getResources().getColor(R.color.text_black_222));
				try {
					MyUtils.setBG(textView, mContext.getResources().getDrawable(
							R.drawable.home_item_btn_shape_checked_false));
				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * Styles kit labels the same way, but offsets the map key by simpleItemSize, mirroring the kit
	 * grid's click listener.
	 */
	private class MultAdapter extends CommAdapter<HomeCMSItemList> {
		int simpleItemSize;
		int itemPosition;

		public MultAdapter(Context context, List<HomeCMSItemList> datas,
				int layoutId, int simpleItemSize, int itemPosition) {
			super(context, datas, layoutId);
			this.simpleItemSize = simpleItemSize;
			this.itemPosition = itemPosition;
		}

		@SuppressLint("NewApi")
		@Override
		public void convert(ViewHolder holder, HomeCMSItemList item,
				final int position) {
			TextView textView = holder.getView(R.id.textview);
			textView.setTextSize(12);// 设置字体
			textView.setGravity(Gravity.CENTER);// 设置居中
			if (!TextUtils.isEmpty(item.Ext2)) {
				textView.setText(item.Ext2);
			}
			HashMap<Integer, Boolean> iMap = maplist.get(itemPosition);
			int mapPosition = position;
			if (simpleItemSize > 0) {
				mapPosition = simpleItemSize + position;

			}
			if (iMap.get(mapPosition)) {
				textView.setTextColor(Color.WHITE);// 更改为白色
				MyUtils.setBG(textView, mContext.getResources().getDrawable(
						R.drawable.home_item_btn_shape_checked_true));
			} else {
				textView.setTextColor(mContext.getResources().getColor(R.color.text_black_222));// 恢复以前
				MyUtils.setBG(textView, mContext.getResources().getDrawable(
						R.drawable.home_item_btn_shape_checked_false));
			}

		}

	}

}
