/*
 * Shows the order lines that can be returned and tracks which ones the user checks and how many of
 * each, so that a return request can be built. The constructor keeps only lines with IsRtnListShow
 * equal to 1 and copies each one's Qty into RtnQty, so RtnQty becomes the upper bound while Qty
 * becomes the amount the user edits. Click handlers on the plus, minus and check controls change
 * Qty, the running price total and the selection maps, write to the two host TextViews for count
 * and price, and then call notifyDataSetChanged. The rebind that follows keeps rtnSourceMap in
 * step with the check state, and getBindInfo turns that map into the request text.
 */
package com.zentebex.mm.adapter;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesReturnListViewAdapter extends BaseAdapter {

	private Context mContext;// 上下文
	private List<OrderSubList> listdatas;
	/**
	 * Views owned by the host screen; this adapter writes the selected count into number and the
	 * formatted total into price.
	 */
	private TextView number;
	private TextView price;
	private int selectedNum = 0;
	private String saleprice;
	private String SumPrice = "0";
	/**
	 * Running total of the checked rows, kept as a formatted decimal string that is parsed with
	 * Float.parseFloat again on every change; it starts at "0".
	 */
	private String sumPrice = "0";
	private String realPrice = "0";
	/**
	 * Check state per position, where true means the row is chosen for return; the constructor
	 * puts false for every index.
	 */
	private HashMap<Integer, Boolean> map;
	private List<OrderSubList> subList = new ArrayList<OrderSubList>();
	/**
	 * Maps OrderSubId to the quantity to return for each checked row; getBindInfo and the count
	 * label shown after each bind both read only this map.
	 */
	private HashMap<Integer, Integer> rtnSourceMap = new HashMap<Integer, Integer>();

	@SuppressLint("UseSparseArrays")
	public SalesReturnListViewAdapter(List<OrderSubList> listdata,
			Context mContext, TextView number, TextView price,
			String SubTotalAmt, String SumPrice) {
		this.listdatas = listdata;
		this.mContext = mContext;
		this.number = number;
		this.price = price;
		this.SumPrice = SumPrice + "";
		map = new HashMap<Integer, Boolean>();
		// Rows are kept in list order, so positions in subList follow the order of listdata.
		for (int i = 0; i < listdata.size(); i++) {
			this.map.put(i, false);
			if (listdata.get(i).IsRtnListShow == 1) {
				OrderSubList orderSubList = listdatas.get(i);
				// Copying Qty into RtnQty fixes the largest returnable amount before the user
				// starts changing Qty with the plus and minus buttons.
				orderSubList.RtnQty = orderSubList.Qty;
				subList.add(orderSubList);

				if (listdata.get(i).IsGift == 1) {
					giftQty = listdata.get(i).Qty;
				}
			}
		}
	}

	private int giftQty;

	@Override
	public int getCount() {
		return subList.size();
	}

	@Override
	public Object getItem(int position) {
		return subList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.salesreturn_listview_items, null);
			holder.selector = (ImageView) convertView
					.findViewById(R.id.selector);
			holder.iv_propic = (ImageView) convertView
					.findViewById(R.id.iv_propic);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_num = (TextView) convertView.findViewById(R.id.number);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_pronum = (TextView) convertView
					.findViewById(R.id.tv_pronum);
			holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The product image is a square 25% of the width, e.g. 270 px on a 1080 px width.
		ViewGroup.LayoutParams para = holder.iv_propic.getLayoutParams();
		para.width = (int) (Constant.getWidth(mContext) * 0.25);
		para.height = (int) (Constant.getWidth(mContext) * 0.25);
		holder.iv_propic.setLayoutParams(para);
		holder.tv_title.setText(subList.get(position).Title);
		saleprice = subList.get(position).RealPrice;
		holder.tv_price.setText("¥" + MyUtils.formatnum(saleprice));
		int num = subList.get(position).RtnQty;

		// tv_pronum shows the editable Qty and tv_num shows the maximum as "x" + RtnQty; the click
		// handlers parse tv_pronum, so it has to hold a plain integer.
		holder.tv_pronum.setText(subList.get(position).Qty + "");
		holder.tv_num.setText("x" + num);
		String imgurl = subList.get(position).PicUrl;
		// With no picture URL, the pending load for this recycled view is cleared before the
		// placeholder is set, so an earlier load cannot replace the placeholder afterwards.
		if (!TextUtils.isEmpty(imgurl)) {
			imgurl = Constant.BindImgurl(imgurl, "_400x400.jpg");
			Glide.with(mContext).load(imgurl).placeholder(R.drawable.logo_200)
					.centerCrop().crossFade().into(holder.iv_propic);
		} else {
			Glide.clear(holder.iv_propic);
			holder.iv_propic.setImageResource(R.drawable.logo_200);
		}

		// Button states are set from Qty and RtnQty before the check state is applied.
		setmathImage(holder, position);
		// Each bind brings rtnSourceMap in line with the check state: an unchecked row drops its
		// OrderSubId and a checked row stores its current Qty.
		if (!map.get(position)) {
			// The loop breaks right after remove, so the key set is not iterated any further once
			// it has changed.
			for (Integer key : rtnSourceMap.keySet()) {
				if (key == subList.get(position).OrderSubId) {
					rtnSourceMap.remove(subList.get(position).OrderSubId);
					break;
				}
			}
			holder.selector.setImageResource(R.drawable.unchoose);
			number.setText(selectedNum + "");
			price.setText(MyUtils.formatnum(sumPrice));
		} else {
			holder.selector.setImageResource(R.drawable.checked_img);
			number.setText(selectedNum + "");
			price.setText(MyUtils.formatnum(sumPrice));

			// Storing the current Qty here means that plus and minus clicks on a checked row reach
			// the returned quantity at the next rebind.
			rtnSourceMap.put(subList.get(position).OrderSubId,
					subList.get(position).Qty);
		}

		// Listeners are attached again on every bind so that they capture this holder and
		// position.
		onClick(holder, position);
		// The count label is recomputed from rtnSourceMap, overriding the selectedNum value set above;
		// e.g. checked rows with Qty 2 and 3 show 5.
		int numbers = 0;
		for (Map.Entry<Integer, Integer> entry : rtnSourceMap.entrySet()) {
			numbers += entry.getValue();
		}
		number.setText(String.valueOf(numbers));
		return convertView;
	}

	/**
	 * Builds one listener shared by the row's three controls and tells them apart by view id; each
	 * case reads the current quantity from tv_pronum, not from the bean.
	 */
	private void onClick(final ViewHolder holder, final int position) {
		View.OnClickListener onClick = new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				// 添加
				case R.id.iv_add:
					int addedQty = Integer.parseInt(holder.tv_pronum.getText()
							.toString());

					// Plus stops at RtnQty, e.g. RtnQty 3 with 2 shown gives Qty 3, after which
					// setmathImage disables plus.
					if (addedQty < subList.get(position).RtnQty) {
						addedQty++;
						subList.get(position).Qty = addedQty;
						// Only a checked row changes the total, by one unit price, e.g. a total of
						// 25 with RealPrice 12.5 becomes 37.5 before formatnum; for an unchecked
						// row only the label changes.
						if (map.get(position)) {

							realPrice = subList.get(position).RealPrice;
							sumPrice = MyUtils.formatnum(Float
									.parseFloat(sumPrice)
									+ Float.parseFloat(realPrice));
							holder.tv_pronum.setText(subList.get(position).Qty
									+ "");

							price.setText(sumPrice);
							// The rebind triggered here rewrites rtnSourceMap with the new Qty and
							// refreshes the count label.
							clickNotifys();
						} else {
							holder.tv_pronum.setText(subList.get(position).Qty
									+ "");
						}
					}
					setmathImage(holder, position);
					break;
				// 减少
				case R.id.iv_sub:
					int reducedQty = Integer.parseInt(holder.tv_pronum.getText()
							.toString());
					// Minus stops at 1, so a row can never be set to return zero; unchecking is
					// how a row is dropped.
					if (reducedQty > 1) {
						reducedQty--;
						subList.get(position).Qty = reducedQty;
						if (map.get(position)) {
							realPrice = subList.get(position).RealPrice;
							sumPrice = MyUtils.formatnum(Float
									.parseFloat(sumPrice)
									- Float.parseFloat(realPrice));
							holder.tv_pronum.setText(reducedQty + "");

							selectedNum = selectedNum - 1;
							number.setText(selectedNum + "");
							price.setText(sumPrice);
							clickNotifys();
						} else {
							holder.tv_pronum.setText(subList.get(position).Qty
									+ "");
						}
					}
					setmathImage(holder, position);
					break;
				case R.id.selector:
					// The quantity shown at the moment of the click, not RtnQty, is what gets
					// stored and priced.
					int selectedQty = Integer.parseInt(holder.tv_pronum.getText()
							.toString());

					// Toggling adds or removes RealPrice × quantity from the total, e.g. 12.5 × 2
					// = 25, and changes selectedNum by the quantity.
					if (map.get(position)) {
						// The entry is removed at once, so getBindInfo leaves this row out even
						// before the rebind runs.
						rtnSourceMap.remove(subList.get(position).OrderSubId);
						holder.selector.setImageResource(R.drawable.unchoose);
						realPrice = MyUtils.formatnum(Float
								.parseFloat(subList.get(position).RealPrice)
								* selectedQty);
						sumPrice = MyUtils.formatnum(Float
								.parseFloat(sumPrice)
								- Float.parseFloat(realPrice));
						price.setText(sumPrice + "");
						// The check state is flipped only after the total has been adjusted, and
						// the rebind started by clickNotifys reads the new state.
						map.put(position, false);
						clickNotifys();
						selectedNum = selectedNum - selectedQty;
						number.setText(selectedNum + "");
					} else {
						rtnSourceMap.put(subList.get(position).OrderSubId,
								selectedQty);

						holder.selector
								.setImageResource(R.drawable.checked_img);
						realPrice = MyUtils.formatnum(Float
								.parseFloat(subList.get(position).RealPrice)
								* selectedQty);
						sumPrice = MyUtils.formatnum(Float
								.parseFloat(sumPrice)
								+ Float.parseFloat(realPrice));
						price.setText(sumPrice + "");
						map.put(position, true);
						clickNotifys();
						selectedNum = selectedNum + selectedQty;
						number.setText(selectedNum + "");
					}
					break;
				}
			}
		};
		holder.iv_add.setOnClickListener(onClick);
		holder.iv_sub.setOnClickListener(onClick);
		holder.selector.setOnClickListener(onClick);
	}

	/**
	 * Each call makes the list rebind its visible rows, and that rebind is where rtnSourceMap and
	 * the count label are brought up to date.
	 */
	private void clickNotifys() {
		notifyDataSetChanged();
	}

	/**
	 * Sets plus and minus from Qty against RtnQty: Qty at or above RtnQty disables plus, Qty of 1
	 * or less disables minus, and anything in between enables both. The first test wins, so with
	 * RtnQty 1 and Qty 1 plus is off and minus stays on.
	 */
	@SuppressLint("NewApi")
	private void setmathImage(ViewHolder holder, int position) {
		if (subList.get(position).Qty >= subList.get(position).RtnQty) {
			holder.iv_add.setEnabled(false);
			holder.iv_sub.setEnabled(true);
			holder.iv_add.setBackgroundResource(R.drawable.add_cannot_press);
			holder.iv_sub.setBackgroundResource(R.drawable.sub);
		} else if (subList.get(position).Qty <= 1) {
			holder.iv_add.setEnabled(true);
			holder.iv_sub.setEnabled(false);

			holder.iv_sub.setBackgroundResource(R.drawable.sub_cannot_press);
			holder.iv_add.setBackgroundResource(R.drawable.add);
		}
		else if (subList.get(position).Qty > 1
				&& subList.get(position).Qty < subList.get(position).RtnQty) {
			holder.iv_sub.setEnabled(true);
			holder.iv_add.setEnabled(true);

			holder.iv_sub.setBackgroundResource(R.drawable.sub);
			holder.iv_add.setBackgroundResource(R.drawable.add);
		}
	}

	class ViewHolder {
		ImageView selector; // 选择框
		ImageView iv_propic;// 商品图片
		TextView tv_title; // 标题
		TextView tv_num; // 数量
		TextView tv_pronum;
		TextView tv_price;

		/** 减 **/
		ImageView iv_sub;

		/** 加 **/
		ImageView iv_add;
	}

	/**
	 * Builds the request text from rtnSourceMap in the map's iteration order, e.g. entries 101→2
	 * and 102→1 give {rtnsource:[{rtnsubid:101,rtnsubqty:2},{rtnsubid:102,rtnsubqty:1}]} with keys
	 * left unquoted; it returns null when nothing is checked.
	 */
	public String getBindInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// rtnsource:[]
		sb.append("rtnsource:");
		sb.append("[");
		for (Map.Entry<Integer, Integer> entry : rtnSourceMap.entrySet()) {
			sb.append("{");
			sb.append("rtnsubid");
			sb.append(":");
			sb.append(entry.getKey());
			sb.append(",");

			sb.append("rtnsubqty");
			sb.append(":");
			sb.append(entry.getValue());
			sb.append("}");
			sb.append(",");
		}
		// Drops the comma after the last entry; the size check matters because with no entries the
		// last character is the "[" instead.
		if (rtnSourceMap.size() > 0) {
			String data = sb.substring(0, sb.length() - 1);
			sb = new StringBuffer().append(data);
		}
		sb.append("]");
		sb.append("}");

		if (rtnSourceMap.size() > 0) {
			return sb.toString();
		} else {
			return null;
		}
	}
}
