/*
 * Builds a two-pane category browser: a left list of category names and a right expandable list of
 * products grouped by the same categories, with a pinned header for the top group. initData
 * fetches the category JSON once, drops categories whose product list is null, and stores the
 * result in categoryListDatas, which both adapters read. Tapping a left row scrolls the right list
 * to that group, and touch-scrolling the right list moves the left highlight. Tapping a product
 * opens ProductDetail. Pull-to-refresh and createView both go through initData, which reuses the
 * cached list when there is one.
 */
package com.zentebex.mm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentebex.mm.DefaultRefresh;
import com.zentebex.mm.IDefaultRefresh;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.bean.CategoryBean;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.VItemsSkuList;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.ViewHolder;
import com.zentebex.mm.view.PinnedHeaderExpandableListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class CategoryFragment extends BaseFragment implements
		PinnedHeaderExpandableListView.OnHeaderUpdateListener {
	private PinnedHeaderExpandableListView ELView;
	private ItemClassListAdapter itemAdapter;
	/**
	 * Null until the first successful fetch. After that it is shared by both adapters and by the
	 * click and scroll listeners, which all index into it by group position.
	 */
	private List<CategoryBean> categoryListDatas;
	private ELVAdapter elvAdapter;
	private int currentIndex;
	private ListView lv_series;

	@Override
	public int setLayoutId() {
		return R.layout.home_category_fragment_layout;
	}
	
	@Override
	public void createView() {
		lv_series = getView(R.id.lv_series);

		ELView = getView(R.id.expandableListView);
		new DefaultRefresh(getActivity(), ptrFrameLayout, ELView)
				.getResultData(new IDefaultRefresh() {
					@Override
					public void refreshData(PtrFrameLayout frame) {
						initData();
					}
				});
		// Runs the first load straight away instead of waiting for a pull-to-refresh gesture.
		initData();
	}

	private void initData() {
		// Once data is cached, a refresh only rebuilds the adapters and does not fetch again.
		if (categoryListDatas != null) {
			setLVData();
			setELView();
		} else {
			new OkHttpRequest(NetURL.url_category, getActivity())
					.getResult(new OkHttpRequest.GetResult() {
						@Override
						public void gresult(String result) {
							if (!TextUtils.isEmpty(result)) {
								ResultGson gson = JSONHelper.parseObject(
										result, ResultGson.class);
								Log.d("Category", "success:" + gson.success);
								// On failure or null data the views are not built, and
								// categoryListDatas stays null, so the next call fetches again.
								// A reply that arrives after the screen was recreated has no
								// screen left to fill.
								if (gson.success && gson.data != null && isAdded()) {
									categoryListDatas = JSONHelper
											.parseCollection(gson.data,
													CategoryBean.class);
									//删除分类中的空节点
									for (int i = 0; i < categoryListDatas.size(); i++) {
										if(categoryListDatas.get(i).VItemsSkuList == null){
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
		itemAdapter = new ItemClassListAdapter(getActivity(),
				categoryListDatas, R.layout.home_category_list1);
		lv_series.setAdapter(itemAdapter);
		lv_series.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Finds the flat position of the tapped group's header, which works only because
				// every group is expanded. gp sums the child counts of groups 0 through position,
				// and currentIndexSize ends as the tapped group's own count. Subtracting that
				// count leaves the children before the group, and position adds one header per
				// earlier group. For sizes 3, 2, 4 and position 2: gp = 9, 9 - 4 + 2 = 7, which is
				// 2 headers plus 5 children.
				int gp = 0;
				int currentIndexSize = 0;
		        for (int i = 0; i < position + 1; i++) {
		        	if(categoryListDatas.get(i).VItemsSkuList!=null){
		        		currentIndexSize = categoryListDatas.get(i).VItemsSkuList.size();
		        	}
		            gp += currentIndexSize;
		            
		        }
				
				ELView.setSelection(gp - currentIndexSize + position);

				// The left row is highlighted at once rather than waiting for the right list's
				// scroll callback.
				itemAdapter.setSelectPosition(position);
				itemAdapter.notifyDataSetChanged();
			}
		});
	}

	private void setELView() {
		elvAdapter = new ELVAdapter();
		ELView.setAdapter(elvAdapter);

		// 默认展开所有分类
		int count = ELView.getCount();
		for (int i = 0; i < count; i++) {
			ELView.expandGroup(i);
		}
		ELView.setOnHeaderUpdateListener(this);
		ELView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the user cannot collapse a group. The
				// position math in the left list's click handler depends on every group staying
				// expanded.
				return true;
			}
		}, false);
		// 点击商品，跳转到商品详情页面
		ELView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent;
				// groupPosition and childPosition index straight into the shared list. The extras
				// are passed as strings, and item id and kit flag are concatenated with an empty
				// string to convert them.
				List<VItemsSkuList> childDatas = categoryListDatas.get(groupPosition).VItemsSkuList;
				Log.d("CategoryFragemnt","  ** " + childDatas.get(childPosition).ItemId +" *** "+childDatas.get(childPosition).IsKit + " **** "+ childDatas.get(childPosition).PrmCode);
				intent = new Intent(getActivity(), ProductDetail.class);
				intent.putExtra("itemid", childDatas.get(childPosition).ItemId+"");
				intent.putExtra("isKit", childDatas.get(childPosition).IsKit+"");
				intent.putExtra("prmcode", childDatas.get(childPosition).PrmCode);
				startActivity(intent);// 跳转到商品详情页面
				return false;
			}
		});

		// 滑动时，同步左侧分类列表的选中项
		ELView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// True from the moment a touch-scroll starts until the list goes idle, so finger drags
			// and the fling that follows update the left highlight.
			boolean scroll = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					scroll = true;
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scroll = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scroll) {
					// findViewById returns the first tv_itemTitle it meets among the visible rows.
					// getChildView tagged that view with its group index, which becomes the left
					// list's selection.
					TextView tv_itemTitle = (TextView) view
							.findViewById(R.id.tv_itemTitle);
					int groupPosition = (Integer) tv_itemTitle.getTag();
					itemAdapter.setSelectPosition(groupPosition);
					itemAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public View getPinnedHeader() {
		// Inflated without a parent, the view has no layout params, so full width and wrap-content
		// height are set here.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_category_pinned_header, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// Shows the title and image of whichever group is topmost. The image load is skipped while
		// the activity is missing or finishing, but the title is still set.
		CategoryBean categoryBean = (CategoryBean) elvAdapter
				.getGroup(firstVisibleGroupPos);
		TextView tvGroupTitle = (TextView) headerView
				.findViewById(R.id.groupTitle);
		ImageView img = (ImageView) headerView.findViewById(R.id.extensionImg);
		if (getActivity() != null && !getActivity().isFinishing()) {
			Glide.with(getActivity()).load(categoryBean.Img).dontAnimate()
					.placeholder(R.drawable.logo_200).into(img);

		}
		tvGroupTitle.setText(categoryBean.ExtensionTitle);
	}

	private class ELVAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return categoryListDatas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			if(categoryListDatas.get(groupPosition).VItemsSkuList != null){
				size = categoryListDatas.get(groupPosition).VItemsSkuList.size();
			}
			Log.d("11111", "**"+categoryListDatas.get(groupPosition).VItemsSkuList);
			Log.d("11111", "categoryListDatas.size = " + categoryListDatas.size());
			Log.d("11111", "VItemsSkuList.size = " + size);
			
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categoryListDatas.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return categoryListDatas.get(groupPosition).VItemsSkuList
					.get(childPosition);
		}

		/**
		 * Group ids come from ClassId and child ids from ItemId. hasStableIds still reports false,
		 * so the list does not rely on them.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return categoryListDatas.get(groupPosition).ClassId;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return categoryListDatas.get(groupPosition).VItemsSkuList
					.get(childPosition).ItemId;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder gholder;
			// Row views are recycled. The holder stored in the tag saves repeating the
			// findViewById lookups when a row is reused.
			if (convertView == null) {
				gholder = new GroupViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_category_pinned_header, null);
				gholder.tvGroupTitle = (TextView) convertView
						.findViewById(R.id.groupTitle);
				gholder.extensionImg = (ImageView) convertView
						.findViewById(R.id.extensionImg);
				convertView.setTag(gholder);
			} else {
				gholder = (GroupViewHolder) convertView.getTag();
			}
			gholder.tvGroupTitle
					.setText(categoryListDatas.get(groupPosition).ExtensionTitle);
			if (getActivity() != null && !getActivity().isFinishing()) {
				Glide.with(mContext).load(categoryListDatas.get(groupPosition).Img).dontAnimate()
						.placeholder(R.drawable.logo_200)
						.into(gholder.extensionImg);

			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder cholder;
			if (convertView == null) {
				cholder = new ChildViewHolder();
				if (getActivity() != null && !getActivity().isFinishing()) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.batch_buy_item_listitem, null);
				}
				cholder.ll_Layout = (LinearLayout) convertView
						.findViewById(R.id.ll_Layout);
				cholder.image = (ImageView) convertView
						.findViewById(R.id.iv_batch_itemImg);
				cholder.tv_itemDate = (TextView) convertView
						.findViewById(R.id.tv_itemDate);
				cholder.tv_itemTitle = (TextView) convertView
						.findViewById(R.id.tv_itemTitle);
				cholder.tv_itemPrice = (TextView) convertView
						.findViewById(R.id.tv_itemPrice);
				cholder.tv_mMarketPrice = (TextView) convertView
						.findViewById(R.id.tv_itemMarketPrice);
				convertView.setTag(cholder);
			} else {
				cholder = (ChildViewHolder) convertView.getTag();
			}
			// ll_Layout is hidden on every row in this screen.
			cholder.ll_Layout.setVisibility(View.GONE);
			// The group index stored here is what the scroll listener reads to sync the left list.
			cholder.tv_itemTitle.setTag(groupPosition);
			List<VItemsSkuList> childDatas = categoryListDatas.get(
					groupPosition).VItemsSkuList;
			VItemsSkuList item = childDatas.get(childPosition);
			

			// 绑定数据
			cholder.tv_itemTitle.setText(item.Title);
			// Only the first ten characters of the formatted production date are kept.
			cholder.tv_itemDate.setText("生产日期："
					+ (MyUtils.formatDateTime(item.ProductionDate))
							.substring(0, 10));

			// When IsGift is 2 the item is priced in points, so GF is shown with the points suffix
			// and the market price is hidden.
			if (item.IsGift == 2) {
				cholder.tv_itemPrice.setText(item.GF + "积分");
				cholder.tv_mMarketPrice.setVisibility(View.GONE);
				
			} else {
				Log.e("CategoryFragment", "item.salePrice   "+item.SalePrice);
				cholder.tv_itemPrice.setText("¥" + MyUtils.formatPrice(item.SalePrice));

				// The comparison is on the raw strings, so "10" and "10.00" count as different and
				// the struck-through market price would show.
				if (!TextUtils.equals(item.SalePrice, item.MarketPrice)) {
					cholder.tv_mMarketPrice.setVisibility(View.VISIBLE);
					cholder.tv_mMarketPrice.setText("¥"
							+ MyUtils.formatnum(item.MarketPrice));
					cholder.tv_mMarketPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					cholder.tv_mMarketPrice.setVisibility(View.GONE);
				}
			}

			// The thumbnail is a square a quarter of the screen wide, for example 270 by 270 on a
			// 1080-pixel-wide screen.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cholder.image
					.getLayoutParams();
			int width = MyUtils.getScreenWidth(getActivity());
			params.width = (int) (width * 0.25);
			params.height = (int) (width * 0.25);
			cholder.image.setLayoutParams(params);

			if (getActivity() != null
					&& !TextUtils.isEmpty(item.ItemsPicUrl)) {
				Glide.with(getActivity()).load(item.ItemsPicUrl)
						.placeholder(R.drawable.logo_200).centerCrop()
						.into(cholder.image);
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Binds the left column of category names. selectPosition starts at 0, so the first category
	 * is highlighted before any tap or scroll.
	 */
	private class ItemClassListAdapter extends CommAdapter<CategoryBean> {

		private int selectPosition;

		public ItemClassListAdapter(Context context,
				List<CategoryBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, CategoryBean item, int position) {
			holder.setText(R.id.tv_item, item.Name);

			// SubName appears in parentheses only when it is non-empty. Otherwise its view is
			// hidden, so a recycled row does not keep an old value.
			if (!TextUtils.isEmpty(item.SubName)) {
				holder.setText(R.id.tv_sub_item, "(" + item.SubName + ")");
				holder.getView(R.id.tv_sub_item).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.tv_sub_item).setVisibility(View.GONE);
			}

			View view = holder.getView(R.id.v_item);
			// Both branches set the background and the indicator, because a recycled row may carry
			// the other state. INVISIBLE keeps the indicator's space, so rows do not shift when
			// the selection moves.
			if (selectPosition != position) {
				holder.getConvertView().setBackgroundColor(
						getResources().getColor(R.color.category_item_bg));
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
				holder.getConvertView().setBackgroundColor(Color.WHITE);
			}
		}

		/**
		 * Only stores the index. Callers must call notifyDataSetChanged to redraw the rows.
		 */
		public void setSelectPosition(int selectPosition) {
			this.selectPosition = selectPosition;
		}
	}

	private class GroupViewHolder {
		TextView tvGroupTitle;
		ImageView extensionImg;
	}

	private class ChildViewHolder {
		LinearLayout ll_Layout;
		ImageView image;
		TextView tv_itemTitle, tv_itemDate, tv_itemPrice, tv_mMarketPrice;
	}
}
