/*
 * Renders each MyOrder as a card showing the order code, status and total, a nested list of its
 * lines, and one action button whose label decides what a tap does. getView caches views in a
 * ViewHolder, fills them from the order at that position, attaches an OrderInsideAdapter for the
 * lines, and sets touch and click listeners bound to that position. The button text carries state
 * from binding to clicking. "去支付" opens the CashierDesk fragment, "再次购买" calls the buy-again
 * endpoint and opens MainActivity with pagerPosition 2, and "查看详情" opens MyOrderDetailActivity.
 * Long-pressing the order code copies it to the clipboard.
 */
package com.zentebex.mm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.MainActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.activity.MyOrderDetailActivity;
import com.zentebex.mm.bean.MyOrder;
import com.zentebex.mm.bean.OrderSubList;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.fragment.other.CashierDesk;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	private Context mContext;// 上下文对象
	private List<MyOrder> listdatas;
	
	

	public MyOrderAdapter(Context context, List<MyOrder> listdatas) {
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
		// The row id is the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_order_items, null);
			holder.listView = (ListView) convertView
					.findViewById(R.id.listView);
			holder.tv_totalPrice = (TextView) convertView
					.findViewById(R.id.tv_totalPrice);
			holder.tv_order_state = (TextView) convertView
					.findViewById(R.id.tv_order_state);
			holder.tv_ordercode = (TextView) convertView
					.findViewById(R.id.ordercode);
			holder.tv_submit = (TextView) convertView.findViewById(R.id.submit);
			holder.succeed_order=(ImageView) convertView.findViewById(R.id.succeed_order);
			// The long-click listener is set only once per inflated view. It reads the view's
			// current text, so it stays correct after the row is recycled.
			final ViewHolder rowHolder = holder;
			holder.tv_ordercode.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// This reads the displayed text, so the copy includes the "订单号:" prefix set
					// during binding.
					String ordernum=rowHolder.tv_ordercode.getText().toString();
					if(!TextUtils.isEmpty(ordernum)){
						ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("ordercode",  ordernum);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(mContext, "订单号已复制到剪切板 ", Toast.LENGTH_SHORT).show();
					}
					// Returning false reports the long press as not handled.
					return false;
				}
			});
			convertView.setTag(holder);
		} else {
			holder  = (ViewHolder) convertView.getTag();
		}

		// 订单号
		holder.tv_ordercode.setText("订单号:"+ listdatas.get(position).OrderCode);

		// 邮费
		int PostFee = listdatas.get(position).Postage;

		// 订单状态 字符串
		String statusMessage = listdatas.get(position).StatusMsg;
		Log.d("aaaa", statusMessage+"--"+position);

		// IsFinish 1 swaps the status text for the succeed_order image. Both branches set both
		// views because rows are recycled.
		if(listdatas.get(position).IsFinish==1){
			holder.succeed_order.setVisibility(View.VISIBLE);
			holder.tv_order_state.setVisibility(View.GONE);
			
		}else{
			holder.tv_order_state.setVisibility(View.VISIBLE);
			holder.succeed_order.setVisibility(View.GONE);
		}
		
		holder.tv_order_state.setText(statusMessage);

			
			
			int status = listdatas.get(position).Status;
			// 需要支付的价格
			double unPayMoney = MyUtils.DecimalFormatPrice(listdatas.get(position).UnPayAmt);
			// E.g. UnPayAmt 10.00, PayConCode 3, IsCancel 0 and IsAbroad 0 give "去支付".
			if (unPayMoney > 0 && listdatas.get(position).PayConCode==3 && listdatas.get(position).IsCancel==0&&listdatas.get(position).IsAbroad==0) {
				holder.tv_submit.setText("去支付");
			} else if (listdatas.get(position).IsFinish==1||listdatas.get(position).IsCancel==1 || (listdatas.get(position).PayConCode==2 && listdatas.get(position).Status >=2 )|| (listdatas.get(position).PayConCode!=2 && unPayMoney!=MyUtils.DecimalFormatPrice(listdatas.get(position).NetAmt)) ) {
				holder.tv_submit.setText("再次购买");
			} else {
				// Reached e.g. for PayConCode 1 with UnPayAmt 50 and NetAmt 50, i.e. still fully
				// unpaid but not payable here.
				holder.tv_submit.setText("查看详情");
			}
			int Qtysum = 0;
			// A null OrderSubList becomes an empty list, so the loops and the inner adapter see no
			// lines.
			List<OrderSubList>  subList=new ArrayList<>();
			if(listdatas.get(position).OrderSubList!=null)
				subList=listdatas.get(position).OrderSubList;
			
			for (int i = 0; i < subList.size(); i++) {
				Qtysum += subList.get(i).Qty;
				
			}
			// subList is the order's own OrderSubList when that list exists, so removing kit lines
			// changes the model itself. A later bind finds those lines already gone.
			for(Iterator<OrderSubList> it=subList.iterator();it.hasNext();){
				// Only lines whose KitItemId is 0 are kept for display.
				if(it.next().KitItemId!=0){
					it.remove();
				}
				
			}
			holder.tv_totalPrice.setText("¥"
					+ MyUtils.DecimalFormatPrice(listdatas.get(position).NetAmt));
			// A new inner adapter is built on every bind, from the filtered lines of this order.
			OrderInsideAdapter inside_adapter = new OrderInsideAdapter(
					mContext, subList);
			holder.listView.setAdapter(inside_adapter);
			// Returning true for every event except ACTION_UP keeps those events from the inner
			// ListView, so the inner list works as one tap target for the order.
			holder.listView.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						Intent intent = new Intent(mContext,MyOrderDetailActivity.class);
						intent.putExtra("ordercode", listdatas.get(position).OrderCode+ "");
						 Log.d("aaaa", listdatas.get(position).OrderCode);
						mContext.startActivity(intent);
						((Activity) mContext).finish();
						return false;
					}
					return true;
				}
			});
		/**
		 * 订单提交
		 */
			
			final ViewHolder holder2 = holder;
			// The label is read at tap time, so the action follows the text set by the latest bind
			// of this row.
			holder.tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String string = holder2.tv_submit.getText().toString();
					if (string.equals("再次购买")) {
					// Builds the query from the customer code and this order's code.
					new OkHttpRequest(
							NetURL.url_shopping_BuyAgain + "?cuscode="+ PersonInfo.getPersonInfo().CusCode+ "&ordercode="+ listdatas.get(position).OrderCode,mContext).getResult(
									new OkHttpRequest.GetResult() {
										@Override
										public void gresult(
												String result) {
											ResultGson rg = JSONHelper.parseObject(result,ResultGson.class);
											// A null parse result, or a response without success,
											// leaves the screen unchanged with no message.
											if (rg == null) return;
											if (rg.success) {
												Intent intent = new Intent();
												intent.setClass(mContext, MainActivity.class);
												// CLEAR_TOP brings back an existing MainActivity and
												// clears the activities above it; the pagerPosition
												// extra asks for page 2.
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra("pagerPosition", 2);
												mContext.startActivity(intent);
											}
										}
									});			
								} else if (string.equals("去支付")) {
								// Adds the cashier to parentFrame in the host Activity and puts it
								// on the "cashier" back stack entry, so Back removes it. The
								// Activity layout must contain parentFrame.
								CashierDesk cashier = new CashierDesk(listdatas.get(position).OrderCode,listdatas.get(position).SumAmt+"",listdatas.get(position).NetAmt);
								FragmentManager fManager = ((Activity) mContext)
										.getFragmentManager();
								FragmentTransaction transaction = fManager
										.beginTransaction();
								transaction.add(R.id.parentFrame, cashier);
								transaction.addToBackStack("cashier");
								transaction.commit();
							} else if (string.equals("查看详情")) {
								Intent intent = new Intent(mContext,
										MyOrderDetailActivity.class);
								intent.putExtra("ordercode", listdatas.get(position).OrderCode+ "");
								mContext.startActivity(intent);
							}
						

					
				}
			});

		return convertView;
	}



	class ViewHolder {
		ListView listView;
		TextView tv_order_state, tv_ordercode;
		TextView tv_submit;
		TextView tv_totalPrice;
		ImageView succeed_order;

	}

}
