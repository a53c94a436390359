/*
 * Lets the user pick a payment way and a shipping way and hands both back to the calling screen.
 * initData reads the district code, sid and preselected pay Id from the intent, then loads the two
 * lists with separate GET requests. Each list gets an adapter that highlights one position and
 * copies that item's code and name into activity fields. Tapping a cell clears its adapter's
 * selection map, marks the tapped position, stores its code and name, and redraws. The confirm
 * button returns whatever the fields hold; pressed before the lists load, it returns pay code 3,
 * the default names and a null sendWayCode.
 */
package com.zentebex.mm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.bean.MapResult;
import com.zentebex.mm.bean.PayWay;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.request.OkHttpRequest.GetResult;
import com.zentebex.mm.utils.CommAdapter;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.PersonInfo;
import com.zentebex.mm.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class PayAndSend extends BaseActivity {

	private GridView gridView_payway, gridView_shippingMethod;
	private Button waySure;
	/**
	 * Result code sent with the chosen ways on confirm, for the caller to match in its
	 * onActivityResult.
	 */
	public static final int WAY_RESULTCODE=10000;
	/**
	 * What confirm returns: the highlighted pay and shipping ways once their lists load, then the
	 * tapped ones.
	 */
	private int payWayCode=3;
	/**
	 * Null until the shipping list loads and SendWayAdapter sets it from the first entry.
	 */
	private String sendWayCode;
	private String payWayName ="在线支付";
	private String sendWayName ="快递直达";
	private String districtCode, sid, yhpercentage;
	/**
	 * pos is the pay-way Id the caller asked for through "payid" (0 when absent); indexposition is
	 * the list index found for that Id.
	 */
	private int pos = 0;
	private int indexposition=0;

	private List<PayWay> payWayList;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initData() {
		tv_headName.setText("支付与配送");
		Intent intent = getIntent();
		districtCode = intent.getStringExtra("districtCode");
		sid = intent.getStringExtra("sid");
		String pid = intent.getStringExtra("payid");
		if (!TextUtils.isEmpty(pid)) {
			// The extra holds the numeric Id as a string.
			pos = Integer.parseInt(pid);
		}
		gridView_shippingMethod = getView(R.id.gridView_shippingMethod);
		gridView_payway = getView(R.id.gridView_payway);
		waySure = getView(R.id.way_sure);
		payway();
		sendWay();
		waySure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Log.e("PayAdnSEnd", "payWayCode     "+payWayCode);
				intent.putExtra("payWayCode", payWayCode);
				intent.putExtra("sendWayCode", sendWayCode);
				intent.putExtra("payWayName", payWayName);
				intent.putExtra("sendWayName", sendWayName);
				setResult(WAY_RESULTCODE,intent);
				finish();
			}
		});

	}

	@Override
	protected int setContentId() {
		return R.layout.product_order_pay_and_send;
	}

	private void payway() {
		// The query carries the customer code, district code and sid.
		String url = NetURL.url_getPayList + "?" + "cuscode="
				+ PersonInfo.getPersonInfo().CusCode + "&did=" + districtCode+"&sid="+sid;
		Log.d("PayAndSend", "url: "+url);
		new OkHttpRequest(url, mContext).getResult(new GetResult() {

			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result,
						ResultGson.class);
				if (gson == null) return;
				if (!gson.success || gson.data == null) {
					return;
				}
				payWayList = JSONHelper.parseCollection(gson.data, PayWay.class);
				// indexposition ends on the last index whose Id equals pos, or stays 0 when none
				// match. The highlighted way is the one returned until another is tapped.
				for (int i = 0; i < payWayList.size(); i++) {
					if (pos == payWayList.get(i).Id) {
						indexposition = i;
					}
				}
				if (!payWayList.isEmpty()) {
					payWayCode = payWayList.get(indexposition).Id;
					payWayName = payWayList.get(indexposition).Name;
				}
				// Kept as a price factor for the adapter's discount label, e.g. "0.5" gives (1 -
				// 0.5) * 100 = 50 and shows 优惠50%.
				yhpercentage = gson.other;
				PayWayAdapter payadapter = new PayWayAdapter(mContext,
						payWayList, R.layout.payway_item);
				gridView_payway.setAdapter(payadapter);

			}
		});

	}

	/**
	 * Maps list position to a selected flag, shared by PayWayAdapter and its click listeners;
	 * after the constructor and after each tap, exactly one position is true.
	 */
	HashMap<Integer, Boolean> paywaybooMap = new HashMap<Integer, Boolean>();
	private class PayWayAdapter extends CommAdapter<PayWay> {
		int payWaySize;
		List<PayWay> datas;

		public PayWayAdapter(Context context, List<PayWay> datas, int layoutId) {
			super(context, datas, layoutId);
			this.datas = datas;
			payWaySize = datas.size();
			for (int i = 0; i < payWaySize; i++) {
				paywaybooMap.put(i, false);
			}
			// Uses the same index payway chose, so the highlighted cell matches payWayCode and
			// payWayName.
			paywaybooMap.put(indexposition, true);
		}

		@Override
		public void convert(ViewHolder holder, final PayWay t,
				final int position) {
			TextView tvPay = holder.getView(R.id.on_line_pay);
			final TextView tvNum = holder.getView(R.id.youhui_num);
			tvPay.setText(t.Name);
			// The constructor fills every position in the list, so this lookup finds an entry for
			// each drawn cell.
			if (paywaybooMap.get(position)) {
				tvPay.setBackgroundResource(R.drawable.pay_way_shape_check_true);
			} else {
				tvPay.setBackgroundResource(R.drawable.pay_way_shape_check_false);
			}

			// A zero factor hides the discount label on every cell; otherwise only the way with Id
			// 3 shows it.
			if (Double.parseDouble(yhpercentage) == 0) {
				tvNum.setVisibility(View.GONE);
			} else if (t.Id == 3) {

				final int d = (int) ((1 - Double.parseDouble(yhpercentage)) * 100);
				tvNum.setVisibility(View.VISIBLE);
				tvNum.setText("优惠" + d + "%");
			} else {
				tvNum.setVisibility(View.GONE);
			}

			// The listener goes on the parent so the whole cell is tappable, and it is set again
			// each time the cell is drawn.
			View parent = (View) tvPay.getParent();
			parent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing every flag before marking the tapped one keeps a single selection.
					for (int i = 0; i < payWaySize; i++) {
						paywaybooMap.put(i, false);
					}
					payWayCode=t.Id;
					payWayName=t.Name;
					paywaybooMap.put(position, true);
					notifyDataSetChanged();
				}
			});
		}
	}

	private void sendWay() {
		String url = NetURL.url_getDistributionList + "?cuscode="
				+ PersonInfo.getPersonInfo().CusCode;
		new OkHttpRequest(url,  mContext).getResult(new GetResult() {

			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result,ResultGson.class);
				if (gson == null) return;
				if (!gson.success || gson.data == null) {
					return;
				}
				List<MapResult> mapList = JSONHelper.parseCollection(gson.data, MapResult.class);
				
				SendWayAdapter sendWayAdapter = new SendWayAdapter(mContext,mapList,R.layout.payway_item);
				gridView_shippingMethod.setAdapter(sendWayAdapter);
			}
		});
	}


	/**
	 * Position-to-selected map for the shipping grid, kept the same way as paywaybooMap.
	 */
	HashMap<Integer, Boolean> booMap1 = new HashMap<Integer, Boolean>();
	private class SendWayAdapter extends CommAdapter<MapResult>{

		int sendWaySize;
		public SendWayAdapter(Context context, List<MapResult> datas,
				int layoutId) {
			super(context, datas, layoutId);
			this.sendWaySize = datas.size();
			for(int i=0;i<sendWaySize;i++){
				booMap1.put(i, false);
			}
			// Position 0 is drawn as selected and returned until another is tapped.
			booMap1.put(0, true);
			// An empty list leaves sendWayCode null and the default name in place.
			if (sendWaySize > 0) {
				sendWayCode = datas.get(0).key;
				sendWayName = datas.get(0).value;
			}
		}

		@Override
		public void convert(ViewHolder holder, final MapResult t,
				final int position) {
			TextView tvSend = holder.getView(R.id.on_line_pay);
			tvSend.setText(t.value);
			if (booMap1.get(position)) {
				tvSend.setBackgroundResource(R.drawable.pay_way_shape_check_true);
			} else {
				tvSend.setBackgroundResource(R.drawable.pay_way_shape_check_false);
			}
			View parent = (View) tvSend.getParent();
			parent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears all flags, then records the tapped way's key and value as the result
					// and redraws with only this cell highlighted.
					for (int i = 0; i < sendWaySize; i++) {
						booMap1.put(i, false);
					}
					sendWayCode=t.key;
					sendWayName=t.value;
					booMap1.put(position, true);
					notifyDataSetChanged();

				}
			});
			
		}
	}
}
