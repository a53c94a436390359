/*
 * Cancels an order with a chosen reason and, when the server offers any, a chosen refund method.
 * initData reads the order code and pay type, then fetches both the reason list and the
 * refund-method list. Each fetch fills a MapResult list and a matching display-string list.
 * Tapping a row fetches that list again and opens a choice dialog, and picking an entry stores its
 * key (and the reason text) in the fields the submit request sends. The refund-method fetch sets
 * flag, which decides whether a refund method must be picked before submitting.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.area.CityDialog1;
import com.zentebex.mm.area.ShowCityDialog;
import com.zentebex.mm.bean.MapResult;
import com.zentebex.mm.bean.PersonData;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.PersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消订单
 *
 */
public class CancelOrderActivity extends BaseActivity {

	private TextView code;

	private TextView reason;

	private TextView way;

	private LinearLayout layoutReason;

	private LinearLayout layoutWay;

	Button button;

	int co1;
	
	int co2;

	LinearLayout linear_layout;
	
	List<MapResult> reasonList;

	List<MapResult> refundWayList;
	
	/**
	 * listStr and listStr2 hold the display text of reasonList and refundWayList in the same order, so a dialog
	 * position also indexes the source list.
	 */
	List<String> listStr = new ArrayList<String>();

	List<String> listStr2 = new ArrayList<String>();
	
	/**
	 * True only after the refund-method fetch returned a non-empty list; it both shows the refund
	 * row and makes choosing a method required on submit.
	 */
	boolean flag = false;
	
	/**
	 * Both stay empty until a reason is picked in the dialog.
	 */
	String cancelcode = "";

	String cancelcause = "";
	
	/**
	 * Sent as "0" when no refund method has been picked.
	 */
	String RefundCode = "0";

	String ordercode;
	
	String paytypecode;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_reason:
			layoutReasonRequest();
			// The fetch is asynchronous, so the dialog opens with the entries from the previous
			// fetch (the one started in initData or an earlier tap); the reply refills listStr
			// afterwards.
			showChoiceDialog(listStr, reason,1);
			break;
			
		case R.id.layout_way:
			layoutWayRequest();
			showChoiceDialog(listStr2, way,2);
			break;
			
		case R.id.button1:
			PersonData persondata = PersonInfo.getPersonInfo();
			String stringreason = reason.getText().toString();
			String stringway = way.getText().toString();
			// A choice is detected by the label no longer showing its prompt text; the refund
			// label is checked only while flag is true.
			if(flag){
				if(stringreason.equals("请选择退货原因")){
					Toast.makeText(mContext, "请选择退货原因", 800).show();
				}else if(stringway.equals("请选择退款方式")){
					Toast.makeText(mContext, "请选择退款方式", 800).show();
				}else{
					request(persondata, ordercode, cancelcode,
							cancelcause,RefundCode);
				}
				
			}else {
				if(stringreason.equals("请选择退货原因")){
					Toast.makeText(mContext, "请选择退货原因", 800).show();
				}else{
					request(persondata, ordercode, cancelcode,
							cancelcause,RefundCode);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void layoutReasonRequest(){
			new OkHttpRequest(NetURL.url_cancelorderresean, mContext)
			.getResult(new OkHttpRequest.GetResult() {
				
				@Override
				public void gresult(String result) {
					ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
					// An unparsable reply is ignored, leaving the earlier lists and selections
					// untouched.
					if (gson == null) return;
					if (gson.success) {
						if(gson.data!=null){
							reasonList = JSONHelper.parseCollection(gson.data, MapResult.class);
							// Clearing before refilling keeps listStr index i matching reasonList
							// index i.
							listStr.clear();
							for (int i = 0; i < reasonList.size(); i++) {
								String itemValue = reasonList.get(i).value;
								listStr.add(itemValue);
							}
						}
					}
				}
			});
	}
	
	private void layoutWayRequest(){
		// cuscode comes from the stored PersonInfo; paytype and ordercode come from the Intent
		// extras read in initData.
		new OkHttpRequest(NetURL.url_refundList 
				+ "?cuscode=" + PersonInfo.getPersonInfo().CusCode
				+ "&paytype=" + paytypecode
				+ "&ordercode=" +ordercode, mContext)
		.getResult(new OkHttpRequest.GetResult() {
			
			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
				if (gson == null) return;
				Log.d("xxxx", "xxxxxxx"+result);
				if (gson.success) {
					// A null data field or the literal string "[]" means no refund methods: the
					// row is hidden and flag is cleared, so submit skips the refund check and
					// sends RefundCode as it stands. A reply with success false changes nothing.
					if(gson.data!=null&&!gson.data.equals("[]")){
						linear_layout.setVisibility(View.VISIBLE);
						flag = true;
						refundWayList = JSONHelper.parseCollection(gson.data, MapResult.class);
						listStr2.clear();
						for (int i = 0; i < refundWayList.size(); i++) {
							String itemValue = refundWayList.get(i).value;
							listStr2.add(itemValue);
						}
					
				}else{
					flag = false;
					linear_layout.setVisibility(View.GONE);
				}
			}
			
			}
		});
	}
	
	/**
	 * The parameters shadow the fields of the same names; the reason text itself travels as
	 * cancelcause in the query.
	 */
	private void request(PersonData persondata,String ordercode,String cancelcode,String cancelcause,String RefundCode){
		String url = NetURL.url_cancelorder 
				+ "?cuscode=" + persondata.CusCode
				+ "&ordercode=" + ordercode
				+ "&cancelcode=" +cancelcode
				+ "&cancelcause=" + cancelcause
				+ "&RefundCode=" + RefundCode;
		new OkHttpRequest(url, mContext)
		.getResult(new OkHttpRequest.GetResult() {
			
			@Override
			public void gresult(String result) {
				ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
				if (gson == null) return;
				if (gson.success) {
					Toast.makeText(mContext, gson.msg, 800).show();
					// Result code 101 tells the caller the order was cancelled. On failure nothing
					// is shown and the screen stays open.
					setResult(101);
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		tv_headName.setText("取消订单");
		Intent intent = getIntent();
		ordercode = intent.getStringExtra("orderCode");
		paytypecode = intent.getStringExtra("paytype");
		code = getView(R.id.orderCode);
		reason = getView(R.id.reason);
		button = getView(R.id.button1);
		way = getView(R.id.way); 
		layoutReason = getView(R.id.layout_reason);
		linear_layout = getView(R.id.linear_layout);
		layoutWay = getView(R.id.layout_way);
		layoutReason.setOnClickListener(this);
		layoutWay.setOnClickListener(this);
		button.setOnClickListener(this);
		
		code.setText("订单号:"+ordercode);
		// Both lists are fetched up front so that the first tap on either row already has entries
		// to show.
		layoutReasonRequest();
		layoutWayRequest();
	}

	@Override
	protected int setContentId() {
		return R.layout.activity_cancel_order;
	}
	/**
	 * index picks which selection fields are filled: 1 for the reason, 2 for the refund method.
	 */
	private void showChoiceDialog(List<String> list, final TextView tv,final int index) {
		CityDialog1 choiceDialog = new CityDialog1(mContext, list, new CityDialog1.OnClickListening() {

			@Override
			public void onOkClick(String text, int position) {
				// Replacing the prompt text is what onClick's submit check treats as a completed
				// choice.
				tv.setText(text);
				// Index 1 fills the reason code and text from reasonList, index 2 fills the refund code
				// from refundWayList.
				switch (index) {
				case 1:
					cancelcode = reasonList.get(position).key;
					cancelcause = reasonList.get(position).value;
					break;
				case 2:
					RefundCode = refundWayList.get(position).key;
					break;
				default:
					break;
				}
				
			}
		});

		ShowCityDialog.initDialog(this, choiceDialog);
	}

}
