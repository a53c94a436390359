/*
 * Shows the state of one return service request and lets the user either send the goods back by
 * entering a courier and waybill number or cancel the return. initData first binds the views and
 * reads the service code from the intent, then request() loads the return detail and fills the
 * header, item list, totals and status log. A successful submit hides the input block and calls
 * request() again. A successful cancel opens the order detail screen for the order code saved by
 * the last load and closes this one. The fields status, serviceCode and code carry server values
 * between these calls.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.PostBackOrderCodeListAdapter;
import com.zentebex.mm.adapter.PostBackRtnOrderAdapter;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.RtnStatusLog;
import com.zentebex.mm.bean.SalesRtn;
import com.zentebex.mm.bean.VServiceSubRtnList;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.PersonInfo;

import java.util.List;

/**
 * 寄回商品
 * 
 */
public class PostBackCommodityActivity extends BaseActivity {
	private ImageView imageView;
	private TextView content, user_message, title;
	private LinearLayout layout;
	private LinearLayout linearlayout;
	private TextView cancel_sales_return;
	private TextView submit;
	private TextView ordercode, salesreturn_code, number, sumprice;
	private EditText express_company, waybill_number;
	private ListView ordercode_listview;
	private ListView salesreturn_code_listview;
	/**
	 * Return status from the last detail load that had a RtnStatus, 0 until then; it picks which
	 * blocks are visible and which quantity is summed, and it is passed to the item adapter.
	 */
	int status;
	/**
	 * Starts as the "serviceCode" intent extra and is replaced by the code in each detail
	 * response, so later submit, cancel and reload calls use the server's value.
	 */
	String serviceCode;// 服务单号
	private TextView tv_gp;
	private RelativeLayout rl_gp;
	/**
	 * Order code from the last detail response, sent to the order detail screen after a successful
	 * cancel.
	 */
	String code;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String express = express_company.getText().toString();
			String number = waybill_number.getText().toString();
			Log.d("退货详情", "cuscode：" + PersonInfo.getPersonInfo().CusCode);
			Log.d("退货详情", "servicecode：" + serviceCode);
			Log.d("退货详情", "transfername：" + express);
			Log.d("退货详情", "expresscode：" + number);
			// 调用接口
			new OkHttpRequest(NetURL.url_postExpressNumber, mContext, new String[] {
					"cuscode", "servicecode", "transfername", "expresscode" }, new String[] {
					PersonInfo.getPersonInfo().CusCode, serviceCode, express, number })
					.postResult(new OkHttpRequest.PostResult() {

						@Override
						public void presult(String result) {
							// 解析数据
							ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
							// A reply that cannot be parsed ends the callback with no message.
							if (gson == null) return;
							// On success the courier input block is hidden and the detail is
							// reloaded so the new status and log appear; the server message is
							// shown whether or not the call succeeded.
							if (gson.success) {
								layout.setVisibility(View.GONE);
								request();
							}
							if (!TextUtils.isEmpty(gson.msg)) {
								Toast.makeText(mContext, gson.msg, 800).show();
							}
						}
					});

			break;
		case R.id.cancel_sales_return:
			// 取消退货
			new OkHttpRequest(NetURL.url_postCancelRtnServices, mContext, new String[] { "cuscode",
					"servicecode" }, new String[] { PersonInfo.getPersonInfo().CusCode,
					serviceCode }).postResult(new OkHttpRequest.PostResult() {

				@Override
				public void presult(String result) {
					ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
					if (gson == null) return;

					// A successful cancel moves to the order detail for the code saved by
					// request(), and finish() removes this screen from the back stack.
					if (gson.success) {
						Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
						intent.putExtra("ordercode", code + "");
						startActivity(intent);
						finish();
					}
					if (!TextUtils.isEmpty(gson.msg)) {
						Toast.makeText(mContext, gson.msg, 800).show();
					}
				}
			});

			break;
		}

	}

	@Override
	protected int setContentId() {
		return R.layout.activity_post_back_commodity;
	}

	@Override
	protected void initData() {
		initFind();
		// initFind must run first because it binds every view the callback writes to and sets
		// serviceCode, which the query string needs.
		request();
	}

	private void request() {
		new OkHttpRequest(NetURL.url_getRtnDetail + "?cuscode="
				+ PersonInfo.getPersonInfo().CusCode + "&servicecode=" + serviceCode, mContext)
				.getResult(new OkHttpRequest.GetResult() {

					@Override
					public void gresult(String result) {
						ResultGson resultGson = JSONHelper.parseObject(result, ResultGson.class);
						if (resultGson == null) return;
						// The else branch below runs when success is false or data is null and
						// shows the server message instead.
						if (resultGson.success && resultGson.data != null) {
							SalesRtn salesRtn = JSONHelper.parseObject(resultGson.data,
									SalesRtn.class);
							if (salesRtn.RtnStatus != null) {
								status = salesRtn.RtnStatus.Status;
								String statusmsg = salesRtn.RtnStatus.Statmsg;
								String rtnRemark = salesRtn.RtnStatus.RtnRemark;
								String PicUrl = salesRtn.RtnStatus.PicUrl;
								title.setText(statusmsg);
								content.setText(rtnRemark);
								if (!TextUtils.isEmpty(PicUrl)) {
									Glide.with(mContext).load(PicUrl)
											.placeholder(R.drawable.logo_200).crossFade()
											.into(imageView);
								}
								// Visibility thresholds on status: 0 or 1 shows both blocks, 2
								// hides layout but keeps linearlayout, 3 or more hides both; for
								// example status 2 gives layout GONE and linearlayout VISIBLE.
								if (status < 2) {
									layout.setVisibility(View.VISIBLE);
								} else {
									layout.setVisibility(View.GONE);
								}
								if (status < 3) {
									linearlayout.setVisibility(View.VISIBLE);
								} else {
									linearlayout.setVisibility(View.GONE);
								}
							}
							if (salesRtn.ServicesInfos != null) {
								List<VServiceSubRtnList> vServiceSubRtnList = salesRtn.ServicesInfos.VServiceSubRtnList;
								double money = salesRtn.ServicesInfos.Services.CanRtnAmt;
								serviceCode = salesRtn.ServicesInfos.Services.ServiceCode;
								sumprice.setText("¥" + money);
								salesreturn_code.setText("退货信息处理|服务单号:" + serviceCode);
								int qty;
								int num = 0;
								// Sums item quantities: below status 4 the requested Qty, from 4
								// on the returned RtnQty; for example two items with 2 and 3 give
								// "5".
								for (int i = 0; i < vServiceSubRtnList.size(); i++) {
									if (status < 4) {
										qty = vServiceSubRtnList.get(i).Qty;
									} else {
										qty = vServiceSubRtnList.get(i).RtnQty;
									}
									num = num + qty;
								}
								number.setText(num + "");
								code = salesRtn.ServicesInfos.Services.OrderCode;
								ordercode.setText("退货商品|订单号:" + code);
								// The points row is hidden when CanRtnGP is 0, but its text is
								// still set below.
								if (salesRtn.ServicesInfos.Services.CanRtnGP == 0) {
									rl_gp.setVisibility(View.GONE);
								} else {
									rl_gp.setVisibility(View.VISIBLE);
								}
								tv_gp
										.setText(salesRtn.ServicesInfos.Services.CanRtnGP + "积分");
								PostBackOrderCodeListAdapter orderCodeAdapter = new PostBackOrderCodeListAdapter(
										mContext, vServiceSubRtnList, status);
								ordercode_listview.setAdapter(orderCodeAdapter);

								// The status log adapter is built here, so it is only set when
								// ServicesInfos and a status are present.
								if (salesRtn.RtnStatus != null) {
									List<RtnStatusLog> rtnStatusLog = salesRtn.RtnStatus.RtnStatusLog;
									PostBackRtnOrderAdapter RtnOrderAdapter = new PostBackRtnOrderAdapter(
											mContext, rtnStatusLog);
									salesreturn_code_listview.setAdapter(RtnOrderAdapter);
								}
							}
						} else {
							Toast.makeText(mContext, resultGson.msg, 500).show();
						}
					}
				});

	}

	private void initFind() {

		tv_headName.setText("退货详情");
		imageView = getView(R.id.imageView);
		user_message = getView(R.id.user_message);
		title = getView(R.id.title);
		content = getView(R.id.content);
		layout = getView(R.id.layout);
		linearlayout = getView(R.id.linearlayout);
		submit = getView(R.id.submit);
		ordercode = getView(R.id.ordercode);
		salesreturn_code = getView(R.id.salesreturn_code);
		number = getView(R.id.number);
		tv_gp = getView(R.id.GP);
		rl_gp = getView(R.id.rl_gp);
		sumprice = getView(R.id.sumprice);
		express_company = getView(R.id.express_company);
		waybill_number = getView(R.id.waybill_number);
		ordercode_listview = getView(R.id.ordercode_listview);
		salesreturn_code_listview = getView(R.id.salesreturn_code_listview);
		cancel_sales_return = getView(R.id.cancel_sales_return);
		serviceCode = getIntent().getStringExtra("serviceCode");

		// Both buttons go to onClick, which tells them apart by view id.
		submit.setOnClickListener(this);
		cancel_sales_return.setOnClickListener(this);
	}

}
