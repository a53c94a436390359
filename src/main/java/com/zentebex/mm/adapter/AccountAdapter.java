/*
 * Binds a list of Account coupons to list rows, drawing each row's amount, title, validity dates
 * and a background that reflects both selection and usability. The constructor sets every
 * position's state in the map to 2. Callers reach that map through getMap and change entries to 0
 * or 1, and getView reads it to pick the row background. getView then lets coupon Status or the
 * IsCanUse flag, and finally setBG's amount check against totalAmount, overwrite that background,
 * so the later steps win. Gray rows get their parent view disabled, and setGreen or a qualifying
 * setBG enables it again.
 */
package com.zentebex.mm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentebex.mm.R;
import com.zentebex.mm.bean.Account;
import com.zentebex.mm.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapter extends BaseAdapter {

	/**
	 * isOrderIn switches rendering between order-page mode, which is driven by IsCanUse, and list
	 * mode, which is driven by Status. A totalAmount of -1 turns off the minimum-amount check in
	 * setBG.
	 */
	public AccountAdapter(Context context, ArrayList<Account> listdatas,
			double totalAmount,boolean isOrderIn) {
		this.mContext = context;
		this.listdatas = listdatas;
		this.totalAmount = totalAmount;
		this.isOrderIn=isOrderIn;

		// Each position starts in state 2, which getView turns into the accout_false background
		// until a caller changes it through getMap.
		for (int i = 0; i < listdatas.size(); i++) {
			map.put(i, 2);
		}
	}

	Context mContext;

	ArrayList<Account> listdatas;

	private double totalAmount;

	public int getCount() {
		return listdatas.size();
	}

	private boolean isOrderIn=false;

	public Object getItem(int position) {
		return listdatas.get(position);
	}

	public long getItemId(int position) {
		// Uses the coupon's own Id as the row id rather than its position.
		return listdatas.get(position).Id;
	}

	HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_order_dialog_account_list_items, null);

			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.layout_bg = (LinearLayout) convertView
					.findViewById(R.id.layout_bg);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.accout_bg = (LinearLayout) convertView
					.findViewById(R.id.account_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A zero MinOrderAmt marks a coupon with no spending threshold, so the title shows the
		// optional PayTypeName plus the no-limit label. Amounts are cast to int, so a balance of
		// 9.9 shows as 9.
		double minAmt = listdatas.get(position).MinOrderAmt;
		if (minAmt == 0) {
			holder.price.setText(""+ (int) listdatas.get(position).AcctBal);
			if (TextUtils.isEmpty(listdatas.get(position).PayTypeName)) {
				holder.title.setText(" 无限制使用");
			} else {
				holder.title.setText(listdatas.get(position).PayTypeName
						+ "  无限制使用");
			}
		} else {

			holder.price.setText(""+ (int) listdatas.get(position).AcctBal);
			// Threshold title: MinOrderAmt 100 and LqAmt 10 give 满100减10.
			holder.title.setText("满" + (int) minAmt + "减"
					+ (int) listdatas.get(position).LqAmt);

			
		}

		String StartTime = listdatas.get(position).StartTime;
		// Keeps the first ten characters of the formatted time and swaps dashes for dots, so
		// yyyy-MM-dd becomes yyyy.MM.dd. A formatted string shorter than ten characters makes
		// substring throw.
		StartTime = MyUtils.formatDateTime(StartTime).substring(0, 10);
		StartTime=StartTime.replace("-", ".");

		
		String EndTime = listdatas.get(position).EndTime;
		EndTime = MyUtils.formatDateTime(EndTime).substring(0, 10);
		EndTime=EndTime.replace("-", ".");

		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.layout_bg
				.getLayoutParams();
		// Row width is the screen width less 30dp, and height is 0.204 of that width. With a
		// 1080px screen and dpToPx(30) of 90, that gives 990 by 201 after the int cast. mContext
		// must be an Activity for these casts to succeed.
		lp.width = MyUtils.getScreenWidth((Activity) mContext)
				- MyUtils.dpToPx(30);
		lp.height = (int) ((MyUtils.getScreenWidth((Activity) mContext) - MyUtils
				.dpToPx(30)) * 0.204);
		holder.layout_bg.setLayoutParams(lp);



		// 按选中状态设置背景
		switch (map.get(position)) {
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

		
		// In order mode the map-chosen background stays and only the date range is shown.
		// Otherwise Status overrides the background: 1 is selectable with a date range, 2 and 3
		// are grayed with an expired or used label, 9 is grayed with no date change, and any other
		// value leaves the row as it is.
		if(isOrderIn){
			holder.date.setText(StartTime + "-" + EndTime);
		}else{
			if (listdatas.get(position).Status>=0) {
				switch (listdatas.get(position).Status) {
				case 1:
					setGreen(holder);
					holder.layout_bg
							.setBackgroundResource(R.drawable.accout_false);

					holder.date.setText(StartTime + "-" + EndTime);
					break;
				case 2:
				setGray(holder);
					holder.layout_bg
							.setBackgroundResource(R.drawable.accout_bg_false);
					holder.date.setText("已过期，截止至" + EndTime);
					holder.text.setTextColor(Color.parseColor("#d4d4d4"));
					holder.price.setTextColor(Color.parseColor("#d4d4d4"));
					break;
				case 3:
					setGray(holder);
					holder.layout_bg
							.setBackgroundResource(R.drawable.accout_bg_false);
					holder.date.setText("已使用，截止至" + EndTime);
					holder.text.setTextColor(Color.parseColor("#d4d4d4"));
					holder.price.setTextColor(Color.parseColor("#d4d4d4"));
					break;
				case 9:
					setGray(holder);
					holder.layout_bg
							.setBackgroundResource(R.drawable.accout_bg_false);
					holder.text.setTextColor(Color.parseColor("#d4d4d4"));
					holder.price.setTextColor(Color.parseColor("#d4d4d4"));
					break;
				default:
					break;
				}
			}
			
		}


		Log.d("Account", "isOrderIn-"+isOrderIn);
		//如果是从订单页面过来的
		if (isOrderIn) {
			// IsCanUse 0 grays and disables the row, 1 defers to setBG, and any other value
			// changes nothing here.
			if(listdatas.get(position).IsCanUse==0){
				setGray(holder);
				holder.text.setTextColor(Color.parseColor("#d4d4d4"));
				holder.price.setTextColor(Color.parseColor("#d4d4d4"));
			}else if(listdatas.get(position).IsCanUse==1){
				setBG(position, holder, minAmt);
			}
		} else {
			setBG(position, holder, minAmt);
		}
		
		
		final String time = listdatas.get(position).EndTime;
		final double minPrice = listdatas.get(position).MinOrderAmt;

		
		return convertView;
	}

	/**
	 * Runs the check only when totalAmount is not -1. A coupon qualifies when totalAmount is at
	 * least minAmt and Status is 1. With a total of 100 and a minimum of 80, the difference of 20
	 * passes and the text turns gold; with a minimum of 120 the check fails and the row is grayed
	 * and disabled. A qualifying row keeps whatever background was chosen before.
	 */
	private void setBG(int position,ViewHolder holder, double minAmt) {
		// 商品订单 满减优惠判断
		if (totalAmount != -1) {
			// 满足最低金额且状态正常时
			if (totalAmount - minAmt >= 0
					&& listdatas.get(position).Status == 1) {
				// A recycled row may have been grayed and disabled for another coupon.
				((View) holder.layout_bg.getParent()).setEnabled(true);
				holder.text.setTextColor(Color.parseColor("#ddb26e"));
				holder.price.setTextColor(Color.parseColor("#ddb26e"));
			} else {
				// 灰色 不可点击
				int status = listdatas.get(position).Status;

				setGray(holder);
				holder.text.setTextColor(Color.parseColor("#d4d4d4"));
				holder.price.setTextColor(Color.parseColor("#d4d4d4"));

			}
		}
	}

	/**
	 * Restores the normal background and re-enables the row container, which is the parent of
	 * layout_bg.
	 */
	private void setGreen(ViewHolder holder) {
		// 可点击
		holder.layout_bg
				.setBackgroundResource(R.drawable.accout_false);
		((View) holder.layout_bg.getParent()).setEnabled(true);
	}

	/**
	 * Sets the gray background and disables the parent of layout_bg rather than layout_bg itself.
	 */
	private void setGray(ViewHolder holder) {
		// 灰色 不可点击
		holder.layout_bg
				.setBackgroundResource(R.drawable.accout_bg_false);
		((View) holder.layout_bg.getParent()).setEnabled(false);
	}

	class ViewHolder {
		TextView price; // 金额
		LinearLayout layout_bg; // 背景
		TextView title; // 名字
		TextView date; // 使用日期
		LinearLayout accout_bg;
		TextView text;
	}

	/**
	 * Returns the live map, so the caller's changes show the next time rows are bound.
	 */
	public HashMap<Integer, Integer> getMap() {
		return map;
	}
}
