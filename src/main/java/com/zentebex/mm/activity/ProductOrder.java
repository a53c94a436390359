/*
 * Builds the order confirmation screen from two requests fired together in initData: the full cart
 * and the default address. The user changes the address, the pay and delivery way, the invoice and
 * the coupon through child activities, whose answers come back in onActivityResult and are kept in
 * fields. submit sends those fields as form parameters. The reply's order then decides, in
 * submitted, between the cashier fragment and the success screen. The cart field stays null until
 * its reply arrives, so the coupon picker and submit do nothing before then.
 */
package com.zentebex.mm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentebex.mm.BaseActivity;
import com.zentebex.mm.R;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.adapter.ProductOrderListAdapter;
import com.zentebex.mm.bean.CartData;
import com.zentebex.mm.bean.CartItem;
import com.zentebex.mm.bean.MyAddress;
import com.zentebex.mm.bean.MyOrder;
import com.zentebex.mm.bean.OrderDetailInv;
import com.zentebex.mm.bean.Promtoes;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.fragment.other.CashierDesk;
import com.zentebex.mm.request.OkHttpRequest;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.mm.utils.PersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Order confirmation: the cart's items and amounts, the address, the pay and delivery way, the
 * invoice and a coupon, then submit. An online-paid order with something left to pay goes on to
 * the cashier; otherwise SucceedOrderActivity opens.
 */
public class ProductOrder extends BaseActivity {
	/** Pay way Id of online pay; the others (cash on delivery) pay nothing here. */
	static final int ONLINE_PAY = 3;
	/**
	 * Request codes. onActivityResult tells most answers apart by result code instead, and only
	 * the success screen is matched on its request code.
	 */
	private static final int REQ_ADDRESS = 1, REQ_WAY = 2, REQ_INVOICE = 3, REQ_ACCOUNT = 4, REQ_SUCCEED = 5;

	/**
	 * Null until url_postFullCartInfo answers with success.
	 */
	private CartData cart;
	/**
	 * Null until an address is loaded or picked; the pay-way picker and submit refuse to go on
	 * while it is null.
	 */
	private MyAddress address;
	/**
	 * Zero until PayAndSend answers; compared with ONLINE_PAY once the order is submitted.
	 */
	private int payWayCode;
	private String sendWayCode = "", payWayName = "";
	/**
	 * initData starts it at type 1, user 1 and content 1, the same values onActivityResult falls
	 * back to when an extra is absent.
	 */
	private OrderDetailInv inv = new OrderDetailInv();
	/**
	 * Coupon code and amount chosen in AccountActivity. Both stay 0 when none is chosen, and
	 * payAccount is subtracted from the total in showTotals.
	 */
	private int accountCode;
	private double payAccount;

	@Override
	protected int setContentId() {
		return R.layout.activity_product_order;
	}

	@Override
	protected void initData() {
		tv_headName.setText("确认订单");
		inv.InvType = 1;
		inv.InvUser = 1;
		inv.InvContent = 1;
		getView(R.id.edit_address).setOnClickListener(this);
		getView(R.id.ll_payAndSend).setOnClickListener(this);
		getView(R.id.tv_invoiceInfo).setOnClickListener(this);
		getView(R.id.rl_ticket).setOnClickListener(this);
		getView(R.id.btn_commit).setOnClickListener(this);
		String cuscode = PersonInfo.getPersonInfo().CusCode;
		// The two requests are independent and may answer in either order; each reply only touches
		// its own part of the screen.
		new OkHttpRequest(NetURL.url_postFullCartInfo, mContext, new String[] { "cuscode" }, new String[] { cuscode })
				.postResult(new OkHttpRequest.PostResult() {
					@Override
					public void presult(String result) {
						ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
						if (gson != null && gson.success) {
							cart = JSONHelper.parseObject(gson.data, CartData.class);
							showCart();
						}
					}
				});
		new OkHttpRequest(NetURL.url_defaultarea, mContext, new String[] { "cuscode" }, new String[] { cuscode })
				.postResult(new OkHttpRequest.PostResult() {
					@Override
					public void presult(String result) {
						ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
						if (gson != null && gson.success) {
							showAddress(JSONHelper.parseObject(gson.data, MyAddress.class));
						}
					}
				});
	}

	/** The cart's plain items, then those of its gift promotions. */
	static List<CartItem> orderItems(CartData cart) {
		// Plain items come first, then each gift promotion's items in order. Null lists are
		// skipped, so a cart with neither gives an empty list.
		List<CartItem> items = new ArrayList<CartItem>();
		if (cart.CartItems != null) {
			items.addAll(cart.CartItems);
		}
		if (cart.GiftPromtoes != null) {
			for (Promtoes p : cart.GiftPromtoes) {
				if (p.CartItems != null) {
					items.addAll(p.CartItems);
				}
			}
		}
		return items;
	}

	private void showCart() {
		List<CartItem> items = orderItems(cart);
		// Sums quantities, not rows: two rows with Qty 3 and 1 show 4.
		int count = 0;
		for (CartItem item : items) {
			count += item.Qty;
		}
		((ListView) getView(R.id.lv_orderlist)).setAdapter(new ProductOrderListAdapter(mContext, items));
		((TextView) getView(R.id.tv_mail_number)).setText("共" + count + "件");
		((TextView) getView(R.id.tv_freight)).setText("¥" + MyUtils.formatnum(cart.FeeAmount));
		showTotals();
	}

	private void showTotals() {
		// The amount to pay starts from TotalAmount, while the sum shown is OrderAmount. It never
		// goes below zero: a TotalAmount of 80 with a 30 coupon shows 50, and with a 100 coupon
		// shows 0.
		double pay = Math.max(0, cart.TotalAmount - payAccount);
		((TextView) getView(R.id.tv_sum_price)).setText("¥" + MyUtils.formatnum(cart.OrderAmount));
		((TextView) getView(R.id.youhuiquan_money)).setText(payAccount > 0 ? "-¥" + MyUtils.formatnum(payAccount) : "");
		((TextView) getView(R.id.tv_user_pay)).setText("¥" + MyUtils.formatnum(pay));
		((TextView) getView(R.id.tv_integral)).setText(cart.TotalGF > 0 ? cart.TotalGF + "积分" : "");
	}

	private void showAddress(MyAddress a) {
		address = a;
		// An Id of 0 counts as no address for the views, which then show the add prompt instead of
		// the details.
		boolean has = a != null && a.Id != 0;
		getView(R.id.tv_user_info_add).setVisibility(has ? View.GONE : View.VISIBLE);
		getView(R.id.lin_user_info).setVisibility(has ? View.VISIBLE : View.GONE);
		if (has) {
			((TextView) getView(R.id.tv_user_mobile)).setText(a.AccepterName + "  " + a.Mobile);
			((TextView) getView(R.id.tv_user_address)).setText(a.AreaInfo + a.Address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_address:
			startActivityForResult(new Intent(mContext, AddressActivity.class).putExtra("ispo", true), REQ_ADDRESS);
			break;
		case R.id.ll_payAndSend:
			// The delivery ways offered depend on the address district, so the picker needs an
			// address first; the current choices go along as sid and payid.
			if (address == null) {
				MyUtils.toast("请选择收货地址");
				return;
			}
			startActivityForResult(new Intent(mContext, PayAndSend.class)
					.putExtra("districtCode", address.DistrictCode + "").putExtra("sid", sendWayCode)
					.putExtra("payid", payWayCode + ""), REQ_WAY);
			break;
		case R.id.tv_invoiceInfo:
			startActivityForResult(new Intent(mContext, InvoiceActivity.class).putExtra("inv", inv), REQ_INVOICE);
			break;
		case R.id.rl_ticket:
			if (cart != null) {
				startActivityForResult(new Intent(mContext, AccountActivity.class)
						.putExtra("totalAmount", cart.TotalAmount).putExtra("ordertype", cart.CartType + ""), REQ_ACCOUNT);
			}
			break;
		case R.id.btn_commit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branches test result codes, so an answer is accepted whichever request started it.
		// data is null when a child closes without setting one, and such answers are ignored.
		if (resultCode == 1002 && data != null) {
			showAddress((MyAddress) data.getSerializableExtra("address"));
		} else if (resultCode == PayAndSend.WAY_RESULTCODE && data != null) {
			payWayCode = data.getIntExtra("payWayCode", 0);
			sendWayCode = data.getStringExtra("sendWayCode");
			payWayName = data.getStringExtra("payWayName");
			((TextView) getView(R.id.tv_payInfo)).setText(payWayName);
			((TextView) getView(R.id.tv_sendInfo)).setText(data.getStringExtra("sendWayName"));
		} else if (resultCode == InvoiceActivity.INVOICE_RESULTCODE && data != null) {
			// Missing extras fall back to 1, the defaults set in initData.
			inv.InvType = data.getIntExtra("invoiceType", 1);
			inv.InvUser = data.getIntExtra("invoicepeo", 1);
			inv.InvContent = data.getIntExtra("invoiceContent", 1);
			inv.CompanyName = data.getStringExtra("companyName");
			((TextView) getView(R.id.tv_invoiceInfo)).setText(inv.InvUser == 2 ? inv.CompanyName : "个人");
		} else if (resultCode == 2002 && data != null && cart != null) {
			payAccount = data.getDoubleExtra("payAccount", 0);
			accountCode = data.getIntExtra("accountCode", 0);
			showTotals();
		} else if (requestCode == REQ_SUCCEED && resultCode == -1000) {
			finish();
		}
	}

	private void submit() {
		if (cart == null) {
			return;
		}
		if (address == null) {
			MyUtils.toast("请选择收货地址");
			return;
		}
		// names and values are paired by position, so both arrays must keep the same order and
		// length.
		String[] names = { "cuscode", "addressid", "paywaycode", "sendwaycode", "invtype", "invuser", "invcontent",
				"companyname", "acctcode" };
		String[] values = { PersonInfo.getPersonInfo().CusCode, address.Id + "", payWayCode + "", sendWayCode,
				inv.InvType + "", inv.InvUser + "", inv.InvContent + "", inv.CompanyName, accountCode + "" };
		new OkHttpRequest(NetURL.url_shopping_submit, mContext, names, values).postResult(new OkHttpRequest.PostResult() {
			@Override
			public void presult(String result) {
				ResultGson gson = JSONHelper.parseObject(result, ResultGson.class);
				// An unparsable reply is dropped without a message; a failed one shows the
				// server's msg.
				if (gson == null) {
					return;
				}
				if (!gson.success) {
					MyUtils.toast(gson.msg);
					return;
				}
				submitted(JSONHelper.parseObject(gson.data, MyOrder.class));
			}
		});
	}

	private void submitted(MyOrder order) {
		// An empty UnPayAmt is read as 0, which always leads to the success screen.
		String unpaid = TextUtils.isEmpty(order.UnPayAmt) ? "0" : order.UnPayAmt;
		// Only online pay with something left goes to the cashier. For example, pay way 3 with
		// UnPayAmt 58.00 opens the cashier, while pay way 3 with 0 left, or any other way, opens
		// SucceedOrderActivity.
		if (payWayCode == ONLINE_PAY && MyUtils.DecimalFormatPrice(unpaid) > 0) {
			CashierDesk cashier = new CashierDesk(order.OrderCode, unpaid, order.SumAmt + "", accountCode + "", "0",
					"0", true);
			// commitAllowingStateLoss lets the fragment be added even if the reply arrives after
			// the activity's state was saved.
			getFragmentManager().beginTransaction().add(R.id.parentFrame, cashier).commitAllowingStateLoss();
		} else {
			Intent intent = new Intent(mContext, SucceedOrderActivity.class);
			intent.putExtra("ordercode", order.OrderCode);
			intent.putExtra("MarketPrice", order.SumAmt + "");
			intent.putExtra("payway", payWayName);
			intent.putExtra("price", unpaid);
			// Started for a result so that its -1000 answer can close this screen.
			startActivityForResult(intent, REQ_SUCCEED);
		}
	}
}
